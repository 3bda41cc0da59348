/*
 * Shows the tap menu for the panorama view and turns the chosen item into a call on the
 * IOnLDPartEvent listener. LDTrueVision builds the item labels and calls showAlertDialog with the
 * current station and a marker. The click handler matches the tapped label against the TVTapMenuE
 * labels and checks the station or marker fields before calling the listener. With no listener
 * set, a tap does nothing, except that part report still shows its validation toasts.
 */
package com.qualelin.ma.model.app.truevison.marker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.qualelin.ma.model.app.truevison.LDTrueVision;
import com.qualelin.ma.model.app.truevison.enums.TVTapMenuE;
import com.qualelin.ma.model.app.truevison.event.IOnLDPartEvent;
import com.qualelin.ma.model.app.tvview.bean.LDMarker;
import com.qualelin.ma.model.app.tvview.bean.LDStation;

public class MarkerEventHolder {

    LDTrueVision ldTrueVision;

    public MarkerEventHolder(LDTrueVision ldTrueVision) {
        this.ldTrueVision = ldTrueVision;
    }

    IOnLDPartEvent onLDPartEvent;

    public void setOnLDPartEvent(IOnLDPartEvent onLDPartEvent) {
        this.onLDPartEvent = onLDPartEvent;
    }

    /**
     * Builds and shows the dialog with the view's context, so it must run on the UI thread;
     * LDTrueVision ensures this by calling it through post.
     */
    public void showAlertDialog(final String[] items, final LDStation station, final LDMarker marker) {
        AlertDialog builder = new AlertDialog.Builder(ldTrueVision.getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dispatch compares label text, so the TVTapMenuE labels must stay
                        // distinct; an item that matches none of them is ignored.
                        if (items[which].equals(TVTapMenuE.EVENT_REPORT.toString())) {
                            if (onLDPartEvent != null) {
                                // An event report needs a station; without one, a toast explains
                                // the failure and the listener is not called.
                                if (station == null) {
                                    Toast.makeText(ldTrueVision.getContext(),
                                            "事件上报出错：获取站点信息失败！", Toast.LENGTH_SHORT).show();
                                } else {
                                    onLDPartEvent.OnEventReport(ldTrueVision, station, marker);
                                }
                            }
                        } else if (items[which].equals(TVTapMenuE.EVENT_INFO.toString())) {
                            if (onLDPartEvent != null) {
                                // Overwrites the marker's name with the event label before the
                                // info is shown.
                                marker.setName("事件");
                                onLDPartEvent.OnShowInfo(ldTrueVision, marker);
                            }
                        } else if (items[which].equals(TVTapMenuE.PART_REPORT.toString())) {
                            // The name is checked before the code, so a marker missing both shows
                            // only the missing-name toast. The listener is checked last, so these
                            // toasts appear even when no listener is set.
                            if (TextUtils.isEmpty(marker.getName())) {
                                Toast.makeText(ldTrueVision.getContext(),
                                        "部件上报出错：部件名称为空！", Toast.LENGTH_SHORT).show();
                            } else if (TextUtils.isEmpty(marker.getCode())) {
                                Toast.makeText(ldTrueVision.getContext(),
                                        "部件上报出错：部件编码为空！", Toast.LENGTH_SHORT).show();
                            } else if (onLDPartEvent != null) {
                                onLDPartEvent.OnPartReport(ldTrueVision, station, marker);
                            }
                        } else if (items[which].equals(TVTapMenuE.PART_INFO.toString())) {
                            if (onLDPartEvent != null) {
                                // An empty name or code is replaced on the marker itself with a
                                // placeholder, so the change stays on that marker after the dialog
                                // closes.
                                if (TextUtils.isEmpty(marker.getName())) {
                                    marker.setName("空");
                                }
                                if (TextUtils.isEmpty(marker.getCode())) {
                                    marker.setCode("空");
                                }
                                onLDPartEvent.OnShowInfo(ldTrueVision, marker);
                            }
                        } else if (items[which].equals(TVTapMenuE.MARKER_INFO.toString())) {
                            if (onLDPartEvent != null) {
                                onLDPartEvent.OnShowInfo(ldTrueVision, marker);
                            }
                        }
                    }
                }).show();
    }
}
