package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

//**********************************************
// AudioServiceReceiver receiver class
//**********************************************
public class Audio111392$AudioServiceReceiver extends BroadcastReceiver
{
   // Owning activity
   final Audio111392 owner;

   /**
    * Constructs a new AudioServiceReceiver.
    *
    * @param owner owning activity
    */
   //---------------------------------------------
   public Audio111392$AudioServiceReceiver(Audio111392 owner)
   //---------------------------------------------
   {
      this.owner = owner;
   }

   /**
    * Called when intent broadcast is received.
    * @param context context
    * @param intent intent
    */
   //---------------------------------------------
   @Override
   public void onReceive(Context context, Intent intent)
   //---------------------------------------------
   {
      // Only handle broadcasts while the activity is active
      if (owner.isActive())
      {
         // Get intent action
         final String action = intent.getAction();

         // STATE_CHANGED
         if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action))
         {
            // Player state extra
            final String extraPlayerState =
               intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
            // Player type
            final int extraPlayerType =
               intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
            // The state extra must be the exact name of a PlayerState constant; a missing extra or
            // an unknown name makes valueOf throw.
            PlayerState state = PlayerState.valueOf(extraPlayerState);

            switch (state)
            {
               case Preparing:
                  // Show the now playing text of the player if the player is available
                  if (owner.audioService != null)
                  {
                     owner.setNowPlayingText(owner.audioService.getNowPlayingText());
                  }

                  // Flag that player is playing or preparing to play
                  owner.setPlaying(true);

                  // Show the player status
                  owner.updateModeIndicators();

                  // Reset the seekbar and time view
                  if (owner.seekBar != null)
                  {
                     // The seek bar and the time text are reset together, so the bar at 0 and the
                     // "0:00" text agree while the next track prepares.
                     owner.seekBar.setProgress(0);
                  }
                  owner.setTimeText("0:00");
                  break;
               case Stopped:
                  // Reset the seekbar
                  owner.resetSeekBar();

                  // Flag that player is not playing or preparing to play
                  owner.setPlaying(false);

                  // Show the player status
                  owner.updateModeIndicators();

                  // Clear the now playing text if it is not set to "no track"
                  if (owner.nowPlayingText != null && !owner.nowPlayingText.equals(owner.getString(R.string.no_track)))
                  {
                     // The "no track" text is left in place after a stop so it stays visible; any
                     // other text is cleared.
                     owner.setNowPlayingText("");
                  }
                  break;
               case Playing:
                  // Restart SeekBar updates
                  owner.stopProgressTicker();
                  owner.startSeekBarUpdates();

                  // Flag that player is playing or preparing to play
                  owner.setPlaying(true);

                  // Show the player status
                  owner.updateModeIndicators();
                  break;
               case Paused:
                  // Flag that player is not playing or preparing to play
                  owner.setPlaying(false);

                  // Paused skips updateModeIndicators and leaves the display to showPaused.
                  owner.showPaused();
                  break;
               // Other states only refresh the track list below.
               default:
                  break;
            }

            // Notify track list so it can change track icon
            BaseAdapter adapter = (BaseAdapter)owner.getListAdapter();
            // The adapter can still be null before the track list is set up.
            if (adapter != null)
            {
               adapter.notifyDataSetChanged();
            }
         }
         // POSITION_CHANGED
         else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action))
         {
            // If seekBar is available then show the current position, otherwise initialize the seekBar
            if (owner.seekBar != null)
            {
               // A missing extra is read as 0; the same value drives both the bar progress and the
               // formatted time, so both use the same units.
               final int position = intent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
               owner.seekBar.setProgress(position);
               owner.setTimeText(TimeFormatter.format(position));
            }
            else
            {
               // While the seek bar is missing, this broadcast's position is not shown; the next
               // position update after the seek bar exists will show it.
               owner.startSeekBarUpdates();
            }
         }
         // NOW_PLAYING_TEXT_CHANGED
         else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
         {
            // Now playing text extra
            final String extraNowPlayingText =
               intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
            // Now playing text to set - if the text extra is null or empty then use the "no track" text;
            // if the player is stopped and the current text is not "no track" then use an empty text;
            // otherwise use the text extra
            String text = ((extraNowPlayingText == null) || (extraNowPlayingText.length() == 0))
                  ? owner.getString(R.string.no_track)
                  : (owner.audioService != null && owner.audioService.getState() == PlayerState.Stopped &&
                     owner.nowPlayingText != null && !owner.nowPlayingText.equals(owner.getString(R.string.no_track))) ? "" : extraNowPlayingText;

            // Update track display
            owner.setNowPlayingText(text);
         }
         // TRACK_CHANGED
         else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action))
         {
            // Nothing to do for track changes
         }
         // ERROR
         else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action))
         {
            // Error message extra
            final String extraErrorMessage =
               intent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
            // Show the error message
            if (extraErrorMessage != null)
            {
               // A null message leaves the current now-playing text unchanged.
               owner.setNowPlayingText(extraErrorMessage);
            }
         }
      }
   }
}
