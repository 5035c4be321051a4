package com.rennevan.aladinhr;

public final class R {
    public static final class array {
        public static final int list_preference_entries=0x7f060000;
        public static final int list_preference_entry_values=0x7f060001;
        public static final int multi_select_list_preference_default_value=0x7f060002;
        public static final int pref_example_list_titles=0x7f060003;
        public static final int pref_example_list_values=0x7f060004;
        public static final int pref_sync_frequency_titles=0x7f060005;
        public static final int pref_sync_frequency_values=0x7f060006;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int error=0x7f020000;
        public static final int error1=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int loading=0x7f020003;
        public static final int loading1=0x7f020004;
    }
    public static final class id {
        public static final int action_settings=0x7f090006;
        public static final int delete_cache=0x7f090007;
        public static final int download_all=0x7f090008;
        public static final int next=0x7f090004;
        public static final int photoview=0x7f090000;
        public static final int place=0x7f090005;
        public static final int previous=0x7f090003;
        public static final int seek_bar=0x7f090001;
        public static final int statustext=0x7f090002;
    }
    public static final class layout {
        public static final int activity_aladin_new=0x7f030000;
    }
    public static final class menu {
        public static final int aladin_new=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f070000;
        public static final int app_name=0x7f070001;
        public static final int nextstring=0x7f070002;
        public static final int pref_default_display_name=0x7f070003;
        public static final int pref_description_social_recommendations=0x7f070004;
        public static final int pref_header_data_sync=0x7f070005;
        public static final int pref_header_general=0x7f070006;
        public static final int pref_header_notifications=0x7f070007;
        public static final int pref_ringtone_silent=0x7f070008;
        public static final int pref_title_add_friends_to_messages=0x7f070009;
        public static final int pref_title_display_name=0x7f07000a;
        public static final int pref_title_new_message_notifications=0x7f07000b;
        public static final int pref_title_ringtone=0x7f07000c;
        public static final int pref_title_social_recommendations=0x7f07000d;
        public static final int pref_title_sync_frequency=0x7f07000e;
        public static final int pref_title_system_sync_settings=0x7f07000f;
        public static final int pref_title_vibrate=0x7f070010;
        public static final int prevstring=0x7f070011;
        public static final int splitstring=0x7f070012;
        public static final int statusstring=0x7f070013;
        public static final int title_activity_settings=0x7f070014;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
    }
}
