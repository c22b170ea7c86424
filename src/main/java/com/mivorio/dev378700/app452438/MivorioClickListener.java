/*
 * Turns a tap on any view it is attached to into an ACTION_VIEW intent for one fixed page, and
 * starts that intent from the context given at construction.
 */
package com.mivorio.dev378700.app452438;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the maker's page in a browser when the About dialog's logo or banner is tapped.
 */
final class MivorioClickListener implements View.OnClickListener {
    /**
     * The same page the About dialog's Mivorio link points at.
     */
    static final String MIVORIO_URL = "http://developer.example/profile";

    private final Context context;

    MivorioClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // The tapped view is ignored, so every tap parses the same URI and hands it to whichever
        // app handles ACTION_VIEW for it.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MIVORIO_URL)));
    }
}
