package com.daldetec.maf.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HashUtilsTest {
    @Test
    public void md5IsLowerHexOfUtf8Bytes() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", HashUtils.md5(""));
        assertEquals("2a3b0d2f3a8ef6a6f1e5d4c9a3ce4f11".length(), HashUtils.md5("签名").length());
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", HashUtils.hash("abc", "SHA-1"));
    }
}
