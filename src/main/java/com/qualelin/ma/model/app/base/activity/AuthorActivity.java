/*
 * Keeps the app from starting until a fixed set of runtime permissions is held: location, storage,
 * camera, audio and phone state. onCreate calls requestAllPermission, which opens a welcome
 * activity whose class name comes from a string resource once every permission is held, or else
 * asks for them through EasyPermissions. The system's answer is passed to EasyPermissions in
 * onRequestPermissionsResult, which then calls the callbacks in this class. A denial shows an
 * app-settings dialog; its result comes back to onActivityResult under REQUEST_CODE_SETTINGS,
 * where the permissions are checked again, and its exit button ends the whole process.
 */
package com.qualelin.ma.model.app.base.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;

import com.qualelin.ma.model.app.base.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 获取全部权限
 *
 */
public class AuthorActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

  /**
   * Ties the permission request to the method annotated with the same value, so the two must stay
   * equal.
   */
  private static final int REQUEST_CODE_PERMISSIONS = 124;
  /**
   * The settings dialog returns under this code, and onActivityResult handles no other code.
   */
  private static final int REQUEST_CODE_SETTINGS = 125;

  /**
   * Both checked and requested as a whole, so adding an entry here means the welcome screen opens
   * only once that permission is also granted.
   */
  private String[] permissions = new String[]{
      Manifest.permission.ACCESS_COARSE_LOCATION,
      Manifest.permission.ACCESS_FINE_LOCATION,
      Manifest.permission.WRITE_EXTERNAL_STORAGE,
      Manifest.permission.CAMERA,
      Manifest.permission.RECORD_AUDIO,
      Manifest.permission.READ_PHONE_STATE
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.module_base_activity_author);
    requestAllPermission();
  }

  /**
   * 请求权限
   */
  @AfterPermissionGranted(REQUEST_CODE_PERMISSIONS)
  public void requestAllPermission() {
    // EasyPermissions runs this annotated method again once every requested permission is granted;
    // a return from the settings screen with every permission granted also opens the welcome screen.
    if (EasyPermissions.hasPermissions(this, permissions)) {
      startWelcomeActivity();
    } else {
      EasyPermissions.requestPermissions(this, getString(R.string.module_base_string_need_permission),
          REQUEST_CODE_PERMISSIONS, permissions);
    }
  }

  /**
   * 开启欢迎页面
   */
  private void startWelcomeActivity() {
    Class startClass;
    try {
      // If the resource names no loadable class, the trace is printed and this activity stays open
      // on its own layout.
      startClass = Class
          .forName(getResources().getString(R.string.module_base_welcome_activity));
      Intent intent = new Intent(this, startClass);
      startActivity(intent);
      // Finishing here keeps this screen out of the back stack, and the zero transition hides the
      // switch animation.
      finish();
      overridePendingTransition(0, 0);
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onPermissionsGranted(int requestCode, List<String> list) {
  }

  @Override
  public void onPermissionsDenied(int requestCode, List<String> list) {
    // 显示无权限弹框
    showSettingsDialog();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Without this hand-off EasyPermissions would never call onPermissionsGranted,
    // onPermissionsDenied or the annotated method.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, AuthorActivity.this);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (requestCode == REQUEST_CODE_SETTINGS && !EasyPermissions.hasPermissions(this, permissions)) {
      // 跳转到了设置页，同时未给权限
      // 显示无权限弹框并强制退出app
      showSettingsDialog();
    } else if (requestCode == REQUEST_CODE_SETTINGS) {
      startWelcomeActivity();
    }
  }

  /**
   * 显示强制开启权限
   */
  private void showSettingsDialog() {
    // setRequestCode below sends the return from the settings screen to onActivityResult with
    // REQUEST_CODE_SETTINGS.
    new AppSettingsDialog.Builder(this, getString(R.string.module_base_string_rationale_ask_again))
        .setTitle(getString(R.string.module_base_string_title_permission_short))
        .setPositiveButton(getString(R.string.module_base_string_go2_setting))
        .setNegativeButton(getString(R.string.module_base_string_exit), new DialogInterface.OnClickListener() {
          // killProcess ends the whole app process, not just this activity.
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // 退出app
            finish();
            // 杀掉当前进程
            Process.killProcess(Process.myPid());
          }
        })
        .setRequestCode(REQUEST_CODE_SETTINGS)// 设置返回回调
        .build().show();
  }
}
