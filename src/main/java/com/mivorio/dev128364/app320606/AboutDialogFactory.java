/*
 * Builds the About dialog. It inflates a layout under a themed context, fills in whichever text
 * views the layout contains with formatted strings, hides the separator, the custom text and the
 * analytics notice, and wraps the view in an AlertDialog with a single OK button. Every view
 * lookup is null-checked, so a layout that lacks any of these ids still yields a dialog.
 * getAppVersion supplies the version shown in the version line.
 */
package com.mivorio.dev128364.app320606;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

final class AboutDialogFactory
{
    /**
     * The title is the app name substituted into the title format string. The dialog is only
     * created here, so the caller must show it.
     */
    static AlertDialog create(final Context context) {
        final String title = context.getString(R.string.about_dialog_title, new Object[] { context.getString(R.string.app_name) });
        // Inflating and building with the themed wrapper gives both the layout and the dialog the
        // AboutDialog style, while string lookups still use the plain context.
        final ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        final View view = View.inflate(themedContext, R.layout.about_dialog, null);
        final TextView versionText = (TextView)view.findViewById(R.id.app_version);
        if (versionText != null) {
            // The formatted version string is parsed as HTML, so markup in the format string is
            // rendered rather than shown literally.
            versionText.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[] { getAppVersion(context) })));
        }
        final TextView developerText = (TextView)view.findViewById(R.id.app_developer);
        if (developerText != null) {
            // LinkMovementMethod makes the anchor in the HTML text respond to taps; without it the
            // link would render but could not be followed.
            developerText.setMovementMethod(LinkMovementMethod.getInstance());
            developerText.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[] { "<b><a href=\"http://profiles.example/appdev\">appdev</a></b>" })));
            developerText.setVisibility(View.VISIBLE);
        }
        final TextView buildVersionText = (TextView)view.findViewById(R.id.build_version);
        if (buildVersionText != null) {
            buildVersionText.setText(context.getString(R.string.about_dialog_build_version, new Object[] { "4.2.0/319" }));
        }
        final TextView copyrightText = (TextView)view.findViewById(R.id.copyright);
        if (copyrightText != null) {
            copyrightText.setText(context.getString(R.string.about_dialog_copyright, new Object[] { "2015" }));
        }
        // One listener instance is shared by the logo and the banner.
        final View.OnClickListener onClickListener = new AboutLinkClickListener(context);
        final View separator = view.findViewById(R.id.about_separator);
        if (separator != null) {
            separator.setVisibility(View.GONE);
        }
        final TextView blurbText = (TextView)view.findViewById(R.id.about_mivorio);
        if (blurbText != null) {
            blurbText.setMovementMethod(LinkMovementMethod.getInstance());
            blurbText.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb, new Object[] { "<b><a href=\"http://profiles.example/appdev\">Mivorio</a></b>" })));
        }
        final View logo = view.findViewById(R.id.mivorio_logo);
        if (logo != null) {
            logo.setOnClickListener(onClickListener);
        }
        final View banner = view.findViewById(R.id.mivorio_banner);
        if (banner != null) {
            banner.setOnClickListener(onClickListener);
        }
        final TextView customText = (TextView)view.findViewById(R.id.custom_text);
        if (customText != null) {
            customText.setVisibility(View.GONE);
        }
        // AnalyticsSettings.load is called for its own effect; the notice below is hidden whatever
        // it loads.
        AnalyticsSettings.load();
        final View analyticsNotice = view.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            analyticsNotice.setVisibility(View.GONE);
        }
        // A null listener on the positive button means OK simply dismisses the dialog.
        return new AlertDialog.Builder(themedContext).setTitle(title).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }
    
    /**
     * Returns the package's versionName, or the initial value when the package manager cannot find
     * this package.
     */
    private static String getAppVersion(final Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
            return versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return versionName;
        }
    }
}
