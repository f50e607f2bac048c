/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched, using the
 * owner as the Context.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.Toast;

final class TrackInfoErrorRunnable4 implements Runnable {

	final Audio111383 owner;

	TrackInfoErrorRunnable4(final Audio111383 owner) {

		this.owner = owner;
	}

	@Override
	public final void run() {

		owner.removeDialog(3);

		Toast.makeText(owner, R.string.unable_to_get_track_info,
				Toast.LENGTH_LONG).show();
	}

}
