package com.qualelin.ma.pi.usercenter;

import com.google.gson.JsonObject;
import com.qualelin.ma.model.javatool.common.MD5;
import com.qualelin.ma.model.javatool.request.bean.Response;
import com.qualelin.ma.pi.base.MyUserConfig;
import com.qualelin.ma.pi.base.beans.UserBean;
import com.qualelin.stub.Stubs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Date;

import static com.qualelin.ma.pi.PiSteps.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A19 profile and password, A20 avatar upload and download, A21 score. */
@RunWith(RobolectricTestRunner.class)
public class UserReqTest {
    private Stubs stubs;
    private UserBean user;

    @Before
    public void setUp() throws Exception {
        stubs = standIn();
        initApp();
        user = loggedIn(stubs);
    }

    @After
    public void tearDown() {
        stubs.stop();
    }

    @Test
    public void modifyInfoSendsChangedFields() {
        assertEquals(0, UserReq.modifyInfo("张三丰", "z@example.com", new Date(0), 2).getCode());
        JsonObject u = backend(stubs).users.get(MOBILE);
        assertEquals("张三丰", u.get("userName").getAsString());
        assertEquals(2, u.get("gender").getAsInt());
        assertEquals("z@example.com", u.get("email").getAsString());
    }

    @Test
    public void modifyPwdNeedsTheOldHash() {
        assertEquals(0, UserReq.modifyPwd(MD5.encrypt("newpw1"), false).getCode());
        assertEquals(MD5.encrypt("newpw1"), backend(stubs).users.get(MOBILE).get("userPwd").getAsString());
        MyUserConfig.user().setPwd(MD5.encrypt("not the old one"));
        assertNotEquals(0, UserReq.modifyPwd(MD5.encrypt("other"), false).getCode());
    }

    @Test
    public void avatarUploadAndDownload() throws Exception {
        File head = File.createTempFile("head", ".jpg");
        byte[] bytes = {9, 8, 7, 6, 5};
        Files.write(head.toPath(), bytes);
        Response r = UserReq.uploadHead(head.getAbsolutePath(), MOBILE);
        assertEquals(r.getData(), 0, r.getCode());
        assertEquals(r.getData(), backend(stubs).users.get(MOBILE).get("headImgPath").getAsString());
        HttpURLConnection c = (HttpURLConnection) new URL(UserReq.getHeadMediaUrlByMobile(MOBILE, false)).openConnection();
        assertArrayEquals(bytes, readAll(c));
        assertEquals(-2, UserReq.uploadHead("/no/such/file.jpg", MOBILE).getCode());
    }

    @Test
    public void scoreFromServer() {
        assertEquals(30, UserReq.getUserMark());
        assertTrue(user.getMark() >= 0);
    }

    private static byte[] readAll(HttpURLConnection c) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        java.io.InputStream in = c.getInputStream();
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        return out.toByteArray();
    }
}
