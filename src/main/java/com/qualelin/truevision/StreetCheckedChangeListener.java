/*
 * Checked-change listener for a compound button that takes no action. Its StreetView reference is
 * kept but never used.
 */
package com.qualelin.truevision;

import android.widget.CompoundButton;

class StreetCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final StreetView streetView;

    StreetCheckedChangeListener(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
    }
}
