package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/** An ad panel that a screen shows in its content layout. */
public abstract class AbstractPanel {
    protected abstract boolean isEnabled();

    protected abstract int getLayoutId();

    protected abstract boolean setupContent(Activity activity, View panelView);

    public abstract boolean attach(Activity activity, ViewGroup container, ActivityHost host);
}
