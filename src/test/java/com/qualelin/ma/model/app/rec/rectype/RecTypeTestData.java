package com.qualelin.ma.model.app.rec.rectype;

import android.view.View;
import android.view.ViewGroup;

import com.qualelin.ma.model.app.tool.sqllite.DBUtil;
import com.qualelin.ma.pi.launch.WelcomeActivity;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Case types in the local DB: pages (level 1) → groups (level 2) → leaves (level 3). */
final class RecTypeTestData {

    private RecTypeTestData() {
    }

    static void seed() throws Exception {
        Field cached = RecTypeDB.class.getDeclaredField("dbUtil"); // the DB of an earlier test is gone
        cached.setAccessible(true);
        cached.set(null, null);
        Robolectric.buildActivity(WelcomeActivity.class).get().onCheckAndUpdateDB(); // the tables as the app makes them
        DBUtil<RecTypeBean> db = RecTypeDB.getDBUtil();
        db.save(type(1, 0, 1, "城市管理"));
        db.save(type(2, 0, 1, "执法类"));
        db.save(type(3, 0, 1, "市容"));
        db.save(type(11, 1, 2, "道路"));
        db.save(type(12, 1, 2, "绿化"));
        db.save(type(21, 2, 2, "执法检查"));
        db.save(type(31, 3, 2, "广告"));
        db.save(type(111, 11, 3, "坑洼"));
        db.save(type(112, 11, 3, "积水"));
        db.save(type(121, 12, 3, "树木倒伏"));
        db.save(type(211, 21, 3, "占道经营"));
        db.save(type(311, 31, 3, "违规广告"));
    }

    static RecTypeBean type(int id, int parent, int level, String name) {
        RecTypeBean b = new RecTypeBean();
        b.setRecTypeID(id);
        b.setParentID(parent);
        b.setRecTypeLevel(level);
        b.setRecTypeName(name);
        b.setUniqueCode("U" + id);
        return b;
    }

    @SuppressWarnings("unchecked")
    static <V extends View> List<V> find(View root, Class<V> type) {
        List<V> out = new ArrayList<V>();
        if (type.isInstance(root)) out.add((V) root);
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(find(g.getChildAt(i), type));
        }
        return out;
    }
}
