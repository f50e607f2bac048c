/*
 * Contract for showing a view on behalf of an activity and hiding it again.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.View;

public interface ActivityViewHook
{
    void hide();
    void show(Activity activity, View view);
}
