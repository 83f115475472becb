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
		// An empty playlist does nothing, so the get calls below never see an empty list.
		if (player.playlist.size() != 0)
		{
			// Only state 1 advances tracks; state 2 instead resumes after a pause and resets to 0.
			if (player.playState == 1)
			{
				switch (player.source.mode)
				{
				case 0:
					// Mode 0 plays through once: after the last track it rewinds to index 0 and
					// stops.
					if(player.trackIndex < player.playlist.size() - 1)
					{
						player.playState = 1;
						player.trackIndex++;
						player.source.path = player.playlist.get(player.trackIndex).path;
						player.playTrack();
					}
					else
					{
						player.playState = 0;
						player.trackIndex = 0;
						player.source.path = player.playlist.get(player.trackIndex).path;
						player.stopPlayback();
					}
					break;
				// Mode 1 wraps from the last track back to index 0 and keeps playing.
				case 1:
					player.playState = 1;
					if(player.trackIndex < player.playlist.size() - 1)
					{
						player.trackIndex++;
						player.source.path = player.playlist.get(player.trackIndex).path;
						player.playTrack();
					}
					else
					{
						player.trackIndex = 0;
						player.source.path = player.playlist.get(player.trackIndex).path;
						player.playTrack();
					}
					break;
				case 2:
					// With one track the loop would never end, so it just replays that track.
					if (player.playlist.size() > 1)
					{
						int oldIndex = player.trackIndex, newIndex = player.trackIndex;
						// Redraws until the index differs from the current one, so the same track
						// never repeats twice in a row.
						for (; newIndex == oldIndex;)
							newIndex = new Random().nextInt(player.playlist.size());
						player.trackIndex = newIndex;
						player.source.path = player.playlist.get(player.trackIndex).path;
					}
					player.playTrack();
					break;
				// Mode 3 replays the current path unchanged.
				case 3:
					player.playTrack();
					break;
				default:
					return;
				}
			}
			else if (player.playState == 2)
			{
				player.playState = 0;
				player.resumeAfterPause();
			}
		}
	}
}
