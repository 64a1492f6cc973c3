package org.evleto.fearnotwords;

/**
 * Color resource IDs in the 0x7f06xxxx range. These are not in alphabetical order: greenshallow is
 * 0x7f060000 and blacktext is 0x7f060011. The numbering does not follow the name order, so nothing
 * may rely on the values being sorted.
 */
public final class R$color {
        public static final int blacktext = 2131099665;
        public static final int bluedeepA = 2131099652;
        public static final int bluedeepB = 2131099653;
        public static final int blueshallow = 2131099651;
        public static final int gray = 2131099666;
        public static final int graydeepA = 2131099658;
        public static final int graydeepB = 2131099659;
        public static final int grayshallow = 2131099657;
        public static final int greendeepA = 2131099649;
        public static final int greendeepB = 2131099650;
        public static final int greenshallow = 2131099648;
        public static final int pinkdeepA = 2131099655;
        public static final int pinkdeepB = 2131099656;
        public static final int pinkshallow = 2131099654;
        public static final int transparent = 2131099663;
        public static final int woodshallow = 2131099664;
        public static final int yellowdeepA = 2131099661;
        public static final int yellowdeepB = 2131099662;
        public static final int yellowshallow = 2131099660;
    }
