/*
 * Delivers finished search results to their listeners on the main thread. A sender puts a holder
 * that pairs a listener with its result into Message.obj, picks the search kind with arg1, and
 * puts a code in arg2. handleMessage routes on arg1 to a per-kind method, which casts obj and
 * calls the matching listener method with the result and arg2. Geocoding results are further split
 * into forward and reverse by Message.what. The single shared instance is created lazily by
 * getInstance.
 */
package com.qualelin.api.services.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qualelin.api.services.busline.BusLineResult;
import com.qualelin.api.services.busline.BusLineSearch;
import com.qualelin.api.services.busline.BusStationResult;
import com.qualelin.api.services.busline.BusStationSearch;
import com.qualelin.api.services.district.DistrictResult;
import com.qualelin.api.services.district.DistrictSearch;
import com.qualelin.api.services.geocoder.GeocodeResult;
import com.qualelin.api.services.geocoder.GeocodeSearch;
import com.qualelin.api.services.geocoder.RegeocodeResult;
import com.qualelin.api.services.help.Inputtips;
import com.qualelin.api.services.help.Tip;
import com.qualelin.api.services.poisearch.PoiItem;
import com.qualelin.api.services.poisearch.PoiResult;
import com.qualelin.api.services.poisearch.PoiSearch;
import com.qualelin.api.services.route.BusRouteResult;
import com.qualelin.api.services.route.DriveRouteResult;
import com.qualelin.api.services.route.RouteSearch;
import com.qualelin.api.services.route.WalkRouteResult;

import java.util.List;

/**
 * 搜索处理类
 */
public class ResultHandler extends Handler {
    private static ResultHandler instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance. Both branches bind to
     * the main looper. On the main thread, the no-argument constructor takes the current looper,
     * which is the main one. From any other thread, including one with no looper, the main looper
     * is passed explicitly. So listener callbacks run on the main thread.
     */
    synchronized public static ResultHandler getInstance() {
        if (instance == null) {
            Looper looper = Looper.myLooper();
            if (looper != null && looper == Looper.getMainLooper()) {
                instance = new ResultHandler();
            } else {
                instance = new ResultHandler(Looper.getMainLooper());
            }
        }
        return instance;
    }

    ResultHandler() {
    }

    ResultHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Each value from 2 to 11 has a handler, and any other arg1 is dropped. For example,
            // arg1 5 with a RouteResultHolder calls onDriveRouteSearched(driveResult, arg2).
            switch (msg.arg1) {
                case 2:
                    handleGeocodeMessage(msg);
                    break;
                case 3:
                    handlePoiResult(msg);
                    break;
                case 4:
                    handleDistrictResult(msg);
                    break;
                case 5:
                    handleDriveRouteResult(msg);
                    break;
                case 6:
                    handleWalkRouteResult(msg);
                    break;
                case 7:
                    handleInputtipsResult(msg);
                    break;
                case 8:
                    handleBusRouteResult(msg);
                    break;
                case 9:
                    handleBusLineResult(msg);
                    break;
                case 10:
                    handleBusStationResult(msg);
                    break;
                case 11:
                    handlePoiItemsResult(msg);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * A null holder or a null listener drops the result silently; every handler below follows the
     * same pattern.
     */
    private void handleBusStationResult(Message msg) {
        BusStationResultHolder holder = (BusStationResultHolder) msg.obj;
        if (holder != null) {
            BusStationSearch.OnBusStationSearchListener listener = holder.listener;
            if (listener != null) {
                listener.onBusStationSearched(holder.result, msg.arg2);
            }
        }
    }

    private void handleBusLineResult(Message msg) {
        BusLineResultHolder holder = (BusLineResultHolder) msg.obj;
        if (holder != null) {
            BusLineSearch.OnBusLineSearchListener listener = holder.listener;
            if (listener != null) {
                listener.onBusLineSearched(holder.result, msg.arg2);
            }
        }
    }

    private void handleInputtipsResult(Message msg) {
        InputtipsResultHolder holder = (InputtipsResultHolder) msg.obj;
        if (holder != null) {
            Inputtips.InputtipsListener listener = holder.listener;
            if (listener != null) {
                listener.onGetInputtips(holder.items, msg.arg2);
            }
        }
    }

    private void handleDistrictResult(Message msg) {
        DistrictResultHolder holder = (DistrictResultHolder) msg.obj;
        if (holder != null) {
            DistrictSearch.OnDistrictSearchListener listener = holder.listener;
            if (listener != null) {
                listener.onDistrictSearched(holder.result, msg.arg2);
            }
        }
    }

    /**
     * Case 11 shares PoiSearch's listener with case 3, but it passes a list of PoiItem to
     * onPoiItemSearched instead of a PoiResult.
     */
    private void handlePoiItemsResult(Message msg) {
        PoiItemsHolder holder = (PoiItemsHolder) msg.obj;
        if (holder != null) {
            PoiSearch.OnPoiSearchListener listener = holder.listener;
            if (listener != null) {
                listener.onPoiItemSearched(holder.items, msg.arg2);
            }
        }
    }

    private void handlePoiResult(Message msg) {
        PoiResultHolder holder = (PoiResultHolder) msg.obj;
        if (holder != null) {
            PoiSearch.OnPoiSearchListener listener = holder.listener;
            if (listener != null) {
                listener.onPoiSearched(holder.result, msg.arg2);
            }
        }
    }

    /**
     * Cases 5, 6 and 8 all expect a RouteResultHolder, and each reads only its own result field,
     * so the other two fields may stay null.
     */
    private void handleWalkRouteResult(Message msg) {
        RouteResultHolder holder = (RouteResultHolder) msg.obj;
        if (holder != null) {
            RouteSearch.OnRouteSearchListener listener = holder.listener;
            if (listener != null) {
                listener.onWalkRouteSearched(holder.walkResult, msg.arg2);
            }
        }
    }

    private void handleDriveRouteResult(Message msg) {
        RouteResultHolder holder = (RouteResultHolder) msg.obj;
        if (holder != null) {
            RouteSearch.OnRouteSearchListener listener = holder.listener;
            if (listener != null) {
                listener.onDriveRouteSearched(holder.driveResult, msg.arg2);
            }
        }
    }

    private void handleBusRouteResult(Message msg) {
        RouteResultHolder holder = (RouteResultHolder) msg.obj;
        if (holder != null) {
            RouteSearch.OnRouteSearchListener listener = holder.listener;
            if (listener != null) {
                listener.onBusRouteSearched(holder.busResult, msg.arg2);
            }
        }
    }

    private void handleGeocodeMessage(Message msg) {
        // what 201 routes to onRegeocodeSearched and expects a RegeocodeResultHolder; 200 routes
        // to onGeocodeSearched with a GeocodeResultHolder. Any other what is ignored, even though
        // arg1 is 2.
        if (msg.what == 201) {
            RegeocodeResultHolder holder = (RegeocodeResultHolder) msg.obj;
            if (holder != null) {
                GeocodeSearch.OnGeocodeSearchListener listener = holder.listener;
                if (listener != null) {
                    listener.onRegeocodeSearched(holder.result, msg.arg2);
                }
            }
        } else if (msg.what == 200) {
            GeocodeResultHolder holder = (GeocodeResultHolder) msg.obj;
            if (holder != null) {
                GeocodeSearch.OnGeocodeSearchListener listener = holder.listener;
                if (listener != null) {
                    listener.onGeocodeSearched(holder.result, msg.arg2);
                }
            }
        }
    }

    /**
     * 地理编码数据载体
     */
    public static class GeocodeResultHolder {
        /**
         * The holders are plain mutable carriers: the sender fills both fields before sending, and
         * the handler reads them later on the main thread.
         */
        public GeocodeSearch.OnGeocodeSearchListener listener;
        public GeocodeResult result;
    }

    /**
     * 逆地理编码数据载体
     */
    public static class RegeocodeResultHolder {
        public GeocodeSearch.OnGeocodeSearchListener listener;
        public RegeocodeResult result;
    }

    /**
     * POI搜索数据载体
     */
    public static class PoiResultHolder {
        public PoiSearch.OnPoiSearchListener listener;
        public PoiResult result;
    }

    /**
     * POI搜索poiItem数据载体
     */
    public static class PoiItemsHolder {
        public PoiSearch.OnPoiSearchListener listener;
        public List<PoiItem> items;
    }

    /**
     * 路径搜索数据载体
     */
    public static class RouteResultHolder {
        /**
         * One holder serves drive, walk and bus routes; which field is read depends on arg1 being
         * 5, 6 or 8.
         */
        public RouteSearch.OnRouteSearchListener listener;
        public DriveRouteResult driveResult;
        public WalkRouteResult walkResult;
        public BusRouteResult busResult;

    }

    /**
     * 行政区划搜索数据载体
     */
    public static class DistrictResultHolder {
        /**
         * Read for arg1 4; result is passed to onDistrictSearched as is, even when null.
         */
        public DistrictSearch.OnDistrictSearchListener listener;
        public DistrictResult result;
    }

    /**
     * Carries the tip list for arg1 7; items is passed to onGetInputtips unchanged, including
     * null.
     */
    public static class InputtipsResultHolder {
        public Inputtips.InputtipsListener listener;
        public List<Tip> items;
    }

    /**
     * Carries the bus line result for arg1 9, delivered through onBusLineSearched.
     */
    public static class BusLineResultHolder {
        public BusLineSearch.OnBusLineSearchListener listener;
        public BusLineResult result;
    }

    /**
     * Carries the bus station result for arg1 10, delivered through onBusStationSearched.
     */
    public static class BusStationResultHolder {
        public BusStationSearch.OnBusStationSearchListener listener;
        public BusStationResult result;
    }

}
