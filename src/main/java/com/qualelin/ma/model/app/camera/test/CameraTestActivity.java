/*
 * A test screen that opens CameraActivity for a result and lists the photo paths it returns. Each
 * of the three buttons starts the camera with an "IsMultiple" extra. A RESULT_OK reply's "photos"
 * list is shown one path per line, or a fixed message if the list is empty.
 */
package com.qualelin.ma.model.app.camera.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qualelin.ma.model.app.camera.CameraActivity;
import com.qualelin.ma.model.app.camera.R;

import java.util.List;

public class CameraTestActivity extends Activity implements OnClickListener{
	static final String TAG = "MainActivity";
	private Button btnNew;
	private Button btnSingle;
	private Button btnMultiple;
	private EditText pathEdit;
	private TextView pathView;
	/**
	 * Kept between clicks, so btn_new reuses the last mode, which is false before any other button
	 * is pressed.
	 */
	boolean multiple = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.model_camera_activity_test);
		btnNew=(Button)findViewById(R.id.btn_new);
		btnSingle=(Button)findViewById(R.id.btn_single);
		btnMultiple=(Button)findViewById(R.id.btn_multiple);
		pathEdit=(EditText)findViewById(R.id.et_path);;
		pathView=(TextView)findViewById(R.id.tv_show_path);
		 btnSingle.setOnClickListener(this);
		 btnMultiple.setOnClickListener(this);
		 btnNew.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
        Intent intent = new Intent(this, CameraActivity.class);
        String mypath = pathEdit.getText().toString();
        if(mypath!=null&&"".equals(mypath));
        if(view.getId() == R.id.btn_single){
        	multiple = false;
        	
        }else if(view.getId() == R.id.btn_multiple){
        	multiple = true;
        }
        intent.putExtra("IsMultiple", multiple); 
        // onActivityResult does not check the request code, so any OK reply is handled the same
        // way.
        startActivityForResult(intent, 1);
    }
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			List<String> pathList =  data.getStringArrayListExtra("photos"); 
			String path = "";
			for(int i = 0;i < pathList.size();i++ ){
				String item = pathList.get(i);
				// Each path is followed by a newline and a tab.
				path += new StringBuffer().append(item+"\n\t");
			}
			if(pathList.size()==0){
			 pathView.setText("暂无图片路径");
				
			}else{
			 pathView.setText(path);
			}
		}
	}

	
	
	
}
