/*
 * Builds the markers shown for a station, based on the last marker passed to locateMarker.
 * locateMarker stores that marker and its type and switches on single-locate mode.
 * getPartEventMarkerList then returns either part markers loaded through MarkerLoader, filled from
 * their property maps and filtered to the located code, or one event marker copied from the
 * located marker. The state that locateMarker sets is kept between calls and read on every later
 * station change.
 */
package com.qualelin.ma.model.app.truevison.marker;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.truevison.enums.MarkerTypeE;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;
import com.qualelin.ma.model.app.tvview.extend.loader.MarkerLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MarkerUtilHolder {

    private MarkerLoader markerLoader;

    public MarkerUtilHolder(MarkerLoader markerLoader) {
        this.markerLoader = markerLoader;
    }

    /**
     * Null until locateMarker runs, so before then getPartEventMarkerList returns null.
     */
    private MarkerTypeE markerType;
    private boolean isLocateSingle;
    private LDMarker markerLocated;

    public List<LDMarker> getPartEventMarkerList(LDStation station) {
        List<LDMarker> list = null;
        if (markerType == MarkerTypeE.Part) {
            list = getPartMarkerList(station);
        } else if (markerType == MarkerTypeE.Event) {
            list = getEventMarker(station);
        }
        return list;
    }

    private List<LDMarker> getPartMarkerList(LDStation station) {
        List<LDMarker> list = new ArrayList<LDMarker>();
        try {
            LDMarker ldMarker;
            for (Iterator iterator = markerLoader.loadMarkerList(station).iterator(); iterator
                    .hasNext(); ) {

                ldMarker = (LDMarker) iterator.next();
                // Name and code come from the marker's property map, looked up by the code the
                // loader gave; in each pair of keys the first one found is used.
                HashMap<String, String> dit = markerLoader
                        .getMarkerProperty(ldMarker.getCode());

                if (dit.containsKey("ObjName")) {
                    ldMarker.setName(dit
                            .get("ObjName"));
                } else if (dit.containsKey("名称")) {
                    ldMarker.setName(dit
                            .get("名称"));
                }

                if (dit.containsKey("ObjCode")) {
                    ldMarker.setCode(dit
                            .get("ObjCode"));
                } else if (dit.containsKey("标识码")) {
                    ldMarker.setCode(dit.get("标识码"));
                }

                // 单点定位时只保留编码匹配的部件
                if (isLocateSingle && this.markerLocated != null
                        && !TextUtils.isEmpty(markerLocated.getCode())
                        && !markerLocated.getCode().equalsIgnoreCase(
                        ldMarker.getCode())) {
                    continue;
                }

                // The symbol is chosen by the part's name as filled in above.
                Bitmap bitmap = markerLoader.getSymbol(ldMarker.getName());
                ldMarker.setIcon(new BitmapDrawable(bitmap));
                ldMarker.setType(MarkerTypeE.Part.name());

                list.add(ldMarker);

                // Once a part with the matching code is added the loop stops, so single-locate
                // mode yields at most one marker. Example: loaded codes x1, y2, y3 with located
                // code y2 give [y2]; with an empty located code all three are kept.
                if (isLocateSingle && this.markerLocated != null
                        && !TextUtils.isEmpty(markerLocated.getCode())) {
                    break;
                }

            }
        } catch (Exception e) {
            // Any failure while loading or looking up is logged, and the parts collected so far
            // are returned.
            AppLog.error(this.getClass(), "[imageGetOver]" + e.getMessage(), e);
        }

        return list;
    }

    private List<LDMarker> getEventMarker(LDStation station) {
        List<LDMarker> list = new ArrayList<LDMarker>();

        Bitmap bitmap = markerLoader.getSymbol("event");
        // Builds one event marker whatever the station is: the icon comes from the event symbol,
        // the code is the current time in milliseconds, and the name, coordinate and attitude are
        // copied from the located marker.
        LDMarker marker = new LDMarker();
        marker.setIcon(new BitmapDrawable(bitmap));
        marker.setCode(String.valueOf(System.currentTimeMillis()));
        marker.setName(markerLocated.getName());
        marker.setType(MarkerTypeE.Event.name());

        marker.setCoord(markerLocated.getCoord());
        marker.setAttitude(markerLocated.getAttitude());

        list.add(marker);
        return list;
    }

    public void locateMarker(LDMarker ldMarker) {
        // Nothing in this class resets the flag, so every later part list is filtered to this
        // marker's code.
        isLocateSingle = true;
        this.markerLocated = ldMarker;
        // valueOf needs the exact constant name, such as "Part", and throws for a null or unknown
        // type.
        markerType = MarkerTypeE.valueOf(ldMarker.getType());
    }
}
