package org.evleto.fearnotwords;

/**
 * Attribute resource IDs. Attributes take the first type slot, 0x7f01xxxx.
 */
public final class R$attr {
        public static final int buttonDrawable = 2130771968;
    }
