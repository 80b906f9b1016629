package com.synodex.sdk.util;

import com.synodex.sdk.ad.model.DeviceInfo;

import java.nio.charset.Charset;

public class Md5Hasher {

    // lowercase hex MD5 of the text's UTF-8 bytes ("" for null)
    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        return DeviceInfo.md5Hex(text.getBytes(Charset.forName("UTF-8")));
    }
}
