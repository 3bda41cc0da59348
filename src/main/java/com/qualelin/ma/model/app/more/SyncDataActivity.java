package com.qualelin.ma.model.app.more;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualelin.ma.model.app.base.BaseActivity;

/**
 * Downloads the case types, deduction items and establish conditions from the server into the
 * local database (asks first, as the sync overwrites the local data).
 */
public class SyncDataActivity extends BaseActivity implements SyncDataUtil.OnSyncDataListener {

    private TextView tvState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.model_more_sync_data);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(getResources().getColor(R.color.all_bg));
        tvState = new TextView(this);
        tvState.setText(R.string.model_more_sync_data_subtitle);
        tvState.setTextColor(getResources().getColor(R.color.black_text));
        tvState.setGravity(Gravity.CENTER);
        Button btnSync = new Button(this);
        btnSync.setText(R.string.model_more_sync_data);
        btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sync();
            }
        });
        layout.addView(tvState);
        layout.addView(btnSync);
        setContentView(layout);
        sync();
    }

    private void sync() {
        SyncDataUtil.syncRectypeData(this, this);
    }

    @Override
    public void onSyncSuccess() {
        tvState.setText("同步成功");
    }

    @Override
    public void onSyncError() {
        tvState.setText("同步失败");
    }
}
