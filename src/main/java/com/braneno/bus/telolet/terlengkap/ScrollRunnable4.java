/*
 * Scrolls the given ScrollView to x 0 and the owner's trackInfoScrollY. The offset is read when
 * the runnable runs, not when it is created.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class ScrollRunnable4 implements Runnable {

	final Audio111383 owner;
	final ScrollView view;

	ScrollRunnable4(final Audio111383 owner, final ScrollView view) {

		this.owner = owner;
		this.view = view;
	}

	@Override
	public final void run() {

		view.scrollTo(0, owner.trackInfoScrollY);
	}
}
