package org.evleto.fearnotwords;

/**
 * Layout resource IDs in the 0x7f03xxxx range, alphabetical from activity_list_view at 0x7f030000.
 * The glass, night and wood groups of layouts form parallel variants. Code that picks one by theme
 * must keep the three sets in step when a layout is added to only one.
 */
public final class R$layout {
        public static final int activity_list_view = 2130903040;
        public static final int activity_main = 2130903041;
        public static final int activity_recite = 2130903042;
        public static final int dialoga = 2130903043;
        public static final int dialogask = 2130903044;
        public static final int dialogb = 2130903045;
        public static final int dialogc = 2130903046;
        public static final int dialogd = 2130903047;
        public static final int dialogdonate = 2130903048;
        public static final int dialoge = 2130903049;
        public static final int dialogf = 2130903050;
        public static final int dialogquery = 2130903051;
        public static final int dialogtip = 2130903052;
        public static final int groupglass = 2130903053;
        public static final int groupnight = 2130903054;
        public static final int groupwood = 2130903055;
        public static final int listviewglass = 2130903056;
        public static final int listviewglass2passed = 2130903057;
        public static final int listviewglass2skipped = 2130903058;
        public static final int listviewnight = 2130903059;
        public static final int listviewnight2passed = 2130903060;
        public static final int listviewnight2skipped = 2130903061;
        public static final int listviewquery = 2130903062;
        public static final int listviewquerynight = 2130903063;
        public static final int listviewwood = 2130903064;
        public static final int listviewwood2passed = 2130903065;
        public static final int listviewwood2skipped = 2130903066;
    }
