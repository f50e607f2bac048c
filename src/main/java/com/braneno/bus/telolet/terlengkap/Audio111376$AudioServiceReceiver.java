/*
 * Updates the Audio111376 player screen from audio service broadcasts. Playback state changes
 * drive the play/pause buttons, seek bar and progress ticker, position changes move the seek bar
 * and time text, and text changes set the track title. Every broadcast is dropped unless
 * activity.isPlaylistPlaying() returns true. The receiver keeps no state of its own and works only
 * through the activity given to its constructor.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111376$AudioServiceReceiver extends BroadcastReceiver
   {
      final Audio111376 activity;

      /** Creates an AudioServiceReceiver with a reference to the Audio111376 activity. */
      public Audio111376$AudioServiceReceiver(Audio111376 activity) { this.activity = activity; }

      @Override
      public void onReceive(Context context, Intent intent)
      {
         String action = intent.getAction();

         if (activity.isPlaylistPlaying())
         {
            if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
            {
               String stateName = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
               intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);

               // stateName must name a PlayerState constant; valueOf throws on null or any other
               // string.
               switch (PlayerState.valueOf(stateName))
               {
                  case Paused:
                     activity.updatePlayPauseButtons(false);
                     // The ticker is started on Paused and stopped in each other state handled
                     // here.
                     activity.startProgressTicker();
                     break;

                  case Stopped:
                     activity.resetSeekBar();
                     activity.updatePlayPauseButtons(false);
                     activity.stopProgressTicker();
                     // The title is cleared unless the status text already shows the no-track
                     // string.
                     if (activity.statusText!=null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                         activity.setTrackTitleText("");
                     }
                     break;

                  case Preparing:
                     if (activity.audioService!=null) {
                         activity.setTrackTitleText(activity.audioService.getNowPlayingText());
                     }
                     activity.updatePlayPauseButtons(true);
                     activity.stopProgressTicker();
                     // Preparing resets the bar to 0 and the time to 0:00 before the new track
                     // reports a position.
                     if (activity.seekBar!=null)
                     activity.seekBar.setProgress(0);
                     activity.setCurrentTimeText("0:00");
                     break;

                  case Playing:
                     activity.updateSeekBar();
                     activity.updatePlayPauseButtons(true);
                     activity.stopProgressTicker();
                     break;

                  default:
                     break;
               }

               // The list is redrawn after every state broadcast, including states the switch
               // ignores.
               @SuppressWarnings("deprecation")
               BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
               if (adapter != null) adapter.notifyDataSetChanged();
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action))
            {
               if (activity.seekBar != null)
               {
                  int seekPosition = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);

                  activity.seekBar.setProgress(seekPosition);
                  // The same SEEK_POSITION value drives both the bar and the time text; a missing
                  // extra gives 0.
                  activity.setCurrentTimeText(TimeFormatter.format(seekPosition));
               }
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
               String nowPlayingText = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
               // Empty or missing text shows the no-track string. Text that arrives while the
               // service is Stopped is blanked unless the status text already shows no-track,
               // which matches the Stopped case above.
               if (nowPlayingText == null || nowPlayingText.length() == 0)
                  nowPlayingText = activity.getString(R.string.no_track);
               else if (activity.audioService!=null && activity.audioService.getState()==PlayerState.Stopped &&
                       activity.statusText!=null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                   nowPlayingText="";
               }
               activity.setTrackTitleText(nowPlayingText);
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action))
            {
            }
            else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action))
            {
               String errorMessage = intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
               // A null message leaves the title unchanged.
               if (errorMessage != null) activity.setTrackTitleText(errorMessage);
            }
         }
      }
   }
