/*
 * Reads stations, junctions, symbol lists and images from the local StationDatabase for the LOCAL
 * mode of StationDataRouter. Most methods allocate the result container, let the database fill it
 * in place, and wrap the call in begin and end log entries.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.LogHelper;
import com.qualelin.TV.database.StationDatabase;

import java.util.ArrayList;

public class LocalDataSource {
	public static Bitmap getBitmapByImageId(String imageId)
			throws TrueMapException {
		return fetchBitmap(imageId);
	}

	public static StationDetail fetchStationByLonLat(double longitude, double latitude,
			double range, int type) throws TrueMapException {
		// The object created here is what gets returned, never null, whatever the database finds;
		// a miss shows only as unset fields.
		StationDetail station = new StationDetail();
		LogHelper.writeLog("getStationInfoExByLonLatbegin");
		StationDatabase
				.findNearestStation(longitude, latitude, range, type, station);
		LogHelper.writeLog("getStationInfoExByLonLatend");
		return station;
	}

	public static ArrayList<StationDetail> fetchStationJoints(String stationId,
			int direction) throws TrueMapException {
		// Raw list that loadJunctions fills with the joints of stationId in the given direction.
		ArrayList joints = new ArrayList();
		LogHelper.writeLog("getStationJointsbegin");
		StationDatabase.loadJunctions(joints, stationId, direction);
		LogHelper.writeLog("getStationJointsend");
		return joints;
	}

	public static String[] fetchJointNames() throws TrueMapException {
		ArrayList list = new ArrayList();
		StationDatabase.listSymbolGuids(list);
		// toArray().length equals size(), and each element is cast to String, so the database must
		// put only strings in the list or a ClassCastException follows.
		String[] names = new String[list.toArray().length];

		for (int index = 0; index < names.length; ++index) {
			names[index] = (String) list.get(index);
		}

		return names;
	}

	public static StationDetail fetchStationById(String stationId)
			throws TrueMapException {
		StationDetail station = new StationDetail();
		LogHelper.writeLog("getStationInfoExByStationIdbegin");
		StationDatabase.loadStation(stationId, station);
		LogHelper.writeLog("getStationInfoExByStationIdend");
		return station;
	}

	public static String[] fetchStationNames() throws TrueMapException {
		ArrayList list = new ArrayList();
		StationDatabase.listSymbolNames(list);
		// Same copy as fetchJointNames, over symbol names instead of GUIDs.
		String[] names = new String[list.toArray().length];

		for (int index = 0; index < names.length; ++index) {
			names[index] = (String) list.get(index);
		}

		return names;
	}

	public static ArrayList<String> fetchAllStationIds()
			throws TrueMapException {
		return StationDatabase.getMarkerNames();
	}

	public static ArrayList<StationDetail> fetchOppositeStations(
			String stationId) throws TrueMapException {
		ArrayList stations = new ArrayList();
		// findLinkedStation fills this object with the station found within
		// ConfigureUtils.uturnTolerance.
		StationDetail station = new StationDetail();
		LogHelper.writeLog("getStationOppositeDirectionbegin");
		StationDatabase.findLinkedStation(station, stationId,
				ConfigureUtils.uturnTolerance);
		LogHelper.writeLog("getStationOppositeDirectionend");
		// The null check on station always passes, since it was created above, so a result counts
		// only when a name was set; the list holds zero or one station.
		if (station != null && station.getName() != null) {
			stations.add(station);
		}

		return stations;
	}

	private static Bitmap fetchBitmap(String imageId) throws TrueMapException {
		LogHelper.writeLog("getBmByImageIDbegin");
		Bitmap bitmap = StationDatabase.loadImage(imageId);
		LogHelper.writeLog("getBmByImageIDEnd");
		return bitmap;
	}
}
