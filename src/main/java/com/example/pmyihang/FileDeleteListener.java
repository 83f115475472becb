/*
 * Confirms deletion of one media item: removes its database records, deletes its local file,
 * notifies the music screens and player, then closes the shared delete dialog.
 */
package com.example.pmyihang;

import android.content.DialogInterface;

import com.example.database.MediaDao;
import com.example.model.MediaItem;
import com.example.util.CommonUtil;

import java.io.File;

class FileDeleteListener implements DialogInterface.OnClickListener {

	final CMainActivity activity;
	private final MediaItem mediaItem;

	FileDeleteListener(CMainActivity activity, MediaItem mediaItem) {
		this.activity = activity;
		this.mediaItem = mediaItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		MediaDao.deleteMediaByPrefixNo(mediaItem.prefixNo);
		MediaDao.deleteMediaPlayByPrefixNo(mediaItem.prefixNo);
		// The path is rebuilt from prefixNo, the media name and the extension taken from localUrl,
		// so it must match the path the file was saved under.
		String filePath = CommonUtil.buildFilePath(mediaItem.prefixNo,
				mediaItem.mediaName, CommonUtil.getFileExtension(mediaItem.localUrl));
		File file = new File(filePath);
		// Files that are missing or not writable are skipped.
		if (file.exists() && file.canWrite())
			file.delete();
		// The music management screen is only notified while its static handler exists.
		if (CMusicManageActivity.mHandler != null)
			CMusicManageActivity.mHandler
					.sendEmptyMessage(1108);
		if (CMainActivity.musicManager != null) {
			// If the deleted item is not the one playing, the playlist is refreshed; otherwise
			// the player is reset.
			if (mediaItem.prefixNo != CMainActivity.musicManager.playSettings.first) {
				CMainActivity.musicManager.refreshPlaylist();
			} else {
				CMainActivity.musicManager.stopPlayer();
			}
		}
		CMainActivity.deleteDialog.dismiss();
	}
}
