/*
 * Panel that is always off: it reports itself disabled, declines to set up content or attach to a
 * host, and returns layout id 0.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoOpPlugin extends AbstractPanel
{
	@Override
	protected final boolean isEnabled()
	{
		return false;
	}

	@Override
	protected final boolean setupContent(final Activity activity, final View view)
	{
		return false;
	}

	@Override
	public final boolean attach(final Activity activity, final ViewGroup group,
			final ActivityHost host)
	{
		return false;
	}

	@Override
	protected final int getLayoutId()
	{
		return 0;
	}
}
