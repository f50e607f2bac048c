package com.braneno.bus.telolet.terlengkap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogFactory {

    /**
     * Reads versionName from the package info for this app's own package name. If the package
     * manager throws NameNotFoundException, it falls back to the empty string set above.
     */
    private static String getAppVersion(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return version;
    }

    static AlertDialog createAboutDialog(Context context) {
        // The title resource is a format string, and the app name is passed in as its argument.
        String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        
        // The same themed wrapper both inflates the view and builds the AlertDialog, so the
        // content and the dialog frame share the AboutDialog style.
        ContextThemeWrapper wrappedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View aboutView = View.inflate(wrappedContext, R.layout.about_dialog, null);
        
        TextView text = (TextView) aboutView.findViewById(R.id.app_version);
        if (text != null) {
            text.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, getAppVersion(context))));
        }
        
        text = (TextView) aboutView.findViewById(R.id.app_developer);
        if (text != null) {
            // The name is wrapped in bold tags so fromHtml renders it bold. The view is then
            // forced visible whatever its layout default is.
            text.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, 
                "<b>Jane Doe</b>")));
            text.setVisibility(View.VISIBLE);
        }
        
        text = (TextView) aboutView.findViewById(R.id.build_version);
        if (text != null) {
            text.setText(context.getString(R.string.about_dialog_build_version, "4.6.2/336"));
        }

        text = (TextView) aboutView.findViewById(R.id.copyright);
        if (text != null) {
            text.setText(context.getString(R.string.about_dialog_copyright, "2016"));
        }

        // The separator is forced visible, while each section below is set GONE rather than
        // INVISIBLE so it takes no layout space.
        View view = aboutView.findViewById(R.id.about_separator);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        view = aboutView.findViewById(R.id.about_andromo);
        if (view != null) {
            view.setVisibility(View.GONE); // Hide Andromo section
        }
        view = aboutView.findViewById(R.id.andromo_logo);
        if (view != null) {
            view.setVisibility(View.GONE); // Hide Andromo logo
        }
        
        // Hide the banner image
        View bannerView = aboutView.findViewById(R.id.andromo_banner);
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }

        text = (TextView) aboutView.findViewById(R.id.custom_text);
        if (text != null) {
            text.setVisibility(View.GONE); // Hide custom text section
        }
        
        // The analytics event fires each time a dialog is built, not when it is shown.
        Analytics.trackAboutView();
        view = aboutView.findViewById(R.id.analytics_notice);
        if (view != null) {
            view.setVisibility(View.GONE); // Hide Analytics notice
        }

        // The positive button has a null listener, so pressing OK only dismisses the dialog.
        // create() builds the dialog without showing it.
        return new AlertDialog.Builder(wrappedContext)
            .setTitle(title)
            .setView(aboutView)
            .setPositiveButton(android.R.string.ok, null)
            .setIcon(R.drawable.ic_launcher_icon)
            .create();
    }
}
