/*
 * Shows the current user's avatar in a full-screen dialog and lets the user replace it or cancel.
 * onCreateDialog builds the dialog and stores the avatar view in the avatar field, which onResume
 * later fills. onResume gets the avatar URL from the user config, then shows either the default
 * drawable or the image loaded by ImageLoader. The change button starts CropperActivity from the
 * host activity and then closes the dialog after a short delay.
 */
package com.qualelin.ma.pi.main;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qualelin.ma.model.app.ldview.CircularImageView;
import com.qualelin.ma.model.app.media.activity.CropperActivity;
import com.qualelin.ma.model.app.tool.app.UIUtils;
import com.qualelin.ma.pi.R;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.usercenter.UserReq;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class AvatarDFragment extends DialogFragment implements View.OnClickListener {
	/**
	 * Set in onCreateDialog and read in onResume, which the DialogFragment lifecycle runs
	 * afterwards.
	 */
	CircularImageView avatar;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View inflate_avatar = UIUtils.inflate(R.layout.dialog_avatar);
		inflate_avatar.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		Dialog dialog = new Dialog(getActivity(),
				R.style.Dialog_Full_Screen);
		dialog.setContentView(inflate_avatar);
		dialog.findViewById(R.id.btn_change_avatar).setOnClickListener(this);
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(this);
		avatar = (CircularImageView) inflate_avatar
				.findViewById(R.id.iv_avatar_dialog_img);
		return dialog;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 显示圆形头像
		String headMediaUrl = UserReq.getHeadMediaUrl(MyUserConfig
				.user().getHeadImgPath(), false, true);
		// With no stored image path resolving to a URL, the bundled default avatar is shown with
		// no border.
		if (TextUtils.isEmpty(headMediaUrl)) {
			avatar.setHasBorder(false);
			avatar.setImageResource(R.drawable.ic_usercenter_avatar_defualt);
		} else {
			avatar.setHasBorder(false);
			// The default drawable stands in both while loading and on failure, and the result is
			// cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.showImageOnLoading(
							R.drawable.ic_usercenter_avatar_defualt)
					.showImageOnFail(
							R.drawable.ic_usercenter_avatar_defualt)
					.cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(headMediaUrl, avatar,
					options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							// The border only turns on once a real image has loaded, so the
							// placeholder never gets one.
							avatar.setHasBorder(true);
						}
					});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_avatar:
			Intent intent = new Intent(getActivity(),
					CropperActivity.class);
			// Started through the activity rather than the fragment, so the result reaches the
			// activity's onActivityResult under this request code.
			getActivity().startActivityForResult(intent,
					RightMenuHolder.RightMenu_ChangeAvatar_Code);
			// 延时一段时间后消失dialog
			v.postDelayed(new Runnable() {
				@Override
				public void run() {
					dismiss();
				}
			}, 200);
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		}
	}
}
