/*
 * Forwards each data-set change to the chooser view through its static access$2800 method, after
 * the base DataSetObserver handling.
 */
package com.braneno.bus.telolet.terlengkap;

import android.database.DataSetObserver;

final class ChooserDataObserver extends DataSetObserver {
    private final ActivityChooserView chooserView;

    ChooserDataObserver(ActivityChooserView view) {
        chooserView = view;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        ActivityChooserView.access$2800(chooserView);
    }
}
