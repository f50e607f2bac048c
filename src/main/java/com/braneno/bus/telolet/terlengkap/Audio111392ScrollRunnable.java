/*
 * Scrolls the given view to x 0 and the activity's scrollPosition, which is read when the runnable
 * runs rather than when it is built.
 */
package com.braneno.bus.telolet.terlengkap;

import android.widget.ScrollView;

final class Audio111392ScrollRunnable implements Runnable
{
	final ScrollView view;
	final Audio111392 audio;
	
	Audio111392ScrollRunnable(final Audio111392 a, final ScrollView v)
	{
		audio = a;
		view = v;
	}
	
	@Override
	public final void run()
	{
		view.scrollTo(0, audio.scrollPosition);
	}
}
