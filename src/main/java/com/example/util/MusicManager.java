/*
 * Drives one MediaPlayer over a playlist read from MediaDao, or over a single MediaItem outside
 * that list. playState records which of the two is active. playSettings.first holds the number
 * (prefixNo) of the current playlist song and playSettings.second the order mode. refreshPlaylist
 * ties these together: it re-reads the list, finds currentIndex from playSettings.first,
 * recomputes playModeStatus, saves the settings and messages the UI handlers. To select a song,
 * set playSettings.first and call playCurrentSong, which refreshes before it plays. All fields are
 * public and changed without locking.
 */
package com.example.util;

import android.content.Context;
import android.media.MediaPlayer;

import com.example.database.MediaDao;
import com.example.model.IntPair;
import com.example.model.MediaItem;
import com.example.model.MediaItem2;
import com.example.pmyihang.CMainActivity;
import com.example.pmyihang.CMusicManageActivity;

import java.util.ArrayList;
import java.util.Random;

public class MusicManager {
   public ArrayList<MediaItem2> playlist;
   /**
    * Position in playlist of the song named by playSettings.first; refreshPlaylist resets it by
    * looking that number up.
    */
   public int currentIndex = 0;
   /**
    * Set by updatePlayMode: 1 or 2 while the playlist plays in order mode 0 or 1, otherwise 0.
    * cyclePlayMode branches on it.
    */
   public int playModeStatus = 0;
   // 0 = stopped, 1 = playing the playlist, 2 = playing a single item
   public int playState = 0;
   /**
    * Set by pausePlayback and cleared by resumePlayback. While it is set, playCurrentSong loads
    * the next track but leaves it paused.
    */
   public boolean paused;
   public MediaItem currentMediaItem;
   public MediaPlayer mMediaPlayer;
   /**
    * first is the prefixNo of the current playlist song and second is the order mode, 0 to 3. Both
    * are saved through CommonUtil on every refresh.
    */
   public IntPair playSettings;
   public Context mContext;

   public MusicManager(Context context) {
      this.paused = false;
      this.currentMediaItem = new MediaItem();
      this.mMediaPlayer = new MediaPlayer();
      this.mMediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
      this.playSettings = CommonUtil.getPlaySettings(context);
      // mContext must be set before refreshPlaylist, which saves the settings with it. The refresh
      // also messages CMainActivity.mainHandler without a null check, so that handler must already
      // exist.
      this.mContext = context;
      this.refreshPlaylist();
   }

   /**
    * Swaps order modes 0 and 1 and leaves modes 2 and 3 alone. The refresh then stores the result
    * and updates playModeStatus.
    */
   public void togglePlayMode() {
      switch(this.playSettings.second) {
      case 0:
         this.playSettings.second = 1;
         break;
      case 1:
         this.playSettings.second = 0;
         break;
      default:
         break;
      }

      this.refreshPlaylist();
   }

   /**
    * Plays one MediaItem outside the playlist as state 2. Coming from state 1, it stops the
    * playlist track and refreshes, so playModeStatus drops to 0 and the UI is told. prepare runs
    * synchronously, and any failure is only printed, leaving playState at 2.
    */
   public void playMediaItem(Context context, MediaItem mediaItem) {
      if(this.mMediaPlayer == null) {
         this.mMediaPlayer = new MediaPlayer();
         this.mMediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
      }

      this.currentMediaItem = mediaItem;
      if(this.playState == 0) {
         this.playState = 2;
      } else if(this.playState == 1) {
         this.playState = 0;
         if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
            this.mMediaPlayer.stop();
         }

         this.playState = 2;
         this.refreshPlaylist();
      } else {
         this.playState = 2;
      }

      try {
         this.mMediaPlayer.reset();
         this.mMediaPlayer.setDataSource(this.currentMediaItem.localUrl);
         this.mMediaPlayer.prepare();
         this.mMediaPlayer.start();
         this.notifyPlayerState();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   /**
    * Makes the song the current playlist entry and plays it. When MediaDao.isMediaPlayFileValid is
    * false for its number, addAndPlay saves it instead; on that path a playlist that is already
    * playing keeps its current track. Leaving state 2 also calls notifyPlayerState.
    */
   public void playSong(Context context, MediaItem2 song) {
      if(this.mMediaPlayer == null) {
         this.mMediaPlayer = new MediaPlayer();
         this.mMediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
      }

      if(MediaDao.isMediaPlayFileValid(song.prefixNo)) {
         if(this.playState == 2) {
            this.playState = 1;
            this.playSettings.first = song.prefixNo;
            this.playCurrentSong();
            this.notifyPlayerState();
         } else {
            this.playState = 1;
            this.playSettings.first = song.prefixNo;
            this.playCurrentSong();
         }
      } else {
         this.addAndPlay(song);
      }

   }

   /**
    * Acts only when MediaDao.isMediaPlayFileValid is true for the song's number; other songs are
    * ignored.
    */
   public void removeSongIfPresent(MediaItem2 song) {
      if(MediaDao.isMediaPlayFileValid(song.prefixNo)) {
         this.removeSong(song);
      }

   }

   /**
    * Toggles playlist play. An empty list posts message 1065 with a text to the main handler.
    * Stopped or single-item play starts the current playlist song, and the single-item case also
    * notifies. A playlist that is playing is stopped.
    */
   public void togglePlay() {
      if(this.playlist.size() == 0) {
         CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "\u64ad\u653e\u5217\u8868\u4e3a\u7a7a\u3002"));
      } else if(this.playState == 0) {
         this.playState = 1;
         this.playCurrentSong();
      } else if(this.playState == 2) {
         this.playState = 1;
         this.playCurrentSong();
         this.notifyPlayerState();
      } else {
         this.stopPlayer();
      }

   }

   /**
    * Saves the song, then starts it if nothing or a single item was playing. While the playlist
    * already plays, only the list is refreshed and the current track goes on.
    */
   public void insertAndPlay(MediaItem2 song) {
      MediaDao.saveMediaPlay(song);
      if(this.playState == 0) {
         this.playState = 1;
         this.playSettings.first = song.prefixNo;
         this.playCurrentSong();
      } else if(this.playState == 2) {
         this.playState = 1;
         this.playSettings.first = song.prefixNo;
         this.playCurrentSong();
         this.notifyPlayerState();
      } else {
         // The switch has only a default branch, so every mode just refreshes.
         switch(this.playSettings.second) {
         default:
            this.refreshPlaylist();
         }

      }
   }

   /**
    * Branches on playModeStatus as of the last refresh. Status 0 starts the playlist in mode 0,
    * status 1 restarts it in mode 1, and status 2 stops and resets the mode to 0. So three presses
    * from a stop give mode 0, then mode 1, then a stop. Modes 2 and 3 give status 0, so a press
    * there restarts in mode 0.
    */
   public void cyclePlayMode() {
      if(this.playlist.size() == 0) {
         CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "\u64ad\u653e\u5217\u8868\u4e3a\u7a7a\u3002"));
      } else {
         if(this.playState == 2) {
            this.notifyPlayerState();
         }

         if(this.playModeStatus == 0) {
            this.playState = 1;
            this.playSettings.second = 0;
            this.playCurrentSong();
         } else if(this.playModeStatus == 1) {
            this.playState = 1;
            this.playSettings.second = 1;
            this.playCurrentSong();
         } else {
            this.playSettings.second = 0;
            this.stopPlayer();
         }

      }
   }

   /**
    * Same steps as insertAndPlay.
    */
   public void addAndPlay(MediaItem2 song) {
      MediaDao.saveMediaPlay(song);
      if(this.playState == 0) {
         this.playState = 1;
         this.playSettings.first = song.prefixNo;
         this.playCurrentSong();
      } else if(this.playState == 2) {
         this.playState = 1;
         this.playSettings.first = song.prefixNo;
         this.playCurrentSong();
         this.notifyPlayerState();
      } else {
         switch(this.playSettings.second) {
         default:
            this.refreshPlaylist();
         }

      }
   }

   /**
    * Unlike stopPlayer, this always sets state 0 and calls notifyPlayerState, but it does not
    * refresh. playModeStatus and the saved settings therefore keep their old values until the next
    * refresh.
    */
   public void stopPlayback() {
      this.playState = 0;
      if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
         this.mMediaPlayer.stop();
      }

      this.notifyPlayerState();
   }

   /**
    * Deletes the song through MediaDao, and outside playlist play that is all. During playlist
    * play, removing the current song is handled by order mode before the delete. Every path ends
    * in a refresh or in playCurrentSong, which re-reads the list.
    */
   public void removeSong(MediaItem2 song) {
      if(this.playState == 0) {
         MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
         this.refreshPlaylist();
      } else if(this.playState == 2) {
         MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
         this.refreshPlaylist();
      } else {
         switch(this.playSettings.second) {
         case 0:
            if(song.prefixNo == this.playSettings.first) {
               // Mode 0 stops instead of wrapping when the current song is the last entry. With
               // [A,B,C], removing C while it plays stops play, while removing B at index 1 moves
               // on to C.
               if(this.currentIndex == this.playlist.size() - 1) {
                  this.currentIndex = 0;
                  this.playState = 0;
                  if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
                     this.mMediaPlayer.stop();
                  }

                  MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
                  this.refreshPlaylist();
               } else {
                  // Moving on before the delete keeps the old list for the index arithmetic. The
                  // refresh afterwards finds the new song by number, so C moves from index 2 to 1.
                  this.playNextSong();
                  MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
                  this.refreshPlaylist();
               }
            } else {
               MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
               this.refreshPlaylist();
            }
            break;
         case 1:
            if(song.prefixNo == this.playSettings.first) {
               // Mode 1 wraps past the end, so it stops only when this song is the sole entry.
               if(this.playlist.size() == 1) {
                  this.currentIndex = 0;
                  this.playState = 0;
                  if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
                     this.mMediaPlayer.stop();
                  }

                  MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
                  this.refreshPlaylist();
               } else {
                  this.playNextSong();
                  MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
                  this.refreshPlaylist();
               }
            } else {
               MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
               this.refreshPlaylist();
            }
            break;
         case 2:
            if(song.prefixNo == this.playSettings.first) {
               if(this.playlist.size() > 1) {
                  // Pick a random index different from the current one
                  int nextIndex;
                  for(nextIndex = this.currentIndex; nextIndex == this.currentIndex; nextIndex = (new Random()).nextInt(this.playlist.size())) {
                     ;
                  }

                  this.currentIndex = nextIndex;
                  this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
                  MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
                  this.playCurrentSong();
               } else {
                  // With one entry there is no other song. After the delete, the refresh inside
                  // playCurrentSong finds the list empty and calls stopPlayer, which does nothing
                  // because play has already stopped.
                  this.stopPlayer();
                  MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
                  this.playCurrentSong();
               }
            } else {
               MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
               this.refreshPlaylist();
            }
            break;
         case 3:
            // Mode 3 always stops when the current song is removed, whatever its position.
            if(song.prefixNo == this.playSettings.first) {
               this.currentIndex = 0;
               this.playState = 0;
               if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
                  this.mMediaPlayer.stop();
               }

               MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
               this.refreshPlaylist();
            } else {
               MediaDao.deleteMediaPlayByPrefixNo(song.prefixNo);
               this.refreshPlaylist();
            }
            break;
         default:
            break;
         }

      }
   }

   /**
    * Advances to the next song and plays it as playlist play. From single-item play, it stops that
    * item, notifies and steps forward with wrap-around. Otherwise modes 0, 1 and 3 step forward
    * with wrap, so index 2 of 3 goes to 0. Mode 2 draws a different random index, and with one
    * entry it replays the same song.
    */
   public void playNextSong() {
      if(this.playlist.size() == 0) {
         CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "\u64ad\u653e\u5217\u8868\u4e3a\u7a7a\u3002"));
      } else if(this.playState == 2) {
         this.playState = 0;
         if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
            this.mMediaPlayer.stop();
         }

         this.notifyPlayerState();
         this.playState = 1;
         if(this.currentIndex < this.playlist.size() - 1) {
            ++this.currentIndex;
            this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            this.playCurrentSong();
         } else {
            this.currentIndex = 0;
            this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            this.playCurrentSong();
         }
      } else {
         switch(this.playSettings.second) {
         case 0:
            if(this.currentIndex < this.playlist.size() - 1) {
               ++this.currentIndex;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            } else {
               this.currentIndex = 0;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            }
            break;
         case 1:
            if(this.currentIndex < this.playlist.size() - 1) {
               ++this.currentIndex;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            } else {
               this.currentIndex = 0;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            }
            break;
         case 2:
            if(this.playlist.size() > 1) {
               int nextIndex;
               // The draw repeats until it differs from the current index. The size check above
               // ensures such an index exists; with one entry the loop would never end.
               for(nextIndex = this.currentIndex; nextIndex == this.currentIndex; nextIndex = (new Random()).nextInt(this.playlist.size())) {
                  ;
               }

               this.currentIndex = nextIndex;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            }
            break;
         case 3:
            if(this.currentIndex < this.playlist.size() - 1) {
               ++this.currentIndex;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            } else {
               this.currentIndex = 0;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            }
            break;
         default:
            break;
         }

         this.playState = 1;
         this.playCurrentSong();
      }
   }

   /**
    * Works like playNextSong but steps backward, so index 0 wraps to the last entry (0 of 3 goes
    * to 2). Mode 2 again draws a different random index.
    */
   public void playPrevSong() {
      if(this.playlist.size() == 0) {
         CMainActivity.mainHandler.sendMessage(CMainActivity.mainHandler.obtainMessage(1065, "\u64ad\u653e\u5217\u8868\u4e3a\u7a7a\u3002"));
      } else if(this.playState == 2) {
         this.playState = 0;
         if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
            this.mMediaPlayer.stop();
         }

         this.notifyPlayerState();
         this.playState = 1;
         if(this.currentIndex > 0) {
            --this.currentIndex;
            this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            this.playCurrentSong();
         } else {
            this.currentIndex = this.playlist.size() - 1;
            this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            this.playCurrentSong();
         }
      } else {
         switch(this.playSettings.second) {
         case 0:
            if(this.currentIndex > 0) {
               --this.currentIndex;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            } else {
               this.currentIndex = this.playlist.size() - 1;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            }
            break;
         case 1:
            if(this.currentIndex > 0) {
               --this.currentIndex;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            } else {
               this.currentIndex = this.playlist.size() - 1;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            }
            break;
         case 2:
            if(this.playlist.size() > 1) {
               int nextIndex;
               for(nextIndex = this.currentIndex; nextIndex == this.currentIndex; nextIndex = (new Random()).nextInt(this.playlist.size())) {
                  ;
               }

               this.currentIndex = nextIndex;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            }
            break;
         case 3:
            if(this.currentIndex > 0) {
               --this.currentIndex;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            } else {
               this.currentIndex = this.playlist.size() - 1;
               this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
            }
            break;
         default:
            break;
         }

         this.playState = 1;
         this.playCurrentSong();
      }
   }

   /**
    * Refreshes first, so currentIndex comes from playSettings.first and not from any index the
    * caller set. A number no longer in the list falls back to the first entry. Only files with the
    * extension mp3 are played. Any other file hands off to playNextSong when some mp3 exists; that
    * call comes back here, so entries are skipped until an mp3 is reached. If no mp3 exists, play
    * stops.
    */
   public void playCurrentSong() {
      try {
         this.refreshPlaylist();
         if(this.playlist.size() != 0) {
            if(CommonUtil.getFileExtension(this.playlist.get(this.currentIndex).localUrl).equals("mp3")) {
               this.mMediaPlayer.reset();
               this.mMediaPlayer.setDataSource(this.playlist.get(this.currentIndex).localUrl);
               this.mMediaPlayer.prepare();
               // While paused, start followed by pause leaves the new track loaded but silent
               // until resumePlayback.
               if(this.paused) {
                  this.mMediaPlayer.start();
                  this.mMediaPlayer.pause();
               } else {
                  this.mMediaPlayer.start();
               }
            } else if(this.hasPlayableSong()) {
               this.playNextSong();
            } else {
               this.stopPlayer();
            }
         } else {
            this.stopPlayer();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   private boolean hasPlayableSong() {
      for(MediaItem2 item : this.playlist) {
         // Putting the constant first also yields false, with no exception, when getFileExtension
         // returns null.
         if("mp3".equals(CommonUtil.getFileExtension(item.localUrl))) {
            return true;
         }
      }

      return false;
   }

   public void pausePlayback() {
      if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
         this.mMediaPlayer.pause();
      }

      // The flag is set even when nothing was playing, so the next track that playCurrentSong
      // loads also stays paused.
      this.paused = true;
   }

   /**
    * Single-item play restarts only when it is not already playing. Playlist play calls start
    * without that check, and MediaPlayer throws IllegalStateException when it is not in a
    * startable state; that exception is only printed here. In state 0, only the flag is cleared.
    */
   public void resumePlayback() {
      if(this.playState == 2) {
         if(this.mMediaPlayer != null && !this.mMediaPlayer.isPlaying()) {
            try {
               this.mMediaPlayer.start();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      } else if(this.playState == 1) {
         try {
            this.mMediaPlayer.start();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      this.paused = false;
   }

   /**
    * Does nothing when already stopped. Otherwise it stops and refreshes, which sets
    * playModeStatus to 0 and saves the settings, but it does not call notifyPlayerState.
    */
   public void stopPlayer() {
      if(this.playState != 0) {
         this.playState = 0;
         if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
            this.mMediaPlayer.stop();
         }

         this.refreshPlaylist();
      }

   }

   /**
    * Deletes every saved song, then resets to index 0 and the stopped state. Because an empty list
    * leaves it unchanged, the refresh saves the old playSettings.first.
    */
   public void clearAll() {
      MediaDao.clearMediaPlay();
      this.currentIndex = 0;
      this.playState = 0;
      if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()) {
         this.mMediaPlayer.stop();
      }

      this.refreshPlaylist();
   }

   /**
    * Re-reads the list and relocates currentIndex by playSettings.first. When the number is
    * missing or sits at index 0, first is set to entry 0's number; for example, a removed number 7
    * in [3,5] gives index 0 and first 3. An empty list leaves currentIndex and first unchanged, so
    * the methods that index the list check its size first. The refresh then sends 1116 to the
    * music screen when its handler exists, recomputes playModeStatus, saves the settings and sends
    * 1126 to the main handler.
    */
   public void refreshPlaylist() {
      this.playlist = MediaDao.getAllMediaPlay();
      if(this.playlist.size() != 0) {
         this.currentIndex = 0;

         for(int i = 0; i < this.playlist.size(); ++i) {
            if(this.playlist.get(i).prefixNo == this.playSettings.first) {
               this.currentIndex = i;
               break;
            }
         }

         if(this.currentIndex == 0) {
            this.playSettings.first = this.playlist.get(this.currentIndex).prefixNo;
         }
      }

      if(CMusicManageActivity.mHandler != null) {
         CMusicManageActivity.mHandler.sendEmptyMessage(1116);
      }

      this.updatePlayMode();
      CommonUtil.savePlaySettings(this.mContext, this.playSettings);
      CMainActivity.mainHandler.sendEmptyMessage(1126);
   }

   /**
    * Sends 1115 only when the music screen's handler exists; the main handler is not told.
    */
   public void notifyPlayerState() {
      if(CMusicManageActivity.mHandler != null) {
         CMusicManageActivity.mHandler.sendEmptyMessage(1115);
      }

   }

   /**
    * Status stays 0 unless the list is non-empty and the playlist is playing. In that case order
    * mode 0 gives 1 and mode 1 gives 2, while modes 2 and 3 stay at 0.
    */
   public void updatePlayMode() {
      this.playModeStatus = 0;
      if(this.playlist.size() != 0 && this.playState == 1) {
         if(this.playSettings.second == 0) {
            this.playModeStatus = 1;
         } else if(this.playSettings.second == 1) {
            this.playModeStatus = 2;
         }
      }

   }
}
