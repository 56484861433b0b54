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
     * Builds the about dialog from the about_dialog layout. Every view lookup is null-checked, so
     * a layout lacking any of these ids still yields a dialog.
     */
    static AlertDialog create2(final Context context) {
        final String string = context.getString(R.string.about_dialog_title, new Object[] { context.getString(R.string.app_name) });
        // Inflating and building with the themed context applies the AboutDialog style to both the
        // content and the dialog frame.
        final ContextThemeWrapper themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        final View view = View.inflate(themedContext, R.layout.about_dialog, null);
        final TextView textView = (TextView)view.findViewById(R.id.app_version);
        if (textView != null) {
            // The version text goes through Html.fromHtml, so markup in the string resource is
            // rendered.
            textView.setText((CharSequence)Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[] { getAppVersion(context) })));
        }
        final TextView textView2 = (TextView)view.findViewById(R.id.app_developer);
        if (textView2 != null) {
            // Link movement makes the anchor in the developer line clickable. It is set before the
            // text so links respond once shown.
            textView2.setMovementMethod(LinkMovementMethod.getInstance());
            textView2.setText((CharSequence)Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[] { "<b><a href=\"http://profiles.example/appdev\">appdev</a></b>" })));
            textView2.setVisibility(View.VISIBLE);
        }
        final TextView textView3 = (TextView)view.findViewById(R.id.build_version);
        if (textView3 != null) {
            textView3.setText((CharSequence)context.getString(R.string.about_dialog_build_version, new Object[] { "4.2.0/319" }));
        }
        final TextView textView4 = (TextView)view.findViewById(R.id.copyright);
        if (textView4 != null) {
            textView4.setText((CharSequence)context.getString(R.string.about_dialog_copyright, new Object[] { "2015" }));
        }
        final View.OnClickListener onClickListener = new AboutLinkClickListener(context);
        // The separator, the custom text and the analytics notice are always hidden.
        final View viewById = view.findViewById(R.id.about_separator);
        if (viewById != null) {
            viewById.setVisibility(View.GONE);
        }
        final TextView textView5 = (TextView)view.findViewById(R.id.about_mivorio);
        if (textView5 != null) {
            textView5.setMovementMethod(LinkMovementMethod.getInstance());
            textView5.setText((CharSequence)Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb, new Object[] { "<b><a href=\"http://profiles.example/appdev\">Mivorio</a></b>" })));
        }
        final View viewById2 = view.findViewById(R.id.mivorio_logo);
        if (viewById2 != null) {
            viewById2.setOnClickListener(onClickListener);
        }
        final View viewById3 = view.findViewById(R.id.mivorio_banner);
        if (viewById3 != null) {
            viewById3.setOnClickListener(onClickListener);
        }
        final TextView textView6 = (TextView)view.findViewById(R.id.custom_text);
        if (textView6 != null) {
            textView6.setVisibility(View.GONE);
        }
        AnalyticsSettings.load();
        final View analyticsNotice = view.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            analyticsNotice.setVisibility(View.GONE);
        }
        // The OK button has no listener and only closes the dialog.
        return new AlertDialog.Builder(themedContext).setTitle((CharSequence)string).setView(view).setPositiveButton(android.R.string.ok, null).setIcon(R.drawable.ic_launcher_icon).create();
    }
    
    /**
     * Returns the installed versionName, or an empty string if the package cannot be found.
     */
    private static String getAppVersion(final Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
            return versionName;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return versionName;
        }
    }
}
