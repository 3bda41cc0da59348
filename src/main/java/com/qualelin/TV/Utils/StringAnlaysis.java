/*
 * Turns dash-separated image and station IDs, date strings and web-service JSON replies into
 * station, camera-calibration and image model objects, and builds tile image URLs. The ID helpers
 * split on '-' and read or replace single segments: getStationIdByImageID sets the middle segment
 * to 0 and getImageID swaps a "-0-" middle for a camera ID. Most JSON parsers first check a Status
 * field, where a leading '0' means nothing was found, then walk an array and skip entries that
 * fail on their own. Parse failures go to TrueMapException helpers. calculateCameraIndex sorts
 * cameras with ComparatorCamera and picks left, centre and right views, and
 * analysisStationJsonCloud1 feeds it the parsed cameras. The URL builders read host, port and tile
 * directory from static ConfigureUtils settings.
 */
package com.qualelin.TV.Utils;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Image.ImageSize;
import com.qualelin.TV.junction.JunctionItem;
import com.qualelin.TV.Measure.CameraCalibration;
import com.qualelin.TV.Station.HotspotMarker;
import com.qualelin.TV.Station.ImageRecord;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Station.ViewParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields, so instances share no state. The static parsers can be called without an
 * object, but calculateCameraIndex, the URL builders and analysisStationJsonCloud1 are instance
 * methods. ComparatorCamera is an inner class and also needs an enclosing instance.
 */
public class StringAnlaysis {

	/**
	 * This is a raw Comparator that casts both arguments to ViewParams, so sorting a list with any
	 * other element type throws ClassCastException during Collections.sort.
	 */
	public class ComparatorCamera implements Comparator {
		@Override
		public int compare(Object lhs, Object rhs) {
			ViewParams lvp = (ViewParams) lhs;
			ViewParams rvp = (ViewParams) rhs;
			// Sorts by ascending angle and never answers 0. For example, 30 vs 90 gives -1 and 90
			// vs 30 gives 1, while two cameras that both sit at 45 give -1 whichever way round
			// they are compared.
			boolean b = lvp.getAngle() <= rvp.getAngle();
			if (b) {
				return -1;
			} else {
				return 1;
			}
		}

	};

	// 根据图像ID获取站点ID
	public static String getStationIdByImageID(String imageID) {
		String result = null;
		try {
			LogHelper.writeLog("getStationIdByImageIDBegin");
			// Needs at least three dash segments. With fewer, result1[2] throws, the catch below
			// runs and result stays null.
			String[] result1 = imageID.split("-");
			// Keeps the first and third segments and forces the middle one to 0, so "A-3-B"
			// becomes "A-0-B". That is the form getImageID expects when it later puts a camera ID
			// back in.
			result = result1[0] + "-0" + "-" + result1[2];
			LogHelper.writeLog("getStationIdByImageIDEnd");
		} catch (Exception e) {
			// If throwStringAnlayErr returns instead of throwing, the caller gets null.
			TrueMapException.throwStringAnlayErr();
		}
		return result;
	}

	// 根据图像ID获取左边相机编号
	public static String getLeftcameraID(String imageID, String character) {
		String result = null;
		try {
			LogHelper.writeLog("getLeftcameraIDBegin");
			// Uses the first occurrence only. With imageID "12V34" and character "V", location is
			// 2 and the result is "2", the single character just before the marker.
			int location = imageID.indexOf(character);
			LogHelper.writeLog("getLeftcameraIDEnd");
			// A marker at position 0 has nothing before it, so the result stays null. If the
			// marker is absent, indexOf gives -1, and substring(-2, -1) throws into the catch.
			if (location != 0) {
				result = imageID.substring(location - 1, location);
			}
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
		}
		return result;
	}

	// 根据图像ID获取右边相机编号
	public static String getRightcameraID(String imageID, String character) {
		String result = null;
		try {
			LogHelper.writeLog("getRightcameraIDBegin");
			// With "12V34" and "V", location is 2 and the single character at index 3, "3", is
			// returned.
			int location = imageID.indexOf(character);
			LogHelper.writeLog("getRightcameraIDEnd");
			// A marker in the last position leaves nothing after it, so the result is null. If the
			// marker is absent, location is -1 and the first character of imageID is returned.
			if (location != imageID.length() - 1) {
				result = imageID.substring(location + 1, location + 2);
			}
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
		}
		return result;
	}

	// 根据图像获取相机ID
	public static String getCameraIDByImageID(String imageID) {
		String result = null;
		try {
			LogHelper.writeLog("getCameraIDByImageIDBegin");
			// Returns the second dash segment as is, so "A-3-B" gives "3". With no dash,
			// result1[1] throws and the catch runs.
			String[] result1 = imageID.split("-");
			result = result1[1];
			LogHelper.writeLog("getCameraIDByImageIDEnd");
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
		}
		return result;
	}

	// V类图像ID根据相机ID 获取图像ID
	public static String getImageID(String imageID, String cameraID) {
		String result = null;
		try {
			LogHelper.writeLog("getImageIDBegin");
			// replaceAll treats both arguments as regular expressions, and it replaces every "-0-"
			// in the string, not just the first. For example, "A-0-B" with cameraID "V" becomes
			// "A-V-B". A cameraID containing '$' or '\' would be read as replacement syntax.
			result = imageID.replaceAll("-0-", "-" + cameraID + "-");
			LogHelper.writeLog("getImageIDEnd");
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
		}
		return result;
	}

	// 拆分URL中的图像名
	@SuppressWarnings("unused")
	public static void getStationIdByUrl(String urlString) {
		// Only the text after the last '/' is split into dash segments. The values are held in
		// locals and nothing is returned.
		int IntNumber3 = urlString.lastIndexOf("/"); // 倒数第一个/出现的位置
		String[] result1 = urlString.substring(IntNumber3 + 1).split("-");
		String vid = result1[0];
		String path = result1[2];
	}

	// 根据字符串获取图像象素尺寸
	public static ImageSize getImagePixSize(final String strPixelSize) {
		ImageSize imagechimaxSize = null;
		try {
			// The asterisk is escaped because split takes a regular expression. "1392*1040" gives
			// width 1392 and height 1040. Non-numeric parts make parseInt throw into the catch,
			// leaving null.
			String[] result1 = strPixelSize.split("\\*");
			String x_Str = result1[0];
			String y_Str = result1[1];
			int x = Integer.parseInt(x_Str);
			int y = Integer.parseInt(y_Str);
			imagechimaxSize = new ImageSize(x, y);
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
		}
		return imagechimaxSize;
	}

	// 根据站点ID获取日期
	public static Date getDateByStaionID(String stationID) {
		Date date = null;
		try {
			LogHelper.writeLog("getDateByStaionIDBegin");
			String[] result1 = stationID.split("-");
			// The third dash segment must begin with eight digits laid out as year, month and day.
			String date_str = result1[2];
			LogHelper.writeLog("getDateByStaionIDEnd");
			String year = date_str.substring(0, 4);
			String month = date_str.substring(4, 6);
			String day = date_str.substring(6, 8);
			int x = Integer.parseInt(year);
			int y = Integer.parseInt(month);
			int z = Integer.parseInt(day);
			// getInstance starts from the current moment and set only changes year, month and day,
			// so the returned Date keeps the current time of day. Calendar months count from 0,
			// hence y - 1. The default lenient Calendar rolls an out-of-range month or day into
			// the next period instead of failing.
			Calendar ca = java.util.Calendar.getInstance();
			ca.set(x, y - 1, z);
			date = ca.getTime();
		} catch (Exception e) {
			// Unlike its neighbours, this method only prints the stack trace and returns null. It
			// does not call TrueMapException.
			e.printStackTrace();
		}
		return date;
	}

	// 根据站点获取VID
	public static String getVidByStaionID(String stationID) {
		String result = null;
		try {
			LogHelper.writeLog("getVidByStaionIDBegin");
			// The first dash segment is returned, so "A-3-B" gives "A". A null stationID makes
			// split throw, and the catch returns null.
			String[] result1 = stationID.split("-");
			result = result1[0];
			LogHelper.writeLog("getVidByStaionIDEnd");
		} catch (Exception e) {
			e.printStackTrace();
			return result;
		}
		return result;
	}

	// 根据字符串获取日期
	public static Date getDateByString(String dateStr) {
		Date date = null;
		try {

			// Takes the text before the first space, then expects year-month-day separated by
			// dashes. Any time part after the space is ignored, and the time of day comes from the
			// current clock, as in getDateByStaionID.
			String result1 = dateStr.split(" ")[0];
			String[] result2 = result1.split("-");
			String year = result2[0];
			String month = result2[1];
			String day = result2[2];
			int x = Integer.parseInt(year);
			int y = Integer.parseInt(month);
			int z = Integer.parseInt(day);
			Calendar ca = java.util.Calendar.getInstance();
			ca.set(x, y - 1, z);
			date = ca.getTime();
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			return date;
		}
		return date;
	}

	// 根据字符串获取日期(配置文件)
	public static Date getDateByStringConfig(String dateStr) {
		Date date = null;
		try {

			// Expects a compact eight-digit year-month-day string with no separators. The same
			// form is read for BeginTime and EndTime in analysisImageNosStr.
			String year = dateStr.substring(0, 4);
			String month = dateStr.substring(4, 6);
			String day = dateStr.substring(6, 8);
			int x = Integer.parseInt(year);
			int y = Integer.parseInt(month);
			int z = Integer.parseInt(day);
			Calendar ca = java.util.Calendar.getInstance();
			ca.set(x, y - 1, z);
			date = ca.getTime();
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			return date;
		}
		return date;
	}

	// 根据字符串获取日期(获取在线日期)
	public static Date getDateOnLineByString(String dateStr) {
		Date date = null;
		try {

			// Cuts at the first 'T', as in an ISO-style timestamp, and keeps only the
			// dash-separated date before it. getCameraInfoCloud uses this for the "$date" value.
			String result1 = dateStr.split("T")[0];
			String[] result2 = result1.split("-");
			String year = result2[0];
			String month = result2[1];
			String day = result2[2];
			int x = Integer.parseInt(year);
			int y = Integer.parseInt(month);
			int z = Integer.parseInt(day);
			Calendar ca = java.util.Calendar.getInstance();
			ca.set(x, y - 1, z);
			date = ca.getTime();
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
			return date;
		}
		return date;
	}

	// 解析数据类型JSON
	public static int analysisDataTypeJsonCloud(String JsonStr) {
		int result = 0;
		try {

			// An empty reply is answered with 0 before any JSON parsing takes place. A null
			// JsonStr throws NullPointerException, which the JSONException catch does not handle.
			if (JsonStr.equals("")) {
				return 0;
			}
			JSONObject JSONObjec = new JSONObject(JsonStr);
			// Maps letters to codes: B→2, C→3, D→4, E→5, F→6, G→7. For example, "E" yields 5.
			String dataType = JSONObjec.getString("DataType");
			if (dataType.equals("B")) {
				result = 2;
			} else if (dataType.equals("C")) {
				result = 3;
			} else if (dataType.equals("D")) {
				result = 4;
			} else if (dataType.equals("E")) {
				result = 5;
			} else if (dataType.equals("F")) {
				result = 6;
			} else if (dataType.equals("G")) {
				result = 7;
			} else {
				result = 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
		}

		return result;
	}

	// 根据像素获取X轴比例尺
	public static double getXScaleByPixShape(String pixShape) {
		double result = 0;
		try {
			LogHelper.writeLog("getXScaleByPixShapeBegin");
			// The pipe is escaped for the regex split. For "0.5|0.25" the X scale is the first
			// part, 0.5.
			String[] result1 = pixShape.split("\\|");
			String result2 = result1[0];
			LogHelper.writeLog("getXScaleByPixShapeEnd");
			result = Double.parseDouble(result2);
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
		}

		return result;
	}

	// 根据像素获取Y轴比例尺
	public static double getYScaleByPixShape(String pixShape) {
		double result = 0;
		try {
			LogHelper.writeLog("getYScaleByPixShapeBegin");
			String[] result1 = pixShape.split("\\|");
			// Takes the part after the first pipe, so "0.5|0.25" gives 0.25. A string with no pipe
			// makes result1[1] throw into the catch, leaving 0.
			String result2 = result1[1];
			LogHelper.writeLog("getYScaleByPixShapeEnd");
			result = Double.parseDouble(result2);
		} catch (Exception e) {
			TrueMapException.throwStringAnlayErr();
		}
		return result;
	}

	// 解析图像数JSON
	public static ArrayList<ImageRecord> analysisImageNosStr(String ImageStr) {
		String result = "";

		JSONArray jsonArray = null;
		ArrayList<ImageRecord> arrList = null;
		try {
			LogHelper.writeLog("analysisImageNosStrBegin");
			JSONObject jsonobject = new JSONObject(ImageStr);
			result = jsonobject.getString("Status");
			// A Status that starts with '0' means no records, and null is returned rather than an
			// empty list. An empty Status makes charAt throw StringIndexOutOfBoundsException,
			// which the JSONException catch does not take.
			if (new String(result).charAt(0) == '0') {
				return null;
			} else {
				jsonArray = jsonobject.getJSONArray("imageNosArray");
			}

			int size = jsonArray.length();
			JSONObject JSonObj = null;
			arrList = new ArrayList<ImageRecord>();
			for (int i = 0; i < size; i++) {
				ImageRecord im = new ImageRecord();
				JSonObj = jsonArray.getJSONObject(i);
				String VID = JSonObj.getString("VID");
				String BeginTime_Str = JSonObj.getString("BeginTime");
				String EndTime_Str = JSonObj.getString("EndTime");
				// Both times are parsed as compact year-month-day strings by
				// getDateByStringConfig. A bad value there goes through its own catch and can
				// leave the field null.
				Date BeginTime = StringAnlaysis.getDateByStringConfig(BeginTime_Str);
				Date EndTime = StringAnlaysis.getDateByStringConfig(EndTime_Str);
				String Nos = JSonObj.getString("Nos");
				im.setBeginTime(BeginTime);
				im.setEndTime(EndTime);
				im.setNos(Nos);
				im.setVid(VID);
				// imagePixSize is optional. Any exception here, including a missing key or a bad
				// "W*H" value, is swallowed, so the record is still added, only without a pixel
				// size.
				try {
					String imagePixSize = JSonObj.getString("imagePixSize");
					im.setImagePixSize(StringAnlaysis.getImagePixSize(imagePixSize));
				} catch (Exception e) {

				}
				arrList.add(im);
			}
			LogHelper.writeLog("analysisImageNosStrEnd");
		} catch (JSONException e) {
			// A JSON failure on any record drops the whole list, and null is returned.
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return arrList;
	}

	// 解析点集合JSON
	public static ArrayList<StationDetail> analysisStationJoints(String StationJointsStr) {

		try {
			JSONArray jsonArray = null;
			ArrayList<StationDetail> arrList = new ArrayList<StationDetail>();
			LogHelper.writeLog("analysisStationJointsbegin");
			// For the empty and '0'-status cases this method returns an empty list, not null,
			// unlike analysisImageNosStr and analysisStationListJson.
			if (StationJointsStr.equals("")) {
				return arrList;
			} else {
				JSONObject jsonobject = new JSONObject(StationJointsStr);

				String result = jsonobject.getString("Status");
				if (new String(result).charAt(0) == '0') {
					return arrList;
				} else {
					jsonArray = jsonobject.getJSONArray("Junction");
				}

			}

			int size = jsonArray.length();
			JSONObject JSonObj = null;

			for (int i = 0; i < size; i++) {
				// Each junction is parsed in its own try, so one entry with a missing key is
				// skipped and the rest are still returned.
				try {
					JSonObj = jsonArray.getJSONObject(i);
					StationDetail StationDetail = new StationDetail();
					StationDetail.setStationId(JSonObj.getString("StationID"));
					StationDetail.setX(JSonObj.getDouble("X"));
					StationDetail.setY(JSonObj.getDouble("Y"));
					// L and B are read into longitude and latitude, while X and Y are stored
					// separately as the station's plane coordinates.
					StationDetail.setLongitude(JSonObj.getDouble("L"));
					StationDetail.setLatitude(JSonObj.getDouble("B"));
					StationDetail.setHeight(JSonObj.getDouble("H"));
					StationDetail.setAddress(JSonObj.getString("RoadName"));
					arrList.add(StationDetail);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogHelper.writeLog("analysisStationJointsend");
			return arrList;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
	}

	// 解析关联点JSON，type为1取目标站点，为0取源站点
	public static StationDetail analysisStationJointsCloud(String jointStr, int type) {
		// An empty jointStr returns this blank StationDetail rather than null.
		StationDetail station = new StationDetail();
		if (!jointStr.equals("")) {
			try {
				JSONObject JSonObj = new JSONObject(jointStr);
				// type 1 reads TargetStationID and type 0 reads SourceStationID. Any other value
				// leaves the station ID unset but still fills address and yaw.
				if (type == 1) {
					station.setStationId(JSonObj.getString("TargetStationID"));
				} else if (type == 0) {
					station.setStationId(JSonObj.getString("SourceStationID"));
				}
				// The address always comes from TargetRoadName, whichever side was chosen for the
				// ID.
				station.setAddress(JSonObj.getString("TargetRoadName"));
				station.setYaw(JSonObj.getDouble("Angle"));
			} catch (JSONException e) {
				TrueMapException.throwStringAnlayErr();
				return null;
			}
		}
		return station;
	}

	// 解析区域检测JSON
	public static ArrayList<Integer> IsExistStationsByCoords(String IsExistStationsByCoordsStr) {
		// Locks on the class object, so concurrent calls to this method run one at a time.
		synchronized (StringAnlaysis.class) {
			ArrayList<Integer> arrList = new ArrayList<Integer>();
			try {
				JSONObject jsonobject = new JSONObject(IsExistStationsByCoordsStr);
				// A '0' status reports "station not found" and then returns null. If that helper
				// throws, the return is never reached.
				if (new String(jsonobject.getString("Status")).charAt(0) == '0') {
					TrueMapException.throwNotFindStation();
					return null;
				}
				String ExistInfo = jsonobject.getString("ExistInfo");
				// ExistInfo is a pipe-separated list of integers, so "1|0|1" becomes [1, 0, 1]. A
				// non-numeric part makes parseInt throw NumberFormatException, which the
				// JSONException catch does not handle.
				String[] existInfoArr = ExistInfo.split("\\|");
				if (existInfoArr != null)
					for (int i = 0; i < existInfoArr.length; i++)
						arrList.add(Integer.parseInt(existInfoArr[i]));
			} catch (JSONException e) {
				TrueMapException.throwStringAnlayErr();
			}
			return arrList;
		}
	}

	// 解析相机参数JSON
	public static ArrayList<CameraCalibration> getCameraInfos(String info) {
		try {
			JSONArray jsonArray = null;
			ArrayList<CameraCalibration> arrList = new ArrayList<CameraCalibration>();
			LogHelper.writeLog("analysisStationListJsonbegin");
			// An empty reply gives an empty list, while a '0' status below gives null.
			if (info.equals("")) {
				return arrList;
			} else {
				JSONObject json = new JSONObject(info);

				String result = json.getString("Status");
				LogHelper.writeLog("analysisStationListJsonbegin01");
				if (new String(result).charAt(0) == '0') {
					TrueMapException.throwNotFindStation();
					return null;
				} else {
					// Calibrations come from the "Sizes" array, one CameraCalibration per element.
					jsonArray = json.getJSONArray("Sizes");
				}

			}

			int size = jsonArray.length();
			JSONObject JSonObj = null;
			for (int i = 0; i < size; i++) {
				// A missing or mistyped key in one element skips only that element.
				try {
					JSonObj = jsonArray.getJSONObject(i);
					CameraCalibration cc = new CameraCalibration();
					String VID = JSonObj.getString("VID");
					// CheckDate here is a plain "year-month-day time" string. getCameraInfoCloud
					// reads a nested {"$date": ...} object instead.
					Date CheckDate = StringAnlaysis.getDateByString(JSonObj.getString("CheckDate"));
					String CameraNo = JSonObj.getString("CameraNo");
					ImageSize Pixel = new ImageSize(JSonObj.getString("Pixel"));
					// Every real-valued field is read as double and narrowed to float, so
					// precision beyond float is lost before setCalibration.
					float HView = (float) JSonObj.getDouble("HView");
					float WView = (float) JSonObj.getDouble("WView");
					float PurView = (float) JSonObj.getDouble("PurView");
					int Col = JSonObj.getInt("Col");
					int Row = JSonObj.getInt("Row");
					float F = (float) JSonObj.getDouble("F");
					float X0 = (float) JSonObj.getDouble("X0");
					float Y0 = (float) JSonObj.getDouble("Y0");
					float KY = (float) JSonObj.getDouble("KY");
					float DX = (float) JSonObj.getDouble("DX");
					float DY = (float) JSonObj.getDouble("DY");
					float K1 = (float) JSonObj.getDouble("K1");
					float K2 = (float) JSonObj.getDouble("K2");
					float K3 = (float) JSonObj.getDouble("K3");
					float P1 = (float) JSonObj.getDouble("P1");
					float P2 = (float) JSonObj.getDouble("P2");
					float P3 = (float) JSonObj.getDouble("P3");
					float P4 = (float) JSonObj.getDouble("P4");
					float AX = (float) JSonObj.getDouble("AX");
					float AY = (float) JSonObj.getDouble("AY");
					float AZ = (float) JSonObj.getDouble("AZ");
					float AYaw = (float) JSonObj.getDouble("AYaw");
					float APitch = (float) JSonObj.getDouble("APitch");
					float ARoll = (float) JSonObj.getDouble("ARoll");
					float RX = (float) JSonObj.getDouble("RX");
					float RY = (float) JSonObj.getDouble("RY");
					float RZ = (float) JSonObj.getDouble("RZ");
					float RYaw = (float) JSonObj.getDouble("RYaw");
					float RPitch = (float) JSonObj.getDouble("RPitch");
					float RRoll = (float) JSonObj.getDouble("RRoll");
					String Pair = JSonObj.getString("Pair");
					// Mobile_Flag is set apart from setCalibration, after it, so this call order
					// leaves both values on the object.
					int mobileFlag = JSonObj.getInt("Mobile_Flag");
					cc.setCalibration(VID, CheckDate, CameraNo, Pixel, HView, WView, PurView, Col, Row, F, X0, Y0, KY,
							DX, DY, K1, K2, K3, P1, P2, P3, P4, AX, AY, AZ, AYaw, APitch, ARoll, RX, RY, RZ, RYaw,
							RPitch, RRoll, Pair);
					cc.setMobileFlag(mobileFlag);
					arrList.add(cc);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogHelper.writeLog("analysisStationListJsonend");
			return arrList;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
	}

	// 解析单个相机参数JSON
	public static CameraCalibration getCameraInfoCloud(String info) {
		try {
			CameraCalibration c = new CameraCalibration();
			LogHelper.writeLog("analysisStationListJsonbegin");
			// An empty reply returns a fresh, unfilled calibration rather than null.
			if (info.equals("")) {
				return c;
			} else {
				JSONObject json = new JSONObject(info);

				LogHelper.writeLog("analysisStationListJsonbegin01");
				// setCalibration runs only after every field has parsed, so a failure on any key
				// leaves c as first constructed and it is still returned.
				try {
					String VID = json.getString("VID");
					json.getString("CheckDate");
					// CheckDate is read as a nested object whose "$date" string holds an ISO-style
					// timestamp. Only its date part is kept, by getDateOnLineByString.
					JSONObject Box = json.getJSONObject("CheckDate");
					String tjsontime_str = Box.getString("$date");
					Date CheckDate2 = StringAnlaysis.getDateOnLineByString(tjsontime_str);
					String CameraNo = json.getString("CameraNo");
					ImageSize Pixel = new ImageSize(json.getString("Pixel"));
					float HView = (float) json.getDouble("HView");
					float WView = (float) json.getDouble("WView");
					float PurView = (float) json.getDouble("PurView");
					int Col = json.getInt("Col");
					int Row = json.getInt("Row");
					float F = (float) json.getDouble("F");
					float X0 = (float) json.getDouble("X0");
					float Y0 = (float) json.getDouble("Y0");
					float KY = (float) json.getDouble("KY");
					float DX = (float) json.getDouble("DX");
					float DY = (float) json.getDouble("DY");
					float K1 = (float) json.getDouble("K1");
					float K2 = (float) json.getDouble("K2");
					float K3 = (float) json.getDouble("K3");
					float P1 = (float) json.getDouble("P1");
					float P2 = (float) json.getDouble("P2");
					float P3 = (float) json.getDouble("P3");
					float P4 = (float) json.getDouble("P4");
					float AX = (float) json.getDouble("AX");
					float AY = (float) json.getDouble("AY");
					float AZ = (float) json.getDouble("AZ");
					float AYaw = (float) json.getDouble("AYaw");
					float APitch = (float) json.getDouble("APitch");
					float ARoll = (float) json.getDouble("ARoll");
					float RX = (float) json.getDouble("RX");
					float RY = (float) json.getDouble("RY");
					float RZ = (float) json.getDouble("RZ");
					float RYaw = (float) json.getDouble("RYaw");
					float RPitch = (float) json.getDouble("RPitch");
					float RRoll = (float) json.getDouble("RRoll");
					String Pair = json.getString("Pair");
					// Unlike getCameraInfos, this parser does not read Mobile_Flag, so it is not
					// set on c here.
					c.setCalibration(VID, CheckDate2, CameraNo, Pixel, HView, WView, PurView, Col, Row, F, X0, Y0, KY,
							DX, DY, K1, K2, K3, P1, P2, P3, P4, AX, AY, AZ, AYaw, APitch, ARoll, RX, RY, RZ, RYaw,
							RPitch, RRoll, Pair);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				LogHelper.writeLog("analysisStationListJsonend");
			}

			return c;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
	}

	// 解析测点集合JSON
	public static ArrayList<StationDetail> analysisStationListJson(String stationStr) {
		try {
			JSONArray jsonArray = null;
			ArrayList<StationDetail> arrList = new ArrayList<StationDetail>();
			LogHelper.writeLog("analysisStationListJsonbegin");
			if (stationStr.equals("")) {
				return arrList;
			} else {
				JSONObject json = new JSONObject(stationStr);

				String result = json.getString("Status");
				LogHelper.writeLog("analysisStationListJsonbegin01");
				// A '0' status reports "station not found" and returns null, while an empty reply
				// gives an empty list.
				if (new String(result).charAt(0) == '0') {
					TrueMapException.throwNotFindStation();
					return null;
				} else {
					jsonArray = json.getJSONArray("StationItems");
				}

			}

			int size = jsonArray.length();
			JSONObject JSonObj = null;
			for (int i = 0; i < size; i++) {
				try {
					JSonObj = jsonArray.getJSONObject(i);
					// Each array item wraps the station fields in a nested "Station" object.
					JSonObj = JSonObj.getJSONObject("Station");
					StationDetail StationDetail = new StationDetail();
					StationDetail.setStationId(JSonObj.getString("StationID"));

					StationDetail.setX(JSonObj.getDouble("X"));
					StationDetail.setY(JSonObj.getDouble("Y"));
					StationDetail.setYaw(JSonObj.getDouble("Yaw"));
					StationDetail.setDataType(JSonObj.getInt("DataType"));
					StationDetail.setVersionNum(JSonObj.getInt("VersionNum"));
					StationDetail.setImgNos(JSonObj.getInt("ImgNOs"));
					StationDetail.setTime(JSonObj.getString("Time"));
					StationDetail.setVid(JSonObj.getString("VID"));
					StationDetail.setAddress(JSonObj.getString("Address"));
					int hasmarker = JSonObj.getInt("HasMarker");
					// Every Has* flag is 1 for true, and any other number, such as 0 or 2, is
					// stored as false.
					if (hasmarker == 1) {
						StationDetail.setHasMarker(true);
					} else {
						StationDetail.setHasMarker(false);
					}

					int hashistory = JSonObj.getInt("HasHistory");
					if (hashistory == 1) {
						StationDetail.setHasHistory(true);
					} else {
						StationDetail.setHasHistory(false);
					}

					int hasWide = JSonObj.getInt("HasWideImg");
					if (hasWide == 1) {
						StationDetail.setHasWideImg(true);
					} else {
						StationDetail.setHasWideImg(false);
					}

					int hasNarrow = JSonObj.getInt("HasNarrowImg");
					if (hasNarrow == 1) {
						StationDetail.setHasNarrowImg(true);
					} else {
						StationDetail.setHasNarrowImg(false);
					}

					int hasSinglePano = JSonObj.getInt("HasSinglePano");
					if (hasSinglePano == 1) {
						StationDetail.setHasSinglePano(true);
					} else {
						StationDetail.setHasSinglePano(false);
					}

					int hasSequencePano = JSonObj.getInt("HasSequencePano");
					if (hasSequencePano == 1) {
						StationDetail.setHasSequencePano(true);
					} else {
						StationDetail.setHasSequencePano(false);
					}

					int hasPortable = JSonObj.getInt("HasPortableImg");
					if (hasPortable == 1) {
						StationDetail.setHasPortableImg(true);
					} else {
						StationDetail.setHasPortableImg(false);
					}

					int hasReverse = JSonObj.getInt("HasReverseImg");
					if (hasReverse == 1) {
						StationDetail.setHasReverseImg(true);
					} else {
						StationDetail.setHasReverseImg(false);
					}

					arrList.add(StationDetail);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			LogHelper.writeLog("analysisStationListJsonend");

			// 按列表顺序设置前后站点ID
			int stationStrLen = arrList.size();
			int index = 0;
			for (int j = 0; j < stationStrLen; j += 1) {
				index = j - 1;
				String preStationId = null;
				preStationId = index >= 0 ? arrList.get(index).getName() : null;

				index = j + 1;
				String nextStationId = null;
				nextStationId = index < stationStrLen ? arrList.get(index).getName() : null;

				arrList.get(j).setCode(preStationId);
				arrList.get(j).setLabel(nextStationId);
			}

			return arrList;
		} catch (JSONException e) {
			TrueMapException.throwStringAnlayErr();
			return null;
		}
	}

	// 解析单个测点JSON
	public static StationDetail analysisStationJson(String stationStr) {
		StationDetail StationDetail = new StationDetail();
		try {
			LogHelper.writeLog("analysisStationJsonbegin");
			JSONObject json;
			if (stationStr.equals("")) {
				return StationDetail;
			} else {
				json = new JSONObject(stationStr);
				String result = json.getString("Status");
				// A '0' status reports "station not found" and returns null, while an empty string
				// returns the blank StationDetail.
				if (new String(result).charAt(0) == '0') {
					TrueMapException.throwNotFindStation();
					return null;
				} else {
					json = json.getJSONObject("Station");
				}
			}

			JSONObject JSonObj = json;
			StationDetail.setStationId(JSonObj.getString("StationID"));
			StationDetail.setX(JSonObj.getDouble("X"));
			StationDetail.setY(JSonObj.getDouble("Y"));
			StationDetail.setLongitude(JSonObj.getDouble("L"));
			StationDetail.setLatitude(JSonObj.getDouble("B"));
			StationDetail.setHeight(JSonObj.getDouble("H"));
			StationDetail.setYaw(JSonObj.getDouble("Yaw"));
			StationDetail.setPitch(JSonObj.getDouble("Pitch"));
			StationDetail.setRoll(JSonObj.getDouble("Roll"));
			StationDetail.setSegmentGuid(JSonObj.getString("SegmentGuid"));
			StationDetail.setSortIdx(JSonObj.getInt("SortIDX"));
			StationDetail.setDirection(JSonObj.getInt("Direction"));
			StationDetail.setDataType(JSonObj.getInt("DataType"));
			StationDetail.setExtend(JSonObj.getString("Extend"));
			// The service sends the literal text "null" when there is no previous or next station,
			// and this is turned into a Java null.
			StationDetail.setCode("null".equals(JSonObj.getString("Previous")) ? null : JSonObj.getString("Previous"));
			StationDetail.setLabel("null".equals(JSonObj.getString("Next")) ? null : JSonObj.getString("Next"));
			StationDetail.setVid(JSonObj.getString("VID"));
			StationDetail.setAddress(JSonObj.getString("Address"));
			StationDetail.setVersionNum(JSonObj.getInt("VersionNum"));
			StationDetail.setImgNos(JSonObj.getInt("ImgNOs"));

			// This single-station reply uses the keys HasMarkerNum and HasReversImg, while
			// analysisStationListJson reads HasMarker and HasReverseImg. Each parser matches its
			// own reply.
			int hasmarker = JSonObj.getInt("HasMarkerNum");
			if (hasmarker == 1) {
				StationDetail.setHasMarker(true);
			} else {
				StationDetail.setHasMarker(false);
			}

			int hashistory = JSonObj.getInt("HasHistory");
			if (hashistory == 1) {
				StationDetail.setHasHistory(true);
			} else {
				StationDetail.setHasHistory(false);
			}

			int hasWide = JSonObj.getInt("HasWideImg");
			if (hasWide == 1) {
				StationDetail.setHasWideImg(true);
			} else {
				StationDetail.setHasWideImg(false);
			}

			int hasNarrow = JSonObj.getInt("HasNarrowImg");
			if (hasNarrow == 1) {
				StationDetail.setHasNarrowImg(true);
			} else {
				StationDetail.setHasNarrowImg(false);
			}
			int hasSinglePano = JSonObj.getInt("HasSinglePano");
			if (hasSinglePano == 1) {
				StationDetail.setHasSinglePano(true);
			} else {
				StationDetail.setHasSinglePano(false);
			}

			int hasSequencePano = JSonObj.getInt("HasSequencePano");
			if (hasSequencePano == 1) {
				StationDetail.setHasSequencePano(true);
			} else {
				StationDetail.setHasSequencePano(false);
			}

			int hasPortable = JSonObj.getInt("HasPortableImg");
			if (hasPortable == 1) {
				StationDetail.setHasPortableImg(true);
			} else {
				StationDetail.setHasPortableImg(false);
			}
			// As with the other flags, only 1 counts as true.
			int hasReverse = JSonObj.getInt("HasReversImg");
			if (hasReverse == 1) {
				StationDetail.setHasReverseImg(true);
			} else {
				StationDetail.setHasReverseImg(false);
			}

			LogHelper.writeLog("analysisStationJsonEnd");
			return StationDetail;
		} catch (JSONException e) {
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
			return null;
		}

	}

	/**
	 * 功能描述：选取左、中、右三个相机
	 * 
	 * @param camera
	 *            相机列表
	 * @param Yaw
	 *            站点朝向角
	 * @return 三个相机
	 */
	public List<ViewParams> calculateCameraIndex(List<ViewParams> camera, double Yaw) {
		List<ViewParams> camera_list;
		int len;
		double gap;
		int index;
		// With no camera list at all, three default views are made at Yaw-45, Yaw and Yaw+45, with
		// camera numbers "5", "1" and "3" at 1392x1040. Yaw is used only in this branch.
		if (camera == null) {
			// 没有相机集合时，默认取朝向角 -45度、0度、+45度 三个相机
			camera_list = new ArrayList<ViewParams>();
			ViewParams ca_1 = new ViewParams();
			ca_1.setCameraNo("5");
			ca_1.setAngle(Yaw - 45);
			ca_1.setWidth(1392);
			ca_1.setHeight(1040);
			camera_list.add(ca_1);
			ViewParams ca_3 = new ViewParams();
			ca_3.setCameraNo("1");
			ca_3.setAngle(Yaw);
			ca_3.setWidth(1392);
			ca_3.setHeight(1040);
			camera_list.add(ca_3);
			ViewParams ca_5 = new ViewParams();
			ca_5.setCameraNo("3");
			ca_5.setAngle(Yaw + 45);
			ca_5.setWidth(1392);
			ca_5.setHeight(1040);
			camera_list.add(ca_5);

		} else {

			camera_list = new ArrayList<ViewParams>();
			// 对相机按朝向角从小到大排序
			Collections.sort(camera, new ComparatorCamera());

			len = camera.size();

			// One camera fills all three slots, and two cameras give [last, first, last] after
			// sorting. An empty, non-null list matches no branch and returns an empty list.
			if (len == 1) {

				camera_list.add(camera.get(0));
				camera_list.add(camera.get(0));
				camera_list.add(camera.get(0));

			} else if (len == 2) {
				camera_list.add(camera.get(len - 1));
				camera_list.add(camera.get(0));
				camera_list.add(camera.get(len - 1));
			} else if (len > 2) {
				// 离0度/360度更近的首或尾相机作为中心相机，相差不足15度的相邻相机跳过
				gap = 360.0 - camera.get(len - 1).getAngle();
				if (camera.get(0).getAngle() - 0 <= gap) {
					// A left neighbour within 15 degrees of the centre is too close, so the one
					// before it is used. With [5, 12, 90, 355], 355-5 is 350, so index 3 (355) is
					// kept.
					if (Math.abs(camera.get(len - 1).getAngle() - camera.get(0).getAngle()) < 15) {
						index = len - 2;
					} else {
						index = len - 1;
					}
					camera_list.add(camera.get(index));
					camera_list.add(camera.get(0));
					// In the same way, a right neighbour within 15 degrees is skipped. For [5, 12,
					// 90, 355], 12-5 is 7, so camera 2 (90) becomes the right view. This reads
					// index 2, which exists because len > 2.
					if (Math.abs(camera.get(1).getAngle() - camera.get(0).getAngle()) < 15) {
						camera_list.add(camera.get(2));
					} else {
						camera_list.add(camera.get(1));
					}

				} else {
					// The last camera is the centre here. For [30, 120, 210, 350], gap is 10 and
					// 30 > 10, so the result is [210, 350, 30]. Left steps back to len - 3 when
					// len - 2 is within 15 degrees.
					if (Math.abs(camera.get(len - 2).getAngle() - camera.get(len - 1).getAngle()) < 15) {
						index = len - 3;
					} else {
						index = len - 2;
					}
					camera_list.add(camera.get(index));
					camera_list.add(camera.get(len - 1));
					// The first camera wraps around as the right view unless it is within 15
					// degrees of the centre, in which case camera 1 is used instead.
					if (Math.abs(camera.get(0).getAngle() - camera.get(len - 1).getAngle()) < 15) {
						camera_list.add(camera.get(1));
					} else {
						camera_list.add(camera.get(0));
					}
				}
			}
		}

		return camera_list;
	}

	/**
	 * 拼接全景瓦片图片URL
	 */
	public String assemblePanoramaUrl(String imageName, int x, int y, int zoom, String dirName, boolean isLow) {
		String imgurl = "";
		String img1ID = null;

		try {
			// Puts camera ID "V" in the middle segment, so "A-0-B" becomes "A-V-B". If that fails,
			// img1ID stays null and string concatenation writes "null" into the URL.
			img1ID = StringAnlaysis.getImageID(imageName, "V");
		} catch (TrueMapException e1) {
			e1.printStackTrace();
		}

		int zsum = 0;
		ConfigureData cd = ConfigureUtils.configure_360;
		// The low-quality request always uses the single tile at zoom 0, x 0 and y 0, ignoring the
		// passed x, y and zoom. The layer letter is C.
		if (isLow) {

			// getTile_Dir and dirName are joined with no separator, so any slash between them must
			// already be in the configured directory.
			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + img1ID + "-" + "C" + "-2-" + zsum + "-" + zsum + "-" + zsum + ".jpg";

		} else {
			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + img1ID + "-" + "C" + "-2-" + zoom + "-" + x + "-" + y + ".jpg";

		}

		return imgurl;

	}

	/**
	 * 拼接DMI瓦片图片URL
	 */
	public String assembleDMIUrl(String imgID, int index, int x, int y, int zoom, String dirName, String cid) {
		String imgurl = "";
		// Rebuilds the ID with cid as the middle segment, so "A-0-B" with cid "3" becomes "A-3-B".
		// imgID needs at least three dash segments.
		String[] imageStrSegment = imgID.split("-");
		String k = cid;
		String s_c = imageStrSegment[0] + "-" + k + "-" + imageStrSegment[2];

		int zsum = 0;
		ConfigureData cd = ConfigureUtils.configure_DMI;
		// Here x == -1, not a flag, selects the overview tile 0-0-0. The layer letter is B and the
		// DMI configuration is used.
		if (x == -1) {

			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + s_c + "-" + "B" + "-2-" + zsum + "-" + zsum + "-" + zsum + ".jpg";

		} else {

			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + s_c + "-" + "B" + "-2-" + zoom + "-" + x + "-" + y + ".jpg";

		}

		return imgurl;

	}

	/**
	 * 拼接E类全景瓦片图片URL
	 */
	public String assembleEPanoramaUrl(String imageName, int x, int y, int zoom, String dirName, boolean isLow) {
		String imgurl = "";
		String img1ID = null;

		try {
			img1ID = StringAnlaysis.getImageID(imageName, "V");
		} catch (TrueMapException e1) {
			e1.printStackTrace();
		}

		int zsum = 0;
		// Same scheme as assemblePanoramaUrl, but it reads the E configuration and uses layer
		// letter E.
		ConfigureData cd = ConfigureUtils.configure_E360;
		if (isLow) {

			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + img1ID + "-" + "E" + "-2-" + zsum + "-" + zsum + "-" + zsum + ".jpg";

		} else {

			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + img1ID + "-" + "E" + "-2-" + zoom + "-" + x + "-" + y + ".jpg";

		}

		return imgurl;

	}

	/**
	 * 拼接F类全景瓦片图片URL
	 */
	public String assembleFPanoramaUrl(String imageName, int x, int y, int zoom, String dirName, boolean isLow) {
		String imgurl = "";
		String img1ID = null;

		try {
			img1ID = StringAnlaysis.getImageID(imageName, "V");
		} catch (TrueMapException e1) {
			e1.printStackTrace();
		}

		int zsum = 0;
		// Same scheme again, with the F configuration and layer letter F.
		ConfigureData cd = ConfigureUtils.configure_F360;
		if (isLow) {

			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + img1ID + "-" + "F" + "-2-" + zsum + "-" + zsum + "-" + zsum + ".jpg";

		} else {

			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + img1ID + "-" + "F" + "-2-" + zoom + "-" + x + "-" + y + ".jpg";

		}

		return imgurl;

	}

	/**
	 * 拼接G类全景瓦片图片URL
	 */
	public String assembleGPanoramaUrl(String imageName, int x, int y, int zoom, String dirName, boolean isLow) {
		String imgurl = "";
		String img1ID = null;

		try {
			img1ID = StringAnlaysis.getImageID(imageName, "V");
		} catch (TrueMapException e1) {
			e1.printStackTrace();
		}

		int zsum = 0;
		// Same scheme, with the G configuration and layer letter G.
		ConfigureData cd = ConfigureUtils.configure_G360;
		if (isLow) {

			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + img1ID + "-" + "G" + "-2-" + zsum + "-" + zsum + "-" + zsum + ".jpg";

		} else {

			imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName
					+ "/" + img1ID + "-" + "G" + "-2-" + zoom + "-" + x + "-" + y + ".jpg";

		}

		return imgurl;

	}

	/**
	 * 拼接单张全景瓦片图片URL
	 */
	public String assembleSinglePanoramaUrl(String imageName, int x, int y, int zoom, boolean isLow, String dirName) {
		String imgurl = "";
		ConfigureData cd = ConfigureUtils.configure_sin360;
		// For low quality, zoom, x and y are forced to 0 before the single URL is built, so both
		// cases share one format.
		if (isLow) {
			zoom = 0;
			x = 0;
			y = 0;
		}

		String img1ID = null;
		try {
			img1ID = StringAnlaysis.getImageID(imageName, "V");
		} catch (TrueMapException e) {
			e.printStackTrace();
		}
		// Single panoramas use layer D and "-1-" where the other panorama builders write "-2-".
		imgurl = "http://" + cd.getPicIpAddress() + ":" + cd.getTile_Port() + "/" + cd.getTile_Dir() + dirName + "/"
				+ img1ID + "-" + "D" + "-1-" + zoom + "-" + x + "-" + y + ".jpg";

		return imgurl;
	}

	/**
	 * 解析单个测点JSON
	 * 
	 * @param stationStr
	 *            json字符串
	 */
	public static StationDetail analysisStationJsonCloud(String stationStr) {
		StationDetail stationList = new StationDetail();
		try {
			LogHelper.writeLog("analysisStationJsonbegin");
			// An empty string returns the blank StationDetail, while a JSON failure returns null.
			if (!stationStr.equals("")) {
				JSONObject jSonObj = new JSONObject(stationStr);
				JSONObject lonLatShape = jSonObj.getJSONObject("LonLatShape");
				double x = lonLatShape.getDouble("X");
				double y = lonLatShape.getDouble("Y");
				// LonLatShape X goes to latitude and also to X, and Y goes to longitude and also
				// to Y.
				stationList.setLongitude(y);
				stationList.setLatitude(x);
				stationList.setX(x);
				stationList.setY(y);
				stationList.setStationId(jSonObj.getString("StationID"));
				stationList.setCityCode(jSonObj.getString("CityCode"));
				stationList.setHeight(jSonObj.getDouble("H"));
				stationList.setYaw(jSonObj.getDouble("Yaw"));
				stationList.setPitch(jSonObj.getDouble("Pitch"));
				stationList.setRoll(jSonObj.getDouble("Roll"));
				stationList.setSegmentGuid(jSonObj.getString("SegmentGuid"));
				stationList.setSortIdx(jSonObj.getInt("SortIDX"));
				stationList.setDirection(jSonObj.getInt("Direction"));
				// A literal "null" text for Previous or Next becomes a Java null.
				stationList.setCode("null".equals(jSonObj.getString("Previous")) ? null : jSonObj.getString("Previous"));
				stationList.setLabel("null".equals(jSonObj.getString("Next")) ? null : jSonObj.getString("Next"));
				jSonObj.getString("Camera");
				String junctionItems = jSonObj.getString("JunctionItems");
				String dataTypeStr = jSonObj.getString("DataType");
				JSONArray jsonArray = jSonObj.getJSONArray("Camera");
				int size = jsonArray.length();
				List<ViewParams> camera_list = new ArrayList<ViewParams>();
				JSONObject JSonObj = null;
				for (int i = 0; i < size; i++) {
					try {
						JSonObj = jsonArray.getJSONObject(i);
						ViewParams vp = new ViewParams();
						vp.setCameraNo(JSonObj.getString("CameraNo"));
						vp.setHeight(JSonObj.getInt("Height"));
						vp.setWidth(JSonObj.getInt("Width"));
						vp.setAngle(JSonObj.getDouble("Yaw"));
						camera_list.add(vp);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (junctionItems.equals("null")) {
				}
				// This parser maps only B→2, C→3 and D→4, and sends every other letter, E to G
				// included, to 0. The raw letter is kept through setDataTypeName.
				int dataType = dataTypeStr.equals("B") ? 2 : dataTypeStr.equals("C") ? 3 : dataTypeStr.equals("D") ? 4 : 0;
				stationList.setDataTypeName(dataTypeStr);
				stationList.setDataType(dataType);
				stationList.setVid(jSonObj.getString("VID"));
				stationList.setAddress(jSonObj.getString("Address"));
				stationList.setImgNos(jSonObj.getInt("ImgNOs"));
				LogHelper.writeLog("analysisStationJsonEnd");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
			return null;
		}
		return stationList;
	}

	/**
	 * 解析单个测点JSON（含相机、关联点和范围）
	 * 
	 * @param stationStr
	 *            json字符串
	 */
	public StationDetail analysisStationJsonCloud1(String stationStr) {
		StationDetail stationList = new StationDetail();
		LogHelper.writeLog("analysisStationJsonbegin");
		// An empty string returns the blank StationDetail. Each later section has its own try, so
		// a failure in one section still returns whatever earlier sections set.
		if (stationStr.equals("")) {
		} else {
			int dataType = 0;
			String junctionItems = null;
			JSONObject jSonObj = null;
			try {
				jSonObj = new JSONObject(stationStr);
			} catch (JSONException e1) {
				e1.printStackTrace();
				// If the text is not valid JSON, the blank StationDetail is returned and nothing
				// else is read.
				return stationList;
			}

			String dataTypeStr = null;
			try {
				double x = 0;
				double y = 0;
				// The same coordinate swap as analysisStationJsonCloud is applied: X is used as
				// latitude and Y as longitude.
				JSONObject lonLatShape = jSonObj.getJSONObject("LonLatShape");
				x = lonLatShape.getDouble("X");
				y = lonLatShape.getDouble("Y");
				stationList.setLongitude(y);
				stationList.setLatitude(x);
				stationList.setX(x);
				stationList.setY(y);
				stationList.setStationId(jSonObj.getString("StationID"));
				stationList.setCityCode(jSonObj.getString("CityCode"));
				stationList.setHeight(jSonObj.getDouble("H"));
				stationList.setYaw(jSonObj.getDouble("Yaw"));
				stationList.setPitch(jSonObj.getDouble("Pitch"));
				stationList.setRoll(jSonObj.getDouble("Roll"));
				stationList.setSegmentGuid(jSonObj.getString("SegmentGuid"));
				stationList.setSortIdx(jSonObj.getInt("SortIDX"));
				stationList.setDirection(jSonObj.getInt("Direction"));
				String previous = jSonObj.getString("Previous");
				String next = jSonObj.getString("Next");

				if (previous.equals("null")) {
					previous = null;
				}
				if (next.equals("null")) {
					next = null;
				}
				stationList.setCode(previous);
				stationList.setLabel(next);

				junctionItems = jSonObj.getString("JunctionItems"); // 关联点集合
				stationList.setJunctionItems(junctionItems);

				// Maps B to G onto 2 to 7. An unknown letter leaves dataType at 0, and so does any
				// earlier failure in this block through the catch.
				dataTypeStr = jSonObj.getString("DataType");
				if (dataTypeStr.equals("B")) {
					dataType = 2;
				} else if (dataTypeStr.equals("C")) {
					dataType = 3;
				} else if (dataTypeStr.equals("D")) {
					dataType = 4;
				} else if (dataTypeStr.equals("E")) {
					dataType = 5;
				} else if (dataTypeStr.equals("F")) {
					dataType = 6;
				} else if (dataTypeStr.equals("G")) {
					dataType = 7;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// After a failure here, junctionItems and dataTypeStr may still be null, and the
				// later sections handle a null junctionItems.
				dataType = 0;
			}

			List<ViewParams> camera_list = null;
			try {
				// Camera views are worked out only for data type 2. If reading "Camera" throws,
				// the catch below still calls calculateCameraIndex, with null or with the cameras
				// parsed so far. A null list there gives the three default views.
				stationList.setCamera(jSonObj.getString("Camera"));// 站点相机
				// 处理站点的朝向
				if (dataType == 2) {
					JSONArray jsonArray = jSonObj.getJSONArray("Camera");
					if (jsonArray != null) {
						int size = jsonArray.length();
						camera_list = new ArrayList<ViewParams>();
						JSONObject JSonObj = null;
						// 解析json的相机数据，并存入到相机对象的列表中
						for (int i = 0; i < size; i++) {
							JSonObj = jsonArray.getJSONObject(i);
							ViewParams vp = new ViewParams();
							// 相机id
							String cameraNo = JSonObj.getString("CameraNo");
							vp.setCameraNo(cameraNo);
							// Height and Width are read as int, then passed back through a double
							// and cast to int, so the value is unchanged.
							double hight = JSonObj.getInt("Height");
							vp.setHeight((int) hight);
							double width = JSonObj.getInt("Width");
							vp.setWidth((int) width);
							double yaw = JSonObj.getDouble("Yaw"); // 朝向角
							vp.setAngle(yaw);
							camera_list.add(vp);
						}
					}
					// 计算相机角度
					stationList.setCameras(calculateCameraIndex(camera_list, stationList.getGain()));
				}
			} catch (JSONException e) {
				// 解析出错时用已解析的相机计算
				stationList.setCameras(calculateCameraIndex(camera_list, stationList.getGain()));
				e.printStackTrace();
			}

			try {
				List<JunctionItem> junctionItemsList = new ArrayList<JunctionItem>();
				// A missing JunctionItems value, or the literal "null" text, gives an empty list
				// rather than leaving it unset.
				if (junctionItems == null) {
					stationList.setJunctionItemList(junctionItemsList);
				} else {
					if (junctionItems.equals("null")) {
						stationList.setJunctionItemList(junctionItemsList);
					} else {
						// / 解析json的关联点的数据，并存入到关联点对象的列表中
						JSONArray jsonArray1 = null;

						// If JunctionItems is not a JSON array, the error is printed and no
						// junction list is set at all.
						try {
							jsonArray1 = jSonObj.getJSONArray("JunctionItems");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (jsonArray1 != null) {

							int size = jsonArray1.length();
							JSONObject JSonObj = null;
							for (int i = 0; i < size; i++) {
								try {
									JSonObj = jsonArray1.getJSONObject(i);
									JunctionItem junction = new JunctionItem();
									// L, B and Yaw are read as strings and converted with
									// parseDouble, so a non-numeric value throws
									// NumberFormatException rather than JSONException.
									double l = Double.parseDouble(JSonObj.getString("L")); // 关联点经度
									junction.setLongitude(l);
									double b = Double.parseDouble(JSonObj.getString("B")); // 关联点纬度
									junction.setLatitude(b);
									String roadName = JSonObj.getString("RoadName"); // 关联点道路名称
									junction.setRoadName(roadName);
									String stationID = JSonObj.getString("StationID"); // 关联点站点id
									junction.setStationId(stationID);
									double yaw = Double.parseDouble(JSonObj.getString("Yaw")); // 关联点朝向角
									junction.setYaw(yaw);
									junctionItemsList.add(junction);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							// The list is stored only after the loop, and only entries that parsed
							// are in it.
							stationList.setJunctionItemList(junctionItemsList);
						}
					}
				}

				// This runs whether or not junctions parsed, so data type, VID, address and image
				// count are filled in every case that reaches here.
				stationList.setDataTypeName(dataTypeStr);
				stationList.setDataType(dataType);
				stationList.setVid(jSonObj.getString("VID"));
				stationList.setAddress(jSonObj.getString("Address"));
				stationList.setImgNos(jSonObj.getInt("ImgNOs"));

				JSONArray jsonArray2 = null;
				try {
					// Range data is optional. A missing key or a bad point ends this block without
					// setting hotspots, and the station is still returned.
					jsonArray2 = jSonObj.getJSONArray("range");
					if (jsonArray2 != null) {
						int size = jsonArray2.length();
						JSONObject JSonObj = null;

						List<HotspotMarker> obj_all = new ArrayList<HotspotMarker>();
						// 解析范围内的坐标点，合并到一个列表中
						for (int i = 0; i < size; i++) {
							JSonObj = jsonArray2.getJSONObject(i);
							// Each range entry holds an "obj" array of x, y, z points. The points
							// of all entries are flattened into one list in order, so two entries
							// with 3 and 2 points give 5 hotspots.
							JSONArray jsonArray3 = JSonObj.getJSONArray("obj");

							List<HotspotMarker> obj = new ArrayList<HotspotMarker>();
							for (int j = 0; j < jsonArray3.length(); j++) {
								JSONObject JSonObj2 = null;
								JSonObj2 = jsonArray3.getJSONObject(j);
								HotspotMarker hot = new HotspotMarker();
								double l = JSonObj2.getDouble("x");
								hot.setX(l);
								double b = JSonObj2.getDouble("y");
								hot.setY(b);
								double c = JSonObj2.getDouble("z");
								hot.setZ(c);
								obj.add(hot);
							}
							obj_all.addAll(obj);
						}

						// Hotspots are set only when every range entry parsed, so a partial list
						// is never stored.
						stationList.setHotspots(obj_all);
					}
				} catch (JSONException e) {
					e.printStackTrace();

				}

				LogHelper.writeLog("analysisStationJsonEnd");

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return stationList;
	}

	/**
	 * 解析测点JSON
	 * 
	 * @param stationStr
	 *            json字符串
	 */
	public static ArrayList<StationDetail> analysisStationListJsonCloud(String stationStr) {
		// Returns at most one station even though the type is a list. An empty string gives an
		// empty list and a JSON failure gives null.
		ArrayList<StationDetail> arrList = new ArrayList<StationDetail>();
		try {
			LogHelper.writeLog("analysisStationJsonbegin");
			if (stationStr.equals("")) {
			} else {
				JSONObject jSonObj = new JSONObject(stationStr);
				StationDetail stationList = new StationDetail();
				stationList.setX(jSonObj.getDouble("X"));
				stationList.setY(jSonObj.getDouble("Y"));
				// Longitude and latitude come from the nested "geo" object, while X and Y are read
				// at the top level.
				JSONObject jGeo = jSonObj.getJSONObject("geo");
				stationList.setLongitude(jGeo.getDouble("L"));
				stationList.setLatitude(jGeo.getDouble("B"));
				// The station ID is read from "Guid" here, not "StationID".
				stationList.setStationId(jSonObj.getString("Guid"));
				stationList.setHeight(jSonObj.getDouble("H"));
				stationList.setYaw(jSonObj.getDouble("Yaw"));
				stationList.setPitch(jSonObj.getDouble("Pitch"));
				stationList.setRoll(jSonObj.getDouble("Roll"));
				stationList.setSegmentGuid(jSonObj.getString("SegmentGuid"));
				stationList.setSortIdx(jSonObj.getInt("SortIDX"));
				stationList.setDirection(jSonObj.getInt("Direction"));
				stationList.setLinkGuid(jSonObj.getString("LinkGuid"));
				stationList.setDataType(jSonObj.getInt("DataType"));
				stationList.setExtend(jSonObj.getString("Extend"));
				stationList.setVid(jSonObj.getString("VID"));
				stationList.setAddress(jSonObj.getString("Address"));
				stationList.setVersionNum(jSonObj.getInt("VersionNum"));
				stationList.setImgNos(jSonObj.getInt("ImgNOs"));

				int hasmarker = jSonObj.getInt("HasMarkerNum");
				if (hasmarker == 1) {
					stationList.setHasMarker(true);
				} else {
					stationList.setHasMarker(false);
				}

				int hashistory = jSonObj.getInt("HasHistory");
				if (hashistory == 1) {
					stationList.setHasHistory(true);
				} else {
					stationList.setHasHistory(false);
				}

				int hasWide = jSonObj.getInt("HasWideImg");
				if (hasWide == 1) {
					stationList.setHasWideImg(true);
				} else {
					stationList.setHasWideImg(false);
				}

				int hasNarrow = jSonObj.getInt("HasNarrowImg");
				if (hasNarrow == 1) {
					stationList.setHasNarrowImg(true);
				} else {
					stationList.setHasNarrowImg(false);
				}

				int hasSinglePano = jSonObj.getInt("HasSinglePano");
				if (hasSinglePano == 1) {
					stationList.setHasSinglePano(true);
				} else {
					stationList.setHasSinglePano(false);
				}

				int hasSequencePano = jSonObj.getInt("HasSequencePano");
				if (hasSequencePano == 1) {
					stationList.setHasSequencePano(true);
				} else {
					stationList.setHasSequencePano(false);
				}

				int hasPortable = jSonObj.getInt("HasPortableImg");
				if (hasPortable == 1) {
					stationList.setHasPortableImg(true);
				} else {
					stationList.setHasPortableImg(false);
				}

				// Uses the HasReversImg spelling, like analysisStationJson.
				int hasReverse = jSonObj.getInt("HasReversImg");
				if (hasReverse == 1) {
					stationList.setHasReverseImg(true);
				} else {
					stationList.setHasReverseImg(false);
				}

				arrList.add(stationList);

				LogHelper.writeLog("analysisStationJsonEnd");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			TrueMapException.throwStringAnlayErr();
			return null;
		}

		return arrList;
	}
}
