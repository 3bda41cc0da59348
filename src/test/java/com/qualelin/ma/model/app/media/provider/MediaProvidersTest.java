package com.qualelin.ma.model.app.media.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.qualelin.ma.model.app.base.util.AppPath;
import com.qualelin.ma.model.app.media.FakeMediaStore;
import com.qualelin.ma.model.app.media.MediaTestEnv;
import com.qualelin.ma.model.app.media.bean.Image;
import com.qualelin.ma.model.app.media.bean.MediaBucket;
import com.qualelin.ma.model.app.media.bean.Sound;
import com.qualelin.ma.model.app.media.enums.MediaType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Each provider maps the media store row onto its bean: id, path, name, type and date (seconds). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaProvidersTest {

    private static final long MODIFIED = 1700000000000L;

    @Before
    public void setUp() {
        MediaTestEnv.setUp();
        FakeMediaStore.install();
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("amr", "audio/amr");
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp3", "audio/mpeg");
    }

    private static File file(File f) throws Exception {
        MediaTestEnv.bytes(f, 1234);
        f.setLastModified(MODIFIED);
        return f;
    }

    @Test
    public void photosAreGroupedByFolder() throws Exception {
        File photo = file(new File(Environment.getExternalStorageDirectory(), "DCIM/x.jpg"));
        List<MediaBucket<Image>> buckets = new PhotoProvider(RuntimeEnvironment.getApplication()).getImagesBucketList(true);
        assertEquals(1, buckets.size());
        assertEquals("DCIM", buckets.get(0).bucketName);
        Image image = buckets.get(0).mediaList.get(0);
        assertEquals(photo.getPath(), image.getFile());
        assertEquals("x.jpg", image.getName());
        assertEquals(MODIFIED / 1000, image.getDate());
        assertEquals(new PhotoProvider(RuntimeEnvironment.getApplication()).getIDByPath(photo.getPath()), image.getID());
    }

    @Test
    public void videosAndSoundsCarryTheirTypeAndDate() throws Exception {
        File video = file(new File(Environment.getExternalStorageDirectory(), "Movies/v.mp4"));
        File sound = file(new File(AppPath.MEDIADIR.toString(), "s.mp3"));
        Image v = new VideoProvider(RuntimeEnvironment.getApplication()).getList().get(0).mediaList.get(0);
        assertEquals(video.getPath(), v.getFile());
        assertEquals("video/mp4", v.getMimeType());
        assertEquals(MediaType.VIDEO.typeID(), v.getType());
        assertEquals(MODIFIED / 1000, v.getDate());

        Sound s = SoundProvider.getSingleSoundByPath(RuntimeEnvironment.getApplication(), sound.getPath());
        assertEquals("s.mp3", s.getDisplayName());
        assertEquals(MediaType.VOICE.typeID(), s.getType());
        assertEquals(MODIFIED / 1000, s.getDate());
    }
}
