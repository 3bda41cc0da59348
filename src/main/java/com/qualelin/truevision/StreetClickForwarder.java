/*
 * Forwards a click on the street view to the StreetView's own click listener, and skips it while
 * that listener is unset.
 */
package com.qualelin.truevision;

class StreetClickForwarder implements ClickStreetViewListener {
    final StreetView streetView;

    StreetClickForwarder(StreetView streetView) {
        this.streetView = streetView;
    }

    @Override
    public void onClickStreetView() {
        if (this.streetView.mClickStreetViewListener != null) {
            this.streetView.mClickStreetViewListener.onClickStreetView();
        }
    }
}
