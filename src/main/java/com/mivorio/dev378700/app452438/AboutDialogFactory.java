/*
 * Builds the about dialog by inflating a layout under a themed context, filling the views it finds
 * with formatted strings, hiding some views and attaching one click listener to two image views,
 * then wrapping everything in an AlertDialog. Each findViewById result is null-checked, so a
 * layout without any of these ids still produces a dialog with those parts left out. The installed
 * version name comes from the package manager, and an empty string is used when the lookup fails.
 */
package com.mivorio.dev378700.app452438;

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
     * Looks up this app's own package and returns its versionName. If the package cannot be found
     * it returns "" instead of throwing, and the version line then shows an empty value.
     */
    private static String getVersionName(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 128).versionName;
        }
        catch(android.content.pm.PackageManager.NameNotFoundException namenotfoundexception)
        {
            return "";
        }
    }

    static AlertDialog createAboutDialog(Context context)
    {
        // The app name is the only format argument of the title resource.
        String dialogTitle = context.getString(R.string.about_dialog_title, new Object[] {
            context.getString(R.string.app_name)
        });
        // The dialog view and the builder both use this wrapper, so the AboutDialog style applies
        // to both. String lookups still go through the plain context.
        Context contextWrapper = new ContextThemeWrapper(context, R.style.AboutDialog);
        View aboutDialog = View.inflate(contextWrapper, R.layout.about_dialog, null);
        TextView textView;
        textView = (TextView)aboutDialog.findViewById(R.id.app_version);
        if(textView != null)
        {
            // Html.fromHtml renders any markup in the formatted string, including the bold version
            // text this argument produces.
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_app_version, new Object[] {
                getVersionName(context)
            })));
        }
        textView = (TextView)aboutDialog.findViewById(R.id.app_developer);
        if(textView != null)
        {
            // LinkMovementMethod makes the anchor in the HTML text respond to taps. Without it the
            // link would be drawn but would not act on a tap.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_developed_by, new Object[] {
                "<b><a href=\"http://developer.example/profile\">sampledev</a></b>"
            })));
            // The developer line is made visible explicitly, so it shows whatever visibility the
            // layout gives it.
            textView.setVisibility(View.VISIBLE);
        }
        textView = (TextView)aboutDialog.findViewById(R.id.build_version);
        if(textView != null)
        {
            textView.setText(context.getString(R.string.about_dialog_build_version, new Object[] {
                "4.5.0/328"
            }));
        }
        textView = (TextView)aboutDialog.findViewById(R.id.copyright);
        if(textView != null)
        {
            textView.setText(context.getString(R.string.about_dialog_copyright, new Object[] {
                "2015"
            }));
        }
        // The logo and banner views below share this single listener instance.
        View.OnClickListener onClickListener = new MivorioClickListener(context);
        View view = aboutDialog.findViewById(R.id.about_separator);
        if(view != null)
        {
            // The separator, custom text and analytics notice are each hidden when present. The
            // developer line is the only view shown explicitly.
            view.setVisibility(View.GONE);
        }
        textView = (TextView)aboutDialog.findViewById(R.id.about_mivorio);
        if(textView != null)
        {
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(Html.fromHtml(context.getString(R.string.about_dialog_mivorio_blurb, new Object[] {
                "<b><a href=\"http://developer.example/profile\">Mivorio</a></b>"
            })));
        }
        view = aboutDialog.findViewById(R.id.mivorio_logo);
        if(view != null)
        {
            view.setOnClickListener(onClickListener);
        }
        view = aboutDialog.findViewById(R.id.mivorio_banner);
        if(view != null)
        {
            view.setOnClickListener(onClickListener);
        }
        textView = (TextView)aboutDialog.findViewById(R.id.custom_text);
        if(textView != null)
        {
            textView.setVisibility(View.GONE);
        }
        // Runs on every dialog creation, before the analytics notice view is hidden.
        AnalyticsHelper.initialize();
        view = aboutDialog.findViewById(R.id.analytics_notice);
        if(view != null)
        {
            view.setVisibility(View.GONE);
        }
        // The positive button has a null listener, so pressing it only dismisses the dialog. The
        // icon is the launcher drawable.
        return (new AlertDialog.Builder(contextWrapper)).setTitle(dialogTitle).setView(aboutDialog).setPositiveButton(17039370, null).setIcon(com.mivorio.dev378700.app452438.R.drawable.ic_launcher_icon).create();
    }
}
