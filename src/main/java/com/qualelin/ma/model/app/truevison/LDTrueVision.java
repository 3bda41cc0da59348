/*
 * Extends the panorama view with part and event markers and their tap menus. setup creates two
 * helpers: MarkerUtilHolder remembers the marker to locate and builds marker lists from the view's
 * marker loader, and MarkerEventHolder shows the menu dialogs and passes the chosen item to an
 * IOnLDPartEvent listener. setOnLDTVViewEvent wraps the caller's listener so each view callback
 * first does its marker work, such as reloading markers on a station change or opening a menu on a
 * tap, and then forwards to the caller. setup must run before the locate methods or
 * setOnLDPartEvent, because both helpers are null until then.
 */
package com.qualelin.ma.model.app.truevison;

import android.content.Context;
import android.util.AttributeSet;

import com.qualelin.ma.model.app.truevison.enums.MarkerTypeE;
import com.qualelin.ma.model.app.truevison.enums.TVTapMenuE;
import com.qualelin.ma.model.app.truevison.event.IOnLDPartEvent;
import com.qualelin.ma.model.app.truevison.marker.MarkerEventHolder;
import com.qualelin.ma.model.app.truevison.marker.MarkerUtilHolder;
import com.qualelin.ma.model.app.tvview.bean.LDCoord;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;
import com.qualelin.ma.model.app.tvview.enums.PanoTypeE;
import com.qualelin.ma.model.app.tvview.event.OnLDTVViewEvent;
import com.qualelin.ma.model.app.tvview.extend.LDTVView;
import com.qualelin.ma.model.app.tvview.marker.MarkerCache;

import java.util.HashMap;

public class LDTrueVision extends LDTVView {

    public LDTrueVision(Context context) {
        super(context);
    }

    public LDTrueVision(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Defaults to BrowseAndReport; in Browse mode the tap menu on the image is not shown and
     * tapping a part offers only the part info item.
     */
    LDTVModel model = LDTVModel.BrowseAndReport;

    /**
     * Both helpers are created in setup and stay null before it.
     */
    MarkerEventHolder markerEventHolder;
    MarkerUtilHolder markerUtilHolder;

    @Override
    public void setup(String mapName, HashMap<String, String> params) {
        super.setup(mapName, params);
        markerEventHolder = new MarkerEventHolder(this);
        // Gives the list builder the same marker loader that the view holds.
        markerUtilHolder = new MarkerUtilHolder(this.getMarkerLoader());
    }

    /**
     * 定位部件
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param partCode  部件编码
     * @param partName  部件名称
     */
    public void locationPart(double longitude, double latitude, String partCode, String partName) {
        LDMarker ldMarker = new LDMarker(longitude, latitude);
        // The type is the constant name "Part", which MarkerUtilHolder.locateMarker turns back
        // into the enum with valueOf and onMarkClick matches case-insensitively against "part".
        ldMarker.setType(MarkerTypeE.Part.name());
        ldMarker.setCode(partCode);
        ldMarker.setName(partName);

        // The marker is recorded before the view locates it, so later station-change reloads build
        // part markers and keep only the one whose code equals partCode.
        markerUtilHolder.locateMarker(ldMarker);
        locateMarker(null, ldMarker);
    }

    /**
     * 定位事件
     *
     * @param longitude   经度
     * @param latitude    纬度
     * @param attitude    相对坐标
     * @param eventCode   事件编码
     * @param eventTypeID 事件类型ID
     */
    public void locationEvent(double longitude, double latitude, double attitude, double heading, double tilt, String eventCode, String eventTypeID) {
        LDMarker ldMarker = new LDMarker(longitude, latitude);
        // Only the position and the Event type are stored; on a station change MarkerUtilHolder
        // builds a single event marker from this marker's name, coordinate and attitude.
        ldMarker.setType(MarkerTypeE.Event.name());

        markerUtilHolder.locateMarker(ldMarker);
        locateMarker(null, ldMarker);
    }

    @Override
    public void setOnLDTVViewEvent(final OnLDTVViewEvent event) {
        // Wraps the caller's listener, which may be null; each callback does its marker work
        // before forwarding to it.
        super.setOnLDTVViewEvent(new OnLDTVViewEvent(){
            @Override
            public void onYawChanged(double yaw) {
                if (event != null) {
                    event.onYawChanged(yaw);
                }
            }

            @Override
            public void onTVViewClick(final LDCoord ldCoord) {
                // The report menu needs a loaded station and image, report mode and a DMI
                // panorama; if any of these is missing, only the caller is notified.
                if (curStation != null && curImageID != null
                        && model == LDTVModel.BrowseAndReport
                        && panoType == PanoTypeE.DMI) {
                    final String[] items = {TVTapMenuE.EVENT_REPORT.toString()};
                    // A new marker holding the current image ID and the tapped coordinate becomes
                    // the event location that a report passes to OnEventReport.
                    final LDMarker ldMarker = new LDMarker();
                    ldMarker.setImageID(curImageID);
                    ldMarker.setCoord(ldCoord);

                    // post queues the dialog on the view's UI thread instead of showing it inside
                    // the touch callback.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            markerEventHolder.showAlertDialog(items, curStation, ldMarker);
                        }
                    });
                }
                if (event != null) {
                    event.onTVViewClick(ldCoord);
                }
            }

            @Override
            public void onStationChanged(LDStation station) {
                // The previous station's cached markers are cleared before the new station's list
                // is added; the list is null if no marker has been located yet.
                MarkerCache.clearMarker();
                addMarker(markerUtilHolder.getPartEventMarkerList(station));

                if (event != null) {
                    event.onStationChanged(station);
                }
            }

            @Override
            public void onMarkClick(final LDMarker ldMarker) {
                if (curStation != null) {
                    String[] items = {TVTapMenuE.MARKER_INFO.toString()};
                    // Markers created by locationPart and locationEvent carry the types "Part" and
                    // "Event", and these checks match them case-insensitively; any other type gets
                    // only the marker info item. For example, a part tapped in Browse mode shows
                    // only the part info item.
                    if ("event".equalsIgnoreCase(ldMarker.getType())) {
                        items = new String[]{TVTapMenuE.EVENT_INFO.toString()};
                    } else if ("part".equalsIgnoreCase(ldMarker.getType())) {
                        items = model == LDTVModel.BrowseAndReport ?
                                new String[]{TVTapMenuE.PART_REPORT.toString(), TVTapMenuE.PART_INFO.toString()}
                                : new String[]{TVTapMenuE.PART_INFO.toString()};
                    }
                    final String[] menuItems = items;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            markerEventHolder.showAlertDialog(menuItems, curStation, ldMarker);
                        }
                    });
                    // The caller is notified only when a station is loaded, which is the same
                    // condition as for the menu.
                    if (event != null) {
                        event.onMarkClick(ldMarker);
                    }
                }
            }

            @Override
            public void onTVLoadFinish(boolean success) {
                if (event != null) {
                    event.onTVLoadFinish(success);
                }
            }
        });

    }

    /**
     * 设置特征上报接口
     *
     * @param iOnLDParEvent
     */
    public void setOnLDPartEvent(IOnLDPartEvent iOnLDParEvent) {
        // markerEventHolder exists only after setup, so this must be called after setup.
        markerEventHolder.setOnLDPartEvent(iOnLDParEvent);
    }

    public LDTVModel getModel() {
        return model;
    }

    public void setModel(LDTVModel model) {
        this.model = model;
    }
}
