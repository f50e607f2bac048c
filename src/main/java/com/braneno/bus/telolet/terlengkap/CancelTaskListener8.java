package com.braneno.bus.telolet.terlengkap;

import android.content.DialogInterface;

// Inner class - Cancels task when dialog is cancelled
final class CancelTaskListener8 implements DialogInterface.OnCancelListener {
	final Audio111344 owner;
	CancelTaskListener8(Audio111344 a) {
		super();
		this.owner=a;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {				
    	// Cancel the retrieve track information task
		if (owner.infoLoadTask != null) {
			owner.infoLoadTask.cancel(true);					
			owner.pendingTrackItem = null;
			owner.infoLoadTask = null;
			owner.removeDialog(3);
		}
    }
}
