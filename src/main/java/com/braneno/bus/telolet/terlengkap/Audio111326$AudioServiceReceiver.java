/*
 * Keeps the owning Audio111326 activity's player controls in step with the audio service by
 * reacting to broadcasts about player state, seek position, now-playing text and errors. Each
 * handler writes straight into the activity's fields and helpers (audioService, seekBar,
 * nowPlayingText, setNowPlayingText and the like), so the activity must keep these members
 * reachable. Nothing happens while the activity reports its UI as inactive. After every state
 * change the list adapter is told to redraw, so the playlist rows can reflect the new state.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio111326$AudioServiceReceiver extends BroadcastReceiver {
        /** Activity owner which registered this broadcast receiver. */
        final Audio111326 activity;

        /**
         * Constructor.
         * @param activity the Activity owner which registered this broadcast receiver.
         */
        public Audio111326$AudioServiceReceiver(final Audio111326 activity) {
            this.activity = activity;
        }

        /**
         * Receive broadcast messages.
         * @param c a suitable application or Activity context.
         * @param i the intent used to broadcast the message.
         */
        @Override
        public void onReceive(Context c, Intent i) {
            final String action = i.getAction();
            // Broadcasts that arrive while the UI is inactive are dropped, and this receiver does
            // not replay them later.
            if (activity.isUiActive()) {
                if ("com.braneno.bus.telolet.terlengkap.broadcast.STATE_CHANGED".equals(action)) {
                    final String state = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.STATE");
                    // The player type extra is read, but its value is discarded; nothing below
                    // depends on it.
                    i.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.PLAYER_TYPE", 0);
                    // Enum valueOf throws if the state extra is missing or is not the name of a
                    // PlayerState constant.
                    switch (PlayerState.valueOf(state)) {
                        case Preparing:
                            if (activity.audioService != null) {
                                // The text comes from the bound service rather than the intent; it
                                // is skipped when no service is bound.
                                activity.setNowPlayingText(activity.audioService.getNowPlayingText());
                            }
                            activity.setPlayingState(true);
                            activity.updateModeIndicators();
                            if (activity.seekBar != null) {
                                // Preparing starts a fresh track, so both the seek bar and the
                                // time label go back to the start.
                                activity.seekBar.setProgress(0);
                            }
                            activity.setTrackTime("0:00");
                            break;
                        case Stopped:
                            activity.resetProgress();
                            activity.setPlayingState(false);
                            activity.updateModeIndicators();
                            String title = "";
                            // The text is blanked only when it shows something other than the
                            // no_track string, so a "no track" message stays visible after a stop.
                            if (activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
                                activity.setNowPlayingText(title);
                            }
                            break;
                        case Playing:
                            // The progress ticker is stopped before the track info is refreshed;
                            // this order is kept for every Playing broadcast.
                            activity.stopProgressTicker();
                            activity.updateTrackInfo();
                            activity.setPlayingState(true);
                            activity.updateModeIndicators();
                            break;
                        case Paused:
                            activity.setPlayingState(false);
                            activity.showPausedState();
                            break;
                        default:
                            // Other states are ignored
                            break;
                    }
                    // This runs after every STATE_CHANGED broadcast, including ignored states, and
                    // it assumes the adapter is a BaseAdapter (otherwise the cast throws
                    // ClassCastException).
                    BaseAdapter d = (BaseAdapter) activity.getListAdapter();
                    if (d != null) {
                        d.notifyDataSetChanged();
                    }
                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.POSITION_CHANGED".equals(action)) {
                    if (activity.seekBar != null) {
                        // One value feeds both the seek bar progress and the formatted time label,
                        // so both must use the same unit.
                        int pos = i.getIntExtra("com.braneno.bus.telolet.terlengkap.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(pos);
                        activity.setTrackTime(TimeFormatter.format(pos));
                    } else {
                        // With no seek bar, the full track info is refreshed instead.
                        activity.updateTrackInfo();
                    }
                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String title = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.NOW_PLAYING_TEXT");
                    // Missing or empty text falls back to the no_track string.
                    if (title == null || title.length() == 0) {
                        title = activity.getString(R.string.no_track);
                    } else if (activity.audioService != null) {
                        // This mirrors the Stopped case: while stopped and showing a real title, a
                        // new title is blanked. For example, if the text shows "Song A" and "Song
                        // B" arrives, the text becomes "".
                        if (activity.audioService.getState() == PlayerState.Stopped && activity.nowPlayingText != null && !activity.nowPlayingText.equals(activity.getString(R.string.no_track))) {
                            title = "";
                        }
                    }
                    activity.setNowPlayingText(title);
                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.TRACK_CHANGED".equals(action)) {
                    // No action is taken for a track change
                } else if ("com.braneno.bus.telolet.terlengkap.broadcast.ERROR".equals(action)) {
                    String errorMessage = i.getStringExtra("com.braneno.bus.telolet.terlengkap.extra.ERROR_MESSAGE");
                    // A null message leaves the current text untouched.
                    if (errorMessage != null) {
                        activity.setNowPlayingText(errorMessage);
                    }
                }
            }
        }
    }
