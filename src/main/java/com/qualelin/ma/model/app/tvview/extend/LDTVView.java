/*
 * Android layout that embeds one StreetView filling its area and adapts it to the ALDTVView
 * contract. setup wires the StreetView listeners to onLDTVViewEvent, which is null-checked at each
 * event, and pushes the cache directory and optional online configuration into StationDatabase and
 * ConfigureUtils. Marker calls keep the StreetView and MarkerCache in step, and lastLocate
 * suppresses repeated loads of the same position.
 */
package com.qualelin.ma.model.app.tvview.extend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.qualelin.TV.Station.Marker;
import com.qualelin.TV.Utils.ConfigureUtils;
import com.qualelin.TV.database.StationDatabase;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tvview.ALDTVView;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;
import com.qualelin.ma.model.app.tvview.extend.loader.MarkerLoader;
import com.qualelin.ma.model.app.tvview.extend.loader.StationLoader;
import com.qualelin.ma.model.app.tvview.marker.MarkerCache;
import com.qualelin.truevision.AngleChangeListener;
import com.qualelin.truevision.ClickStreetViewListener;
import com.qualelin.truevision.OnClickMarkerListener;
import com.qualelin.truevision.StreetView;
import com.qualelin.truevision.StreetViewFirstLoadListener;
import com.qualelin.truevision.WalkToAnotherStationListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：街景
 */
public class LDTVView extends ALDTVView {

	private StreetView streetView;

	private LDTVController tvController;

	private StationLoader stationLoader;

	private MarkerLoader markerLoader;

	// 上一次回调的偏航角
	double yawAngle;

	public LDTVView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public LDTVView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LDTVView(Context context) {
		super(context);
		init();
	}

	protected void init() {
		// Every constructor calls init after super, so once construction ends the StreetView, the
		// controller sharing it, and both loaders exist.
		streetView = new StreetView(this.getContext());
		this.addView(streetView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));

		tvController = new LDTVController(streetView);
		stationLoader = new StationLoader();
		markerLoader = new MarkerLoader();
	}

	public void setup(String cacheDir, HashMap<String, String> params) {
		try {
			streetView
					.setStreetViewFirstLoadListener(new StreetViewFirstLoadListener() {

						@SuppressWarnings("static-access")
						public void firstLoad() {
							if (onLDTVViewEvent != null) {
								// onTVLoadFinish(true) is delivered 2000 ms after the first load
								// through this view's message queue, not from inside firstLoad.
								postDelayed(new Runnable() {
									public void run() {
										onLDTVViewEvent.onTVLoadFinish(true);
									}
								}, 2000);
							}
						}
					});
			streetView
					.setClickStreetViewListener(new ClickStreetViewListener() {

						public void onClickStreetView() {

							if (onLDTVViewEvent != null) {
								// The click carries no coordinate, so listeners always receive
								// null.
								onLDTVViewEvent.onTVViewClick(null);
							}
						}
					});
			streetView.setOnClickMarkerListener(new OnClickMarkerListener() {

				public void click(int id) {
					if (onLDTVViewEvent != null) {
						// The int id from StreetView goes to MarkerCache.getMarker(int), and its
						// result is passed on unchanged.
						onLDTVViewEvent.onMarkClick(MarkerCache.getMarker(id));
					}
				}
			});
			streetView.setAngleChangeListener(new AngleChangeListener() {

				public void angleChange(double[] angles) {
					double yaw = angles[0];
					// Only changes in yaw (angles[0]) are forwarded. yawAngle starts at 0, so an
					// initial yaw of exactly 0.0 is never reported, while a change from 0.0 to
					// 35.5 reports 35.5 once.
					if (yawAngle != yaw) {
						if (onLDTVViewEvent != null) {
							onLDTVViewEvent.onYawChanged(yaw);
						}
						yawAngle = yaw;
					}

				}
			});

			streetView.setWalkToAnotherStationListener(new WalkToAnotherStationListener() {

				public void walkToAnotherStation(double lat, double lon) {
					// Setting lastLocate to NaN makes the next locateLDTV(lon, lat) load even for
					// the old position, because NaN compares unequal to every double.
					lastLocate[0] = Double.NaN;
					lastLocate[1] = Double.NaN;
					if (onLDTVViewEvent != null) {
						LDStation tvnew = new LDStation(lat, lon);
						onLDTVViewEvent.onStationChanged(tvnew);
					}
				}
			});

			// The data directory and, for online data, the servers ("ip,station_Port,station_Db,tile_Port,tile_Dir")
			// and the data version that MapViewHolder passes.
			StationDatabase.dbDirectory = cacheDir;
			// Online settings apply only when OnLineConfig_DMI is present; OnLineConfig_360 and
			// OnlineDataVer are then read too. A missing key or a non-numeric field throws, is
			// logged below, and leaves the later settings unapplied.
			if (params.containsKey("OnLineConfig_DMI")) {
				String[] c = params.get("OnLineConfig_DMI").split(",");
				ConfigureUtils.setConfigure_DMI(c[0], c[0], Integer.parseInt(c[1]), c[2], Integer.parseInt(c[3]));
				c = params.get("OnLineConfig_360").split(",");
				ConfigureUtils.setConfigure_360(c[0], c[0], Integer.parseInt(c[1]), c[2], Integer.parseInt(c[3]));
				ConfigureUtils.onlineDateVersion = Integer.parseInt(params.get("OnlineDataVer"));
			}
		} catch (Exception e) {
			// Any failure here, including null params, is logged rather than thrown, and listeners
			// registered before the failure stay in place.
			AppLog.error(getClass(), "[ldTVInit]" + e.getMessage(), e);
		}
	}

	public void locateLDTV(double lon, double lat, boolean isSlow) {
		// Repeated positions are skipped: locateLDTV(116.3, 39.9) loads, and an identical second
		// call does nothing. lastLocate starts as {0, 0}, so a first call at exactly 0, 0 is
		// skipped.
		if (lastLocate[0] != lon || lastLocate[1] != lat) {
			lastLocate[0] = lon;
			lastLocate[1] = lat;
			if (isSlow) {
				streetView.aimToLocation(lon, lat);
			} else {
				streetView.loadStreetViewByPosition(lon, lat);
			}
		}
	}

	public void locateLDTV(String stationId, boolean isSlow) {
		// A station jump invalidates the remembered position, so a later coordinate call always
		// loads.
		lastLocate[0] = Double.NaN;
		lastLocate[1] = Double.NaN;
		streetView.loadStreetViewByStationId(stationId);
	}

	public void locateMarker(LDStation tv, LDMarker mark) {

	}

	public void addMarker(LDMarker mark) {
		List<Marker> markerList = new ArrayList<Marker>();
		markerList.add(LDTVBeanUtil.toPanoramaMarker(mark));
		streetView.addMarker(markerList);
		MarkerCache.addMarker(mark);

	}

	public void addMarker(List<LDMarker> markList) {
		// A null or empty list changes neither the StreetView nor MarkerCache.
		if (markList != null && markList.size() > 0) {
			List<Marker> markerList = new ArrayList<Marker>();
			for (LDMarker mark : markList) {
				markerList.add(LDTVBeanUtil.toPanoramaMarker(mark));
			}
			streetView.addMarker(markerList);
			MarkerCache.addMarker(markList);
		}
	}

	@Override
	public void clearMarker() {
		// Both are cleared together so the StreetView markers and MarkerCache stay in step.
		streetView.clearMarker();
		MarkerCache.clearMarker();
	}

	@Override
	public void removeMarker(LDMarker mark) {
		// The street view keeps the list it was last given, so it is given the markers left in
		// the cache, in the cache's order that click ids follow.
		MarkerCache.removeMarker(mark);
		List<Marker> markerList = new ArrayList<Marker>();
		for (LDMarker left : MarkerCache.getAllMarker()) {
			markerList.add(LDTVBeanUtil.toPanoramaMarker(left));
		}
		streetView.addMarker(markerList);
	}

	public StreetView getStreetView() {
		return streetView;
	}

	public LDTVController getTvController() {
		return tvController;
	}

	public StationLoader getStationLoader() {
		return stationLoader;
	}

	public MarkerLoader getMarkerLoader() {
		return markerLoader;
	}

}
