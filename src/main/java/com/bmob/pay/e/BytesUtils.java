package com.bmob.pay.e;

import java.nio.charset.StandardCharsets;

public final class BytesUtils {

    private BytesUtils() {
    }

    public static String asString(byte[] bytes) {
        // Always decodes as UTF-8, whatever the default charset. Invalid bytes become U+FFFD.
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
