package com.qualelin.ma.model.app.map;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.qualelin.ma.model.app.map.bean.LayerCheckItem;
import com.qualelin.ma.model.app.map.bean.SearchBtnItem;
import com.qualelin.ma.model.app.mapview.bean.POIBean;
import com.qualelin.ma.model.app.mapview.enums.LDMapModel;
import com.qualelin.ma.model.javatool.common.bean.DPoint;

import java.util.List;

/**
 * Fallback that MapActivity creates when no fragment was registered. It supplies no layers and no
 * search buttons (both return null); a tapped part is listed, and its other hooks do nothing.
 */
public class MapFragmentDefault extends MapFragment {
    @Override
    protected void onLoadFinishWhenModel(LDMapModel lDMapModel, Bundle savedInstanceState) {

    }

    @Override
    protected boolean onTapOverlayResult(List poiBeanList, DPoint ld) {
        return false;
    }

    @Override
    public List<SearchBtnItem> getSearchBtnItemList() {
        return null;
    }

    @Override
    public List<LayerCheckItem> getLayerCheckItemList() {
        return null;
    }

    @Override
    protected void initPartListView(List<POIBean> poiBeanList, ListView mListView, EditText etSearch) {
        listParts(poiBeanList, mListView);
    }

    /**
     * The only behaviour it adds is address lookup, which is delegated to MapReq.
     */
    @Override
    public String getAddress(double x, double y, double z) {
        return MapReq.getAddress(x, y, z);
    }

    @Override
    public void onCreateView() {

    }

    @Override
    protected void doReport() {

    }
}
