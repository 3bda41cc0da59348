/*
 * Dialog that lets the user edit the phone number used by the one-click call setting, pre-filled
 * from MoreModel.phoneNumber. On confirm, the input is checked against a phone-number pattern. A
 * valid value updates MoreModel.phoneNumber at once and is stored as a UserConfigBean under the
 * OneCLick_PhoneNubmer key on a short background pool.
 */
package com.qualelin.ma.model.app.more.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.qualelin.ma.model.app.base.bean.UserConfigBean;
import com.qualelin.ma.model.app.base.config.UserConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.andreabaccega.widget.FormEditText;
import com.andreabaccega.formedittextvalidator.PatternValidator;
import com.qualelin.ma.model.app.more.MoreModel;
import com.qualelin.ma.model.app.more.R;
import com.qualelin.ma.model.app.tool.app.ThreadManager;
import com.qualelin.ma.model.app.tool.sqllite.DBUtil;

import java.util.regex.Pattern;

public class OneClickCallDFragment extends DialogFragment {

	/**
	 * Config key under which the number is saved in the config database.
	 */
	public static final String	OneCLick_PhoneNubmer	= "OneCLick_PhoneNubmer";

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.model_more_dialog_oneclick_call, null);
		final FormEditText fetInput = (FormEditText) view.findViewById(R.id.model_more_dialog_oneclick_call_fetInput);
		String phoneNum = MoreModel.phoneNumber;
		fetInput.setText(phoneNum == null ? "" : phoneNum);
		// Pattern covering mobile numbers with an optional 86 or +86 prefix and landline forms
		// with an optional area code and extension; a mismatch shows the wrong-number message.
		fetInput.addValidator(new PatternValidator(getString(R.string.model_more_wrong_number), Pattern.compile("^(((\\+86)|(86))?1[3|4|5|7|8]\\d{9})|(((0\\d{2,3})-)?([2-9]\\d{6,7})(-(\\d{3,4}))?)$")));
		AlertDialog.Builder lOneClickIDDB = new AlertDialog.Builder(getActivity());
		final AlertDialog localAlertDialog = lOneClickIDDB.create();
		localAlertDialog.setTitle(R.string.model_more_oneclick_call);
		localAlertDialog.setView(view, 0, 0, 0, 0);

		localAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The showing flag is cleared before validation and set back only after a valid
				// save, so on an invalid entry it stays false and dismiss() is not called.
				com.qualelin.ma.model.app.tool.window.Dialog.setDialogShowing(dialog, false);
				if (fetInput.testValidity()) {
					String phoneNum = fetInput.getText().toString().trim();
					MoreModel.phoneNumber = phoneNum;
					// With no logged-in user, the setting is saved under user ID 0.
					int userID = UserConfig.user != null ? UserConfig.user.getID() : 0;
					final UserConfigBean userConfigBean = new UserConfigBean(userID, OneCLick_PhoneNubmer, phoneNum);
					// The database write is fire-and-forget; the dialog is dismissed without
					// waiting for it.
					ThreadManager.getShortPool().execute(new Runnable() {
						@Override
						public void run() {
							DBUtil<UserConfigBean> dbUtil = new DBUtil<UserConfigBean>(UserConfigBean.class, AppPath.DB_CONFIG.toString());
							dbUtil.save(userConfigBean);
						}
					});
					com.qualelin.ma.model.app.tool.window.Dialog.setDialogShowing(dialog, true);
					dialog.dismiss();
				}
			}
		});
		localAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel sets the showing flag back without saving, so MoreModel keeps any earlier
				// value.
				com.qualelin.ma.model.app.tool.window.Dialog.setDialogShowing(dialog, true);
			}
		});
		return localAlertDialog;
	}
}
