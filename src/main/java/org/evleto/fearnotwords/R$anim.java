package org.evleto.fearnotwords;

/**
 * Animation resource IDs. The 0x7f04xxxx values are numbered alphabetically by name from
 * 0x7f040000. Adding or renaming an animation file shifts every later value, so code should refer
 * to these constants and never store the numbers.
 */
public final class R$anim {
        public static final int animation1 = 2130968576;
        public static final int animation2 = 2130968577;
        public static final int animationblinka = 2130968578;
        public static final int animationcombo = 2130968579;
        public static final int animationmain = 2130968580;
        public static final int animationscalea = 2130968581;
        public static final int animationscaleb = 2130968582;
        public static final int animenter = 2130968583;
        public static final int animexit = 2130968584;
        public static final int animexit2 = 2130968585;
        public static final int animexit3 = 2130968586;
        public static final int dialogenter = 2130968587;
        public static final int dialogexit = 2130968588;
        public static final int dialogquerylayout = 2130968589;
        public static final int dialogtipenter = 2130968590;
        public static final int dialogtipexit = 2130968591;
        public static final int dialogtiplayout = 2130968592;
        public static final int layoutin = 2130968593;
        public static final int layoutout = 2130968594;
        public static final int listviewin = 2130968595;
        public static final int listviewout = 2130968596;
        public static final int queryin = 2130968597;
        public static final int queryout = 2130968598;
        public static final int recitein = 2130968599;
        public static final int recitein2 = 2130968600;
        public static final int reciteout = 2130968601;
        public static final int reciteout2 = 2130968602;
        public static final int reciteoutleft = 2130968603;
        public static final int reciteoutright = 2130968604;
    }
