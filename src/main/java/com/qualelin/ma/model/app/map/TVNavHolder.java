package com.qualelin.ma.model.app.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.util.LDAsyncTask;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.mapview.extend.overlay.TrackOverlayParam;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.model.app.tvview.bean.LDStation;
import com.qualelin.ma.model.app.tvview.bean.LDStationEx;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.ArrayList;
import java.util.List;

public class TVNavHolder {

    public static final String Overlay_Key_TVNav = "Overlay_Key_TVNav";

    MapViewHolder mHolder;

    Context context;
    List<LDStationEx> startEnd;
    boolean isReverse;
    List<POIBean> navPointList;
    int curNavIdx;

    public TVNavHolder(MapViewHolder holder, Context context) {
        this.mHolder = holder;
        this.context = context;
    }

    /**
     * Returns true only for the three navigation buttons, so the caller can handle any other view.
     */
    public boolean onClick(View v) {
        if (v.getId() == R.id.model_map_frag_map_btnNavPause) pause();
        else if (v.getId() == R.id.model_map_frag_map_btnNavStop) stop();
        else if (v.getId() == R.id.model_map_frag_map_btnNav) nav();
        else return false;
        return true;
    }

    public void nav() {

        // Pressing the nav button while picking asks to leave. Otherwise it asks to enter picking
        // mode.
        if (mHolder.getModel() == LDMapModel.TVNav_Pre) {
            SweetAlertDialog dialog = new SweetAlertDialog(context).setCancelAble(false);
            dialog.changeAlertType(0);
            dialog
            .setContentText("确定退出实景导航？")
            .setCancelText("取消")
            .setConfirmText("确定　")
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    mHolder.showWithMapModel(LDMapModel.BrowseAndReport);
                    sweetAlertDialog.dismiss();
                }
            }).setOtherClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            dialog.show();

        } else {
            SweetAlertDialog dialog = new SweetAlertDialog(context).setCancelAble(false);
            dialog.changeAlertType(0);
            dialog
            .setContentText("确定开启实景导航？")
            .setCancelText("取消")
            .setConfirmText("确定　")
            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    mHolder.showWithMapModel(LDMapModel.TVNav_Pre);
                    // The lists are reused across sessions, so every entry into picking mode
                    // begins with both empty.
                    if (startEnd == null) {
                        startEnd = new ArrayList<>();
                    } else {
                        startEnd.clear();
                    }
                    if (navPointList == null) {
                        navPointList = new ArrayList<>();
                    } else {
                        navPointList.clear();
                    }
                    Toast.makeText(context, "请点击地图选择起点", Toast.LENGTH_SHORT).show();

                    sweetAlertDialog.dismiss();
                }
            }).setOtherClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private boolean isNaving;

    private boolean isPicking;

    protected Handler navHandler = new Handler();
    double intervalCount = 3;

    private Runnable navRunable = new Runnable() {
        @Override
        public void run() {
            mHolder.ldMapView.getLDMapControler().animateTo(navPointList.get(curNavIdx).getPoint());
        }
    };


    public void pause() {
        if (isNaving) {
            isNaving = false;
            mHolder.btnNavPause.setBackgroundResource(R.drawable.model_map_btn_nav_resume);
            navHandler.removeCallbacks(navRunable);

        } else {
            isNaving = true;
            mHolder.btnNavPause.setBackgroundResource(R.drawable.model_map_btn_nav_pause);
            // Resuming after the end was reached restarts from the first point.
            if (curNavIdx == navPointList.size() - 1) { // 到达过终点
                curNavIdx = 0;
            }
            mHolder.ldMapView.getLDMapControler().animateTo(navPointList.get(curNavIdx).getPoint());
        }
    }


    public void stop() {
        isNaving = false;
        // Drops any pending move so no animation runs after leaving navigation.
        navHandler.removeCallbacks(navRunable);
        mHolder.showWithMapModel(LDMapModel.BrowseAndReport);
        mHolder.ldMapView.getLDOverLayUtil().remove(Overlay_Key_TVNav);
        mHolder.ldMapView.postMapInvalidate();
    }

    public void onTap(DPoint point) {
        if (mHolder.getModel() == LDMapModel.TVNav_Pre) {
            // The flag makes the next station change count as a pick. In picking mode, station
            // changes arriving without it are ignored.
            isPicking = true;
            mHolder.ldMapView.getLDMapControler().animateTo(point.toArray());
        }
    }

    public void stationChanged(final LDStation station) {
        // A station without a positive latitude and longitude counts as having no data. Only
        // picking mode tells the user about it.
        if (station != null && station.getCoord() != null && station.getCoord().getLat() > 0 && station.getCoord().getLon() > 0) {

            if (mHolder.getModel() == LDMapModel.TVNav_Pre && isPicking) {
                isPicking = false;

                // The first pick is passed to the lookup of the second one. For the first pick it
                // is null.
                final LDStationEx start = startEnd.size() > 0 ? startEnd.get(0) : null;
                final LDStationEx curStationEx = mHolder.mLDTrueVision.getStationLoader().getStationEx(station.getCode(), start);
                // A station the loader cannot resolve counts as having no data.
                if (curStationEx == null) {
                    Toast.makeText(context, "当前无实景数据, 请重新选择!", Toast.LENGTH_SHORT).show();
                    return;
                }
                startEnd.add(curStationEx);
                navPointList.add(toPOIBean(curStationEx));

                TrackOverlayParam overlayParam = new TrackOverlayParam<>(Overlay_Key_TVNav, UIUtils.getDrawable(R.drawable.model_map_icon_point), navPointList, new Drawable[]{UIUtils.getDrawable(R.drawable.model_map_bubble_start), UIUtils.getDrawable(R.drawable.model_map_bubble_end)});
                // Removing by key first keeps a single track overlay, replacing the previous one.
                mHolder.ldMapView.getLDOverLayUtil().remove(Overlay_Key_TVNav);
                mHolder.ldMapView.getLDOverLayUtil().add(overlayParam);

                mHolder.ldMapView.postMapInvalidate();


                mHolder.ldMapView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The route loads only once both start and end are picked. With one pick
                        // the user is asked to choose the end.
                        if (startEnd.size() == 2){
                            new LDAsyncTask<Void, Void, Boolean>(context,"正在加载实景导航数据...", new LDAsyncTask.OnAsyncTaskEvent<Void, Boolean>() {
                                @Override
                                public Boolean doInBackground(Void... params) {

                                    Boolean suc;

                                    final LDStationEx start = startEnd.get(0);
                                    final LDStationEx end = startEnd.get(1);


                                    // The loader always receives the two stations in ascending id
                                    // order. The reverse flag is passed with them as isAsc, so the
                                    // direction of travel is kept.
                                    isReverse = start.getId() > end.getId();
                                    final LDStationEx s1, s2;
                                    if (isReverse) {
                                        s1 = startEnd.get(1);
                                        s2 = startEnd.get(0);
                                    } else {
                                        s1 = startEnd.get(0);
                                        s2 = startEnd.get(1);
                                    }
                                    final boolean isAsc = isReverse;

                                    navPointList.clear();
                                    List<LDStationEx> stationExList = mHolder.mLDTrueVision.getStationLoader().getStationExList(s1, s2, isAsc);
                                    if (stationExList != null && stationExList.size() >= 2) {
                                        int size = stationExList.size();
                                        // Samples every intervalCount-th station, stopping short
                                        // of the last one. The last station is appended after the
                                        // loop, so the route always ends at the destination. The
                                        // compound += narrows the double to int. Example: 10
                                        // stations with an interval of 3 give indices 0, 3 and 6,
                                        // then 9.
                                        for (int i = 0, l = size - 1; i < l; i += intervalCount) {
                                            LDStationEx station = stationExList.get(i);
                                            navPointList.add(toPOIBean(station));
                                        }
                                        LDStationEx station = stationExList.get(size - 1);
                                        navPointList.add(toPOIBean(station));

                                        suc = true;
                                    } else {
                                        suc = false;
                                    }

                                    return suc;
                                }

                                @Override
                                public void onPostExecute(Boolean suc) {
                                    // On failure the picked markers are cleared from the map so
                                    // the user picks again.
                                    if (!suc) {
                                        Toast.makeText(context, "加载实景导航数据失败, 请重新选择起点终点.", Toast.LENGTH_SHORT).show();
                                        mHolder.ldMapView.getLDOverLayUtil().remove(Overlay_Key_TVNav);
                                        mHolder.ldMapView.postMapInvalidate();
                                    } else {
                                        TrackOverlayParam overlayParam = new TrackOverlayParam<>(Overlay_Key_TVNav, UIUtils.getDrawable(R.drawable.model_map_icon_point), navPointList, new Drawable[]{UIUtils.getDrawable(R.drawable.model_map_bubble_start), UIUtils.getDrawable(R.drawable.model_map_bubble_end)});
                                        mHolder.ldMapView.getLDOverLayUtil().remove(Overlay_Key_TVNav);
                                        mHolder.ldMapView.getLDOverLayUtil().add(overlayParam);

                                        mHolder.showWithMapModel(LDMapModel.TVNav_Nav);
                                        curNavIdx = 0;
                                        // Playback starts through pause(), which starts only while
                                        // isNaving is false. It also switches the button icon and
                                        // moves to the first point.
                                        mHolder.btnNavPause.performClick();
                                    }
                                }
                            }).execute();
                        }else Toast.makeText(context, "请点击地图选择终点", Toast.LENGTH_SHORT).show();
                    }
                });

            } else if (mHolder.getModel() == LDMapModel.TVNav_Nav && isNaving) {
                // At the last point the pause button is clicked to stop playback. A later resume
                // restarts from index 0.
                if (curNavIdx == navPointList.size() - 1) {
                    mHolder.ldMapView.post(new Runnable() {
                        @Override
                        public void run() {
                            mHolder.btnNavPause.performClick();
                            Toast.makeText(context, "已到达终点", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // Each station change while navigating advances one point and schedules the
                    // next move one second later. Playback is therefore paced by station changes,
                    // not by a repeating timer.
                    curNavIdx += 1;
                    navHandler.postDelayed(navRunable, 1000);
                }
            }
        } else if (mHolder.getModel() == LDMapModel.TVNav_Pre) Toast.makeText(context, "当前无实景数据, 请重新选择!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Longitude becomes X and latitude becomes Y.
     */
    final POIBean toPOIBean(LDStationEx stationEx){
        POIBean poiBean = new POIBean();
        poiBean.setCoordX(stationEx.getLon());
        poiBean.setCoordY(stationEx.getLat());
        poiBean.setID(stationEx.getId());
        return poiBean;
    }
}
