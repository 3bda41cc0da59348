/*
 * Lets the user pick rec subtypes grouped under their parent layers. initLocalData turns the
 * incoming subtypes map into one adapter per level-2 type, CDHierarchyView shows those groups, and
 * the OK menu item collects the checked items and returns their unique codes. The group index
 * given to each adapter, the position in dataSingle and the outer index of getSelection all refer
 * to the same group, which is how selections map back to beans.
 */
package com.qualelin.ma.model.app.rec.rectype;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListAdapter;

import com.qualelin.ma.model.app.base.BaseActivity;
import com.qualelin.ma.model.app.rec.R;
import com.qualelin.ma.model.app.rec.ldview.CDHierarchyView;
import com.qualelin.ma.model.app.tool.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class RecTypeActivity extends BaseActivity {
	public static final int SelectLayerByRecType = 10001;
	private CDHierarchyView content;
	/**
	 * Holds one single-entry map per group, from the group's name to its adapter, in group order.
	 */
	private ArrayList<HashMap<String, ListAdapter>> dataSingle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLocalData();
		content = new CDHierarchyView(this, dataSingle);
		content.setIndexPaddingTopBottom(20);
		content.setIndexListViewWidth(this.getWindowManager().getDefaultDisplay().getWidth() / 3);
		setContentView(content);
	}

	// 初始化本应用的数据
	private void initLocalData() {
		try {
			dataSingle = new ArrayList<HashMap<String, ListAdapter>>();
			@SuppressWarnings("unchecked")
			HashMap<String, Boolean> uniqueCodeSelected = (HashMap<String, Boolean>) getIntent()
					.getSerializableExtra("subtypes");
			// The exception thrown here is caught below and only logged, which leaves dataSingle
			// empty so the view shows no groups.
			if(uniqueCodeSelected == null || uniqueCodeSelected.isEmpty()){
				throw new RuntimeException("传入的uniquecodes为空");
			}
			// 拼接传入的子类别编号
			StringBuilder uniquecodes = new StringBuilder();
			Set<String> uniquecode = uniqueCodeSelected.keySet();
			for (String code : uniquecode) {
				uniquecodes.append(code).append(',');
			}
			// Drops the trailing comma, so keys A and B give A,B or B,A depending on set order.
			uniquecodes.deleteCharAt(uniquecodes.length()-1);
			RecTypeBean rectype = RecTypeDB.getComponentBySubUniqueCode(uniquecodes.toString());
			if(rectype != null && rectype.children!= null){
				int index = 0;
				for (RecTypeBean phyLayerRecType : rectype.children) {
					HashMap<String, ListAdapter> data = new HashMap<String, ListAdapter>();
					for (RecTypeBean bean : phyLayerRecType.children) {
						// Each child's initial selection is the map's value for its unique code.
						bean.isSelected = uniqueCodeSelected.get(bean.getUniqueCode());
					}
					data.put(phyLayerRecType.getRecTypeName(), new RecTypeListAdapter(
							RecTypeActivity.this, phyLayerRecType.children,
							index));
					dataSingle.add(data);
					index++;
				}
			}
			
			
		} catch (Exception e) {
			AppLog.error(getClass(), "[initLocalData]" + e.getMessage(), e);
		}
	}

	public CDHierarchyView getContent() {
		return content;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.base_menu_ok, menu);

		setCustomeActionView(this, menu.findItem(R.id.base_menu_action_ok),
				R.drawable.base_selector_actionbar_menuitem_bg,
				R.color.base_selector_actionbar_menuitem_text);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.base_menu_action_ok) {
			try {
				ArrayList<ArrayList<Boolean>> selectItems = content
						.getSelection();
				HashMap<String,Boolean> map = new HashMap<String, Boolean>();
				
				for (int index = 0; index < selectItems.size(); index++) {
					ArrayList<Boolean> itemsSet = selectItems.get(index);
					// 第0项为全选，从1开始
					for (int i = 1; i < itemsSet.size(); i++) {
						if (itemsSet.get(i)) {
							// The group's adapter is found by the same index, and getItem(i)
							// returns child i-1, which matches the shift for the select-all row.
							ListAdapter listAdapter = dataSingle.get(index).values().iterator()
									.next();
							RecTypeBean recTypeBean = (RecTypeBean) listAdapter.getItem(i);
							map.put(recTypeBean.getUniqueCode(), true);
						}
					}
				}
				
				Intent intent = new Intent();
				// The result maps every checked unique code to true, and unchecked codes are left
				// out rather than stored as false.
				intent.putExtra("recTypeSelected", map);
				setResult(RESULT_OK, intent);
				this.finish();
			} catch (Exception e) {
				AppLog.error(getClass(), "[onOptionsItemSelected]"
						+ e.getMessage(), e);
			}
		}

		return super.onOptionsItemSelected(item);
	}
}
