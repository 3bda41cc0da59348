/*
 * Reads station, segment, junction, symbol and marker rows from one SQLite file and turns them
 * into StationDetail objects, strings or a decoded Bitmap. All methods share the static db handle.
 * Most public methods call openDb first and closeDb in a finally block, so when one call closes
 * the handle, the next call has to reopen the file, even a nested one such as loadStation inside
 * findLinkedStation or loadJunctions. Coordinates are stored as integers scaled by coordScale, and
 * Yaw, Pitch and Roll are scaled by attributeScale. fillStationInfo turns one joined row into a
 * StationDetail, and loadStation and findNearestStation then add the previous and next station in
 * the same segment. loadImage uses the database only to find which data file and offset hold an
 * image, then reads and decodes the bytes from that file.
 */
package com.qualelin.TV.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.Utils.LogHelper;
import com.qualelin.TV.Utils.StringAnlaysis;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;

public class StationDatabase {
  private static double        metersPerDegree = 111000;
  /**
   * Directory holding the database file and, for loadImage, the image data files. It has to be set
   * before the first openDb, because the path is built as dbDirectory + "/" + dbFileName and a
   * null value turns into the text "null" in that path.
   */
  public static String         dbDirectory;
  public static String         dbFileName      = "truemap.db";

  // External Database
  static SQLiteDatabase        db              = null;

  /**
   * Converts a scaled coordinate stored as text to degrees by exact decimal division by
   * coordScale, e.g. "1164000000000" / 10000000000 = 116.4. A null column gives 0.0. The divisor
   * is a power of ten, so BigDecimal.divide always terminates and needs no rounding mode. Text
   * that is not a number throws NumberFormatException, which the catch blocks in loadStation and
   * findNearestStation turn into a false result.
   */
  static double parseCoordinate(String value) {
    return value == null ? 0.0 : new BigDecimal(value)
        .divide(BigDecimal.valueOf(coordScale())).doubleValue();
  }

  /**
   * Builds an int from bytes in big-endian order, with the first byte most significant. For the
   * four-byte array {0x00, 0x00, 0x01, 0x02} the shifts are 24, 16, 8 and 0, giving 258. Masking
   * with 0xFF keeps a negative byte from spreading sign bits into the result.
   */
  static public int bytesToInt(byte[] by) {
    int result = 0;
    for (int i = 0; i < by.length; i++) {
      result += ((int) (by[i] & 0xFF)) << ((4 - 1 - i) * 8);
    }
    return result;
  }

  /**
   * Opens the file read-write only when there is no handle or the last one was closed, so repeated
   * calls reuse one handle. NO_LOCALIZED_COLLATORS opens the file without Android's locale
   * collation table. Any failure to open is handed to TrueMapException.throwNotFindDB instead of
   * being rethrown as is.
   */
  static public void openDb() throws TrueMapException {
	if (db == null || db.isOpen() == false) {
      File f = new File(dbDirectory + "/" + dbFileName);

      try {
        db = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READWRITE
            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
      } catch (Exception e) {
        TrueMapException.throwNotFindDB();
      }
	}
  }

  /**
   * Copies one row of the joined station query into station, looking up each column index by name,
   * so the caller's select list must contain all of these columns. The mapping matters to the
   * callers: SegmentGuid goes to cameraId, SortIDX to level, Direction to count and DataType to
   * order. The neighbour lookups read these fields back through those getters.
   */
  private static void fillStationInfo(StationDetail station, Cursor cursor) {
    int guidId = cursor.getColumnIndex("Guid");
    int xId = cursor.getColumnIndex("X");
    int yId = cursor.getColumnIndex("Y");
    int lId = cursor.getColumnIndex("L");
    int bId = cursor.getColumnIndex("B");
    int hId = cursor.getColumnIndex("H");
    int yawId = cursor.getColumnIndex("Yaw");
    int pitchId = cursor.getColumnIndex("Pitch");
    int rollId = cursor.getColumnIndex("Roll");
    int timeId = cursor.getColumnIndex("Time");
    int segmentGuidId = cursor.getColumnIndex("SegmentGuid");
    int sortIdxId = cursor.getColumnIndex("SortIDX");	
	int linkGuidId = cursor.getColumnIndex("LinkGuid");
    int directionId = cursor.getColumnIndex("Direction");
    int dataTypeId = cursor.getColumnIndex("DataType");
    int extendId = cursor.getColumnIndex("Extend");
    int roadNameId = cursor.getColumnIndex("RoadName");
    int markerNumId = cursor.getColumnIndex("MarkerNum");
    int historyId = cursor.getColumnIndex("History");
    int narrowImgId = cursor.getColumnIndex("NarrowImg");
    int wideImgId = cursor.getColumnIndex("WideImg");
    int sequencePanoId = cursor.getColumnIndex("SequencePano");
    int singlePanoId = cursor.getColumnIndex("SinglePano");
    int portableImgId = cursor.getColumnIndex("PortableImg");
    int reverseImgId = cursor.getColumnIndex("ReverseImg");

    
    String guid = cursor.getString(guidId);
    String tag = StringAnlaysis.getVidByStaionID(guid);
    String xStr = cursor.getString(xId);
    String yStr = cursor.getString(yId);
    String lStr = cursor.getString(lId);
    String bStr = cursor.getString(bId);
    String hStr = cursor.getString(hId);
    
    double offsetX = parseCoordinate(xStr);
    double offsetY = parseCoordinate(yStr);
    double longitude = parseCoordinate(lStr);
    double tilt = parseCoordinate(hStr);
    double latitude = parseCoordinate(bStr);
    
    station.setName(guid);
    station.setTag(tag);
    // Every station filled here gets view type 1; no column feeds it.
    station.setViewType(1);
    station.setOffsetX(offsetX);
    station.setOffsetY(offsetY);
    station.setLongitude(longitude);
    station.setLatitude(latitude);
    station.setTilt(tilt);
    // Yaw, Pitch and Roll are stored multiplied by attributeScale, so a stored Yaw of 90500
    // becomes 90.5. They land in gain, bearing and altitude respectively, and loadJunctions later
    // overwrites gain.
    station.setGain(cursor.getDouble(yawId) / attributeScale());
    station.setBearing(cursor.getDouble(pitchId) / attributeScale());
    station.setAltitude(cursor.getDouble(rollId) / attributeScale());
    station.setImageId(cursor.getString(timeId));
    station.setCameraId(cursor.getString(segmentGuidId));
    station.setLevel(cursor.getInt(sortIdxId));
    station.setTitle(cursor.getString(linkGuidId));
    station.setCount(cursor.getInt(directionId));
    station.setOrder(cursor.getInt(dataTypeId));
    station.setOwnerId(cursor.getString(extendId));
    station.setAddress(cursor.getString(roadNameId));
    
    // Each flag column counts as true only when it equals exactly 1, so 0, 2 or any other value
    // gives false. The seven flags below follow the same rule.
    int isReady = cursor.getInt(markerNumId);
    if (isReady == 1) {
      station.setReady(true);
    } else { 
      station.setReady(false);
    }
    int isLoaded = cursor.getInt(historyId);
    if (isLoaded == 1) {
      station.setLoaded(true);
    } else {
      station.setLoaded(false);
    }
    int isDirty = cursor.getInt(narrowImgId);
    if (isDirty == 1) {
      station.setDirty(true);
    } else {
      station.setDirty(false);
    }
    int isPinned = cursor.getInt(wideImgId);
    if (isPinned == 1) {
      station.setPinned(true);
    } else {
      station.setPinned(false);
    }

    int isLocked = cursor.getInt(sequencePanoId);        
    if (isLocked == 1) {
      station.setLocked(true);
    } else {
      station.setLocked(false);
    }
    int isHidden = cursor.getInt(singlePanoId);
    if (isHidden == 1) {
      station.setHidden(true);
    } else {
      station.setHidden(false);
    }
    int isVisible = cursor.getInt(portableImgId);
    if (isVisible == 1) {
      station.setVisible(true);
    } else {
      station.setVisible(false);
    }
    int isEnabled  = cursor.getInt(reverseImgId);
    if (isEnabled == 1) {
      station.setEnabled(true);
    } else {
      station.setEnabled(false);
    }
  }

  /**
   * Loads the station whose Guid equals guid into station. For DataType values other than 0, 1 and
   * 8 it also loads that station's neighbours in the same segment. Returns false when no row
   * matches or any exception occurs. The finally block closes the database on every path,
   * including the early returns inside the try.
   */
  static public boolean loadStation(String guid, StationDetail station) throws TrueMapException {
    boolean success = false;

    openDb();

    Cursor cursor = null;
	Cursor cursorSI = null;
    try {
    	// Because of the inner join, a station whose SegmentGuid has no row in Truemap_segment is
    	// not found at all.
    	String sql = "select a.Guid, a.X, a.Y, a.L, "
    			   + "a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, "
    			   + "a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType, "
    			   + "a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, "
    			   + "a.WideImg, a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, "
    			   + "b.VID, b.VersionNum, b.ImgNOs"
    			   + " from Truemap_station a,Truemap_segment b"
    			   + " where a.segmentguid=b.guid and a.Guid=?";
      
      cursor = db.rawQuery(sql, new String[] { String.valueOf(guid) });

      if (cursor == null) {
        cursor.close();
        return false;
      }

      // If several rows match, each one is written over station in turn and the values of the last
      // row remain.
      if (cursor.moveToFirst()) {
        do {
          fillStationInfo(station, cursor);
        } while (cursor.moveToNext());
      } else {
        cursor.close();
        return false;
      }
      
      cursor.close();
      
      //get pre and next station
   	  if (station.getOrder() != 0 && station.getOrder() != 1 && station.getOrder() != 8 ) {
   	        LogHelper.writeLog("preNextBegin");
   	        String Linksql = "";
   	        // DataType 2 stations are split by direction, so only neighbours with the same
   	        // Direction count; for other types, the segment and DataType alone select them. Both
   	        // queries ask for SortIDX one below and one above the current level: for level 5 they
   	        // match 4 and 6. The values are concatenated into the SQL text.
   	        if (station.getOrder() == 2) {
   			  	Linksql ="select Guid,SortIDX from Truemap_station" +
	        			" where Segmentguid='" + station.getCameraId() + "' and direction=" + station.getCount() + 
	        			" and datatype=" + station.getOrder() + " and SortIDX in (" + (station.getLevel() - 1) + 
	        			"," + (station.getLevel() + 1) + ") order by SortIDX";
   			}else{
   				Linksql ="select Guid,SortIDX from Truemap_station" +
	        			" where Segmentguid='" + station.getCameraId() + "'" +
	        			" and datatype=" + station.getOrder() + " and SortIDX in (" + (station.getLevel() - 1) + 
	        			"," + (station.getLevel() + 1) + ") order by SortIDX";
   			}
   	        
   	        cursorSI = db.rawQuery(Linksql, null);
			if(cursorSI != null)
			{
				if ((Integer.valueOf(cursorSI.getCount())).intValue() > 0) {
					if (cursorSI.moveToFirst()) {
				        do {
				        	int DataidId = cursorSI.getColumnIndex("Guid"); 
				        	// The row at level - 1 becomes the code, and any other row, which can
				        	// only be level + 1, becomes the label. A missing neighbour leaves the
				        	// matching field at whatever value station already held.
				        	if(cursorSI.getInt(cursorSI.getColumnIndex("SortIDX"))==station.getLevel()-1){
				        		station.setCode(cursorSI.getString(DataidId));
				        	}
				        	else{
				        	  station.setLabel(cursorSI.getString(DataidId));
				        	}
			            } while (cursorSI.moveToNext());
				    } 
				}
			}
			cursorSI.close();
   	        LogHelper.writeLog("preNextEnd");
   	  }else{
   		// DataType 0, 1 and 8 get no neighbour lookup and report success here. The finally block
   		// still runs after this return.
   		if (cursor != null) {
   			cursor.close();
   		}
   		if (cursorSI != null) {
   			cursorSI.close();
   		}
   		closeDb();
   		return true;
      }
      
      
      success = true;
    } catch (Exception e) {
      success = false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (cursorSI != null) {
    	cursorSI.close();
      }
      closeDb();
    }

    return success;
  }

  /**
   * Finds the station of DataType fixation closest to the given point and loads it the way
   * loadStation does, neighbours included. radius is in the same degree units as longitude and
   * latitude and bounds a square, not a circle, so a match in a corner can lie up to radius × √2
   * away. Returns false when the square holds no station or on any exception.
   */
  static public boolean findNearestStation(double longitude, double latitude, double radius,
                                           int fixation, StationDetail station)
                                               throws TrueMapException {
    boolean success = false;
	String Guid = null;
    Cursor cursor = null;
	Cursor cursorSI = null;
    openDb();
    try {
      LogHelper.writeLog("CoordBegin");
      // fixation is concatenated into the SQL, while the four bounds are bound parameters.
      // Example: longitude 116.4 and radius 0.001 give X between 1163990000000 and 1164010000000.
      String sql = "select Guid,X,Y,Yaw from Truemap_station where DataType=" + fixation + 
    		       " and X between ? and ? "+
    		       " and Y between ? and ? ";   
      String[] params = new String[] {
          String.valueOf(longitude * coordScale() - radius * coordScale()),
          String.valueOf(longitude * coordScale() + radius * coordScale()),
          String.valueOf(latitude * coordScale() - radius * coordScale()),
          String.valueOf(latitude * coordScale() + radius * coordScale())
      };
      
      
      cursor = db.rawQuery(sql, params);
      double TempXY = 0.0;
      if (cursor != null) {
          if (cursor.moveToFirst()) {
            do {
            	int guidId = cursor.getColumnIndex("Guid");
                int xId = cursor.getColumnIndex("X");
                int yId = cursor.getColumnIndex("Y");
                double StationX = cursor.getDouble(xId);
                double StationY = cursor.getDouble(yId);
              // The first row seeds TempXY and Guid, so the strict < test that follows replaces
              // them only with a later row that is closer; on a tie the earlier row is kept.
              // Distances are squared differences in scaled degree units, never converted to
              // meters, so one degree of longitude weighs the same as one of latitude.
              if(cursor.isFirst())
              {
            	  TempXY = (StationX - longitude * coordScale())
		                  * (StationX - longitude * coordScale()) +
		                  (StationY - latitude * coordScale())
		                  * (StationY - latitude * coordScale());
              	  Guid = cursor.getString(guidId);
              }
              if ((StationX - longitude * coordScale())
                  * (StationX - longitude * coordScale()) + (StationY - latitude * coordScale())
                  * (StationY - latitude * coordScale()) < TempXY) {
                TempXY = (StationX - longitude * coordScale())
                          * (StationX - longitude * coordScale())+
                         (StationY - latitude * coordScale())
                         * (StationY - latitude * coordScale());
                Guid = cursor.getString(guidId);
               }
  
            } while (cursor.moveToNext());
          } else {
            cursor.close();
            return false;
          }
        }
      cursor.close();
      LogHelper.writeLog("CoordEnd");  
      // Reloads the winning row with every column by its Guid, which is concatenated into the SQL
      // text. It then fills station and looks up neighbours exactly as loadStation does.
      String sql1 = "select a.Guid, a.X, a.Y, a.L, "
		   + "a.B, a.H, a.Yaw, a.Pitch, a.Roll, a.Time, "
		   + "a.SegmentGuid, a.SortIDX, a.LinkGuid, a.Direction, a.DataType, "
		   + "a.Extend, a.RoadName, a.MarkerNum, a.History, a.NarrowImg, "
		   + "a.WideImg, a.SequencePano,a.SinglePano, a.PortableImg, a.ReverseImg, "
		   + "b.VID, b.VersionNum, b.ImgNOs"
		   + " from Truemap_station a,Truemap_segment b"
		   + " where a.segmentguid=b.guid and a.Guid='" + Guid + "'";
      cursor = db.rawQuery(sql1, null);
      
      if (cursor == null) {
          cursor.close();
          return false;
        }
      if (cursor != null) {
          if (cursor.moveToFirst()) {
            do {
              fillStationInfo(station, cursor);
  	        } while (cursor.moveToNext());
  	      } else {
            cursor.close();
            return false;
          }
  	    }
      cursor.close();

      //get pre and next station
      if (station.getOrder() != 0 && station.getOrder() != 1 && station.getOrder() != 8) {
     	        LogHelper.writeLog("preNextBegin");
     	        String Linksql = "";
     	        if (station.getOrder() == 2) {
     			  	Linksql ="select Guid,SortIDX from Truemap_station" +
  	        			" where Segmentguid='" + station.getCameraId() + "' and direction=" + station.getCount() + 
  	        			" and datatype=" + station.getOrder() + " and SortIDX in (" + (station.getLevel() - 1) + 
  	        			"," + (station.getLevel() + 1) + ") order by SortIDX";
     			}else{
     				Linksql ="select Guid,SortIDX from Truemap_station" +
  	        			" where Segmentguid='" + station.getCameraId() + "'" +
  	        			" and datatype=" + station.getOrder() + " and SortIDX in (" + (station.getLevel() - 1) + 
  	        			"," + (station.getLevel() + 1) + ") order by SortIDX";
     			}
     	        
     	        cursorSI = db.rawQuery(Linksql, null);
  			if(cursorSI != null)
  			{
  				if ((Integer.valueOf(cursorSI.getCount())).intValue() > 0) {
  					if (cursorSI.moveToFirst()) {
  				        do {
  				        	int DataidId = cursorSI.getColumnIndex("Guid"); 
  				        	if(cursorSI.getInt(cursorSI.getColumnIndex("SortIDX"))==station.getLevel()-1){
  				        		station.setCode(cursorSI.getString(DataidId));
  				        	}
  				        	else{
  				        	  station.setLabel(cursorSI.getString(DataidId));
  				        	}
  			            } while (cursorSI.moveToNext());
  				    } 
  				}
  			}
  			cursorSI.close();
     	        LogHelper.writeLog("preNextEnd");
     	  }else{
     		if (cursor != null) {
     			cursor.close();
     		}
     		if (cursorSI != null) {
     		    cursorSI.close();
     	    }
     		closeDb();
     		return true;
        }
      
      success = true;
    } catch (Exception e) {
      success = false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (cursorSI != null) {
      	  cursorSI.close();
       }
      closeDb();
    }

    return success;
  }

  /**
   * Resolves guid to a linked station and loads it into station. For a DataType 2 station it
   * searches stations with the same LinkGuid and DataType but the opposite Direction, and picks
   * the one nearest to guid's own X and Y within searchRadius. For any other DataType, or when
   * guid is not found and Datatype stays 0, it loads guid itself. The result of loadStation is not
   * checked, so true here means only that no exception reached the catch.
   */
  static public boolean findLinkedStation(StationDetail station, String guid,
                                          double searchRadius) throws TrueMapException {
    openDb();

    Cursor cursor = null;
    Cursor linkoCursor = null;
    boolean success = false;
    String Guid=guid;
	double TempXY = 0.0;
	String xStr="";
	String yStr="";
	int Direction=0;
	int Datatype=0;
	String LinkGuid="";
    try {
        String seleSql="select X,Y,direction,datatype,LinkGuid from Truemap_station where Guid=?";
        // If several rows share this Guid, the last row's values are kept.
        cursor = db.rawQuery(seleSql, new String[] { String.valueOf(guid) });
        if (cursor != null) {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
              do {
            	int xId = cursor.getColumnIndex("X");
                int yId = cursor.getColumnIndex("Y");
                int directionId = cursor.getColumnIndex("Direction");
                int dataTypeId = cursor.getColumnIndex("DataType");
                int guidId = cursor.getColumnIndex("LinkGuid");
                xStr = cursor.getString(xId);
                yStr = cursor.getString(yId);
                Direction = cursor.getInt(directionId);
                Datatype = cursor.getInt(dataTypeId);
                LinkGuid = cursor.getString(guidId);
              }while (cursor.moveToNext());
            }
            cursor.close();
            // Setting cursor to null keeps the finally block from closing it a second time.
            cursor = null;
        }
    	
        if (Datatype == 2) {
            // Guid is cleared so that, when no linked station is found, the final loadStation does
            // not fall back to the starting station.
            Guid = "";
            // 1 - Direction flips 0 to 1 and 1 to 0, so only the opposite direction is searched;
            // any other Direction has no such pair, e.g. 2 gives -1.
            String sql = "select Guid,X,Y from Truemap_station where " + " linkGuid='" + LinkGuid
      		             + "'"
      		      	     + " and X between ? and ? "
      		             + "  and Y between ? and ? and DataType=" + Datatype + "" + " and Direction="
      		             + (1 - Direction);
            // X and Y were read as text and must parse as whole numbers for Long.valueOf; anything
            // else throws, and the method returns false. Example: X "1164000000000" with
            // searchRadius 0.0005 gives bounds 1163995000000 and 1164005000000.
            String[] params = new String[] { String.valueOf
      		       			    (Long.valueOf(xStr).longValue() - searchRadius * coordScale()),
      		       			    String.valueOf
      		      			    (Long.valueOf(xStr).longValue() + searchRadius * coordScale()),
      		       			    String.valueOf
      		      			    (Long.valueOf(yStr).longValue() - searchRadius * coordScale()),
      		       			    String.valueOf
      		      			    (Long.valueOf(yStr).longValue() + searchRadius * coordScale()) };
        
            linkoCursor = db.rawQuery(sql, params);
            
            if (linkoCursor != null) {
              if (linkoCursor.moveToFirst()) {
                do {
              	int guidId = linkoCursor.getColumnIndex("Guid");
                int xId = linkoCursor.getColumnIndex("X");
                int yId = linkoCursor.getColumnIndex("Y");
                double StationX = linkoCursor.getDouble(xId);
                double StationY = linkoCursor.getDouble(yId);
                // Same nearest pick as in findNearestStation: the first row seeds the minimum, and
                // only a strictly smaller squared distance replaces it.
                if (linkoCursor.isFirst()) {
                    Guid = linkoCursor.getString(guidId);
                    TempXY = (StationX - Double.valueOf(xStr))
                          * (StationX - Double.valueOf(xStr)) +
                          (StationY - Double.valueOf(yStr))
                          * (StationY - Double.valueOf(yStr));
                  }
                  if ((StationX - Double.valueOf(xStr))
                	  * (StationX - Double.valueOf(xStr)) + (StationY - Double.valueOf(yStr))
                	  * (StationY - Double.valueOf(yStr)) < TempXY) {
                    Guid = linkoCursor.getString(guidId);
                    TempXY = (StationX - Double.valueOf(xStr))
                        * (StationX - Double.valueOf(xStr)) +
                        (StationY - Double.valueOf(yStr))
                        * (StationY - Double.valueOf(yStr));
                  }
                } while (linkoCursor.moveToNext());
              }
              linkoCursor.close();
              linkoCursor = null;
            }
        }
      // loadStation opens and closes the shared handle itself, so by the time the finally block
      // runs, its closeDb finds nothing open.
      loadStation(Guid, station); 
      success = true;
    } catch (Exception e) {
      success = false;
    }finally {
        if (cursor != null) {
          cursor.close();
        }
        if (linkoCursor != null) {
          linkoCursor.close();
        }
        closeDb();
    }
    return success;
  }

  /**
   * Appends the Guid of each TrueMap_Symbol row to outGuids without clearing the list first. An
   * empty table returns false and leaves the list as it was.
   */
  public static boolean listSymbolGuids(ArrayList<String> outGuids) throws TrueMapException {
    openDb();

    boolean success = false;
    Cursor cursor = null;
    try {
      String sql = "select * from TrueMap_Symbol";
      cursor = db.rawQuery(sql, null);
      if (cursor == null) {
        cursor.close();
        return false;
      }
      if (cursor.moveToFirst()) {
        do {
          String guid = cursor.getString(cursor.getColumnIndex("Guid"));
          outGuids.add(guid);
        } while (cursor.moveToNext());
      } else {
        cursor.close();
        return false;
      }

      cursor.close();
      success = true;
    } catch (Exception e) {
      success = false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      closeDb();
    }
    return success;
  }

  /**
   * Appends one Tag_Name string per TrueMap_Symbol row, e.g. Tag "A" and Name "Gate" give
   * "A_Gate". A null Tag or Name shows up as the text "null" in the joined string. Returns false
   * for an empty table.
   */
  public static boolean listSymbolNames(ArrayList<String> outGuids) throws TrueMapException {
    openDb();

    boolean success = false;
    Cursor cursor = null;
    try {

      String sql = "select * from TrueMap_Symbol";
      cursor = db.rawQuery(sql, null);
      if (cursor == null) {
        cursor.close();
        return false;
      }
      if (cursor.moveToFirst()) {
        do {
          // make a single string from Tag and Name
          String name = cursor.getString(cursor.getColumnIndex("Tag"));
          name += "_";
          name += cursor.getString(cursor.getColumnIndex("Name"));
          outGuids.add(name);
        } while (cursor.moveToNext());
      } else {
        cursor.close();
        return false;
      }

      cursor.close();
      success = true;
    } catch (Exception e) {
      success = false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      closeDb();
    }
    return success;
  }

  /**
   * Loads the stations joined to station through Truemap_Junction. With locationId 1 it follows
   * rows where station is the source and collects their targets; with any other value it follows
   * rows where station is the target and collects their sources. IDs and angles go into two
   * parallel lists, and that query is finished before loadStation starts opening and closing the
   * shared handle.
   */
  public static boolean loadJunctions(ArrayList<StationDetail> outStations, String station,
                                      int locationId) throws TrueMapException {
    boolean success = false;

    openDb();

    ArrayList<String> targetStationIDs = new ArrayList<String>();
    ArrayList<Double> targetStationAngles = new ArrayList<Double>();
    Cursor cursor = null;
	Cursor cursorLLO = null;
    try {
      String sql ="";
      String TargetStationIDStr ="";
      double TargetStationAnglesDbl = 0;
      if (locationId == 1){
        sql = "select TargetStationID ,Angle from Truemap_Junction where SourceStationID = ?";
        cursorLLO = db.rawQuery(sql, new String[] { String.valueOf(station) });
        if (cursorLLO != null) {
            if (cursorLLO.getCount() > 0 && cursorLLO.moveToFirst()) {
              do {
                int TargetStationIDID = cursorLLO.getColumnIndex("TargetStationID");
                int TargetStationAnglesID = cursorLLO.getColumnIndex("Angle");
                TargetStationIDStr = cursorLLO.getString(TargetStationIDID);
                TargetStationAnglesDbl = cursorLLO.getDouble(TargetStationAnglesID);
                targetStationAngles.add(TargetStationAnglesDbl);
                targetStationIDs.add(TargetStationIDStr);
              }while (cursorLLO.moveToNext());
            }
            cursorLLO.close();
            cursorLLO = null;
        }
      } else {
        sql = "select SourceStationID ,Angle from Truemap_Junction where TargetStationID = ?";
        cursorLLO = db.rawQuery(sql, new String[] { String.valueOf(station) });
        if (cursorLLO != null) {
            if (cursorLLO.getCount() > 0 && cursorLLO.moveToFirst()) {
              do {
                int TargetStationIDID = cursorLLO.getColumnIndex("SourceStationID");
                int TargetStationAnglesID = cursorLLO.getColumnIndex("Angle");
                TargetStationIDStr = cursorLLO.getString(TargetStationIDID);
                TargetStationAnglesDbl = cursorLLO.getDouble(TargetStationAnglesID);
                targetStationAngles.add(TargetStationAnglesDbl);
                targetStationIDs.add(TargetStationIDStr);
              }while (cursorLLO.moveToNext());
            }
            cursorLLO.close();
            cursorLLO = null;
        }
      }
      
      // Each station is loaded into its own StationDetail, and its gain, which fillStationInfo set
      // from Yaw, is replaced by the junction Angle at the same index. A station that fails to
      // load is still added to outStations.
      int n = targetStationIDs.size();
      for (int i = 0; i < n; i++) {
        StationDetail detail = new StationDetail();
        loadStation(targetStationIDs.get(i), detail);
        detail.setGain(targetStationAngles.get(i));
        outStations.add(detail);
      }

      success = true;
    } catch (Exception e) {
      success = false;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      if (cursorLLO != null) {
          cursorLLO.close();
      }
      closeDb();
    }

    return success;
  }

  /**
   * Returns the distinct marker names in the order the query yields them. An empty table gives an
   * empty list, and an exception gives the list as filled so far, never null.
   */
  public static ArrayList<String> getMarkerNames() throws TrueMapException {
    openDb();

    Cursor cursor = null;
    ArrayList<String> markerNames = new ArrayList<String>();

    try {
      String sql = "select distinct Name from TrueMap_Marker_Attribute";
      cursor = db.rawQuery(sql, null);

      if (cursor == null) {
        cursor.close();
        return markerNames;
      }
      if (cursor.moveToFirst()) {
        do {
          markerNames.add(cursor.getString(cursor.getColumnIndex("Name")));
        } while (cursor.moveToNext());
      } else {
        cursor.close();
        return markerNames;
      }

      cursor.close();
      return markerNames;
    } catch (Exception e) {
    } finally {
      if (cursor != null) {
        cursor.close();
      }
      closeDb();
    }
    return markerNames;
  }

  /**
   * Finds which data file and offset hold imageName, then decodes the image stored there. Returns
   * null when no row matches, the file cannot be read, or BitmapFactory cannot decode the bytes.
   */
  public static Bitmap loadImage(String imageName) throws TrueMapException {
	String ImgString="";
	// -1 marks that no offset has been found yet; it stays -1 when no row matches, and then the
	// file reads below are skipped.
	int ORGOffSet=-1;
	int Datalen=0;
	int DataStart=0;
	String HdfMapDb=dbDirectory+"/";
	String HdfName=null;
	byte[] DataLenbyte1=new byte[4];
	byte[] DataLenbyte=new byte[4];
	byte[] DataOffsetbyte1=new byte[8];
	byte[] DataOffsetbyte=new byte[8];
	byte[] DataLenb1=new byte[4];
	byte[] DataLenb=new byte[4];
	Bitmap bm = null;
	  
	openDb();
	 
	Cursor cursor=null; 
    try {
      String sql ="select * from TrueMap_HdfImageOffSet where ImageName=?";
      cursor = db.rawQuery(sql, new String[] { String.valueOf(imageName) });
      if (cursor != null) {
          // When several rows share the name, the last row's offset and file name are used.
          if (cursor.getCount() > 0 && cursor.moveToFirst()) {
              do {
                int ORGOffSetID = cursor.getColumnIndex("OrginalOffSet");
                int HdfNameID = cursor.getColumnIndex("HDFFileName");
                ORGOffSet = cursor.getInt(ORGOffSetID);
                HdfName = cursor.getString(HdfNameID);
              }while (cursor.moveToNext());
          }
       }else{
          return bm;
       }
      cursor.close();
    } catch (Exception e) {
      return bm;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // The database is closed here; the file reads below do not use it.
    closeDb();
    if(ORGOffSet!=-1&&HdfName!=null)
    {
 	 ImgString=HdfMapDb+HdfName;
 	 
 	 //读取位图的基础信息
 	 try {
 		// At ORGOffSet the file holds a 4-byte field, an 8-byte offset and a 4-byte image length,
 		// read in that order.
 		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(ImgString)));
 		in.skipBytes(ORGOffSet);
 		in.read(DataLenbyte1);//position is 4
 		in.read(DataOffsetbyte1);//position is 12
 		in.read(DataLenb1);
 		in.close();
 		
 		// the header fields are stored in reversed byte order
 		for(int i=0,j=DataLenbyte1.length-1;i < DataLenbyte1.length;i++,j--)
 		{
 			DataLenbyte[i]=DataLenbyte1[j];
 		}
 		
 		for(int i=0,j=DataOffsetbyte1.length-1;i < DataOffsetbyte1.length;i++,j--)
 		{
 			DataOffsetbyte[i]=DataOffsetbyte1[j];
 		}
 		
 		for(int i=0,j=DataLenb.length-1;i < DataLenb.length;i++,j--)
 		{
 			DataLenb[i]=DataLenb1[j];
 		}
 		// With dataVersion 1 the stored offset is an absolute file position; otherwise it counts
 		// from the header, so ORGOffSet is added. Example: a header at 1000 with a stored offset
 		// of 16 gives 16 in the first case and 1016 in the second.
 		if(ConfigureUtils.dataVersion == 1)
 			   DataStart = bytesToInt(DataOffsetbyte);
 		else
 			   DataStart = ORGOffSet + bytesToInt(DataOffsetbyte);
 		Datalen = bytesToInt(DataLenb);  //图像数据长度
 		
 	} catch (FileNotFoundException e) {
 		e.printStackTrace();
 	} catch (IOException e) {
 		e.printStackTrace();
 	}
 	//获取位图的数据信息，进行Bitmap解析
 	try{
 	  // If the header read failed, Datalen and DataStart are still 0, so nothing is read and
 	  // decoding the empty array gives null.
 	  byte[] DataByte=new byte[Datalen];
 	  DataInputStream indata = new DataInputStream(new BufferedInputStream(new FileInputStream(ImgString)));
 	  indata.skipBytes(DataStart);
 	  indata.read(DataByte);
 	  indata.close();
 	  bm = BitmapFactory.decodeByteArray(DataByte,0, DataByte.length);
 	 }catch (FileNotFoundException e) {
 		 e.printStackTrace();
 	 } catch (IOException e) {
 		 e.printStackTrace();
 	 }
    }
    return bm;
  }

  /**
   * Factor between degrees and the integers stored in X, Y, L, B and H: 10^10 as a long.
   */
  private static long coordScale() {
    return Long.parseLong("10000000000");
  }

  /**
   * Factor between the stored Yaw, Pitch and Roll integers and the values set on StationDetail.
   */
  private static long attributeScale() {
    return Long.parseLong("1000");
  }

  /**
   * Closes the shared handle only if it is open, so repeated calls do nothing after the first; the
   * next openDb reopens the file.
   */
  public static void closeDb() {
	  if (db != null && db.isOpen() == true) {
	      db.close();
	  }
  }
}
