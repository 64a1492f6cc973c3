package org.evleto.fearnotwords;

/**
 * String resource IDs in the 0x7f07xxxx range. These are not alphabetical: latestofflineversion is
 * 0x7f070000. The xiaomi_ entries come from the bundled update SDK's resources and must keep those
 * exact names for it to find them.
 */
public final class R$string {
        public static final int app_name = 2131165190;
        public static final int appkey = 2131165191;
        public static final int databaseUpdate = 2131165186;
        public static final int help = 2131165185;
        public static final int latestofflineversion = 2131165184;
        public static final int offlinepackage = 2131165192;
        public static final int serverplan_content = 2131165189;
        public static final int serverplan_title = 2131165188;
        public static final int title_activity_list_view = 2131165194;
        public static final int title_activity_recite = 2131165193;
        public static final int update = 2131165187;
        public static final int xiaomi_bytes_unit = 2131165199;
        public static final int xiaomi_external_storage_unavailable = 2131165198;
        public static final int xiaomi_kilobytes_unit = 2131165200;
        public static final int xiaomi_megabytes_unit = 2131165201;
        public static final int xiaomi_update_dialog_message = 2131165196;
        public static final int xiaomi_update_dialog_message_diff = 2131165197;
        public static final int xiaomi_update_dialog_title = 2131165195;
    }
