/*
 * Keeps the owning Audio111319 playback screen in step with audio service broadcasts for player
 * state, seek position, now-playing text and errors. While the owner is not playing a playlist,
 * every broadcast is ignored. Each player state sets the play/pause buttons and the blinking time
 * display, and may also update the seek bar and title. After any state change the list adapter is
 * refreshed.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111319$AudioServiceReceiver extends BroadcastReceiver
{
  final Audio111319 owner;

  public Audio111319$AudioServiceReceiver(Audio111319 paramAudio111319)
  {
    this.owner = paramAudio111319;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str1 = paramIntent.getAction();
    // Returns before any action is checked, so no UI change happens unless the owner's playlist is
    // the one playing.
    if (!this.owner.isPlayingPlaylist())
      return;
    if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(str1))
    {
      String str4 = paramIntent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
      paramIntent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
      switch (PlayerState.valueOf(str4))
      {
      // A new track is starting: the title comes from the service, and the seek bar and time label
      // go back to zero.
      case Preparing:
        if (this.owner.audioService != null)
          this.owner.setTrackTitle(this.owner.audioService.getNowPlayingText());
        Audio111319.updatePlayPauseButtonsFor(this.owner, true);
        Audio111319.stopTimeBlink(this.owner);
        if (this.owner.seekBar != null)
          this.owner.seekBar.setProgress(0);
        this.owner.setTimeCurrent("0:00");
        break;
      case Stopped:
        Audio111319.resetSeekBar(this.owner);
        Audio111319.updatePlayPauseButtonsFor(this.owner, false);
        Audio111319.stopTimeBlink(this.owner);
        // Clears the title unless it already shows the no-track text.
        if ((this.owner.statusText != null) && (!this.owner.statusText.equals(this.owner.getString(R.string.no_track))))
          this.owner.setTrackTitle("");
        break;
      case Playing:
        Audio111319.isCacheLookupEnabled();
        this.owner.refreshSeekBar();
        Audio111319.updatePlayPauseButtonsFor(this.owner, true);
        Audio111319.stopTimeBlink(this.owner);
        break;
      case Paused:
        Audio111319.updatePlayPauseButtonsFor(this.owner, false);
        // The time label blinks only while paused; every other state stops the blinking.
        Audio111319.startTimeBlink(this.owner);
        break;
      default:
        break;
      }
      // The list is redrawn after every state change so its row indicators match the new state.
      BaseAdapter localBaseAdapter = (BaseAdapter)this.owner.getListAdapter();
      if (localBaseAdapter != null)
        localBaseAdapter.notifyDataSetChanged();
    }
    else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(str1))
    {
      // The broadcast position drives both the seek bar and the formatted time label; without a
      // seek bar the owner refreshes it instead.
      if (this.owner.seekBar != null)
      {
        int j = paramIntent.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
        this.owner.seekBar.setProgress(j);
        this.owner.setTimeCurrent(Audio111319.formatTime(j));
      }
      else
      {
        this.owner.refreshSeekBar();
      }
    }
    else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(str1))
    {
      Audio111319.isSeekEnabled();
      String str3 = paramIntent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
      // Empty text becomes the no-track string; non-empty text is blanked while the service is
      // stopped and the title shows something other than no-track.
      if ((str3 == null) || (str3.length() == 0))
        str3 = this.owner.getString(R.string.no_track);
      else if ((this.owner.audioService != null) && (this.owner.audioService.getState() == PlayerState.Stopped) && (this.owner.statusText != null) && (!this.owner.statusText.equals(this.owner.getString(R.string.no_track))))
        str3 = "";
      this.owner.setTrackTitle(str3);
    }
    else if (!"com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(str1)
        && "com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(str1))
    {
      String str2 = paramIntent.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
      if (str2 != null)
        this.owner.setTrackTitle(str2);
    }
  }
}
