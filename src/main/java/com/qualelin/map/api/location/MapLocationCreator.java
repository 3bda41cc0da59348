/*
 * A raw Parcelable.Creator that rebuilds MapLocation objects from a Parcel and allocates
 * MapLocation arrays. The interface methods delegate to the typed helper methods.
 */
package com.qualelin.map.api.location;

import android.os.Parcel;
import android.os.Parcelable;

class MapLocationCreator implements Parcelable.Creator{
	
	@Override
	public Object createFromParcel(Parcel parcel) {
		return createLocation(parcel);
	}
	
	@Override
	public Object[] newArray(int size) {
		// The array's runtime type is MapLocation[], not Object[].
		return newLocationArray(size);
	}
	
	public MapLocation createLocation(Parcel p) {
		return new MapLocation(p);
	}

	public MapLocation[] newLocationArray(int size) {
		return new MapLocation[size];
	}

 }
