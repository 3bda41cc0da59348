/*
 * Handles a tap on a direction row. It dismisses the owning dialog, looks up the tapped item in
 * the dialog's items by position and, if a select listener is set, passes it that item's id.
 */
package com.qualelin.truevision;

import android.view.View;
import android.widget.AdapterView;

import com.qualelin.TV.junction.JunctionItem;

class DirectionItemClickListener implements AdapterView.OnItemClickListener {
    final DirectionChooserDialog dialog;

    DirectionItemClickListener(DirectionChooserDialog dialog) {
        this.dialog = dialog;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.dismiss();
        JunctionItem item = (JunctionItem) this.dialog.items.get(position);
        if (this.dialog.selectListener != null) {
            this.dialog.selectListener.onDirectionSelected(item.getId());
        }
    }
}
