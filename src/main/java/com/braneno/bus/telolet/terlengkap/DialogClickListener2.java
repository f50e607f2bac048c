/*
 * Clears the owner's showingTrackInfo flag on any button click of its dialog. The which argument
 * is ignored, so every button has the same effect.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener {

	final Audio111383 owner;

	DialogClickListener2(final Audio111383 owner) {

		this.owner = owner;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {

		owner.showingTrackInfo = false;

	}

}
