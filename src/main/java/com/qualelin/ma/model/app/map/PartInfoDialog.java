package com.qualelin.ma.model.app.map;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.qualelin.ma.model.app.base.server.Requester;
import com.qualelin.ma.model.app.ldview.KeyValueView;
import com.qualelin.ma.model.app.mapview.event.GetLayerPropertyDelegate;
import com.qualelin.ma.model.app.tool.AppLog;
import com.qualelin.ma.model.app.tool.CommonUtil;
import com.qualelin.ma.model.javatool.common.bean.KeyValue;
import com.qualelin.ma.model.javatool.request.bean.Response;

import java.io.Serializable;
import java.util.List;

/**
 * 类描述：部件信息
 */

public class PartInfoDialog extends DialogFragment {

    /**
     * Set in onCreateDialog from the arguments; only the value "server" (any case) loads from the
     * HTTP service, anything else uses the layer delegate.
     */
    String wayToGetProperty;
    public static final String GetFacilityInfoService = "getFacilityInfoService";//请求接口

    private static final String KEY_PARTCODE = "part_code";
    private static final String KEY_PARTNAME = "part_name";
    private static final String KEY_LAYERCODE = "layer_code";
    private static final String KEY_PROPERTYLIST = "property_list";
    private static final String KEY_WAYTOGETPROPERTY = "wayToGetProperty";
    /**
     * Bound to the looper of the thread that constructs the fragment; postData relies on this to
     * run dialog work back on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Leaves the property list unset, so onCreateDialog loads the properties in the background;
     * with isRequestServer false the way key is never stored and the delegate path is taken.
     */
    public static PartInfoDialog newInstance(String layerCode, String partName, String partCode, boolean isRequestServer) {
        PartInfoDialog PartInfoDialog = new PartInfoDialog();
        Bundle args = new Bundle();
        args.putString(KEY_PARTCODE, partCode);
        args.putString(KEY_PARTNAME, partName);
        args.putString(KEY_LAYERCODE, layerCode);
        if (isRequestServer) {
            args.putString(KEY_WAYTOGETPROPERTY, "server");
        }
        PartInfoDialog.setArguments(args);
        return PartInfoDialog;
    }

    /**
     * The list must be Serializable at runtime because of the cast; a null or empty list falls
     * through to the code path and ends in the "编码为空!" dialog.
     */
    public static PartInfoDialog newInstance(List<KeyValue> propertyList) {
        PartInfoDialog PartInfoDialog = new PartInfoDialog();
        Bundle args = new Bundle();
        args.putSerializable(KEY_PROPERTYLIST, (Serializable) propertyList);
        PartInfoDialog.setArguments(args);
        return PartInfoDialog;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        List<KeyValue> propertyList = (List<KeyValue>) getArguments().getSerializable(KEY_PROPERTYLIST);
        // A non-empty list always wins over the code arguments and is shown without any loading.
        if (propertyList == null || propertyList.size() == 0) {
            final String partCode = getArguments().getString(KEY_PARTCODE);
            if (TextUtils.isEmpty(partCode)) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle("异常")
                        .setMessage("编码为空!")
                        .create();
            }
            final String partName = getArguments().getString(KEY_PARTNAME);
            if (TextUtils.isEmpty(partName)) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle("异常")
                        .setMessage("名称为空!")
                        .create();
            }
            final String layerCode = getArguments().getString(KEY_LAYERCODE);
            if (TextUtils.isEmpty(layerCode)) {
                return new AlertDialog.Builder(getActivity())
                        .setTitle("异常")
                        .setMessage("图层编码为空!")
                        .create();
            }
            wayToGetProperty = getArguments().getString(KEY_WAYTOGETPROPERTY);
            // Loads off the main thread; every branch ends in postData, so the waiting dialog is
            // always replaced.
            new Thread() {
                @Override
                public void run() {
                    List<KeyValue> remoteData = null;
                    if ("server".equalsIgnoreCase(wayToGetProperty)) {
                        String arg = "name=" + partName + "&" + "code=" + partCode;
                        Response res = Requester.getInstance().http(GetFacilityInfoService, arg);
                        // Only code 0 is parsed; any other code passes null on, which shows the
                        // failure alert.
                        if (res.getCode() == 0) {
                            remoteData = CommonUtil.getGson().fromJson(res.getData(), new TypeToken<List<KeyValue>>() {
                            }.getType());
                        }
                        postData(remoteData);
                    } else {
                        if (getLayerPropertyDelegate == null) {
                            AppLog.error(PartInfoDialog.class, "未找到对应的解析方法!", null);
                            postData(null);
                        } else {
                            List<KeyValue> ArcgisData = getLayerPropertyDelegate.getItemProperty(layerCode, partCode);
                            postData(ArcgisData);
                        }
                    }
                }
            }.start();
            // This waiting dialog is the fragment's own dialog; postData dismisses it before
            // showing the result.
            return new AlertDialog.Builder(getActivity())
                    .setTitle("提示")
                    .setMessage("正在获取属性信息...")
                    .create();
        } else {
            return getDialog(propertyList);
        }
    }

    /**
     * Runs on the handler's thread. The result or failure dialog is shown on its own, outside this
     * fragment, so it does not go away with the fragment.
     */
    final void postData(final List<KeyValue> propertyList) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
                if (propertyList == null || propertyList.size() == 0) {
                    dismiss();
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("获取属性信息失败.")
                            .setPositiveButton("确定", null)
                            .show();
                } else {
                    getDialog(propertyList).show();
                }
            }
        });
    }

    /**
     * Used both as the fragment's dialog, when a list was passed in, and as the standalone result
     * dialog from postData.
     */
    final AlertDialog getDialog(List<KeyValue> proertyList) {
        KeyValueView viewProperty = new KeyValueView(getActivity());
        viewProperty.setData(proertyList);
        return new AlertDialog.Builder(getActivity(), R.style.activity_dialogStyle)
                .setIcon(R.drawable.model_map_icon_part_info)
                .setTitle("部件信息")
                .setView(viewProperty)
                .setPositiveButton("关闭", null).create();
    }

    /**
     * Must be set before onCreateDialog runs for the non-server path. It is not stored in the
     * arguments, so a recreated fragment has it null and reports failure.
     */
    GetLayerPropertyDelegate getLayerPropertyDelegate;

    public GetLayerPropertyDelegate getGetLayerPropertyDelegate() {
        return getLayerPropertyDelegate;
    }

    public void setGetLayerPropertyDelegate(GetLayerPropertyDelegate getLayerPropertyDelegate) {
        this.getLayerPropertyDelegate = getLayerPropertyDelegate;
    }
}
