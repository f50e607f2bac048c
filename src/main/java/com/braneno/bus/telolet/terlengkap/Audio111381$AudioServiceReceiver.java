/*
 * Mirrors player-service events onto the activity's playback controls. Every broadcast is ignored
 * unless the activity is playing from its own playlist. State changes update the buttons, seek
 * bar, mode icons and time blink. Position changes move the seek bar and the time text.
 * Now-playing text and error messages set the title. After each state change, the list adapter is
 * notified so its rows redraw.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111381$AudioServiceReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        
        final String action = intent.getAction();
        if (activity.isPlayingFromThisPlaylist()) {
            
            if (BROADCAST_STATE_CHANGED.equals(action)) {
                
                String strNewState = intent.getStringExtra(EXTRA_STATE);
                intent.getIntExtra(EXTRA_PLAYER_TYPE, 0);
                // valueOf throws if the state extra is absent or names no PlayerState, so senders
                // must always include it.
                PlayerState newState = PlayerState.valueOf(strNewState);
                
                switch (newState) {
                
                // Preparing resets the seek bar to 0 and the time to 0:00 for the incoming track,
                // and takes the title from the service when one is bound.
                case Preparing:
                    if (activity.audioService != null) { 
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayButtons(true);
                    activity.updateModeIcons();
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeCurrent("0:00");
                    break;
                        
                // Stopped clears the title unless statusText equals the no-track string, which is
                // then left showing.
                case Stopped:
                    activity.resetSeekBar();
                    activity.updatePlayButtons(false);
                    activity.updateModeIcons();
                    if (activity.statusText != null) {
                        if (!activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                    }
                    break;                       
                    
                // Playing stops the time blink that Paused starts.
                case Playing:
                    activity.stopTimeBlink();
                    activity.updateControls();
                    activity.updatePlayButtons(true);
                    activity.updateModeIcons();
                    break;
                    
                case Paused:
                    activity.updatePlayButtons(false);
                    activity.startTimeBlink();
                    break;
                    
                default:
                    break;
                }
                
                // Rows are redrawn after every state change, including states the switch ignores.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if (BROADCAST_POSITION_CHANGED.equals(action)) {
                
                if (activity.seekBar != null) {
                    // The position defaults to 0 when the extra is missing; without a seek bar,
                    // updateControls runs instead.
                    int newPosition = intent.getIntExtra(EXTRA_SEEK_POSITION, 0);
                    activity.seekBar.setProgress(newPosition);
                    activity.setTimeCurrent(Audio111381.formatTime(newPosition));
                }
                else {
                    
                    activity.updateControls();
                }
            }
            else if (BROADCAST_NOW_PLAYING_TEXT_CHANGED.equals(action)) {
                
                String newText = intent.getStringExtra(EXTRA_NOW_PLAYING_TEXT);
                // Missing or empty text shows the no-track string. Non-empty text is blanked while
                // the player is Stopped, unless statusText already equals that string.
                if (newText == null || newText.length() == 0) {
                    newText = activity.getString(R.string.no_track);    
                }
                else if (activity.audioService != null) {
                    
                    PlayerState state = activity.audioService.getState(); 
                    if (state == PlayerState.Stopped) {
                        if (activity.statusText != null) {
                            if (!activity.statusText.equals(activity.getString(R.string.no_track))) { 
                                newText = "";
                            }
                        }
                    }
                }

                activity.setTrackTitle(newText);
            }
            else if (BROADCAST_TRACK_CHANGED.equals(action)) {
                
            }
            else if (BROADCAST_ERROR.equals(action)) {
                
                String errorMessage = intent.getStringExtra(EXTRA_ERROR_MESSAGE);
                
                // A null message leaves the current title unchanged.
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
    
    /**
     * Binds the receiver to one activity for its whole life; the field is final and is used
     * without null checks.
     */
    public Audio111381$AudioServiceReceiver(Audio111381 activity) {
        this.activity = activity;
    }
    

    final Audio111381 activity;

    /**
     * Actions are matched by exact string equality, so senders must use these same strings.
     */
    private static final String BROADCAST_STATE_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED";
    private static final String BROADCAST_POSITION_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED";
    private static final String BROADCAST_NOW_PLAYING_TEXT_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED";
    private static final String BROADCAST_TRACK_CHANGED = "com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED";
    private static final String BROADCAST_ERROR = "com.braneno.bus.telolet.terlengkap.broadcast.ERROR";

    private static final String EXTRA_STATE = "com.braneno.bus.telolet.terlengkap.extra.STATE";
    private static final String EXTRA_PLAYER_TYPE = "com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE";
    private static final String EXTRA_SEEK_POSITION = "com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION";
    private static final String EXTRA_NOW_PLAYING_TEXT = "com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT";
    private static final String EXTRA_ERROR_MESSAGE = "com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE";
};
