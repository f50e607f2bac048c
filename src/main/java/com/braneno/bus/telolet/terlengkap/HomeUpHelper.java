/*
 * Decides once per instance whether home-as-up applies and caches the answer. The answer is true
 * unless source is "none", and true for "none" too when a share intent exists.
 */
package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;

public final class HomeUpHelper {
    private boolean checked;
    private boolean useHomeAsUp;

    public HomeUpHelper() {}

    public boolean shouldUseHomeAsUp(Activity activity, String source) {
        // Later calls return the first answer even when given another activity or source.
        if (!this.checked) {
            String s = "shouldUseHomeAsUp called from " + activity;

            useHomeAsUp = !"none".equals(source) ||  ActionBarHelper.getShareIntent(activity) != null;

            this.checked = true;
        }

        return useHomeAsUp;
    }
}
