/*
 * Holds Android string resource IDs as plain int constants in the nested Strings class; nothing
 * here looks anything up. Most fields are initialised in place and are compile-time constants,
 * while error_network, error_no_connection and error_unknown are blank finals assigned in a static
 * initializer. The difference matters to readers of these fields: the in-place ones are inlined
 * into any class that reads them and can be switch case labels, while the other three are read at
 * run time and cannot be case labels.
 */
package com.brivolor.common.retrofit;

public final class ResourceIds {

    /**
     * Only static constants; no two fields share a value.
     */
    public static final class Strings {

        /**
         * Compile-time constant: a class reading it keeps its own copy of the value, so changing
         * it here takes effect elsewhere only after those classes are recompiled.
         */
        public static final int title_email_chooser = 0x7f1100e3;

        public static final int action_login = 0x7f110034;

        public static final int action_logout = 0x7f110035;

        public static final int action_signup = 0x7f110040;

        public static final int login_flow_cancelled = 0x7f1100a2;

        public static final int login_flow_failure = 0x7f1100a3;

        /**
         * Blank final: its value comes from the static block below, assigned exactly once at class
         * initialisation; the compiler rejects the class if that assignment is missing or
         * repeated.
         */
        public static final int error_network;

        /**
         * Also assigned in the static block, so like error_network it is not a constant expression
         * and cannot be a case label.
         */
        public static final int error_no_connection;

        /**
         * Initialised in place, so unlike the three blank finals this one is a compile-time
         * constant.
         */
        public static final int error_killswitch_title = 0x7f110079;

        public static final int error_service_unavailable = 0x7f11007e;

        public static final int error_title = 0x7f11007f;

        /**
         * Third blank final, assigned in the static block alongside the other two.
         */
        public static final int error_unknown;

        public static final int killswitch_title = 0x7f11009e;

        /**
         * This run of constants, through abc_toolbar_collapse_description, holds consecutive
         * values from 0x7f110000 to 0x7f110026 in declaration order.
         */
        public static final int abc_action_bar_home_description = 0x7f110000;

        public static final int abc_action_bar_up_description = 0x7f110001;

        public static final int abc_action_menu_overflow_description = 0x7f110002;

        public static final int abc_action_mode_done = 0x7f110003;

        public static final int abc_activity_chooser_view_see_all = 0x7f110004;

        public static final int abc_activitychooserview_choose_application = 0x7f110005;

        public static final int abc_capital_off = 0x7f110006;

        public static final int abc_capital_on = 0x7f110007;

        public static final int abc_font_family_body_1_material = 0x7f110008;

        public static final int abc_font_family_body_2_material = 0x7f110009;

        public static final int abc_font_family_button_material = 0x7f11000a;

        public static final int abc_font_family_caption_material = 0x7f11000b;

        public static final int abc_font_family_display_1_material = 0x7f11000c;

        public static final int abc_font_family_display_2_material = 0x7f11000d;

        public static final int abc_font_family_display_3_material = 0x7f11000e;

        public static final int abc_font_family_display_4_material = 0x7f11000f;

        public static final int abc_font_family_headline_material = 0x7f110010;

        public static final int abc_font_family_menu_material = 0x7f110011;

        public static final int abc_font_family_subhead_material = 0x7f110012;

        public static final int abc_font_family_title_material = 0x7f110013;

        public static final int abc_menu_alt_shortcut_label = 0x7f110014;

        public static final int abc_menu_ctrl_shortcut_label = 0x7f110015;

        public static final int abc_menu_delete_shortcut_label = 0x7f110016;

        public static final int abc_menu_enter_shortcut_label = 0x7f110017;

        public static final int abc_menu_function_shortcut_label = 0x7f110018;

        public static final int abc_menu_meta_shortcut_label = 0x7f110019;

        public static final int abc_menu_shift_shortcut_label = 0x7f11001a;

        public static final int abc_menu_space_shortcut_label = 0x7f11001b;

        public static final int abc_menu_sym_shortcut_label = 0x7f11001c;

        public static final int abc_prepend_shortcut_label = 0x7f11001d;

        public static final int abc_search_hint = 0x7f11001e;

        public static final int abc_searchview_description_clear = 0x7f11001f;

        public static final int abc_searchview_description_query = 0x7f110020;

        public static final int abc_searchview_description_search = 0x7f110021;

        public static final int abc_searchview_description_submit = 0x7f110022;

        public static final int abc_searchview_description_voice = 0x7f110023;

        public static final int abc_shareactionprovider_share_with = 0x7f110024;

        public static final int abc_shareactionprovider_share_with_application = 0x7f110025;

        public static final int abc_toolbar_collapse_description = 0x7f110026;

        /**
         * Declaration order does not follow numeric order; this value comes after 0x7f110026 but
         * well before later fields such as 0x7f110057.
         */
        public static final int password_toggle_content_description = 0x7f1100b6;

        public static final int path_password_eye = 0x7f1100b7;

        public static final int path_password_eye_mask_strike_through = 0x7f1100b8;

        public static final int path_password_eye_mask_visible = 0x7f1100b9;

        public static final int path_password_strike_through = 0x7f1100ba;

        public static final int search_menu_title = 0x7f1100c4;

        /**
         * Consecutive values again, from 0x7f110057 up to 0x7f110068 at
         * common_signin_button_text_long.
         */
        public static final int common_google_play_services_enable_button = 0x7f110057;

        public static final int common_google_play_services_enable_text = 0x7f110058;

        public static final int common_google_play_services_enable_title = 0x7f110059;

        public static final int common_google_play_services_install_button = 0x7f11005a;

        public static final int common_google_play_services_install_text = 0x7f11005b;

        public static final int common_google_play_services_install_title = 0x7f11005c;

        public static final int common_google_play_services_notification_channel_name = 0x7f11005d;

        public static final int common_google_play_services_notification_ticker = 0x7f11005e;

        public static final int common_google_play_services_unknown_issue = 0x7f11005f;

        public static final int common_google_play_services_unsupported_text = 0x7f110060;

        public static final int common_google_play_services_update_button = 0x7f110061;

        public static final int common_google_play_services_update_text = 0x7f110062;

        public static final int common_google_play_services_update_title = 0x7f110063;

        public static final int common_google_play_services_updating_text = 0x7f110064;

        public static final int common_google_play_services_wear_update_text = 0x7f110065;

        public static final int common_open_on_phone = 0x7f110066;

        public static final int common_signin_button_text = 0x7f110067;

        public static final int common_signin_button_text_long = 0x7f110068;

        public static final int status_bar_notification_info_overflow = 0x7f1100d6;

        public static final int dialog_confirm = 0x7f110076;

        public static final int hide_bottom_view_on_scroll_behavior = 0x7f110091;

        public static final int bottom_sheet_behavior = 0x7f11004b;

        public static final int character_counter_content_description = 0x7f11004e;

        public static final int character_counter_pattern = 0x7f11004f;

        /**
         * Separate from error_no_connection and has its own value, so the two are not
         * interchangeable.
         */
        public static final int error_no_network_connection = 0x7f11007c;

        public static final int appbar_scrolling_view_behavior = 0x7f110046;

        public static final int fab_transformation_scrim_behavior = 0x7f110084;

        public static final int fab_transformation_sheet_behavior = 0x7f110085;

        /**
         * Last field; a new constant initialised in place becomes a compile-time constant like
         * this one, and one left blank must be assigned in the static block.
         */
        public static final int mtrl_chip_close_icon_content_description = 0x7f1100b0;

        static {
            // Reading any of these three from another class triggers initialisation of Strings,
            // which runs this block first, so that class sees the assigned values.
            error_network = 0x7f11007a;
            error_no_connection = 0x7f11007b;
            error_unknown = 0x7f110080;
        }
    }
}
