package com.qualelin.ma.model.javatool.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MD5Test {
    @Test
    public void encryptGivesLowerCaseHexDigest() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.encrypt("abc"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5.encrypt("123456"));
    }
}
