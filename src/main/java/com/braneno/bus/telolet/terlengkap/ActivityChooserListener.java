/*
 * Turns the clicks, long clicks, list-item picks and popup dismissals of one ActivityChooserView
 * into actions on that view's state and data model. To choose an activity, it asks the data model
 * for an Intent and starts it through chooser.s only when that Intent is not null. A long click on
 * chooser.h sets chooser.o, so the next item pick changes the default activity instead of
 * launching one. Unknown views or item view types raise IllegalArgumentException.
 */
package com.braneno.bus.telolet.terlengkap;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

// Listener
final class ActivityChooserListener implements View.OnClickListener, View.OnLongClickListener, 
AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {
	final ActivityChooserView chooser;
	private ActivityChooserListener(ActivityChooserView c) {
		super();
		this.chooser = c;
	}

	/**
	 * The byte argument is ignored; this constructor lets other code in the package create the
	 * listener, since the one-argument constructor is private.
	 */
	ActivityChooserListener(ActivityChooserView c, byte ignored) {
		this(c);
	}

	@Override
	public final void onClick(View view) {
		if (view == chooser.h) {
			chooser.b();
			final Intent chooseIntent;
			final ResolveInfo defaultActivity = chooser.b.getDefaultActivity();
		    final int defaultIndex = chooser.b.getDataModel().getActivityIndex(defaultActivity);
			chooseIntent = chooser.b.getDataModel().chooseActivity(defaultIndex);
			if (chooseIntent != null)
				chooser.s.startActivity(chooseIntent);
		} else if (view == chooser.f) {
			chooser.o = false;
			ActivityChooserView.access$2500(chooser, chooser.p);
		} else {
			throw new IllegalArgumentException();
		}
	}    
	
	@Override
	public final void onDismiss() {
		if (chooser.n != null) {
			chooser.n.onDismiss();
		}
		if (chooser.a != null)
		    chooser.a.subUiVisibilityChanged(false);
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		final int itemViewType = ((ChooserAdapter) adapterView.getAdapter()).getItemViewType(position);
		switch (itemViewType) {
		case 1:
			ActivityChooserView.access$2500(chooser, Integer.MAX_VALUE);
			break;
			
		case 0:
			chooser.b();
			if (chooser.o) {
				if (position > 0)
					chooser.b.getDataModel().setDefaultActivity(position);
			} else {
				// When the default activity is hidden from the list, list positions run one behind
				// model indices, so list position 2 maps to model index 3.
				if (!chooser.b.isShowDefaultActivity())
					position++;
				
				Intent chooseIntent = chooser.b.getDataModel().chooseActivity(position);
				if (chooseIntent != null)
					chooser.s.startActivity(chooseIntent);
			}
			break;
			
		default:
			throw new IllegalArgumentException();
		}
	}

	@Override
	public final boolean onLongClick(View view) {
		if (view == chooser.h) {
			if (chooser.b.getCount() > 0) {
				chooser.o = true;
				ActivityChooserView.access$2500(chooser, chooser.p);
			}
		} else {
			throw new IllegalArgumentException();
		}
		return true;
	}   
}
