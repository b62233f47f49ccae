/*
 * Returns a TextView's text with leading and trailing whitespace removed, or null when the view or
 * its text is null.
 */
package com.dranotix.servos.util;

import android.widget.TextView;

public final class Trimmer {

    public static Trimmer on(TextView textView) {
        return new Trimmer(textView);
    }

    TextView textView;

    private Trimmer(TextView textView) {
        this.textView = textView;
    }

    public String trim() {
        CharSequence text = textView != null ? textView.getText() : null;
        return text != null ? text.toString().trim() : null;
    }

}
