package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.view.WindowManager;

// The screens' window setup: on a small screen (ScreenSizeUtils) the status bar is hidden to leave room for the list and the controls.
final class ScreenHelper {
    private ScreenHelper() {
    }

    static void init(Activity activity) {
        if (ScreenSizeUtils.isSmallScreen(activity)) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
