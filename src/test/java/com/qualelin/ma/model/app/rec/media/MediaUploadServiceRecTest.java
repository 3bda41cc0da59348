package com.qualelin.ma.model.app.rec.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.qualelin.ma.model.app.base.config.AppConfig;
import com.qualelin.ma.model.app.base.config.AppConfigC;
import com.qualelin.ma.model.app.base.config.AppConfigK;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.MediaModel;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.bean.MediaBean;
import com.qualelin.ma.model.app.media.enums.MediaType;
import com.qualelin.ma.model.app.rec.RecModel;
import com.qualelin.ma.model.app.rec.bean.RecBean;
import com.qualelin.ma.model.app.rec.enums.Broadcast;
import com.qualelin.ma.model.app.rec.enums.ExtraKey;
import com.qualelin.ma.model.app.rec.enums.RecStage;
import com.qualelin.stub.StubServer;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

/** Upload of case media (stage 1 → 2, then the case to Uped) to the backend stand-in, whole or in blocks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaUploadServiceRecTest {

    private Stubs stubs;
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private RecBean rec;

    @Before
    public void setUp() throws Exception {
        MediaTestEnv.setUp();
        stubs = Stubs.start();
        BaseConfig.server = stubs.server.base();
        MediaModel.checkAndUpdateDB();
        RecModel.checkAndUpdateDB();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter(Broadcast.ACTION_MEDIA_UPLOADED.toString()));
        rec = new RecBean();
        rec.setID(42);
        rec.setUID("uid-42");
        rec.setStage(RecStage.UpMedia.stage());
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    private MediaBean media(String name, int size, int stage) throws Exception {
        MediaBean m = new MediaBean(MediaType.PHOTO.typeID(),
                MediaTestEnv.bytes(new File(AppPath.CAMERADIR.toString(), name), size).getPath());
        m.setRecUID(rec.getUID());
        m.setStage(stage);
        return m;
    }

    private void uploadAndWait(final int finishBroadcasts) throws Exception {
        MediaUploadServiceRec.uploadObjectByNewThread(rec);
        assertTrue(MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return broadcasts.size() >= finishBroadcasts;
            }
        }, 5000));
    }

    private boolean lastSuccess() {
        return broadcasts.get(broadcasts.size() - 1).getBooleanExtra(ExtraKey.KEY_ISSUCCESS.toString(), false);
    }

    @Test
    public void pendingMediaIsUploadedAndTheCaseMarkedUploaded() throws Exception {
        MediaBean pending = media("a.jpg", 3000, MediaBean.STAGE_PRE_UPLOAD);
        MediaBean done = media("b.jpg", 10, MediaBean.STAGE_UPLOADED);
        rec.setUpMediaList(Arrays.asList(pending, done));

        uploadAndWait(2); // one per uploaded media, one when the case is done

        assertEquals(MediaBean.STAGE_UPLOADED, rec.getUpMediaList().get(0).getStage());
        assertEquals(RecStage.Uped.stage(), rec.getStage());
        assertTrue(lastSuccess());
        @SuppressWarnings("unchecked")
        List<String> uploads = (List<String>) stubs.backend.state.get("recMediaUploads");
        assertEquals("the uploaded one is not sent again", 1, uploads.size());
        assertTrue(uploads.get(0).startsWith("recID=42&mediaName=a.jpg"));
        Map<String, byte[]> stored = stubs.backend.state("recMedia", null);
        assertEquals(3000, stored.get("a.jpg").length);
    }

    @Test
    public void largeFilesGoInBlocks() throws Exception {
        AppConfig.mConfig.puts("1", AppConfigC.MEDIA.toString(), AppConfigK.MEDIA_UPLOADBLOCKSIZE.toString());
        rec.setUpMediaList(Arrays.asList(media("big.jpg", 2500, MediaBean.STAGE_PRE_UPLOAD)));

        uploadAndWait(2);

        MediaBean uploaded = rec.getUpMediaList().get(0);
        assertEquals(3, uploaded.getBlockNum());
        assertEquals(3, uploaded.getSuccessNum());
        assertEquals(MediaBean.STAGE_UPLOADED, uploaded.getStage());
        Map<String, byte[]> stored = stubs.backend.state("recMedia", null);
        assertEquals(2500, stored.get("big.jpg").length);
    }

    @Test
    public void missingFileCountsAsRetryAndTheCaseStaysPending() throws Exception {
        MediaBean gone = media("gone.jpg", 10, MediaBean.STAGE_PRE_UPLOAD);
        assertTrue(new File(gone.getFile()).delete());
        rec.setUpMediaList(Arrays.asList(gone));

        uploadAndWait(2);

        assertEquals(1, gone.getRetries());
        assertEquals(MediaBean.STAGE_PRE_UPLOAD, gone.getStage());
        assertEquals(RecStage.UpMedia.stage(), rec.getStage());
        assertFalse(lastSuccess());
    }

    @Test
    public void theSameCaseIsNotUploadedTwiceAtOnce() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        final StubServer.Handler upload = stubs.backend.uploads.get("mediaUp");
        stubs.backend.uploads.put("mediaUp", new StubServer.Handler() {
            public StubServer.Reply handle(StubServer.Req req) throws Exception {
                release.await();
                return upload.handle(req);
            }
        });
        rec.setUpMediaList(Arrays.asList(media("c.jpg", 100, MediaBean.STAGE_PRE_UPLOAD)));

        MediaUploadServiceRec.uploadObjectByNewThread(rec);
        MediaUploadServiceRec.uploadObjectByNewThread(rec);
        assertEquals("正在上传中...", ShadowToast.getTextOfLatestToast());

        release.countDown();
        assertTrue(MediaTestEnv.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return broadcasts.size() >= 2;
            }
        }, 5000));
        assertEquals(RecStage.Uped.stage(), rec.getStage());
    }
}
