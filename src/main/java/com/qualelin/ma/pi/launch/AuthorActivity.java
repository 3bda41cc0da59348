/*
 * Gate screen that asks for six runtime permissions and moves on to WelcomeActivity only once all
 * of them are granted. Any denial opens a dialog offering the app settings. Returning from
 * settings rechecks the permissions and either proceeds or shows the dialog again. Choosing exit
 * kills the process.
 */
package com.qualelin.ma.pi.launch;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.support.v7.app.AppCompatActivity;

import com.qualelin.ma.pi.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AuthorActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    private static final int RC_ALL_PERM = 124;
    private static final int RC_SETTINGS_SCREEN = 125;
    /**
     * hasPermissions checks the whole array, so a single missing entry blocks progress.
     */
    private String[] allPermissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author);
        requestAllPermission();
    }

    /**
     * EasyPermissions calls this again once RC_ALL_PERM grants all permissions, so go2Next is
     * reached from here or on return from system settings.
     */
    @AfterPermissionGranted(RC_ALL_PERM)
    public void requestAllPermission() {
        if (EasyPermissions.hasPermissions(this, allPermissions)) {
            go2Next();
        } else {
            // Results arrive only because onRequestPermissionsResult forwards them to
            // EasyPermissions.
            EasyPermissions.requestPermissions(this, getString(R.string.need_permission), RC_ALL_PERM, allPermissions);
        }
    }

    private void go2Next() {
        startActivity(new Intent(this, WelcomeActivity.class));
        // Finished so that pressing back on the welcome screen does not return here.
        finish();
    }

    /**
     * Left empty because a full grant is handled by the annotated rerun of requestAllPermission.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // Also reached when only some permissions are denied, so any refusal leads to the settings
        // dialog.
        showSettingDailog();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches to the callbacks above and to the annotated method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings return is handled here; while anything is still missing the dialog
        // reappears, looping until everything is granted or the user exits.
        if (requestCode == RC_SETTINGS_SCREEN && !EasyPermissions.hasPermissions(this, allPermissions)) {
            showSettingDailog();
        } else if (requestCode == RC_SETTINGS_SCREEN) {
            go2Next();
        }
    }

    private void showSettingDailog() {
        new AppSettingsDialog.Builder(this, getString(R.string.rationale_ask_again))
                .setTitle(getString(R.string.title_settings_dialog))
                .setPositiveButton(getString(R.string.setting))
                .setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        // Kills the whole app process, not just this activity.
                        Process.killProcess(Process.myPid());
                    }
                })
                .setRequestCode(RC_SETTINGS_SCREEN)
                .build().show();
    }
}
