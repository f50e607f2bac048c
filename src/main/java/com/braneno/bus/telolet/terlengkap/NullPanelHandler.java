/*
 * A panel that never attaches: attach, setupContent and isEnabled all return false, and it reports
 * layout id 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullPanelHandler extends AbstractPanel {

	@Override
	public final boolean attach(Activity activity, ViewGroup parent, ActivityHost host) {
		return false;
	}

	@Override
	protected final boolean setupContent(Activity activity, View container) {
		return false;
	}

	@Override
	protected final int getLayoutId() {
		return 0;
	}

	@Override
	protected final boolean isEnabled() {
		return false;
	}
}
