package com.qualelin.ma.model.app.ldview.table;

import android.app.Activity;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;

/** A table shown through a ListView, its header built by the adapter. */
@RunWith(RobolectricTestRunner.class)
public class CustomeTableViewAdapterTest {

    @Test
    public void rowsGivenAtConstructionShowUnderTheirHeaderWithItsWidths() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> head = new HashMap<String, Object>();
        head.put("0", new HeadItemCell("名称", 100));
        head.put("1", new HeadItemCell("数量", 60));
        rows.add(head);
        HashMap<String, Object> row = new HashMap<String, Object>();
        row.put("0", new ItemCell("井盖", CellTypeEnum.LABEL, 1));
        row.put("1", new ItemCell("3", CellTypeEnum.LABEL, 1));
        row.put("rowtype", "css1");
        rows.add(row);

        // the table is shown as built, before any data-change notification
        new CustomeTableViewAdapter(activity, rows, list, true);
        HeaderViewListAdapter shown = (HeaderViewListAdapter) list.getAdapter();
        LinearLayout header = (LinearLayout) shown.getView(0, null, list);
        TextView name = (TextView) header.getChildAt(0);
        assertEquals("名称", name.getText().toString());
        CustomeTableItem first = (CustomeTableItem) shown.getView(1, null, list);
        assertEquals("井盖", ((TextView) first.getChildAt(0)).getText().toString());
        assertEquals(name.getMinWidth(), ((TextView) first.getChildAt(0)).getMinWidth());
    }
}
