/*
 * Removes dialog id 3 from Audio111344 and then shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

// Show an error in retrieving track info
final class ShowTrackInfoErrorTask implements Runnable {
	final Audio111344 owner;
	ShowTrackInfoErrorTask(Audio111344 a) {
		super();
		this.owner=a;
	}
	
	@Override
    public final void run() {
    	owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
