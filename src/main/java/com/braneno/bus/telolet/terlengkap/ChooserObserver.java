package com.braneno.bus.telolet.terlengkap;

import android.database.DataSetObserver;

/**
 * Relays data-set events to chooserView.b, calling the superclass first and then the matching
 * notifyDataSetChanged or notifyDataSetInvalidated.
 */
final class ChooserObserver extends DataSetObserver
{
	final ActivityChooserView chooserView;
	
	ChooserObserver(ActivityChooserView activitychooserview)
	{
		super();
		chooserView = activitychooserview;
	}

	public final void onChanged()
	{
		super.onChanged();
		chooserView.b.notifyDataSetChanged();
	}

	public final void onInvalidated()
	{
		super.onInvalidated();
		chooserView.b.notifyDataSetInvalidated();
	}
}
