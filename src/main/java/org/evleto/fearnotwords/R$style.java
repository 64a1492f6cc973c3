package org.evleto.fearnotwords;

/**
 * Style resource IDs in the 0x7f0bxxxx range. They are used as dialog themes and window animation
 * styles passed to the Dialog constructor.
 */
public final class R$style {
        public static final int dialog = 2131296256;
        public static final int dialog2 = 2131296257;
        public static final int dialogWindowAnim = 2131296258;
        public static final int dialogWindowAnim2 = 2131296259;
    }
