package com.qualelin.ma.model.app.camera;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.qualelin.ma.model.app.media.FakeMediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device stand-in: the phone's camera app. It answers android.media.action.IMAGE_CAPTURE, writes a small real
 * JPEG to the output the caller names (EXTRA_OUTPUT, a file:// Uri that the platform hands on as the media
 * store's content Uri) and returns RESULT_OK.
 */
public class CameraApp extends Activity {

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            out.write(JpegCameraShadow.smallJpeg());
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** Installs the app on the device: the package manager resolves IMAGE_CAPTURE to it. */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName camera = new ComponentName(app, CameraApp.class);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, capture);
    }

    /** The user takes the photo that the activity asked the camera app for; returns the photo's file. */
    public static File shoot(Activity asker) {
        ShadowActivity.IntentForResult asked = shadowOf(asker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
        Intent intent = new Intent(asked.intent).setComponent(new ComponentName(asker, CameraApp.class));
        ShadowActivity camera = shadowOf(Robolectric.buildActivity(CameraApp.class, intent).create().get());
        shadowOf(asker).receiveResult(asked.intent, camera.getResultCode(), camera.getResultIntent());
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        return new File(FakeMediaStore.pathOf(Integer.parseInt(output.getLastPathSegment())));
    }
}
