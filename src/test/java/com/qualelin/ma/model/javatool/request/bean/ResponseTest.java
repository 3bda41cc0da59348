package com.qualelin.ma.model.javatool.request.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class ResponseTest {
    @Test
    public void jsonEnvelopeGivesCodeAndData() {
        Response r = new Response("{\"code\":0,\"data\":\"[{\\\"a\\\":1}]\"}".getBytes(StandardCharsets.UTF_8));
        assertEquals(0, r.getCode());
        assertEquals("[{\"a\":1}]", r.getData());
        assertEquals(3, new Response("{\"code\":3,\"data\":\"no\"}").getCode());
    }

    @Test
    public void xmlEnvelopeSucceedsOnlyWithSCode() {
        Response ok = new Response("<xml><code>S001</code><data>done</data></xml>");
        assertEquals(Response.CODE_S, ok.getCode());
        assertEquals("done", ok.getData());
        assertEquals(Response.CODE_F, new Response("<xml><code>F</code><data>x</data></xml>").getCode());
    }

    @Test
    public void failuresOfTheReply() {
        assertEquals(Response.CODE_F_C, new Response((byte[]) null).getCode());
        assertEquals(Response.CODE_F_C, new Response(new byte[0]).getCode());
        assertEquals(Response.CODE_F, new Response(new byte[]{'1'}).getCode());
        // data must be a string: a structured value does not parse
        assertEquals(Response.CODE_F, new Response("{\"code\":0,\"data\":{\"a\":1}}").getCode());
    }

    @Test
    public void toJsonRoundTrips() {
        Response r = new Response(new Response(5, "x\"y").toJson());
        assertEquals(5, r.getCode());
        assertEquals("x\"y", r.getData());
    }
}
