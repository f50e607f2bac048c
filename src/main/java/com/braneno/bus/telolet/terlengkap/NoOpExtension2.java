package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

// Panel implementation that does nothing
public final class NoOpExtension2 extends AbstractPanel {

    @Override
    protected final boolean a() {
        return false;
    }

    @Override
    protected final boolean a(Activity host, View panelView) {
        return false;
    }

    @Override
    protected final int b() {
        return 0;
    }

    @Override
    public final boolean a(Activity host, ViewGroup parent, ActivityHost listener) {
        return false;
    }
}
