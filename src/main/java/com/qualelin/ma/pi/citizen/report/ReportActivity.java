/*
 * Adds a problem-type field and an address field to the report form of BaseReportActivity, and
 * feeds both into the shared record rec. The type arrives as an index into RecTypeEnum through an
 * intent, either at creation or later through onNewIntent. On creation, the address comes from the
 * last known location, reverse-geocoded either through a callback delegate or on a pool thread. It
 * can be replaced at any time from the map picker's result in onActivityResult. isAtLocation drops
 * geocoding results that arrive after the record's coordinates have changed, prepareRec copies the
 * chosen type into rec, and onCheck refuses to proceed without a type.
 */
package com.qualelin.ma.pi.citizen.report;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualelin.ma.model.app.ldview.ITAView;
import com.qualelin.ma.model.app.map.LocationService;
import com.qualelin.ma.model.app.mapview.bean.GeoBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.app.mapview.event.OnSearchDataResultListener;
import com.qualelin.ma.model.app.mapview.event.SearchDataDelegate;
import com.qualelin.ma.model.app.mapview.extend.LDGeoCoder;
import com.qualelin.ma.model.app.mapview.extend.LDMapControler;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.map.MapActivityPi;

public class ReportActivity extends BaseReportActivity {

    /**
     * Row that shows the chosen type's name and icon; clicking it opens the type selection screen.
     */
    protected ITAView mItavRectype;
    /**
     * Row that shows the record's address; clicking it opens the map picker.
     */
    protected ITAView mItavAddress;
    /**
     * When true, no fallback location is used and the map picker gets no starting coordinates.
     */
    protected boolean isQualelinMap=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //判断是否使用Leadormap_SDK的标记
        if (LDMapControler.CODE==119) {
            isQualelinMap=true;
        }else {
            isQualelinMap=false;
        }
        // isQualelinMap is set before super.onCreate so that it already holds its final value for
        // any setup that runs there; initView, onClick and onCheck all branch on it.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent to this running activity may carry a new type, which is applied the same
        // way as at creation.
        initType(intent);
    }

    private void initType(Intent intent) {
        // Without the extra nothing changes, so an intent with no type keeps the current choice.
        if (intent.hasExtra(KEY_RECTYPE_ID)) {
            // -1 means no type was chosen. The label, the icon and rectype are all reset here.
            if (intent.getIntExtra(KEY_RECTYPE_ID, -1) == -1) {
                rectype = null;
                mItavRectype.setTopLeftText("请选择类型");
                mItavRectype.setIconResID(RecTypeEnum.Other.iconID);
            } else {
                // Otherwise the extra must be a zero-based position from 0 to 5 in RecTypeEnum;
                // for example, 2 selects Transportation.
                rectype = RecTypeEnum.values()[intent.getIntExtra(KEY_RECTYPE_ID, 0)];
                mItavRectype.setTopLeftText(rectype.name);
                mItavRectype.setIconResID(rectype.iconID);
            }
        }
    }

    @Override
    protected void initView() {
        // The base setup runs first; the code below reads rec and isReportNew, which come from the
        // base class.
        super.initView();
        findViewById(R.id.view_report_sparete1).setVisibility(View.VISIBLE);

        mItavRectype = (ITAView) findViewById(R.id.itav_report_type);
        mItavAddress = (ITAView) findViewById(R.id.itav_report_address);

        mItavRectype.setVisibility(View.VISIBLE);
        mItavAddress.setVisibility(View.VISIBLE);

        // An existing record keeps its stored address and takes its type from its stored id.
        if (!isReportNew) {
            if (rec.getRecTypeID() > 0) {
                // Stored ids are one-based, matching the id field, so id 3 maps to values()[2],
                // Transportation; an id of 0 or less leaves rectype null.
                rectype = RecTypeEnum.values()[rec.getRecTypeID() - 1];
            }
            mItavAddress.setTopLeftText(rec.getAddress());
        } else {
            // A new record takes its type from the launching intent, if that intent has one.
            initType(getIntent());


            String address = rec.getAddress();
            // With the Qualelin map, the last known location is not used. The user must pick a
            // point, and onCheck rejects a record whose longitude is 0.
            if (isQualelinMap&&TextUtils.isEmpty(address)) {
                mItavAddress.setTopLeftText("请选择坐标位置");
            } else if (TextUtils.isEmpty(address)) {
                // For a new record without an address, the last fix from LocationService supplies
                // the coordinates.
                final Location lastLocation = LocationService.getInstance(getApplicationContext()).getLastLocation();
                if (lastLocation != null) {
                    // An address stored in the location's extras under "address" is used directly
                    // with no geocoding; the assignment inside the condition reuses the address
                    // variable.
                    if (lastLocation.getExtras() != null && !TextUtils.isEmpty(address = lastLocation.getExtras().getString("address"))) {
                        mItavAddress.setTopLeftText(address);
                        rec.setCoordX(lastLocation.getLongitude());
                        rec.setCoordY(lastLocation.getLatitude());
                        rec.setAddress(address);
                    } else {
                        mItavAddress.setTopLeftText("正在获取位置信息");
                        // Coordinates are written before the lookup starts, so isAtLocation can
                        // later tell whether the record still holds this fix.
                        rec.setCoordX(lastLocation.getLongitude());
                        rec.setCoordY(lastLocation.getLatitude());
                        final LDGeoCoder coder = new LDGeoCoder();
                        // A non-null delegate reports through callbacks; a null one falls back to
                        // the blocking reverseGeoCode call on a pool thread.
                        SearchDataDelegate<GeoBean> delegate = coder.reverseGeoCodeDelegate();
                        if (delegate != null) {
                            // Coordinates are passed as longitude then latitude, the same order as
                            // coordX and coordY.
                            delegate.search(null, new double[]{lastLocation.getLongitude(), lastLocation.getLatitude()}, 0, 1, new OnSearchDataResultListener<GeoBean>() {
                                @Override
                                public void onSuccess(GeoBean result) {
                                    // If another point was picked meanwhile, the stale result is
                                    // dropped so it cannot overwrite the newer address.
                                    if (!isAtLocation(lastLocation)) {
                                        return;
                                    }
                                    rec.setAddress(result.getAddress());
                                    mItavAddress.setTopLeftText(result.getAddress());
                                }

                                @Override
                                public void onFailue(String error) {
                                    if (!isAtLocation(lastLocation)) {
                                        return;
                                    }
                                    // On failure only the label changes; rec's address stays
                                    // empty, and prepareRec later fills it.
                                    mItavAddress.setTopLeftText(getString(R.string.get_address_fail));
                                }
                            });
                        } else {
                            // reverseGeoCode runs off the main thread, and views are only touched
                            // through post.
                            ThreadManager.getLongPool().execute(new Runnable() {
                                @Override
                                public void run() {
                                    GeoBean geo = coder.reverseGeoCode(new double[]{lastLocation.getLongitude(), lastLocation.getLatitude()});
                                    if (geo != null) {
                                        final String text = geo.getAddress();
                                        // The record's address is written on the UI thread, only
                                        // while the record still holds this location.
                                        mItavAddress.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isAtLocation(lastLocation)) {
                                                    rec.setAddress(text);
                                                    mItavAddress.setTopLeftText(text);
                                                }
                                            }
                                        });
                                    } else {
                                        mItavAddress.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isAtLocation(lastLocation)) {
                                                    mItavAddress.setTopLeftText(getString(R.string.get_address_fail));
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // With no last fix, the coordinates stay as they were and only a failure label
                    // is shown.
                    mItavAddress.setTopLeftText(getString(R.string.get_address_fail));
                }

            } else {
                mItavAddress.setTopLeftText(address);
            }
        }

        // Runs for both new and existing records, so the row reflects rectype after setup; a null
        // rectype shows the prompt with the Other icon.
        if (rectype == null) {
            mItavRectype.setTopLeftText("请选择类型");
            mItavRectype.setIconResID(RecTypeEnum.Other.iconID);
        } else {
            mItavRectype.setTopLeftText(rectype.name);
            mItavRectype.setIconResID(rectype.iconID);
        }

        // Both rows route to this activity's onClick override.
        mItavRectype.setOnClickListener(this);
        mItavAddress.setOnClickListener(this);

        String desc = "";
        if (!TextUtils.isEmpty(desc)) {
            TextView mTvDesc = (TextView) findViewById(R.id.tv_report_media_desc);
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(desc);
        }

    }

    /**
     * Intent extra key whose int value initType reads as a RecTypeEnum position, with -1 meaning
     * no type.
     */
    static String KEY_RECTYPE_ID = "rectype_id";

    protected RecTypeEnum rectype;

    /**
     * Fixed problem types: id is the one-based value stored in rec, name is the display and stored
     * text, and iconID is the drawable for the type row. Declaration order must follow the ids,
     * since an id maps to a position by subtracting 1.
     */
    enum RecTypeEnum {
        Landscaping(1, "园林绿化", R.drawable.ic_rectype_0),
        Environment(2, "市容环境", R.drawable.ic_rectype_1),
        Transportation(3, "道路交通设施", R.drawable.ic_rectype_2),
        Administration(4, "市政公用设施", R.drawable.ic_rectype_3),
        Construction(5, "房屋建筑", R.drawable.ic_rectype_4),
        Other(6, "其它或未知", R.drawable.ic_rectype_5);

        public int id;
        public String name;
        public int iconID;

        RecTypeEnum(int id, String name, int iconID) {
            this.id = id;
            this.name = name;
            this.iconID = iconID;
        }
    }

    @Override
    protected void prepareRec() {
        // After the base fills rec, the chosen type's id and name are copied in; with no type, the
        // record's type fields are left as they are.
        super.prepareRec();
        if (rectype != null) {
            rec.setRecTypeID(rectype.id);
            rec.setRecTypeName(rectype.name);
        }

        // An empty address, for example after a failed lookup, is replaced by a fixed placeholder
        // text.
        if (TextUtils.isEmpty(rec.getAddress())) {
            rec.setAddress("无位置信息");
        }
    }

    @Override
    public void onClick(View v) {
        // The base handles its own views first; the cases below only add the two rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.itav_report_type:
                Intent intent = new Intent();
                // The selection activity is named by a string resource and started without a
                // request code, so its choice comes back as a new intent.
                intent.setClassName(this, getString(R.string.activity_report_rectype_select_classname));
                startActivity(intent);
                break;
            case R.id.itav_report_address:
                Intent intentMap = new Intent();
                intentMap.setClass(this, MapActivityPi.class);
                intentMap.putExtra("model", LDMapModel.RePickLocation.name());
                intentMap.putExtra("recBean", rec);
                // The current coordinates are passed to the picker only when the Qualelin map is not
                // in use.
                if (!isQualelinMap){
                    intentMap.putExtra("coordPicked", new double[]{rec.getCoordX(), rec.getCoordY()});
                }
                // The picked point comes back in onActivityResult under
                // REQUESTCODE_REPICK_LOCATION.
                startActivityForResult(intentMap, REQUESTCODE_REPICK_LOCATION);
                break;
        }
    }

    @Override
    protected boolean onCheck() {
        // The base checks run first, and the type and location checks run only when they pass;
        // each failure shows a toast and returns false.
        if (super.onCheck()) {
            if (rectype == null) {
                showShortToast("请选择一个问题类型");
                return false;
            }
            // A longitude of exactly 0 is treated as no location.
            if (isQualelinMap&&rec.getCoordX()==0) {
                showShortToast("当前无位置信息，无法上报");
                return false;
            }
            return true;
        }
        return false;
    }

    @Override
    protected int getReportType() {
        // Report kind returned to the base class; this form uses 1.
        return 1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored for every request code, including those of
        // the base class.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUESTCODE_REPICK_LOCATION:
                    resultRepickLocation(data);
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        }
    }

    private boolean isAtLocation(Location location) {
        // Exact double comparison works because the coordinates were copied unchanged from this
        // location; any repick replaces them.
        return rec.getCoordX() == location.getLongitude() && rec.getCoordY() == location.getLatitude();
    }

    private void resultRepickLocation(Intent data) {
        // If the picker returned no GeoBean, the record and the label are left unchanged.
        GeoBean geo = (GeoBean) data.getSerializableExtra("repicked _location");
        if (geo != null) {
            rec.setCoordX(geo.getCoordX());
            rec.setCoordY(geo.getCoordY());
            // All three coordinates are replaced, which also makes any pending geocode result for
            // the old fix fail isAtLocation.
            rec.setCoordZ(geo.getCoordZ());
            String address = geo.getAddress();
            if (TextUtils.isEmpty(address)) {
                // An empty picked address is stored as the failure text, so the placeholder in
                // prepareRec does not apply.
                address = getString(R.string.get_address_fail);
            }
            rec.setAddress(address);
            mItavAddress.setTopLeftText(address);
        }
    }

    /**
     * Request code that ties the map picker's result back to resultRepickLocation; it has to
     * differ from any code the base class handles.
     */
    public final static int REQUESTCODE_REPICK_LOCATION = 30;

}
