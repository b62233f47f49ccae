/*
 * Copies plain text to the system clipboard, choosing between two clipboard APIs by platform
 * level, which is checked once when the class loads.
 */
package com.dranotix.servos.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;

// (Misc) Clipboard utility functions
public final class ClipboardUtils {

    private static final boolean IS_AT_LEAST_HC
            = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    private ClipboardUtils() {}

    public static void copyText(Context context, String text, String description) {
        // From Honeycomb on, the text is stored as ClipData labelled with the description. Older
        // releases use the text-package manager, which takes only the text, so the description is
        // dropped there.
        if (IS_AT_LEAST_HC) {
            ClipboardManager clipboardManager = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(description, text);
            clipboardManager.setPrimaryClip(clipData);
        } else {
            android.text.ClipboardManager clipboardManager
                    = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        }
    }
}
