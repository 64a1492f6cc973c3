package org.evleto.fearnotwords;

/**
 * Drawable resource IDs in the 0x7f02xxxx range, numbered alphabetically from ampliphier at
 * 0x7f020000 to transparentwithstroke at 0x7f020026, 39 entries. The values get renumbered
 * whenever the drawable set changes, so persisting them, such as a chosen background, breaks
 * across builds.
 */
public final class R$drawable {
        public static final int ampliphier = 2130837504;
        public static final int ampliphiernight = 2130837505;
        public static final int backgroundglass = 2130837506;
        public static final int backgroundglass2 = 2130837507;
        public static final int backgroundgrass = 2130837508;
        public static final int backgroundgrass2 = 2130837509;
        public static final int backgroundnight = 2130837510;
        public static final int backgroundnight2 = 2130837511;
        public static final int backgroundsky = 2130837512;
        public static final int backgroundsky2 = 2130837513;
        public static final int backgroundwood = 2130837514;
        public static final int bg_edittext = 2130837515;
        public static final int bg_edittext_focused = 2130837516;
        public static final int bg_edittext_normal = 2130837517;
        public static final int bg_glass = 2130837518;
        public static final int bgwood = 2130837519;
        public static final int btn_white_normal = 2130837520;
        public static final int btn_white_pressed = 2130837521;
        public static final int btnwhite = 2130837522;
        public static final int buttonglassdown = 2130837523;
        public static final int buttonglassup = 2130837524;
        public static final int buttonstyleglass = 2130837525;
        public static final int buttonstylekeyboard = 2130837526;
        public static final int buttonstylewood = 2130837527;
        public static final int buttonwooddown = 2130837528;
        public static final int buttonwoodup = 2130837529;
        public static final int glass = 2130837530;
        public static final int grass = 2130837531;
        public static final int groupstylewood = 2130837532;
        public static final int ic_launcher = 2130837533;
        public static final int listselector = 2130837534;
        public static final int listselector2 = 2130837535;
        public static final int night = 2130837536;
        public static final int progressbarstylewoodr = 2130837537;
        public static final int scrollbar = 2130837538;
        public static final int scrollbarvertical = 2130837539;
        public static final int separator = 2130837540;
        public static final int sky = 2130837541;
        public static final int transparentwithstroke = 2130837542;
    }
