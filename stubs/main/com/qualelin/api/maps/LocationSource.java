/*
 * Stand-in for the map SDK's LocationSource: the app's location provider, activated by the map when
 * my-location is enabled.
 */
package com.qualelin.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
