/*
 * Builds a single-choice alert dialog. The items, title and preselected index come from the
 * fragment's arguments under the KEY_ constants, and the dialog has a Cancel button.
 */
package com.qualelin.ma.pi.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SinglePickDFragment extends DialogFragment {
    public static final String KEY_ITEMS = "items";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SELECTED = "selected";

    public interface SinglePickDFragmentDelegate {
        public void onSingleItemPicked(DialogInterface dialog, int selectedItemIndex);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created. With no bundle, getArguments()
        // returns null and these reads throw NullPointerException.
        String[] items = getArguments().getStringArray(KEY_ITEMS);
        String title = getArguments().getString(KEY_TITLE);
        // getInt returns 0 when KEY_SELECTED is absent, so the first item starts checked. Passing
        // -1 leaves no item checked.
        int selectedItemIndex = getArguments().getInt(KEY_SELECTED);

        return new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(title)
                .setSingleChoiceItems(items, selectedItemIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
    }

}
