/*
 * Decides what the music manager plays after a track ends, reading and writing its playlist,
 * currentIndex, playState and playSettings directly. With playState 1, playSettings.second picks
 * the next index, playSettings.first is set to that track's prefixNo and playback restarts. With
 * playState 2, the state drops to 0 and playback resumes.
 */
package com.example.util;

import android.media.MediaPlayer;

import java.util.Random;

// Listener for track playback completion
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
    final MusicManager player;
	
	PlaybackCompletionListener(MusicManager player)
	{
		this.player = player;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		// An empty playlist ignores completion, so none of the get calls below run on an empty
		// list.
		if (player.playlist.size() != 0)
		{
			if (player.playState == 1)
			{
				switch (player.playSettings.second)
				{
				case 0:
					// Mode 0 plays through once: with 3 tracks, indexes 0 and 1 advance, while
					// index 2 wraps to 0, sets playState 0 and stops.
					if(player.currentIndex < player.playlist.size() - 1)
					{
						player.playState = 1;
						player.currentIndex++;
						player.playSettings.first = player.playlist.get(player.currentIndex).prefixNo;
						player.playCurrentSong();
					}
					else
					{
						player.playState = 0;
						player.currentIndex = 0;
						player.playSettings.first = player.playlist.get(player.currentIndex).prefixNo;
						player.stopPlayback();
					}
					break;
				// Mode 1 loops: the last track wraps to index 0 and keeps playing.
				case 1:
					player.playState = 1;
					if(player.currentIndex < player.playlist.size() - 1)
					{
						player.currentIndex++;
						player.playSettings.first = player.playlist.get(player.currentIndex).prefixNo;
						player.playCurrentSong();
					}
					else
					{
						player.currentIndex = 0;
						player.playSettings.first = player.playlist.get(player.currentIndex).prefixNo;
						player.playCurrentSong();
					}
					break;
				case 2:
					// A single-track list skips the draw, because the loop could never find a
					// different index. Otherwise it redraws until the index differs from the
					// current one.
					if (player.playlist.size() > 1)
					{
						int oldIndex = player.currentIndex, newIndex = player.currentIndex;
						for (; newIndex == oldIndex;)
							newIndex = new Random().nextInt(player.playlist.size());
						player.currentIndex = newIndex;
						player.playSettings.first = player.playlist.get(player.currentIndex).prefixNo;
					}
					player.playCurrentSong();
					break;
				// Mode 3 replays the current song unchanged.
				case 3:
					player.playCurrentSong();
					break;
				default:
					// Any other mode value starts nothing.
					return;
				}
			}
			else if (player.playState == 2)
			{
				player.playState = 0;
				player.resumePlayback();
			}
		}
	}
}
