/*
 * Routes station, junction and image requests to LocalDataSource or OnlineDataSource by a mode
 * value, Orientation.LOCAL or ONLINE, and turns StationDetail records into StationInfo. A mode
 * that matches neither keeps the method's starting value, which differs by method: a fresh
 * StationDetail, an empty list or null. It also finds a station's camera record in
 * ConfigureUtils.cameraNos, matched by the vid and date taken from the station id, with a fixed
 * default when none matches.
 */
package com.qualelin.TV.TrueVision;

import android.graphics.Bitmap;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImageSize;
import com.qualelin.TV.Station.Coord;
import com.qualelin.TV.Station.ImageRecord;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Station.StationInfo;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.StringAnlaysis;
import com.qualelin.TV.constants.Orientation;

import java.util.ArrayList;
import java.util.Date;

public class StationDataRouter {
	/**
	 * Folds an angle into [-180, 180]. Whole turns are removed with integer division, so the
	 * fraction is kept and the sign follows the input: 370.5 gives 10.5, 200 gives -160, -200
	 * gives 160 and -370 gives -10.
	 */
	private static double normalizeAngle(double angle) {
		double turns = (double) ((int) angle / 360 * 360);
		double result = angle - turns;
		if (result > 180.0D) {
			result -= 360.0D;
		} else if (result < -180.0D) {
			result += 360.0D;
		}

		return result;
	}

	/**
	 * Online images are always requested at zoom, row and column 0; loadBitmapByType serves a
	 * single tile. Any other mode returns null.
	 */
	public static Bitmap loadBitmap(String imageId, int mode)
			throws TrueMapException {
		Bitmap bitmap = null;
		if (mode == Orientation.LOCAL) {
			bitmap = LocalDataSource.getBitmapByImageId(imageId);
		} else if (mode == Orientation.ONLINE) {
			bitmap = OnlineDataSource.loadOnlineBitmap(imageId, 0, 0, 0);
		}

		return bitmap;
	}

	public static Bitmap loadBitmapByType(String imageId, int zoom, int row,
			int column, int mode) throws TrueMapException {
		Bitmap bitmap = null;
		if (mode == Orientation.LOCAL) {
			bitmap = LocalDataSource.getBitmapByImageId(imageId);
		} else if (mode == Orientation.ONLINE) {
			bitmap = OnlineDataSource.loadOnlineBitmap(imageId, zoom, row, column);
		}

		return bitmap;
	}

	/**
	 * Returns null for a null station. The id comes from getName, the yaw from getGain and the
	 * data type from getOrder, and the result is always marked as not a node.
	 */
	public static StationInfo toStationInfo(StationDetail station) {
		StationInfo info = new StationInfo();
		if (station != null) {
			info.setAddress(station.getAddress());
			info.setCoord(new Coord(station.getOffsetX(), station.getOffsetY()));
			info.setStationId(station.getName());
			info.setYaw(station.getGain());
			info.setNode(false);
			info.setDataType(station.getOrder());
		} else {
			info = null;
		}

		return info;
	}

	/**
	 * Sets the same fields as toStationInfo, except the data type, and adds junctions. A null code
	 * loads direction 0 and sets nodeIsBegin to 1; a null label loads direction 1 and sets it to
	 * 0. When both are null and both lookups find joints, the second pass overwrites the node list
	 * and nodeIsBegin.
	 */
	public static StationInfo toStationInfoWithNodes(StationDetail station,
			int mode) throws TrueMapException {
		StationInfo info = new StationInfo();
		if (station != null) {
			info.setAddress(station.getAddress());
			info.setCoord(new Coord(station.getOffsetX(), station.getOffsetY()));
			String stationId = station.getName();
			info.setStationId(stationId);
			info.setYaw(station.getGain());
			info.setNode(false);

			int count;
			ArrayList nodes;
			StationInfo node;
			if (station.getCode() == null) {
				ArrayList joints = getStationJoints(stationId, 0, mode);
				count = joints == null ? 0 : joints.size();
				if (count != 0) {
					info.setNode(true);
					info.setNodeIsBegin(1);
					nodes = new ArrayList();

					for (int index = 0; index < count; ++index) {
						node = new StationInfo();
						StationDetail joint = (StationDetail) joints.get(index);
						// Joints without a name are skipped. Each kept node reuses the parent
						// station's coordinates, not the joint's, and its yaw is folded into
						// [-180, 180].
						if (joint.getName() != null) {
							node.setAddress(joint.getAddress());
							node.setCoord(new Coord(station.getOffsetX(), station
									.getOffsetY()));
							node.setStationId(joint.getName());
							node.setYaw(normalizeAngle(joint.getGain()));
							nodes.add(node);
						}
					}

					info.setNodeList(nodes);
				}
			}

			if (station.getLabel() == null) {
				ArrayList joints = getStationJoints(stationId, 1, mode);
				count = joints == null ? 0 : joints.size();
				if (count != 0) {
					info.setNode(true);
					info.setNodeIsBegin(0);
					nodes = new ArrayList();

					for (int index = 0; index < count; ++index) {
						node = new StationInfo();
						StationDetail joint = (StationDetail) joints.get(index);
						if (joint.getName() != null) {
							node.setAddress(joint.getAddress());
							node.setCoord(new Coord(station.getOffsetX(), station
									.getOffsetY()));
							node.setStationId(joint.getName());
							node.setYaw(normalizeAngle(joint.getGain()));
							nodes.add(node);
						}
					}

					info.setNodeList(nodes);
				}
			}
		} else {
			info = null;
		}

		return info;
	}

	public static StationDetail findStationByLonLat(double longitude, double latitude,
			double range, int type, int mode) throws TrueMapException {
		// Returned as is only when the mode matches neither source; the online lookup returns null
		// unless onlineDateVersion is 1.
		StationDetail station = new StationDetail();
		if (mode == Orientation.LOCAL) {
			station = LocalDataSource.fetchStationByLonLat(longitude, latitude, range, type);
		} else if (mode == Orientation.ONLINE) {
			station = OnlineDataSource.findOnlineStationByLonLat(longitude, latitude, range, type);
		}

		return station;
	}

	public static String getStationIdByImageId(String imageId) {
		return StringAnlaysis.getStationIdByImageID(imageId);
	}

	public static String buildImageId(String stationId, String cameraId) {
		return StringAnlaysis.getImageID(stationId, cameraId);
	}

	public static ArrayList<String> getAllStationIds() throws TrueMapException {
		return LocalDataSource.fetchAllStationIds();
	}

	public static ArrayList<StationDetail> getStationJoints(String stationId,
			int direction, int mode) throws TrueMapException {
		ArrayList joints = new ArrayList();
		if (mode == Orientation.LOCAL) {
			joints = LocalDataSource.fetchStationJoints(stationId, direction);
		} else if (mode == Orientation.ONLINE) {
			joints = OnlineDataSource.findOnlineStationJoints(stationId, direction);
		}

		return joints;
	}

	/**
	 * Only the local mode yields ids; online and any other mode return null, and getStationIds
	 * behaves the same way.
	 */
	public static String[] getJointIds(int mode) throws TrueMapException {
		String[] ids = null;
		if (mode == Orientation.LOCAL) {
			ids = LocalDataSource.fetchJointNames();
		} else if (mode == Orientation.ONLINE) {
		}

		return ids;
	}

	public static StationDetail getStationInfo(String stationId, int mode)
			throws TrueMapException {
		StationDetail station = new StationDetail();
		if (mode == Orientation.LOCAL) {
			station = LocalDataSource.fetchStationById(stationId);
		} else if (mode == Orientation.ONLINE) {
			station = OnlineDataSource.findOnlineStationById(stationId);
		}

		return station;
	}

	public static String getVidByStationId(String stationId) {
		return StringAnlaysis.getVidByStaionID(stationId);
	}

	/**
	 * The camera id comes from getCameraInfo, so it falls back to the default camera when no entry
	 * matches; getLeftCameraId works the same way.
	 */
	public static String getRightCameraId(String stationId, String cameraId) {
		return StringAnlaysis.getRightcameraID(getCameraInfo(stationId).getId(),
				cameraId);
	}

	public static String[] getStationIds(int mode) throws TrueMapException {
		String[] ids = null;
		if (mode == Orientation.LOCAL) {
			ids = LocalDataSource.fetchStationNames();
		} else if (mode == Orientation.ONLINE) {
		}

		return ids;
	}

	public static String getLeftCameraId(String stationId, String cameraId) {
		return StringAnlaysis.getLeftcameraID(getCameraInfo(stationId).getId(),
				cameraId);
	}

	/**
	 * Local results hold at most one station; online results are null unless onlineDateVersion is
	 * 1.
	 */
	public static ArrayList<StationDetail> getOppositeStations(String stationId,
			int mode) throws TrueMapException {
		ArrayList stations = new ArrayList();
		if (mode == Orientation.LOCAL) {
			stations = LocalDataSource.fetchOppositeStations(stationId);
		} else if (mode == Orientation.ONLINE) {
			stations = OnlineDataSource.findOnlineOppositeStations(stationId);
		}

		return stations;
	}

	public static Date getDateByStationId(String stationId) {
		return StringAnlaysis.getDateByStaionID(stationId);
	}

	/**
	 * Scans the camera list in order and keeps the first entry whose type equals the station's vid
	 * and whose period strictly contains the station's date; a start or end equal to that date
	 * does not match. The outer loop always returns on its first pass.
	 */
	public static ImageRecord getCameraInfo(String stationId) {
		ArrayList cameras = ConfigureUtils.cameraNos;
		ImageRecord record = new ImageRecord();
		Date date = getDateByStationId(stationId);
		String vid = getVidByStationId(stationId);
		int index = 0;

		while (true) {
			// Pick the camera entry whose validity period covers the station date
			while (index < cameras.size()) {
				ImageRecord candidate = (ImageRecord) cameras.get(index);
				boolean started = candidate.getStartTime().before(date);
				boolean notEnded = candidate.getEndTime().after(date);
				if (candidate.getType().equals(vid) && started && notEnded) {
					record = candidate;
					break;
				}

				++index;
			}

			// With no match, the new record gets id 315 and size 1392*1040. If the matched entry
			// has a null id, these defaults are written into that shared list entry.
			if (record.getId() == null) {
				record.setId("315");
				record.setImage(new ImageSize("1392*1040"));
			}

			return record;
		}
	}

	public static ImageSize getImageSize(String stationId) {
		return getCameraInfo(stationId).getImage();
	}
}
