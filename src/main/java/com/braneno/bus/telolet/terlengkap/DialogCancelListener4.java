/*
 * Clears the owner's showingTrackInfo flag when the attached dialog is cancelled, for example with
 * the back button.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

final class DialogCancelListener4 implements DialogInterface.OnCancelListener {

	final Audio111383 owner;

	DialogCancelListener4(final Audio111383 owner) {

		this.owner = owner;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {

		owner.showingTrackInfo = false;

	}
}
