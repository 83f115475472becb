/*
 * Receives the navigation SDK's request to jump to offline-data download, and the empty callback
 * ignores it.
 */
package com.example.pmyihang;

import com.baidu.navisdk.ui.widget.RoutePlanObserver;

class DownloadJumpListener implements RoutePlanObserver.IJumpToDownloadListener {
	final CNavigatorActivity owner;

	
	DownloadJumpListener(CNavigatorActivity view) {
		owner = view;
	}


	@Override
	public void onJumpToDownloadOfflineData() {
	}

}
