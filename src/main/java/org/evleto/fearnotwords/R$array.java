package org.evleto.fearnotwords;

/**
 * String-array resource IDs in the 0x7f0cxxxx range. There is one entry, starting the range.
 */
public final class R$array {
        public static final int saying = 2131230720;
    }
