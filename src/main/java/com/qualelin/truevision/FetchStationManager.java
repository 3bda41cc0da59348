/*
 * Loads street-view station details in the background, either by station ID or as the station
 * nearest to a coordinate, optionally through a local StationCache, and publishes each result to
 * registered Observers. Each load method starts an AsyncTask: doInBackground queries the cache
 * and/or a StreetViewClient on a worker thread, and onPostExecute applies the result on the main
 * thread. Applying a result adjusts its fields and compares its name with the previous station's.
 * When the station changes it cancels pending tile requests, then notifies observers and asks the
 * TileCache for tiles. The tasks share mCurStationInfoEx and mLastStationInfoEx. The walk and
 * same-station listeners are called without null checks, so they need to be set before a load
 * completes.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import com.qualelin.TV.Exception.TrueMapException;
import com.qualelin.TV.Station.ImageRecord;
import com.qualelin.TV.Station.StationDetail;
import com.qualelin.TV.TrueVision.StationDataRouter;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.cache.StationCache;
import com.qualelin.entity.LDPoint;
import com.qualelin.streetview.net.ApiException;
import com.qualelin.streetview.net.StreetViewClient;
import com.qualelin.tilecache.TileCache;

import java.util.List;
import java.util.Observable;

/**
 * Extends Observable so views can receive each applied StationDetail as the notifyObservers
 * argument.
 */
public class FetchStationManager extends Observable {
    /**
     * The first five values match the mode numbers the load methods pass as literals, e.g.
     * loadTrueVisionByCoord(lon, lat) passes 3 and preloadTrueVisionByCoord passes 5.
     */
    private final int GET_STATION_BY_STATION_ID = 1;
    private final int GET_STATION_BY_STATION_ID_CACHE = 2;
    private final int GET_STATION_BY_COORD = 3;
    private final int GET_STATION_BY_COORD_CACHE = 4;
    private final int GET_STATION_BY_COORD_PRELOAD = 5;
    private final int GET_STATION_INFO_BY_COORD = 6;
    private final int GET_STATION_INFO_BY_STATION_ID = 7;
    private String cameraID;
    /**
     * Three one-character slots filled by getAllCameraID.
     */
    private String[] cameraIDs = new String[3];
    /**
     * The station most recently applied by a task; it is replaced even when a coordinate handler
     * then stops early on a same-name result.
     */
    private StationDetail mCurStationInfoEx;
    private StationInfoOpen mCurStationInfoOpen;
    private Context mContext;
    /**
     * The last station that was fully applied and published; its name is compared with each new
     * result to detect a move to another station.
     */
    private StationDetail mLastStationInfoEx;
    private OnFirstLoadListener mOnFirstLoadListener;
    private OnSameStationListener mOnGetAbnormalStationListener;
    private OnJointListener mOnGetJointListener;
    private OnStationErrorListener mOnGetStationErrorListener;
    private PreloadDataListener mPreloadDataListener;
    /**
     * Tile source: cancelPending is called when the station changes, and requestTile is called for
     * stations whose order exceeds 2.
     */
    private TileCache mRemoteResourceManager;
    private WalkToAnotherStationListener mWalkToAnotherStationListener;

    public interface OnFirstLoadListener {
        void onFirstLoad();
    }

    public interface OnJointListener {
    }

    public interface OnSameStationListener {
        void onSameStation();

        void onAbnormalStation();
    }

    public interface OnStationErrorListener {
    }

    public void setOnFirstLoadListener(OnFirstLoadListener onFirstLoadListener) {
        this.mOnFirstLoadListener = onFirstLoadListener;
    }

    public void setPreloadDataListener(PreloadDataListener preloadDataListener) {
        this.mPreloadDataListener = preloadDataListener;
    }

    public void setWalkToAnotherStationListener(WalkToAnotherStationListener walkToAnotherStationListener) {
        this.mWalkToAnotherStationListener = walkToAnotherStationListener;
    }

    public void setOnGetStationErrorListener(OnStationErrorListener onStationErrorListener) {
        this.mOnGetStationErrorListener = onStationErrorListener;
    }

    public void setonGetJointListener(OnJointListener onJointListener) {
        this.mOnGetJointListener = onJointListener;
    }

    /**
     * The same-station listener is stored in the field used for both onSameStation and
     * onAbnormalStation, which the coordinate handlers fire.
     */
    public void setOnSameStationListener(OnSameStationListener onSameStationListener) {
        this.mOnGetAbnormalStationListener = onSameStationListener;
    }

    /**
     * The context is kept for the StreetViewClient each task creates; the tile cache is shared by
     * all tasks for cancelling and requesting tiles.
     */
    public FetchStationManager(TileCache tileCache, Context context) {
        this.mContext = context;
        this.mRemoteResourceManager = tileCache;
        if (this.mOnFirstLoadListener != null) {
            this.mOnFirstLoadListener.onFirstLoad();
        }
    }

    LDPoint findNearestLDPoint(double lon, double lat) {
        return null;
    }

    LDPoint findNearestLDPoint(double lon, double lat, double radius) {
        return null;
    }

    /**
     * Mode 3 goes straight to the server for the nearest station, with an empty cache key and
     * preload index 0.
     */
    void loadTrueVisionByCoord(double lon, double lat) {
        new CoordCacheLoadTask(lon, lat, 3, "", 0).execute(new Void[0]);
    }

    /**
     * Mode 5 fills the cache without changing the current station; preloadIndex is passed to the
     * preload listener and tile requests, and a negative index makes the handler do nothing.
     */
    void preloadTrueVisionByCoord(double lon, double lat, String ID, int preloadIndex) {
        new CoordCacheLoadTask(lon, lat, 5, ID, preloadIndex).execute(new Void[0]);
    }

    /**
     * Always asks the server, and stamps cameraId and zoomLevel into the result before applying
     * it.
     */
    void loadTrueVisionByCoord(double lon, double lat, String cameraId, int zoomLevel) {
        new CoordLoadTask(lon, lat, cameraId, zoomLevel).execute(new Void[0]);
    }

    /**
     * Mode 4 tries the station cache under ID first and marks the result with naviType 1.
     */
    void loadTrueVisionByCoordWithCache(double lon, double lat, String ID) {
        new CoordCacheLoadTask(lon, lat, 4, ID, 0).execute(new Void[0]);
    }

    void loadTrueVisionByStationId(String stationId) {
        new StationIdLoadTask(stationId, 1, "", 0).execute(new Void[0]);
    }

    void loadTrueVisionByStationIdWithCache(String stationId, String ID) {
        new StationIdLoadTask(stationId, 2, ID, 0).execute(new Void[0]);
    }

    /**
     * A status above zero selects the cached path, while zero or negative asks the server only;
     * e.g. status 1 calls loadTrueVisionByStationIdWithCache(stationId, id).
     */
    void fetchStation(String stationId, int status, String id) {
        if (status > 0) {
            loadTrueVisionByStationIdWithCache(stationId, id);
        } else {
            loadTrueVisionByStationId(stationId);
        }
    }

    void fetchStation(String stationId) {
        loadTrueVisionByStationId(stationId);
    }

    /**
     * Loads one station by ID on a worker thread and applies it on the main thread in
     * onPostExecute. Mode 1 asks the server only and sets naviType 0. Mode 2 tries the station
     * cache first under cacheKey and sets naviType 1, like the cached coordinate load.
     */
    private class StationIdLoadTask extends AsyncTask<Void, ApiException, StationDetail> {
        /**
         * Cache key passed to StationCache; only read in mode 2.
         */
        private String cacheKey;
        private int extra;
        private int mode;
        private String stationId;

        public StationIdLoadTask(String stationId, int mode, String id, int extra) {
            this.stationId = stationId;
            this.mode = mode;
            this.cacheKey = id;
            this.extra = extra;
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
        }

        /**
         * Runs on the worker thread via doInBackground; an ApiException is logged and published,
         * and null is returned so the handler does nothing.
         */
        protected StationDetail loadStation(Void... params) {
            if (this.mode == 2) {
                // Try the local cache first, fall back to the server and cache the result
                StationCache stCache = new StationCache();
                // The cache looks the station up by its ID under the "stationID" key.
                Bundle bundle = new Bundle();
                bundle.putString("stationID", this.stationId);
                StationDetail station = stCache.loadStation(bundle, this.cacheKey);
                // Cache miss: fetch from the server instead.
                if (station == null) {
                    StreetViewClient client = new StreetViewClient(FetchStationManager.this.mContext);
                    try {
                        station = client.getStationById(this.stationId);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        // publishProgress hands the exception to onProgressUpdate on the main
                        // thread, which only calls the base class, so the error goes no further
                        // than the log.
                        publishProgress(e);
                    }
                    if (station != null) {
                        // Saved under its area code so a later cached load can find it without a
                        // server call.
                        stCache.saveStation(station, station.getAreaCode());
                        return station;
                    }
                    return station;
                }
                return station;
            }
            // Any mode other than 2 asks the server only.
            StreetViewClient client2 = new StreetViewClient(FetchStationManager.this.mContext);
            StationDetail station2 = null;
            try {
                station2 = client2.getStationById(this.stationId);
            } catch (ApiException e2) {
                e2.printStackTrace();
                publishProgress(e2);
            }
            return station2;
        }

        /**
         * Runs on the main thread from onPostExecute; a null result leaves all state unchanged and
         * notifies nobody.
         */
        protected void handleStation(StationDetail result) {
            int naviType = 0;
            if (result != null) {
                // naviType 0 marks a server load and 1 a cached one; the value is read back below
                // and passed to requestTile.
                if (this.mode == 1) {
                    result.setNaviType(0);
                } else if (this.mode == 2) {
                    result.setNaviType(1);
                }
                // Step size is fixed at 1, and the station's longitude and latitude are copied
                // into its min and max zoom fields.
                result.setStepSize(1);
                result.setMinZoom(result.getLongitude());
                result.setMaxZoom(result.getLatitude());
                FetchStationManager.this.mCurStationInfoEx = result;
                // The first successful load has no previous station, so it skips the comparison
                // and the walk callback.
                if (FetchStationManager.this.mLastStationInfoEx != null) {
                    String newName = FetchStationManager.this.mCurStationInfoEx.getName();
                    String oldName = FetchStationManager.this.mLastStationInfoEx.getName();
                    // If either name is null, pending tiles are cancelled, but the walk listener
                    // fires only when the new name exists. Example: old "A", new "B" cancels and
                    // walks to B's coordinates; old "A", new "A" does neither, yet still publishes
                    // below, unlike the coordinate handlers.
                    if (newName == null || oldName == null) {
                        FetchStationManager.this.mRemoteResourceManager.cancelPending();
                        if (newName != null) {
                            FetchStationManager.this.mWalkToAnotherStationListener.walkToAnotherStation(FetchStationManager.this.mCurStationInfoEx.getLongitude(), FetchStationManager.this.mCurStationInfoEx.getLatitude());
                        }
                    } else if (!newName.equals(oldName)) {
                        FetchStationManager.this.mRemoteResourceManager.cancelPending();
                        FetchStationManager.this.mWalkToAnotherStationListener.walkToAnotherStation(FetchStationManager.this.mCurStationInfoEx.getLongitude(), FetchStationManager.this.mCurStationInfoEx.getLatitude());
                    }
                }
                // The current station becomes the previous one before observers run, so the next
                // result is compared against it.
                FetchStationManager.this.mLastStationInfoEx = FetchStationManager.this.mCurStationInfoEx;
                FetchStationManager.this.notifyObservers(FetchStationManager.this.mCurStationInfoEx);
                String stationID = FetchStationManager.this.mCurStationInfoEx.getName();
                // Tiles are requested only for order above 2, with -1 for the three tile
                // coordinates and the naviType set above.
                if (FetchStationManager.this.mCurStationInfoEx.getOrder() > 2) {
                    String cityCode = FetchStationManager.this.mCurStationInfoEx.getAreaCode();
                    if (FetchStationManager.this.mCurStationInfoEx != null) {
                        naviType = FetchStationManager.this.mCurStationInfoEx.getNaviType();
                    }
                    FetchStationManager.this.mRemoteResourceManager.requestTile(stationID, -1, -1, -1, cityCode, FetchStationManager.this.mCurStationInfoEx.getOrder(), naviType);
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onProgressUpdate(ApiException... values) {
            super.onProgressUpdate(values);
        }

        @Override // android.os.AsyncTask
        protected StationDetail doInBackground(Void... params) {
            return loadStation(params);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(StationDetail result) {
            handleStation(result);
        }

        @Override // android.os.AsyncTask
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Looks up the nearest station on the server only, with no cache, and applies it with the
     * caller's camera and zoom values.
     */
    private class CoordLoadTask extends AsyncTask<Void, ApiException, StationDetail> {
        private String cameraId;
        private double latitude;
        private double longitude;
        private int zoomLevel;

        public CoordLoadTask(double longitude, double latitude, String cameraId, int zoomLevel) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.cameraId = cameraId;
            this.zoomLevel = zoomLevel;
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
        }

        /**
         * A failed request is logged, published to onProgressUpdate and turned into a null result.
         */
        protected StationDetail loadStation(Void... params) {
            StreetViewClient client = new StreetViewClient(FetchStationManager.this.mContext);
            StationDetail station = null;
            try {
                station = client.getNearestStation(this.longitude, this.latitude);
            } catch (ApiException e) {
                e.printStackTrace();
                publishProgress(e);
            }
            return station;
        }

        protected void handleStation(StationDetail result) {
            if (result != null) {
                result.setMinZoom(result.getLongitude());
                result.setMaxZoom(result.getLatitude());
                // cameraId is stored as the navi name and zoomLevel as the frame count.
                result.setNaviName(this.cameraId);
                result.setFrameCount(this.zoomLevel);
                result.setExpanded(true);
                FetchStationManager.this.mCurStationInfoEx = result;
                // Order 0 reports an abnormal station but does not stop the rest of the handling.
                if (FetchStationManager.this.mCurStationInfoEx.getOrder() == 0) {
                    FetchStationManager.this.mOnGetAbnormalStationListener.onAbnormalStation();
                }
                if (FetchStationManager.this.mLastStationInfoEx != null) {
                    String newName = FetchStationManager.this.mCurStationInfoEx.getName();
                    String oldName = FetchStationManager.this.mLastStationInfoEx.getName();
                    if (newName == null || oldName == null) {
                        FetchStationManager.this.mRemoteResourceManager.cancelPending();
                    } else if (newName.equals(oldName)) {
                        FetchStationManager.this.mOnGetAbnormalStationListener.onSameStation();
                        return;
                    } else {
                        FetchStationManager.this.mRemoteResourceManager.cancelPending();
                    }
                }
                // Recorded as previous before observers are told, keeping the next comparison
                // against this station.
                FetchStationManager.this.mLastStationInfoEx = FetchStationManager.this.mCurStationInfoEx;
                String stationID = FetchStationManager.this.mCurStationInfoEx.getName();
                FetchStationManager.this.notifyObservers(FetchStationManager.this.mCurStationInfoEx);
                // Tiles are requested only above order 2; naviType comes from the server result,
                // since this task does not set it.
                if (FetchStationManager.this.mCurStationInfoEx.getOrder() > 2) {
                    String cityCode = FetchStationManager.this.mCurStationInfoEx.getAreaCode();
                    FetchStationManager.this.mRemoteResourceManager.requestTile(stationID, -1, -1, -1, cityCode, FetchStationManager.this.mCurStationInfoEx.getOrder(), FetchStationManager.this.mCurStationInfoEx != null ? FetchStationManager.this.mCurStationInfoEx.getNaviType() : 0);
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onProgressUpdate(ApiException... values) {
            super.onProgressUpdate(values);
        }

        @Override // android.os.AsyncTask
        protected StationDetail doInBackground(Void... params) {
            return loadStation(params);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(StationDetail result) {
            handleStation(result);
        }

        @Override // android.os.AsyncTask
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Coordinate loader whose mode picks both the lookup path (cache or server) and how the result
     * is applied.
     */
    private class CoordCacheLoadTask extends AsyncTask<Void, ApiException, StationDetail> {
        private String cacheKey;
        private double latitude;
        private double longitude;
        private int mode;
        private int preloadIndex;

        public CoordCacheLoadTask(double longitude, double latitude, int mode, String cacheKey, int preloadIndex) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.mode = mode;
            this.cacheKey = cacheKey;
            this.preloadIndex = preloadIndex;
        }

        /**
         * Modes 4 and 5 use the cache with server fallback; every other mode asks the server only.
         */
        protected StationDetail loadStation(Void... params) {
            StationDetail station;
            if (this.mode == 4 || this.mode == 5) {
                // Cached and preload modes look in the local cache before asking the server
                StationCache stCache = new StationCache();
                Bundle bundle = new Bundle();
                bundle.putDouble("longitude", this.longitude);
                bundle.putDouble("latitude", this.latitude);
                // Search radius around the coordinate, handed to the cache lookup along with the
                // point.
                bundle.putDouble("radius", 0.0005d);
                station = stCache.loadStation(bundle, this.cacheKey);
                if (station == null) {
                    StreetViewClient client = new StreetViewClient(FetchStationManager.this.mContext);
                    try {
                        station = client.getNearestStation(this.longitude, this.latitude);
                    } catch (ApiException e) {
                        e.printStackTrace();
                        publishProgress(e);
                    }
                    // Server results are stored under their area code so the next cached or
                    // preload lookup nearby can hit.
                    if (station != null) {
                        stCache.saveStation(station, station.getAreaCode());
                    }
                }
            } else {
                // Mode 3 and any other non-cache mode.
                StreetViewClient client2 = new StreetViewClient(FetchStationManager.this.mContext);
                station = null;
                try {
                    station = client2.getNearestStation(this.longitude, this.latitude);
                } catch (ApiException e2) {
                    e2.printStackTrace();
                    publishProgress(e2);
                }
            }
            return station;
        }

        @Override // android.os.AsyncTask
        protected void onPreExecute() {
        }

        /**
         * The mode checks are separate ifs, but a task's mode is fixed, so at most one branch
         * applies to a result.
         */
        protected void handleStation(StationDetail result) {
            if (result != null) {
                // Mode 3 follows the same sequence as CoordLoadTask but sets naviType 0 and the
                // active flag instead of camera and frame values.
                if (this.mode == 3) {
                    result.setMinZoom(result.getLongitude());
                    result.setMaxZoom(result.getLatitude());
                    result.setExpanded(true);
                    result.setNaviType(0);
                    result.setActive(true);
                    FetchStationManager.this.mCurStationInfoEx = result;
                    if (FetchStationManager.this.mCurStationInfoEx.getOrder() == 0) {
                        FetchStationManager.this.mOnGetAbnormalStationListener.onAbnormalStation();
                    }
                    if (FetchStationManager.this.mLastStationInfoEx != null) {
                        String newName = FetchStationManager.this.mCurStationInfoEx.getName();
                        String oldName = FetchStationManager.this.mLastStationInfoEx.getName();
                        if (newName == null || oldName == null) {
                            FetchStationManager.this.mRemoteResourceManager.cancelPending();
                        } else if (newName.equals(oldName)) {
                            FetchStationManager.this.mOnGetAbnormalStationListener.onSameStation();
                            return;
                        } else {
                            FetchStationManager.this.mRemoteResourceManager.cancelPending();
                        }
                    }
                    FetchStationManager.this.mLastStationInfoEx = FetchStationManager.this.mCurStationInfoEx;
                    String stationID = FetchStationManager.this.mCurStationInfoEx.getName();
                    FetchStationManager.this.notifyObservers(FetchStationManager.this.mCurStationInfoEx);
                    if (FetchStationManager.this.mCurStationInfoEx.getOrder() > 2) {
                        String cityCode = FetchStationManager.this.mCurStationInfoEx.getAreaCode();
                        FetchStationManager.this.mRemoteResourceManager.requestTile(stationID, -1, -1, -1, cityCode, FetchStationManager.this.mCurStationInfoEx.getOrder(), FetchStationManager.this.mCurStationInfoEx != null ? FetchStationManager.this.mCurStationInfoEx.getNaviType() : 0);
                    }
                }
                // Mode 4 repeats the mode 3 sequence with naviType 1 and without setting the
                // active flag.
                if (this.mode == 4) {
                    result.setMinZoom(result.getLongitude());
                    result.setMaxZoom(result.getLatitude());
                    result.setExpanded(true);
                    result.setNaviType(1);
                    FetchStationManager.this.mCurStationInfoEx = result;
                    if (FetchStationManager.this.mCurStationInfoEx.getOrder() == 0) {
                        FetchStationManager.this.mOnGetAbnormalStationListener.onAbnormalStation();
                    }
                    if (FetchStationManager.this.mLastStationInfoEx != null) {
                        String newName2 = FetchStationManager.this.mCurStationInfoEx.getName();
                        String oldName2 = FetchStationManager.this.mLastStationInfoEx.getName();
                        if (newName2 == null || oldName2 == null) {
                            FetchStationManager.this.mRemoteResourceManager.cancelPending();
                        } else if (newName2.equals(oldName2)) {
                            FetchStationManager.this.mOnGetAbnormalStationListener.onSameStation();
                            return;
                        } else {
                            FetchStationManager.this.mRemoteResourceManager.cancelPending();
                        }
                    }
                    FetchStationManager.this.mLastStationInfoEx = FetchStationManager.this.mCurStationInfoEx;
                    String stationID2 = FetchStationManager.this.mCurStationInfoEx.getName();
                    FetchStationManager.this.notifyObservers(FetchStationManager.this.mCurStationInfoEx);
                    if (FetchStationManager.this.mCurStationInfoEx.getOrder() > 2) {
                        String cityCode2 = FetchStationManager.this.mCurStationInfoEx.getAreaCode();
                        FetchStationManager.this.mRemoteResourceManager.requestTile(stationID2, -1, -1, -1, cityCode2, FetchStationManager.this.mCurStationInfoEx.getOrder(), FetchStationManager.this.mCurStationInfoEx != null ? FetchStationManager.this.mCurStationInfoEx.getNaviType() : 0);
                    }
                }
                // Preloading touches neither mCurStationInfoEx, mLastStationInfoEx nor observers,
                // so the displayed station does not change.
                if (this.mode == 5) {
                    // A negative index returns before the listener and any tile request.
                    if (this.preloadIndex < 0) {
                        return;
                    }
                    // Unlike the other listeners, the preload listener is null-checked, so
                    // preloading works without one.
                    if (FetchStationManager.this.mPreloadDataListener != null) {
                        FetchStationManager.this.mPreloadDataListener.stationPreload(this.preloadIndex);
                    }
                    if (result.getOrder() > 2) {
                        String cityCode3 = result.getAreaCode();
                        String stationID3 = result.getName();
                        // Preloading fills the cache: tiles are fetched in cache-fill mode 2, which
                        // reports each stored tile so the preload chain can advance.
                        FetchStationManager.this.mRemoteResourceManager.requestTileWithCount(stationID3, -1, -1, -1, cityCode3, result.getOrder(), 2, this.preloadIndex);
                        // Twenty prefetch calls per station: i runs 1 to 5 and j 0 to 3, with i-1
                        // as the second argument, e.g. (1, 0, 0) through (5, 4, 3); with the
                        // request above that makes 21 tile calls.
                        for (int i = 1; i <= 5; i++) {
                            for (int j = 0; j < 4; j++) {
                                FetchStationManager.this.mRemoteResourceManager.prefetchTileWithCount(stationID3, i, i - 1, j, cityCode3, result.getOrder(), 2, this.preloadIndex);
                            }
                        }
                    }
                }
                // Mode 6 only fills mCurStationInfoOpen from the result; it neither notifies
                // observers nor requests tiles.
                if (this.mode == 6) {
                    FetchStationManager.this.mCurStationInfoOpen = new StationInfoOpen();
                    FetchStationManager.this.mCurStationInfoOpen.setLon(result.getLongitude());
                    FetchStationManager.this.mCurStationInfoOpen.setLat(result.getLatitude());
                    FetchStationManager.this.mCurStationInfoOpen.setStationId(result.getName());
                    FetchStationManager.this.mCurStationInfoOpen.setPitch(result.getBearing());
                    FetchStationManager.this.mCurStationInfoOpen.setYaw(result.getGain());
                    FetchStationManager.this.mCurStationInfoOpen.setCityCode(result.getAreaCode());
                    FetchStationManager.this.mCurStationInfoOpen.setRoadName(result.getAddress());
                }
            }
        }

        @Override // android.os.AsyncTask
        protected void onProgressUpdate(ApiException... values) {
            // ApiExceptions published by loadStation end here with no handling beyond the base
            // class.
            super.onProgressUpdate(values);
        }

        @Override // android.os.AsyncTask
        protected StationDetail doInBackground(Void... params) {
            return loadStation(params);
        }

        @Override // android.os.AsyncTask
        protected void onPostExecute(StationDetail result) {
            handleStation(result);
        }

        @Override // android.os.AsyncTask
        protected void onCancelled() {
            // When a task is cancelled, AsyncTask calls this instead of onPostExecute, so no
            // shared state is updated.
            super.onCancelled();
        }
    }

    boolean hasStreetViewByScope(double longitude, double latitude, int scope) {
        return false;
    }

    void isExitTrueVisionPro(List<LDProPoint> list) {
    }

    void isExitTrueVision(List<LDPoint> list) {
    }

    public StationInfoOpen getStationInfoOpenByStationID(String stationID) {
        return null;
    }

    /**
     * On TrueMapException the method returns early, leaving cameraID, cameraIDs and the image
     * setting unchanged.
     */
    void getAllCameraID(String StationID) {
        ImageRecord cameraInfo = null;
        try {
            cameraInfo = StationDataRouter.getCameraInfo(StationID);
        } catch (TrueMapException e) {
            e.printStackTrace();
            return;
        }
        String id = cameraInfo.getId();
        // Takes the id's second character, so an id shorter than two characters throws
        // StringIndexOutOfBoundsException.
        this.cameraID = String.valueOf(id.charAt(1));
        // Writes a static field on ConfigureUtils, so the value is visible to every user of that
        // class, not just this manager.
        ConfigureUtils.imagePixOri = cameraInfo.getImage();
        // The fixed string is split into three one-character entries, and cameraID ends up as the
        // middle entry, cameraIDs[1].
        String string = "513";
        String camera1 = string.substring(0, 1);
        String camera2 = string.substring(1, 2);
        String camera3 = string.substring(2, 3);
        this.cameraIDs[0] = camera1;
        this.cameraIDs[1] = camera2;
        this.cameraIDs[2] = camera3;
        this.cameraID = this.cameraIDs[1];
    }

    StationInfoOpen getStationInfoOpenByPostion(double longitude, double latitude) {
        return null;
    }

    void getTrueVisionPreUrl(LDProPoint point) {
    }

    /**
     * Observable.notifyObservers does nothing unless the changed flag is set and clears it
     * afterwards, so setting it first makes every call reach the observers.
     */
    @Override // java.util.Observable
    public void notifyObservers(Object arg) {
        setChanged();
        super.notifyObservers(arg);
    }
}
