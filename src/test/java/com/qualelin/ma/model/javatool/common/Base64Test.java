package com.qualelin.ma.model.javatool.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class Base64Test {
    @Test
    public void encodeIsPaddedStandardBase64() {
        assertEquals("e30+Pw==", Base64.encode("{}>?".getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    public void decodeAcceptsTextWhosePaddingWasStripped() {
        // LDEncode drops every '=' from request params
        String sent = LDEncode.encode(Base64.encode("{\"a\":1}".getBytes(StandardCharsets.UTF_8)));
        assertEquals(-1, sent.indexOf('='));
        assertArrayEquals("{\"a\":1}".getBytes(StandardCharsets.UTF_8), Base64.decode(sent));
    }
}
