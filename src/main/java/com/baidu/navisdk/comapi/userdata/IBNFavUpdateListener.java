package com.baidu.navisdk.comapi.userdata;

/** Told when the favourites list has been reloaded. */
public interface IBNFavUpdateListener {
	/**
	 * Carries no data; the listener must read the reloaded list itself.
	 */
	void onFavUpdateComplete();
}
