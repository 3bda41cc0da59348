package com.qualelin.ma.model.app.base.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qualelin.ma.model.app.base.BaseTestEnv;
import com.qualelin.ma.model.app.base.MApp;
import com.qualelin.ma.model.app.base.config.BaseConfig;
import com.qualelin.ma.model.javatool.common.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HttpReqTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private BaseTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = new BaseTestEnv().start(tmp.getRoot());
    }

    @After
    public void tearDown() {
        env.stop();
        BaseConfig.tenantNum = "";
    }

    @Test
    public void urlCarriesActionUserVersionAndEncodedParams() {
        MApp.serverVersion = 20170912L;
        BaseConfig.tenantNum = "T9";
        String url = new HttpReq().getUrl(HttpReq.METHOD_HTTP, "login", "cardID=1001&remark=前台登录&name=a%20b&x=1+2");
        assertEquals(BaseConfig.server + "httpE.htm?action=login&userID=1&patrolID=1&serverV=20170912&tenantNum=T9"
                + "&ProductName=SCMAInspect&cardID=1001&remark=%E5%89%8D%E5%8F%B0%E7%99%BB%E5%BD%95&name=a%20b&x=1%2B2", url);
    }

    @Test
    public void jsonParamsGoAsBase64WithoutPadding() {
        String json = "{\"userID\":\"1\",\"password\":\"p?\"}";
        String url = new HttpReq().getUrl(HttpReq.METHOD_HTTP, "modifyPwd", json);
        String sent = url.substring(url.indexOf("json=") + 5);
        assertTrue(sent.indexOf('=') < 0);
        String b64 = sent.replace("%2B", "+").replace("%2F", "/");
        assertEquals(json, new String(Base64.decode(b64), StandardCharsets.UTF_8));
    }

    @Test
    public void blockUploadSendsEveryBlockInOrder() throws Exception {
        byte[] data = new byte[2500];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        File f = tmp.newFile("photo.jpg");
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        assertEquals(0, new HttpReq().uploadByBlock("mediaName=photo.jpg", f.getPath(), 0, 3, 1000).getCode());
        assertTrue(Arrays.equals(data, com.qualelin.stub.BaseActions.uploads(env.stubs.backend).get("photo.jpg")));
        // a block out of order is refused by the server and stops the upload
        assertEquals(-1001, new HttpReq().uploadByBlock("mediaName=p2.jpg", f.getPath(), 1, 3, 1000).getCode());
    }

    @Test
    public void wholeUploadAndDownload() {
        byte[] body = "media-bytes".getBytes(StandardCharsets.UTF_8);
        Requester.getInstance().upload("mediaName=a.amr", new ByteArrayInputStream(body));
        assertTrue(Arrays.equals(body, Requester.getInstance().download("ownerType=X&storageID=1&mediaPath=a.amr")));
        assertEquals(1, Requester.getInstance().download("mediaPath=none").length);
    }
}
