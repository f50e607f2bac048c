package com.braneno.bus.telolet.terlengkap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/** The screens' action bar: its title style, home/up, and the options items every screen shares. */
public final class ActionBarHelper {
    /** Title styles: the app's name, the screen's own title, or no title. */
    static final int TITLE_APP = 0;
    static final int TITLE_SCREEN = 1;
    static final int TITLE_NONE = 2;

    /** The screens' dialog id of the About dialog. */
    private static final int DIALOG_ABOUT = 0;

    private ActionBarHelper() {
    }

    /** The title style set for the app. */
    public static int getThemeId(Context context) {
        return context.getResources().getInteger(R.integer.action_bar_title_style);
    }

    /** The title a screen shows in the given style; the app's name where the style shows none. */
    public static String getTitle(Context context, int style) {
        if (style == TITLE_SCREEN && context instanceof Activity) {
            return ((Activity) context).getTitle().toString();
        }
        return context.getString(R.string.app_name);
    }

    public static void setupActionBar(ActionBar bar, boolean useLogo, boolean homeAsUp) {
        bar.setDisplayUseLogoEnabled(useLogo);
        bar.setDisplayHomeAsUpEnabled(homeAsUp);
    }

    /** Sets the screen's title in the given style. */
    public static void applyTheme(Activity activity, ActionBar bar, int style) {
        if (style != TITLE_NONE) {
            bar.setTitle(getTitle(activity, style));
        }
    }

    /** Shows or hides the title line as the style wants. */
    public static void updateActionBar(ActionBar bar, int style) {
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(style != TITLE_NONE);
        }
    }

    /** The intent that goes up from a screen to the start screen; none from the start screen. */
    public static Intent getShareIntent(Activity activity) {
        if (activity instanceof TeloletLauncher) {
            return null;
        }
        return new Intent(activity, TeloletLauncher.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** Handles home/up and About; false for the items the screen handles. */
    @SuppressWarnings("deprecation")
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent up = getShareIntent(activity);
            if (up == null) {
                return false;
            }
            ActivityLauncher.startActivity(activity, up);
            activity.finish();
            return true;
        }
        if (id == R.id.about) {
            activity.showDialog(DIALOG_ABOUT);
            return true;
        }
        return false;
    }
}
