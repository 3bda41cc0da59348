/*
 * Shows a sample table in a ListView. onCreate puts a bare ListView on screen. testAddContent
 * fills lists with one header map and seven row maps. testData then hands that list to a
 * CustomeTableViewAdapter, with a click listener that shows the tapped cell's row, column and
 * value in a toast. Each map keys its cells by column index as a string, and each row map also
 * carries a "rowtype" entry.
 */
package com.qualelin.ma.model.app.ldview.table;

import android.app.Activity;
import android.os.Bundle;
import android.text.Layout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomeTableUseDemo extends Activity {
	private ListView listView;
	private CustomeTableViewAdapter adapter = null;
	/**
	 * Index 0 holds the header map; each later entry is one data row.
	 */
	private ArrayList<HashMap<String, Object>> lists = new ArrayList<HashMap<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		setContentView(listView);
		testData();
	}

	private void testData() {
		HashMap<String, Object> lists1 = new HashMap<String, Object>();
		testAddContent(lists1);
		// lists is fully filled before it is passed to the adapter.
		adapter = new CustomeTableViewAdapter(this, lists, listView, false);
		adapter.setOnCellItemClickListener(new CustomeTableItem.OnCellItemClickListener() {

			@Override
			public void onCellItemClick(View v, ItemCell data) {
				// rowNum and colNum are the zero-based values that testAddRows set on the cell.
				Toast.makeText(CustomeTableUseDemo.this, "点击-> 行：" + data.rowNum + ", 列:" + data.colNum + ", 值：" + data.cellValue, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void testAddContent(HashMap<String, Object> lists1) {
		// The header gets five HeadItemCells keyed "0" to "4" and is added first, so data rows
		// start at index 1 of lists.
		HashMap<String, Object> head = new HashMap<String, Object>();
		testAddHead(head, "列11111");
		testAddHead(head, "列2");
		testAddHead(head, "列333");
		testAddHead(head, "列4444");
		testAddHead(head, "列55555");
		lists.add(head);

		HashMap<String, Object> row1 = new HashMap<String, Object>();
		// Each row is added to lists before its cells are, which testAddRows relies on when it
		// computes rowNum.
		lists.add(row1);
		testAddRows(row1, 1, "1-1(1)", CellTypeEnum.LABEL);
		testAddRows(row1, 1, "1-2(1)", CellTypeEnum.LABEL);
		testAddRows(row1, 1, "1-3(2)", CellTypeEnum.LABEL);
		testAddRows(row1, 1, "1-4(1)", CellTypeEnum.LABEL);
		testAddRows(row1, 1, "1-5(1)", CellTypeEnum.LABEL);
		// rowtype is put after the cells so it does not count toward row.size(), which would
		// otherwise shift the column numbers and keys.
		row1.put("rowtype", "css1");

		HashMap<String, Object> row2 = new HashMap<String, Object>();
		lists.add(row2);
		testAddRows(row2, 1, "2-1(1)", CellTypeEnum.LABEL);
		testAddRows(row2, 1, "2-2(3)", CellTypeEnum.LABEL);
		testAddRows(row2, 1, "2-3(1)", CellTypeEnum.LABEL);
		testAddRows(row2, 1, "2-4(1)", CellTypeEnum.LABEL);
		testAddRows(row2, 1, "2-5(1)", CellTypeEnum.LABEL);
		row2.put("rowtype", "css1");

		HashMap<String, Object> row = null;
		row = new HashMap<String, Object>();
		lists.add(row);
		testAddRows(row, 1, "3-1(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "3-2(3)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "3-3(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "3-4(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "3-5(1)", CellTypeEnum.LABEL);
		row.put("rowtype", "css1");

		row = new HashMap<String, Object>();
		lists.add(row);
		testAddRows(row, 1, "4-1(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-2(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-3(2)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-4(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-5(1)", CellTypeEnum.LABEL);
		row.put("rowtype", "css1");

		row = new HashMap<String, Object>();
		lists.add(row);
		testAddRows(row, 1, "4-1(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-2(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-3(2)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-4(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-5(1)", CellTypeEnum.LABEL);
		row.put("rowtype", "css1");

		row = new HashMap<String, Object>();
		lists.add(row);
		testAddRows(row, 1, "4-1(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-2(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-3(2)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-4(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-5(1)", CellTypeEnum.LABEL);
		row.put("rowtype", "css1");

		row = new HashMap<String, Object>();
		lists.add(row);
		testAddRows(row, 1, "4-1(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-2(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-3(2)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-4(1)", CellTypeEnum.LABEL);
		testAddRows(row, 1, "4-5(1)", CellTypeEnum.LABEL);
		row.put("rowtype", "css1");
	}

	/**
	 * 给行添加列
	 * 
	 * @param row
	 *            行数据
	 * @param value
	 *            列值
	 */
	private void testAddRows(HashMap<String, Object> row, int span, String value, CellTypeEnum type) {
		ItemCell tr = new ItemCell(value, type, span);
		// The cell count so far gives the column: the first cell gets 0, the fifth gets 4.
		tr.colNum = row.size();
		// Subtracts the header and the row itself: for the first data row, lists holds 2 maps, so
		// rowNum is 0; the seventh row gets 6.
		tr.rowNum = lists.size() - 2;
		// Keys each cell by its column index as a string, "0" to "4", matching the header keys.
		row.put("" + row.size(), tr);
	}

	private void testAddHead(HashMap<String, Object> head, String headValue) {
		TextPaint p = new TextPaint();
		// Measures the header text at 30 sp, scaled to this screen, and stores that pixel width
		// with the header cell; the int cast drops the fraction.
		p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, getResources().getDisplayMetrics()));
		double desireWidth = Layout.getDesiredWidth(headValue, p);
		HeadItemCell item = new HeadItemCell(headValue, (int) desireWidth);
		head.put("" + head.size(), item);
	}
}
