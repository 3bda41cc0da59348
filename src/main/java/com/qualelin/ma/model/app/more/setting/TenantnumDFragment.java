/*
 * Shows a dialog for editing the tenant number kept in BaseConfig.tenantNum, pre-filled with the
 * current value. Confirm rejects a blank entry with a toast and keeps the dialog open; otherwise
 * it assigns the field, calls BaseConfig.save, and dismisses the dialog. Cancel only dismisses it.
 */
package com.qualelin.ma.model.app.more.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.ldview.sweetAlert.SweetAlertDialog;
import com.qualelin.ma.model.app.more.R;

public class TenantnumDFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.model_more_dialog_tenantnum, null);
		final EditText input = (EditText) view.findViewById(R.id.model_more_dialog_tenantnum_etInput);
		input.setText(BaseConfig.tenantNum);
		final SweetAlertDialog dialog = new SweetAlertDialog(getActivity());
		dialog.setTitleText("租房编号设置")
				.setSweetContentView(view)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						String num = input.getText().toString();
						// Only the check uses trim, so "  " is rejected, but " 12 " is stored with
						// its spaces.
						if (num.trim().length() == 0) {
							Toast.makeText(getActivity(), "租房编号不能为空", Toast.LENGTH_SHORT).show();
							return;
						}
						// The field is assigned before save is called, so the new value is the
						// current one when save runs.
						BaseConfig.tenantNum = num;
						BaseConfig.save();
						sweetAlertDialog.dismissWithAnimation();
					}
				})
				.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						sweetAlertDialog.dismissWithAnimation();
					}
				});
		return dialog;
	}
}
