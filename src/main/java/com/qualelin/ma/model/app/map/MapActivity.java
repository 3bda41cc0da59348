package com.qualelin.ma.model.app.map;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.tool.AppLog;

/**
 * 地图控制类
 */
public class MapActivity extends BaseActivity {
    /**地图碎片*/
    public static MapFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.model_map_activity_map);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // The static fragment outlives this activity. One set earlier through
            // MapModel.initModel is reused; otherwise the default fragment is created.
            if(fragment==null){
                fragment=new MapFragmentDefault();
            }
            // Set before the fragment is added, so it refers to this activity.
            fragment.setParent(this);
            Intent intent=getIntent();
            if(intent!=null){
                // The extras may be null and are passed on unchanged.
                fragment.setArguments(intent.getExtras());
            }
            ft.add(R.id.model_map_activity_map_llyt, fragment);
            ft.commit();
        } catch (Exception e) {
            AppLog.error(getClass(), "[MapActivity]" + e.getMessage(), e);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment gets the first chance to handle the menu item.
        if (fragment != null && fragment.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
