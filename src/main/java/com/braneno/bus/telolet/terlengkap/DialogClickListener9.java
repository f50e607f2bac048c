package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Inner class - Resets flag when dialog is dismissed
final class DialogClickListener9 implements DialogInterface.OnClickListener {
	final Audio111344 owner;
	DialogClickListener9(Audio111344 a) {
		super();
		this.owner=a;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
    	owner.showingTrackInfo = false;
    }
}
