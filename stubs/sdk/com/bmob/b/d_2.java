// Stand-in for the file-transfer SDK's obfuscated charset constant.
package com.bmob.b;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class d_2 {
    public static final Charset a = StandardCharsets.UTF_8;
}
