/*
 * Panel that never shows anything: it reports itself disabled, gives no layout id, sets up no
 * content and refuses to attach, returning false or 0 from every hook.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledAdProvider extends com.braneno.bus.telolet.terlengkap.AbstractPanel {

	public DisabledAdProvider() {
		super();
	}

	@Override
	protected final boolean isEnabled() {
		return false;
	}

	@Override
	protected final int getLayoutId() {
		// 0 is never a valid Android resource id.
		return 0;
	}

	@Override
	protected final boolean setupContent(Activity activity, View adView) {
		return false;
	}

	@Override
	public final boolean attach(Activity activity, ViewGroup container, final ActivityHost host) {
		return false;
	}
}
