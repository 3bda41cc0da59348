package com.qualelin.panorama.arrow;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualelin.TV.TrueVision.OnlineDataSource;
import com.qualelin.panorama.frame.PLSurfaceViewTest;
import com.qualelin.panorama.opengl.TextureKey;
import com.qualelin.panorama.opengl.TextureManager;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The station's icon atlas cut into the six cube faces, and detail tiles placed on their faces. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CubeFaceRendererTest {
    private Stubs stubs;
    private final Map<String, Bitmap> uploaded = new HashMap<>();
    private TextureManager textures;
    private CubeFaceRenderer cube;

    @Before
    public void setUp() throws Exception {
        stubs = Stubs.start();
        stubs.server.useAsProxy();
        textures = new TextureManager(50) {
            @Override
            public synchronized void loadTexture(TextureKey key, Bitmap bitmap) {
                uploaded.put(key.getName(), bitmap);
                super.loadTexture(key, bitmap);
            }
        };
        textures.setGl(PLSurfaceViewTest.fakeGl());
        cube = new CubeFaceRenderer();
        cube.initList();
        cube.setGL(PLSurfaceViewTest.fakeGl());
        cube.setTextures(textures);
        cube.setLogoBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void theIconAtlasIsCutIntoTheSixCubeFaces() throws Exception {
        Bitmap atlas;
        try (InputStream in = new URL("http://streetview.example/image/icon/SV-A?t=555").openStream()) {
            atlas = BitmapFactory.decodeStream(in);
        }
        Bitmap[] faces = OnlineDataSource.splitBitmapIntoTiles(atlas);
        assertEquals(6, faces.length);
        assertEquals(256, faces[0].getWidth());
        assertEquals(256, faces[5].getHeight());

        cube.uploadZeroFaces(faces);

        for (int face = 0; face < 6; face++) assertSame(faces[face], uploaded.get("streetview_zero_" + face));
        // draw slot 0 shows face 3, the back of the cube (+z)
        assertEquals(textures.getTextureId(new TextureKey("streetview_zero_3")).intValue(), cube.zeroIds[0]);
        assertTrue(BufferUtil.zeroVertices[0][2] > 0 && BufferUtil.zeroVertices[0][11] > 0);
    }

    @Test
    public void detailTilesLandOnTheirFaceAndAreAllReleased() {
        cube.uploadFace(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 1, 2);
        cube.uploadFace(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), 5, 3);
        assertTrue(cube.face3Ready[2]);
        assertTrue(cube.face6Ready[3]);
        assertEquals(textures.getTextureId(new TextureKey("streetview_3_2")).intValue(), cube.face3Ids[2]);

        cube.releaseAllFaces();
        assertNull(textures.getTextureId(new TextureKey("streetview_3_2")));
        assertNull(textures.getTextureId(new TextureKey("streetview_6_3")));
        assertTrue(!cube.face6Ready[3]);
    }
}
