package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Inner class - Resets flag when the track info dialog is cancelled
final class DialogCancelListener12 implements DialogInterface.OnCancelListener {
	final Audio111344 owner;
	DialogCancelListener12(Audio111344 a) {
		super();
		this.owner=a;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		owner.showingTrackInfo = false;
    }
}
