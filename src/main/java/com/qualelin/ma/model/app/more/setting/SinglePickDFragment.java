/*
 * Shows a single-choice list dialog built from its arguments: an items array, a title and a
 * preselected index. Tapping an item passes the title and the chosen index to the hosting
 * SoundSettingActivity's onChecked and closes the dialog. Arguments must be set before it is
 * shown, and the hosting activity must be a SoundSettingActivity.
 */
package com.qualelin.ma.model.app.more.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SinglePickDFragment extends DialogFragment {
    public static final String KEY_ITEMS = "items";
    public static final String KEY_TITLE = "title";
    public static final String KEY_SELECTED = "selected";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final String[] items = getArguments().getStringArray(KEY_ITEMS);
        final String title = getArguments().getString(KEY_TITLE);
        // getInt returns 0 when the key is absent, so the first item is preselected by default.
        int selected = getArguments().getInt(KEY_SELECTED);

        return new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
                .setSingleChoiceItems(items, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((SoundSettingActivity) getActivity()).onChecked(title, which);
                        // Closes on the first tap, so a choice needs no confirm button. Cancel
                        // closes without calling onChecked.
                        dismiss();
                    }
                }).setNegativeButton("Cancel", null).create();
    }
}
