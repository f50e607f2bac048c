/*
 * Each override reports absence: isEnabled, setupContent and attach all return false and the
 * layout id is 0, so the panel never attaches or shows content.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

// Panel implementation that does nothing
public final class NoOpExtension2 extends AbstractPanel {

    @Override
    protected final boolean isEnabled() {
        return false;
    }

    @Override
    protected final boolean setupContent(Activity host, View panelView) {
        return false;
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    public final boolean attach(Activity host, ViewGroup parent, ActivityHost listener) {
        return false;
    }
}
