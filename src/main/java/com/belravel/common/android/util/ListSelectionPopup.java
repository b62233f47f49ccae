/*
 * Shows a single-choice AlertDialog listing items, with labels as the row text, and reports the
 * tapped item together with the caller's anchor object. The builder is filled on the calling
 * thread, but show runs through runOnUiThread.
 */
package com.belravel.common.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.List;

/**
 * A single-choice list in a dialog, showing the labels (or the items themselves when labels is
 * null); the picked item goes to the listener with the anchor that opened the popup (e.g. the
 * filter button).
 */
public class ListSelectionPopup {

    public interface ListSelectionPopupListener {
        void onPopupListItemSelected(Object selObj, Object anchor);
    }

    public static void popupList(Activity activity, final List<?> items, List<String> labels, int selectedIndex,
                                 final ListSelectionPopupListener listener, final Object anchor) {
        // Nothing is shown while Popup.POPPING is false or when items is null; an empty list still
        // opens an empty dialog.
        if (!Popup.POPPING || items == null) {
            return;
        }
        CharSequence[] shown = new CharSequence[items.size()];
        for (int i = 0; i < items.size(); i++) {
            // Missing labels fall back row by row: with labels {"A"} and items {x, y}, row 0 reads
            // A and row 1 reads String.valueOf(y).
            shown[i] = labels != null && i < labels.size() ? labels.get(i) : String.valueOf(items.get(i));
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // selectedIndex marks the preselected row, and -1 marks none.
        builder.setSingleChoiceItems(shown, selectedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first, so it closes on the first tap even when the
                // listener is null.
                dialog.dismiss();
                if (listener != null) {
                    listener.onPopupListItemSelected(items.get(which), anchor);
                }
            }
        });
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                builder.create().show();
            }
        });
    }
}
