/*
 * Updates the music-management screen by message code: the downloading list, the downloaded list,
 * search results, player controls and a fly-away animation. Every case uses CMusicManageActivity
 * fields, so its adapters, search box and animation view must exist before messages arrive.
 */
package com.example.pmyihang;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.example.database.MediaDao;
import com.example.model.MediaItem;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
class MusicManageHandler extends Handler {
	final CMusicManageActivity owner;

	MusicManageHandler(CMusicManageActivity view) {
		owner = view;
	}


	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1109:
			// Dropping queued 1109 messages keeps only this latest list, so stale progress cannot
			// overwrite it.
			CMusicManageActivity.mHandler.removeMessages(1109);
			owner.downloadingAdapter
					.setItems((ArrayList) msg.obj);
			if (CMainActivity.downloadManager != null) {
				// Asks the download manager for the list again half a second later (1110), so
				// the progress keeps updating while the screen is shown.
				CMainActivity.downloadManager.handler.sendMessageDelayed(
						CMainActivity.downloadManager.handler
								.obtainMessage(1110), 500);
			}
			break;
		case 1115:
			owner.downloadedAdapter.notifyDataSetChanged();
			break;
		case 1108: {
			// The search box text is passed for both parameters of MediaDao.searchMedia, and the
			// result replaces the downloaded list.
			ArrayList<MediaItem> medias = MediaDao.searchMedia(
					owner.searchText.getText().toString(),
					owner.searchText.getText().toString());
			owner.downloadedAdapter.setItems(medias);
			break;
		}
		case 1116:
			owner.updatePlayerControls();
			break;
		case 1121: {
			DisplayMetrics dm = new DisplayMetrics();
			owner.getWindowManager().getDefaultDisplay().getMetrics(dm);
			AnimationSet animationSet = new AnimationSet(false);
			// Moves the view by pixel deltas from (10, touchY+25) to (screen width, screen height)
			// over 3 s; for example, touchY 400 on a 720x1280 screen goes from (10, 425) to (720,
			// 1280).
			TranslateAnimation translateAnimation = new TranslateAnimation(
					10.0F, dm.widthPixels,
					owner.touchY + 25, dm.heightPixels);
			translateAnimation.setRepeatCount(0);
			animationSet.addAnimation(translateAnimation);
			animationSet
					.setAnimationListener(new HideViewAnimationListener(owner));
			animationSet.setDuration(3000);
			owner.addAnimationView.setVisibility(View.VISIBLE);
			owner.addAnimationView.startAnimation(animationSet);
			break;
		}
		}
	}

}
