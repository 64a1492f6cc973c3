package org.evleto.fearnotwords;

/**
 * Raw resource IDs in the 0x7f05xxxx range, for audio passed to MediaPlayer.create or
 * SoundPool.load. They are numbered alphabetically, so adding a track renumbers the following
 * ones.
 */
public final class R$raw {
        public static final int bgm_calm1 = 2131034112;
        public static final int bgm_calm3 = 2131034113;
        public static final int bgm_japan = 2131034114;
        public static final int bgm_japan2 = 2131034115;
        public static final int no = 2131034116;
        public static final int tick = 2131034117;
        public static final int yes = 2131034118;
    }
