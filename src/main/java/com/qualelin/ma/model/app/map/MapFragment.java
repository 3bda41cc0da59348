/*
 * An abstract map screen that is built from its fragment arguments and finished by the map's load
 * callback. onCreateView reads the map model and an optional start coordinate, then creates the
 * view holder, the optional layer and search helpers, street-view navigation and the debounced
 * runnables. onLoadFinish then centres the map, sets its region and does the setup for the chosen
 * model before passing control on through the delegate chain. Map, overlay and street-view
 * listener callbacks drive the rest of the screen, and the shared mHandler keeps the layer refresh
 * and the panorama in step with zooming and dragging. Subclasses supply reporting, tap handling,
 * the part list and the layer and search items, and MapDelegate objects can add items or claim the
 * load and tap events before the subclass sees them.
 */
package com.qualelin.ma.model.app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.base.BaseFragment;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.andreabaccega.widget.FormEditText;
import com.qualelin.ma.model.app.layer.enums.DataTypeE;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.map.bean.LayerCheckItem;
import com.qualelin.ma.model.app.map.bean.SearchBtnItem;
import com.qualelin.ma.model.app.mapview.ALDMapView;
import com.qualelin.ma.model.app.mapview.ILDMapControler;
import com.qualelin.ma.model.app.mapview.bean.GeoBean;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.mapview.enums.LDMapViewAction;
import com.qualelin.ma.model.app.mapview.event.OnLDMapViewEvent;
import com.qualelin.ma.model.app.mapview.event.OnLDOverlayEvent;
import com.qualelin.ma.model.app.mapview.extend.LDGeoCoder;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.anim.AnimListener;
import com.qualelin.ma.model.app.tool.anim.AnimTool;
import com.qualelin.ma.model.app.tool.window.Popup;
import com.qualelin.ma.model.app.truevison.LDTVModel;
import com.qualelin.ma.model.app.truevison.LDTrueVision;
import com.qualelin.ma.model.app.truevison.event.IOnLDPartEvent;
import com.qualelin.ma.model.app.tvview.bean.LDCoord;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;
import com.qualelin.ma.model.app.tvview.event.OnLDTVViewEvent;
import com.qualelin.ma.model.javatool.common.StrTool;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the map-view, overlay and street-view listener interfaces itself, so the holders and
 * views created here report their events straight back to this fragment.
 */
public abstract class MapFragment extends BaseFragment
        implements View.OnClickListener, OnLDMapViewEvent, OnLDOverlayEvent, IOnLDPartEvent, OnLDTVViewEvent {
    /**
     * Extra key under which the re-pick dialog puts a GeoBean into the result Intent before
     * finishing the activity.
     */
    public static final String KEY_REPICKED_LOCATION = "repicked _location";
    protected MapViewHolder mHolder;
    /**
     * Stays null unless the model is BrowseAndReport and at least one layer item exists; onDestroy
     * sets it back to null.
     */
    public LayerHolder mLayerHolder;
    /**
     * Stays null unless the model is BrowseAndReport and at least one search item exists.
     */
    public SearchHolder mSearchHolder;
    /**
     * Assigned only in onLoadFinish, which the zoom buttons in onClick rely on.
     */
    protected ILDMapControler ldMapControler;
    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; the debounced
     * runnables and the station updates all go through it.
     */
    protected Handler mHandler = new Handler();
    protected boolean ldtvEnable;
    protected List<MapDelegate> mapDelegates;
    public PopupWindow tempPop;
    /**
     * Both runnables stay null when their feature is off, and onMapViewAction checks for null
     * before posting them.
     */
    Runnable runnableZoomLevelChanged;
    Runnable runnableLocateLDTV;
    /**
     * Kept from getArguments so onLoadFinish can pass it on to the delegates and to the subclass.
     */
    private Bundle data;
    private MapTaskUtil mMapTaskUtil;
    /**
     * Start coordinate from the "coord" argument; onLoadFinish replaces it with the configured
     * default when it is missing, too short or has a zero component.
     */
    private double[] coord;
    private TVNavHolder mTVNavHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getContentViewID(), container, false);
        // Any exception is logged and the inflated view is still returned, so the screen can show
        // with part of its setup not done.
        try {
            mHolder = getMapViewHolder(view);
            data = getArguments();
            if (data != null) {
                // The "model" argument holds an LDMapModel constant name; an unknown name makes
                // valueOf throw, and the catch below handles it.
                if (data.containsKey("model")) {
                    LDMapModel model = LDMapModel.valueOf(data.getString("model"));
                    if (model != null) {
                        mHolder.showWithMapModel(model);
                        // The OK menu only appears in the RePickLocation model;
                        // onCreateOptionsMenu is not called in any other model.
                        setHasOptionsMenu(model == LDMapModel.RePickLocation);
                    }
                }
                if (data.containsKey("coord")) {
                    coord = data.getDoubleArray("coord");
                }
            }
            // Layer and search helpers are only built in BrowseAndReport; every other model hides
            // both buttons.
            boolean isModelBrowse = mHolder.getModel() == LDMapModel.BrowseAndReport;
            // Delegates must be loaded before the two list getters below, because those getters
            // append items taken from each delegate.
            mapDelegates = getMapDelegates();
            List<LayerCheckItem> layerCheckItemList;
            // The assignment sits inside the condition, so the list is only fetched in browse
            // mode; a null or empty list hides the button and leaves mLayerHolder null.
            if (!isModelBrowse || (layerCheckItemList = getLayerCheckItemListLocal()) == null
                    || layerCheckItemList.isEmpty()) {
                mHolder.setGone(mHolder.btnLayer);
            } else {
                mLayerHolder = new LayerHolder(mHolder.ldMapView, layerCheckItemList);
            }
            List<SearchBtnItem> searchBtnItemList;
            if (!isModelBrowse || (searchBtnItemList = getSearchBtnItemListLocal()) == null
                    || searchBtnItemList.isEmpty()) {
                mHolder.setGone(mHolder.btnSearch);
            } else {
                mSearchHolder = new SearchHolder(mHolder.ldMapView, mHolder, searchBtnItemList);
            }
            // TVNavHolder is always created, because onClick, onTapOverlay and onStationChanged
            // call it without a null check.
            mTVNavHolder = new TVNavHolder(mHolder, getParent());
            // The map view is initialised before the street view, and ldtvEnable decides whether
            // the street view is set up at all.
            mHolder.initMapView();
            ldtvEnable = isLDTVEnable();
            mHolder.initLDTrueVision(ldtvEnable);
            mMapTaskUtil = new MapTaskUtil(getParent(), mHolder);
            if (ldtvEnable) {
                // Posted after map drags and animations. It moves the panorama to the map's
                // selected point, but only while the panel is shown.
                runnableLocateLDTV = new Runnable() {
                    @Override
                    public void run() {
                        if (mHolder.flytTV.getVisibility() == View.VISIBLE) {
                            double[] location = mHolder.ldMapView.getSelectedPoint();
                            // Clearing the link first makes the station change that follows go to
                            // TVNavHolder instead of re-centring the map, which breaks the
                            // map-to-panorama-to-map loop.
                            mHolder.isMapTVLinked = false;
                            mHolder.mLDTrueVision.locateLDTV(location[0], location[1]);
                        }
                    }
                };
            }
            if (mLayerHolder != null) {
                runnableZoomLevelChanged = new Runnable() {
                    @Override
                    public void run() {
                        // Checked again inside run because onDestroy sets mLayerHolder to null.
                        if (mLayerHolder != null) {
                            mLayerHolder.onZoomLevelChanged();
                        }
                    }
                };
            }
            // Subclass hook, called only after the holders, the controller helpers and the
            // runnables exist.
            onCreateView();
        } catch (Exception e) {
            AppLog.error(getClass(), "[onCreateView]" + e.getMessage(), e);
        }
        return view;
    }

    /**
     * Read from the MAP section of the app config; subclasses may override it to force street view
     * on or off.
     */
    protected boolean isLDTVEnable() {
        return AppConfig.mConfig.getBoolean(true, AppConfigC.MAP.toString(), AppConfigK.MAP_TV_ISENABLE.toString());
    }

    /**
     * Any layout returned here must contain every view id that onClick and MapViewHolder use.
     */
    protected int getContentViewID() {
        return R.layout.model_map_fragment_map;
    }

    protected MapViewHolder getMapViewHolder(View parent) {
        return new MapViewHolder(this, parent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.base_menu_ok, menu);
        MenuItem menuItem = menu.findItem(R.id.base_menu_action_ok);
        BaseActivity.setCustomeActionView(getActivity(), menuItem, R.drawable.base_selector_actionbar_menuitem_bg,
                R.color.base_selector_actionbar_menuitem_text);
        // Returning false leaves the click unconsumed, so it goes on to onOptionsItemSelected,
        // where the real handling happens.
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.base_menu_action_ok) {
            // The click counts as handled only when a subclass's submitRepick accepts it;
            // otherwise onRepickLocation has already started the address dialog, and the item goes
            // on to super as well.
            if (onRepickLocation()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the map centre as the picked point. submitRepick gets the first chance to handle it;
     * otherwise a reverse geocode and a confirmation dialog follow, and the method still returns
     * false.
     */
    public boolean onRepickLocation() {
        final double[] location = mHolder.ldMapView.getMapCenter();
        if (submitRepick(location)) {
            return true;
        }
        requestRepickLocation(location);
        return false;
    }

    /**
     * Default hook that never handles the point, so the built-in address dialog always runs unless
     * a subclass overrides this.
     */
    public boolean submitRepick(double[] location) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view resumes after the fragment and pauses before it, mirroring the lifecycle
        // order.
        mHolder.ldMapView.onResume();

    }

    @Override
    public void onPause() {
        mHolder.ldMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        try {
            // Pending debounced runnables are removed first so none of them runs against the
            // holders that are set to null below.
            mHandler.removeCallbacksAndMessages(null);
            if (mSearchHolder != null) {
                mSearchHolder.doDestroy();
                mSearchHolder = null;
            }
            if (mLayerHolder != null) {
                mLayerHolder.doDestroy();
                mLayerHolder = null;
            }
            if (mHolder != null) {
                if (mHolder.ldMapView != null) {
                    mHolder.ldMapView.onDestroy();
                    mHolder.ldMapView = null;
                }
                if (mHolder.mLDTrueVision != null) {
                    // Street-view children are removed before the reference is dropped. The try
                    // block logs any failure, so super.onDestroy still runs.
                    mHolder.mLDTrueVision.removeAllViews();
                    mHolder.mLDTrueVision = null;
                }
                mHolder = null;
            }
            if (tempPop != null) {
                if (tempPop.isShowing()) {
                    tempPop.dismiss();
                }
                tempPop = null;
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[onDestroy]" + e.getMessage(), e);
        }
        super.onDestroy();
    }


    @Override
    public void onClick(final View view) {
        int viewID = view.getId();
        // Dispatches by view id. The panorama step buttons are checked first, then TVNavHolder
        // gets a chance to claim the click before the map buttons.
        if (viewID == R.id.model_map_frag_map_btnTVNext) {
            mHolder.mLDTrueVision.getTvController().next();
            return;
        }
        if (viewID == R.id.model_map_frag_map_btnTVPre) {
            mHolder.mLDTrueVision.getTvController().pre();
            return;
        }

        if (mTVNavHolder.onClick(view)) {
            return;
        }

        if (viewID == R.id.model_map_frag_map_btnSearch) {
            if (mSearchHolder != null) {
                mSearchHolder.showSearchView(mHolder.btnSearch, mHolder.viewSearch);
            }
            return;
        }

        if (viewID == R.id.model_map_frag_map_btnLayer) {
            // The layer popup opens only while the button is visible and viewLayer exists;
            // viewLayer is set in onLoadFinish, so early taps do nothing.
            if (mHolder.btnLayer.getVisibility() == View.VISIBLE) {
                if (mHolder.viewLayer != null) {
                    Popup.showPopUpRight(mHolder.btnLayer, mHolder.viewLayer, MApp.screenWidth);
                }
            }
            return;
        }

        if (viewID == R.id.model_map_frag_map_btnStreetView) {
            if (mHolder.flytTV.getVisibility() == View.VISIBLE) {
                mHolder.flytTV.setVisibility(View.GONE);
            } else {
                mHolder.flytTV.setVisibility(View.VISIBLE);
            }
            return;
        }

        if (viewID == R.id.model_map_frag_map_btnResultList) {
            if (mSearchHolder != null) {
                mSearchHolder.showLastResult(mHolder.llytOriginParent);
            }
            return;
        }

        if (viewID == R.id.model_map_frag_map_btnClearResult) {
            // In ShowTrack the overlays are cleared and restored, then the view goes back to
            // SearchResult when a search is active or to BrowseAndReport otherwise; outside
            // ShowTrack only the search results are cleared.
            if (mHolder.getModel() == LDMapModel.ShowTrack) {
                mHolder.ldMapView.getLDOverLayUtil().clear();
                mHolder.ldMapView.getLDOverLayUtil().restore();
                mHolder.showWithMapModel(mSearchHolder != null && mSearchHolder.isSearching
                        ? LDMapModel.SearchResult : LDMapModel.BrowseAndReport);
                mHolder.ldMapView.postMapInvalidate();
            } else if (mSearchHolder != null) {
                mSearchHolder.clearSearch();
            }
            return;
        }
        if (viewID == R.id.model_map_frag_map_btnReport) {
            doReport();
            return;
        }
        if (viewID == R.id.model_map_frag_map_btnGps) {
            mMapTaskUtil.gpsLocate();
            return;
        }
        if (viewID == R.id.model_map_frag_map_btnArrow) {
            // The float cast avoids integer division. With 3 children the value is 3/(3+1) = 0.75;
            // with 0 children it is 0, so the bar does not move.
            float wight = (float) mHolder.llytBottomToolConent.getChildCount() /
                    (mHolder.llytBottomToolConent.getChildCount() + 1);
            if (mHolder.llytBottomToolConent.getVisibility() == View.VISIBLE) {
                // When collapsing, the content is hidden only when the slide ends, so it stays
                // visible while it moves; the arrow then turns from 180 to 360.
                AnimTool.translate(mHolder.llytBottomTool, 0, wight, 0, 0, false, new AnimListener() {
                    @Override
                    public void onAnimationEnd() {
                        mHolder.llytBottomToolConent.setVisibility(View.GONE);
                        AnimTool.rotate3D(mHolder.btnArrow, 180, 360, true, null);
                    }
                });
            } else {
                // When expanding, the content is made visible before the slide starts, and the
                // arrow turns from 0 to 180 at the end.
                mHolder.llytBottomToolConent.setVisibility(View.VISIBLE);
                AnimTool.translate(mHolder.llytBottomTool, wight, 0, 0, 0, false, new AnimListener() {
                    @Override
                    public void onAnimationEnd() {
                        AnimTool.rotate3D(mHolder.btnArrow, 0, 180, true, null);
                    }
                });
            }
            return;
        }
        if (viewID == R.id.model_map_frag_map_btnZoomIn) {
            // ldMapControler is only set once the map has loaded, so these three buttons depend on
            // onLoadFinish having run.
            ldMapControler.zoomIn();
            return;
        }
        if (viewID == R.id.model_map_frag_map_btnZoomOut) {
            ldMapControler.zoomOut();
            return;
        }
        if (viewID == R.id.model_map_frag_map_btnZoomFull) {
            ldMapControler.zoomFull();
            return;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    protected abstract void doReport();

    public abstract void onCreateView();

    @Override
    public void onLoadFinish(boolean flag) {
        // The controller is fetched even when loading failed; all other setup needs flag to be
        // true.
        ldMapControler = mHolder.ldMapView.getLDMapControler();
        if (flag) {
            try {
                // A config string such as "120.1,31.3" is split on commas into two doubles when no
                // usable coordinate was passed in.
                if (coord == null || coord.length < 2 || coord[0] == 0 || coord[1] == 0) {
                    coord = StrTool.splitDoubleArray(AppConfig.mConfig.getString(
                            AppConfigC.MAP.toString(), AppConfigK.MAP_DEFAULTCOORD.toString()), ",");
                }
                int defaultLevel = AppConfig.mConfig.getInt(1,
                        AppConfigC.MAP.toString(), AppConfigK.MAP_DEFAULTLEVEL.toString());
                // If the default is also missing or too short, only the zoom level is set;
                // otherwise the map animates to the point at that level.
                if (coord == null || coord.length < 2) {
                    ldMapControler.setZoomLevel(defaultLevel);
                } else {
                    ldMapControler.animateTo(coord, defaultLevel);
                }

                String region = AppConfig.mConfig.getString(AppConfigC.MAP.toString(),
                        AppConfigK.MAP_REGION.toString());
                // A null or empty configured region falls back to a fixed region name and logs an
                // error instead of failing.
                if (region == null || ("").equals(region)) {
                    region = "太湖新城";
                    AppLog.error(getClass(), "[onLoadFinish] region为空!", null);
                }
                mHolder.ldMapView.setMapRegion(region);
                switch (mHolder.getModel()) {
                    case RePickLocation:
                        break;
                    case ShowLocation:
                        mHolder.mLDTrueVision.setModel(LDTVModel.Browse);
                        // ShowLocation also switches the street view to browsing and zooms to the
                        // level SearchHolder uses for results.
                        ldMapControler.setZoomLevel(SearchHolder.getMapLevelForResult(mHolder.ldMapView));
                        break;
                    case ShowList:
                        mHolder.mLDTrueVision.setModel(LDTVModel.Browse);
                        break;
                    case ShowTrack:
                        mHolder.mLDTrueVision.setModel(LDTVModel.Browse);
                        break;
                    case SearchResult:
                        break;
                    // Default covers BrowseAndReport and any model not listed above. The layer and
                    // search views are built only here, once the map has loaded.
                    default:
                        if (mLayerHolder != null) {
                            mHolder.viewLayer = mLayerHolder.getLayerView(getParent());
                            mLayerHolder.loadMapLayer();
                        }
                        if (mSearchHolder != null) {
                            mHolder.viewSearch = mSearchHolder.getSearchView();
                        }
                        break;
                }
                // Delegates get the first chance; the subclass hook runs only if none of them
                // claims the model.
                onLoadFinishWhenModelLocal(mHolder.getModel(), data);
            } catch (Exception e) {
                AppLog.error(getClass(), "[onLoadFinish]" + e.getMessage(), e);
            }
        }
    }


    /**
     * Subclass setup for the chosen model. It runs after the built-in per-model setup, and only if
     * no delegate claimed the model first.
     */
    protected abstract void onLoadFinishWhenModel(LDMapModel model, Bundle data);

    @Override
    public void onMapViewAction(ALDMapView view, LDMapViewAction event) {
        switch (event) {
            // Debounce: each zoom event restarts a 500 ms timer, so a burst of zooms refreshes the
            // layers once, 500 ms after the last one.
            case ZoomOutIn:
                if (runnableZoomLevelChanged != null) {
                    mHandler.removeCallbacks(runnableZoomLevelChanged);
                    mHandler.postDelayed(runnableZoomLevelChanged, 500);
                }
                break;
            case Drag:
                if (runnableLocateLDTV != null) {
                    mHandler.removeCallbacks(runnableLocateLDTV);
                    mHandler.postDelayed(runnableLocateLDTV, 500);
                }
                break;
            // An animated move locates the panorama at once instead of waiting the 500 ms used for
            // drags.
            case Animate:
                if (runnableLocateLDTV != null) {
                    mHandler.removeCallbacks(runnableLocateLDTV);
                    mHandler.post(runnableLocateLDTV);
                }
                break;
        }
    }

    @Override
    public void onTapOverlay(final List<POIBean> pois, final DPoint lonLat) {
        try {
            // Delegates and the subclass are asked first. An empty tap goes to street-view
            // navigation, and layer-item hits open the part list 10 dip above the bottom.
            if (!onTapOverlayResultLocal(pois, lonLat)) {
                if (pois == null || pois.size() == 0) {
                    mTVNavHolder.onTap(lonLat);
                } else if ("LAYERITEM".equalsIgnoreCase(pois.get(0).getType())) {
                    showPartList(pois, (int) getResources().getDimension(R.dimen.dip10));
                }
            }
        } catch (Exception e) {
            AppLog.error(getClass(), "[onTapOverlay]" + e.getMessage(), e);
        }
    }


    /**
     * Returns true when the tap is fully handled, which skips the built-in empty-tap and
     * layer-item handling.
     */
    protected abstract boolean onTapOverlayResult(List<POIBean> pois, DPoint lonLat);

    @Override
    public void OnLongPress(double[] coord) {
    }

    /**
     * Builds a bottom popup for the tapped parts and starts the address lookup for the first POI
     * at once; the GPS icon reruns the lookup.
     */
    public void showPartList(final List<POIBean> poies, int yOffset) {
        try {
            View v = View.inflate(getParent(), R.layout.model_map_part_pop, null);
            ListView lvPart = (ListView) v.findViewById(R.id.model_map_part_pop_lvPart);
            final EditText etAddress = (EditText) v.findViewById(R.id.model_map_part_pop_etAddress);
            final ProgressBar pb = (ProgressBar) v.findViewById(R.id.model_map_part_pop_pbProgress);
            final View ivGps = v.findViewById(R.id.model_map_part_pop_ivGPS);
            initPartListView(poies, lvPart, etAddress);
            // Assumes a non-empty list; onTapOverlay only calls this when pois has at least one
            // entry.
            final POIBean poi = poies.get(0);
            ivGps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getAddress(poi.getPoint(), pb, ivGps, etAddress);
                }
            });
            getAddress(poi.getPoint(), pb, ivGps, etAddress);
            Popup.showPopUpBottom(mHolder.ldMapView, yOffset, v);
        } catch (Exception e) {
            AppLog.error(getClass(), "[showPartList]" + e.getMessage(), e);
        }
    }

    /**
     * Fills the popup's list and address field; listParts is a ready-made way to fill the list.
     */
    protected abstract void initPartListView(List<POIBean> pois, ListView lvPart, EditText etAddress);

    /**
     * A row per tapped part, its name over its code; a row opens the part's info: the backend's facility info
     * when the map's layers come from the layer server, else the layer's own attributes.
     */
    protected void listParts(final List<POIBean> pois, ListView lvPart) {
        lvPart.setAdapter(new ArrayAdapter<POIBean>(getParent(), android.R.layout.simple_list_item_2, android.R.id.text1, pois) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The row comes from the two-line platform layout, so both text1 and text2 exist
                // and show a part's name and code.
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                ((TextView) row.findViewById(android.R.id.text2)).setText(getItem(position).getCode());
                return row;
            }
        });
        lvPart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                POIBean part = pois.get(position);
                // The data source is checked at click time, so the dialog follows the map's
                // current layer configuration.
                boolean fromServer = mHolder.ldMapView.getDataConfig().Layer_DataType == DataTypeE.Server;
                PartInfoDialog dialog = PartInfoDialog.newInstance(part.getLayerCode(), part.getName(), part.getCode(), fromServer);
                dialog.setGetLayerPropertyDelegate(mHolder.ldMapView.getGetLayerPropertyDelegate());
                dialog.show(getFragmentManager(), "partInfo");
            }
        });
    }

    /**
     * Shows the spinner in place of the GPS icon and clears the field, then fills in the address
     * once the background geocode finishes and re-enables the field.
     */
    final void getAddress(final double[] coord, final ProgressBar pb, final View ivGps, final EditText etAddress) {
        ivGps.setVisibility(View.GONE);
        pb.setVisibility(View.VISIBLE);
        etAddress.setText("");
        new LDAsyncTask<Void, Void, String>(null, null, new LDAsyncTask.OnAsyncTaskEvent<Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                // Looks up the first two coordinate entries with a search distance of 20; the
                // lookup runs off the UI thread because getAddress blocks.
                return getAddress(coord[0], coord[1], 20.0d);
            }

            @Override
            public void onPostExecute(String result) {
                pb.setVisibility(View.GONE);
                ivGps.setVisibility(View.VISIBLE);
                etAddress.setText(result);
                etAddress.setEnabled(true);
            }
        }).execute();
    }


    @Override
    public void onTVLoadFinish(boolean flag) {
        // The panorama controls are enabled whenever loading ends, whatever the value of flag.
        mHolder.setEnable(mHolder.btnStreetView, true);
        mHolder.setEnable(mHolder.btnTVPre, true);
        mHolder.setEnable(mHolder.btnTVNext, true);
    }

    @Override
    public void onYawChanged(double yaw) {
    }

    @Override
    public void onStationChanged(final LDStation info) {
        // While linked, a station change moves the map centre to the station as {lon, lat}; this
        // is posted to the handler because the callback may arrive off the UI thread.
        if (mHolder.isMapTVLinked) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Stations with a missing coordinate, or with a latitude or longitude of 0 or
                    // less, do not move the map.
                    if (info != null && info.getCoord() != null && info.getCoord().getLat() > 0 && info.getCoord().getLon() > 0) {
                        mHolder.ldMapView.setMapCenter(new double[]{info.getCoord().getLon(), info.getCoord().getLat()});
                    }
                }
            });
        } else {
            // The unlinked case means the map caused this change, so only the navigation state is
            // updated and the link is turned back on for later station changes.
            mTVNavHolder.stationChanged(info);
            mHolder.isMapTVLinked = true;
        }
    }


    @Override
    public void onTVViewClick(LDCoord coord) {
        // Panorama taps are ignored in ShowLocation, and outside panorama mode.
        if (mHolder.getModel() == LDMapModel.ShowLocation) {
            return;
        }
        if (coord != null && mHolder.isPano) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new SweetAlertDialog(getParent()).setTitleText("确定实景上报？").setCancelText("取消")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Confirming clicks the report button, so the report goes
                                    // through the same doReport path as a direct tap.
                                    mHolder.btnReport.performClick();
                                    sweetAlertDialog.dismiss();
                                }
                            }).show();
                }
            });

        }
    }

    @Override
    public void onMarkClick(LDMarker marker) {
    }


    @Override
    public void OnEventReport(LDTrueVision vision, LDStation station, LDMarker marker) {
    }

    @Override
    public void OnPartReport(LDTrueVision vision, LDStation station, LDMarker marker) {
    }

    /**
     * Shows the marker's name and text in a plain alert dialog with one neutral button.
     */
    @Override
    public void OnShowInfo(LDTrueVision vision, LDMarker info) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
        builder.setTitle(info.getName());
        builder.setMessage(info.getText());
        builder.setNeutralButton("确定", null);
        builder.create().show();
    }

    public void setReportDisable() {
        // Besides hiding the button, the street view is switched to browsing so reports can't
        // start from the panorama either.
        mHolder.setGone(mHolder.btnReport);
        mHolder.mLDTrueVision.setModel(LDTVModel.Browse);
    }

    public void setLayerDisable() {
        mHolder.setGone(mHolder.btnLayer);
    }

    public void setSearchDisable() {
        mHolder.setGone(mHolder.btnSearch);
    }

    private List<LayerCheckItem> getLayerCheckItemListLocal() {
        // Delegate items are added to the list the subclass returned, which is changed in place;
        // with no delegates a null list stays null and the layer button is hidden.
        List<LayerCheckItem> layerCheckItemLists = getLayerCheckItemList();
        if (mapDelegates != null && !mapDelegates.isEmpty()) {
            if (layerCheckItemLists == null) {
                layerCheckItemLists = new ArrayList<>();
            }
            for (MapDelegate mapDelegate : mapDelegates) {
                layerCheckItemLists.addAll(mapDelegate.getLayerCheckItemList());
            }
        }
        return layerCheckItemLists;
    }

    public abstract List<LayerCheckItem> getLayerCheckItemList();

    /**
     * Reverse-geocodes the picked point within a distance of 100 behind a progress dialog.
     * setAutoDismiss(false) keeps that dialog so getDialog can turn it into the editable address
     * prompt.
     */
    protected void requestRepickLocation(final double[] coords) {
        new LDAsyncTask<Void, Void, String>(getParent(), "正在获取位置信息...", new LDAsyncTask.OnAsyncTaskEvent<Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                return getAddress(coords[0], coords[1], 100);
            }

            @Override
            public void onPostExecute(String result) {
                View v = getParent().getLayoutInflater().inflate(R.layout.model_map_layout_address, null);
                final FormEditText etAddress = (FormEditText) v.findViewById(R.id.et_address);
                etAddress.setText(result);
                SweetAlertDialog sweetAlertDialog = getDialog();
                sweetAlertDialog.changeAlertType(0);
                sweetAlertDialog
                        .setSweetContentView(v)
                        .showCancelButton(true)
                        .setCancelClickListener(null)
                        .setTitleText("位置信息")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {

                                // The result is returned only when the address field passes its
                                // validation; otherwise the dialog stays open.
                                if (etAddress.testValidity()) {
                                    Intent data = new Intent();
                                    // The GeoBean carries the picked coordinates and the edited
                                    // address, then the activity finishes with RESULT_OK.
                                    data.putExtra(KEY_REPICKED_LOCATION, new GeoBean(coords[0], coords[1], etAddress.getText().toString()));
                                    getActivity().setResult(Activity.RESULT_OK, data);
                                    getActivity().finish();
                                    sweetAlertDialog.dismiss();
                                }
                            }
                        });

            }
        }).setAutoDismiss(false).execute();

    }

    /**
     * Blocks while the geocoder runs; both callers invoke it from the async task's background
     * method.
     */
    public String getAddress(double x, double y, double distance) {
        LDGeoCoder geocoder = new LDGeoCoder();
        return geocoder.reverseGeoCode(new double[]{x, y, distance}).getAddress();
    }

    private List<SearchBtnItem> getSearchBtnItemListLocal() {
        List<SearchBtnItem> searchItemLists = getSearchBtnItemList();
        if (mapDelegates != null && !mapDelegates.isEmpty()) {
            if (searchItemLists == null) {
                searchItemLists = new ArrayList<>();
            }
            for (MapDelegate mapDelegate : mapDelegates) {
                searchItemLists.addAll(mapDelegate.getSearchBtnItemList());
            }
        }
        return searchItemLists;
    }

    public abstract List<SearchBtnItem> getSearchBtnItemList();


    /**
     * Stops at the first delegate that returns true; the subclass hook only runs when every
     * delegate declines.
     */
    private void onLoadFinishWhenModelLocal(LDMapModel model, Bundle data) {
        if (mapDelegates != null && !mapDelegates.isEmpty()) {
            for (MapDelegate mapDelegate : mapDelegates) {
                if (mapDelegate.onLoadFinishWhenModel(model, data)) {
                    return;
                }
            }
        }
        onLoadFinishWhenModel(model, data);
    }

    private boolean onTapOverlayResultLocal(List<POIBean> poies, DPoint point) {
        if (mapDelegates != null && !mapDelegates.isEmpty()) {
            for (MapDelegate mapDelegate : mapDelegates) {
                // The first delegate to claim the tap ends the chain; the subclass is asked only
                // when all of them decline.
                if (mapDelegate.onTapOverlayResult(poies, point)) {
                    return true;
                }
            }
        }
        return onTapOverlayResult(poies, point);
    }

    /**
     * Default has no delegates, so only the subclass's own items and handlers are used.
     */
    protected List<MapDelegate> getMapDelegates() {
        return null;
    }
}
