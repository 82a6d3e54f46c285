/*
 * Holds int constants and no logic, only compile-time values. Every value shares the upper sixteen
 * bits 0x7f11 and differs only in the low sixteen bits, and no two constants share a value. The
 * fields are declared in two runs that each ascend on their own and interleave with each other
 * numerically, so source order does not follow numeric order.
 */
package com.google.android.ads.mediationtestsuite;

/**
 * Declared final with only static members, so it cannot be subclassed and holds no instance data.
 */
public final class R$string
{

    /**
     * Private so no code outside the class can create an instance; every member is static, so an
     * instance would carry nothing.
     */
    private R$string()
    {
    }

    /**
     * These are static final int fields initialized with constants, so Java inlines each value
     * into any class that reads it at compile time. Changing a value here needs those classes
     * recompiled, or they keep the old number.
     */
    public static final int abc_action_bar_home_description = 0x7f110000;
    public static final int abc_action_bar_up_description = 0x7f110001;
    public static final int abc_action_menu_overflow_description = 0x7f110002;
    public static final int abc_action_mode_done = 0x7f110003;
    public static final int abc_activity_chooser_view_see_all = 0x7f110004;
    public static final int abc_activitychooserview_choose_application = 0x7f110005;
    public static final int abc_capital_off = 0x7f110006;
    public static final int abc_capital_on = 0x7f110007;
    public static final int abc_menu_alt_shortcut_label = 0x7f110008;
    public static final int abc_menu_ctrl_shortcut_label = 0x7f110009;
    public static final int abc_menu_delete_shortcut_label = 0x7f11000a;
    public static final int abc_menu_enter_shortcut_label = 0x7f11000b;
    public static final int abc_menu_function_shortcut_label = 0x7f11000c;
    public static final int abc_menu_meta_shortcut_label = 0x7f11000d;
    public static final int abc_menu_shift_shortcut_label = 0x7f11000e;
    public static final int abc_menu_space_shortcut_label = 0x7f11000f;
    public static final int abc_menu_sym_shortcut_label = 0x7f110010;
    public static final int abc_prepend_shortcut_label = 0x7f110011;
    public static final int abc_search_hint = 0x7f110012;
    public static final int abc_searchview_description_clear = 0x7f110013;
    public static final int abc_searchview_description_query = 0x7f110014;
    public static final int abc_searchview_description_search = 0x7f110015;
    public static final int abc_searchview_description_submit = 0x7f110016;
    public static final int abc_searchview_description_voice = 0x7f110017;
    public static final int abc_shareactionprovider_share_with = 0x7f110018;
    public static final int abc_shareactionprovider_share_with_application = 0x7f110019;
    public static final int abc_toolbar_collapse_description = 0x7f11001a;
    /**
     * The first run counts up by one from 0x7f110000 to 0x7f11001a, which is 27 values over the 27
     * lines above. This entry then jumps to 0x7f110020, so 0x7f11001b through 0x7f11001f are not
     * used by any constant in this class.
     */
    public static final int appbar_scrolling_view_behavior = 0x7f110020;
    /**
     * From here to the end of the first run the values are sparse: 0x7f110030 follows 0x7f110020.
     * The gaps from 0x7f11004b up to 0x7f1100ba are filled by constants declared in the second run
     * further down.
     */
    public static final int common_google_play_services_unknown_issue = 0x7f110030;
    /**
     * 0x7f110052 sits between gmts_ad_unit_id at 0x7f110051 and gmts_adapter at 0x7f110053, both
     * in the second run, which shows how the two runs interleave.
     */
    public static final int gmts_ad_units = 0x7f110052;
    public static final int gmts_button_load_ads = 0x7f110058;
    public static final int gmts_button_ok = 0x7f110059;
    public static final int gmts_custom_event = 0x7f11005d;
    public static final int gmts_disclaimer_text = 0x7f110060;
    public static final int gmts_loading_ads_message = 0x7f110076;
    /**
     * 0x7f11009a through 0x7f11009e are five consecutive values here; the second run stops at
     * 0x7f110099 and resumes at 0x7f11009f around them.
     */
    public static final int gmts_register_device_button = 0x7f11009a;
    public static final int gmts_register_device_detail = 0x7f11009b;
    public static final int gmts_register_device_dismiss = 0x7f11009c;
    public static final int gmts_register_device_title = 0x7f11009d;
    public static final int gmts_retrieved_assets = 0x7f11009e;
    public static final int gmts_section_ad_load = 0x7f1100a1;
    public static final int gmts_section_mapped_ad_unit_info = 0x7f1100a6;
    /**
     * 0x7f1100bf lies past the end of the second run at 0x7f1100ba, so 0x7f1100bb through
     * 0x7f1100be are not used by any constant here.
     */
    public static final int item_view_role_description = 0x7f1100bf;
    public static final int mtrl_badge_numberless_content_description = 0x7f110103;
    public static final int mtrl_exceed_max_badge_number_content_description = 0x7f110105;
    public static final int mtrl_exceed_max_badge_number_suffix = 0x7f110106;
    /**
     * The seven constants from 0x7f110127 to 0x7f11012d are consecutive, each one step above the
     * last.
     */
    public static final int offline_notification_text = 0x7f110127;
    public static final int offline_notification_title = 0x7f110128;
    public static final int offline_opt_in_confirm = 0x7f110129;
    public static final int offline_opt_in_confirmation = 0x7f11012a;
    public static final int offline_opt_in_decline = 0x7f11012b;
    public static final int offline_opt_in_message = 0x7f11012c;
    public static final int offline_opt_in_title = 0x7f11012d;
    /**
     * s1 through s7 hold seven consecutive values, 0x7f11013f to 0x7f110145, so s7 minus s1 is 6.
     */
    public static final int s1 = 0x7f11013f;
    public static final int s2 = 0x7f110140;
    public static final int s3 = 0x7f110141;
    public static final int s4 = 0x7f110142;
    public static final int s5 = 0x7f110143;
    public static final int s6 = 0x7f110144;
    public static final int s7 = 0x7f110145;
    public static final int search_menu_title = 0x7f110148;
    /**
     * 0x7f11014b is the largest value in the class and closes the first run.
     */
    public static final int status_bar_notification_info_overflow = 0x7f11014b;
    /**
     * The second run restarts lower, at 0x7f11004b, below the 0x7f110052 declared earlier. Field
     * order therefore cannot be taken as sorted by value.
     */
    public static final int gmts_ad_format_load_success_title = 0x7f11004b;
    public static final int gmts_ad_load = 0x7f11004c;
    public static final int gmts_ad_load_in_progress_title = 0x7f11004d;
    public static final int gmts_ad_source_custom_event_title_format = 0x7f11004e;
    public static final int gmts_ad_unit_details_title = 0x7f11004f;
    public static final int gmts_ad_unit_format_label_format = 0x7f110050;
    public static final int gmts_ad_unit_id = 0x7f110051;
    public static final int gmts_adapter = 0x7f110053;
    public static final int gmts_adapter_initialization_status = 0x7f110054;
    public static final int gmts_button_agree = 0x7f110055;
    public static final int gmts_button_cancel = 0x7f110056;
    public static final int gmts_button_load_ad = 0x7f110057;
    public static final int gmts_button_show_ad = 0x7f11005a;
    public static final int gmts_button_try_again = 0x7f11005b;
    public static final int gmts_compatible_with_format_ads = 0x7f11005c;
    public static final int gmts_disclaimer_confirmation = 0x7f11005e;
    public static final int gmts_disclaimer_link_text = 0x7f11005f;
    /**
     * From 0x7f110061 to 0x7f110075 the values rise by one over 21 lines. 0x7f110076 is skipped
     * after this stretch because gmts_loading_ads_message in the first run holds it.
     */
    public static final int gmts_disclaimer_title = 0x7f110061;
    public static final int gmts_error_internal_error = 0x7f110062;
    public static final int gmts_error_invalid_request = 0x7f110063;
    public static final int gmts_error_missing_components_message = 0x7f110064;
    public static final int gmts_error_missing_components_title = 0x7f110065;
    public static final int gmts_error_network_error = 0x7f110066;
    public static final int gmts_error_no_fill_message = 0x7f110067;
    public static final int gmts_error_no_fill_title = 0x7f110068;
    public static final int gmts_error_unsupported_ad_load_format = 0x7f110069;
    public static final int gmts_error_yield_partner_no_fill_message = 0x7f11006a;
    public static final int gmts_error_yield_partner_no_fill_title = 0x7f11006b;
    public static final int gmts_failing_ad_units = 0x7f11006c;
    public static final int gmts_format = 0x7f11006d;
    public static final int gmts_format_banner = 0x7f11006e;
    public static final int gmts_format_banner_interstitial = 0x7f11006f;
    public static final int gmts_format_interstitial = 0x7f110070;
    public static final int gmts_format_native = 0x7f110071;
    public static final int gmts_format_rewarded = 0x7f110072;
    public static final int gmts_found = 0x7f110073;
    public static final int gmts_info_label = 0x7f110074;
    public static final int gmts_link_text_learn_more = 0x7f110075;
    /**
     * This stretch of 35 lines covers 0x7f110077 to 0x7f110099 with no gap, since 0x99 minus 0x77
     * plus one is 35.
     */
    public static final int gmts_loading_ads_title = 0x7f110077;
    public static final int gmts_log_text_app_id_missing = 0x7f110078;
    public static final int gmts_log_text_device_not_registered = 0x7f110079;
    public static final int gmts_manifest = 0x7f11007a;
    public static final int gmts_mapped_ad_unit_details_title = 0x7f11007b;
    public static final int gmts_mapped_ad_units = 0x7f11007c;
    public static final int gmts_native_advertiser = 0x7f11007d;
    public static final int gmts_native_body = 0x7f11007e;
    public static final int gmts_native_contains_video_false = 0x7f11007f;
    public static final int gmts_native_contains_video_true = 0x7f110080;
    public static final int gmts_native_cta = 0x7f110081;
    public static final int gmts_native_headline = 0x7f110082;
    public static final int gmts_native_icon = 0x7f110083;
    public static final int gmts_native_image = 0x7f110084;
    public static final int gmts_native_price = 0x7f110085;
    public static final int gmts_native_star_rating = 0x7f110086;
    public static final int gmts_native_store = 0x7f110087;
    public static final int gmts_no_ad_units_found = 0x7f110088;
    public static final int gmts_no_yield_groups_found = 0x7f110089;
    public static final int gmts_no_yield_partners_found = 0x7f11008a;
    public static final int gmts_not_found = 0x7f11008b;
    public static final int gmts_not_tested_label = 0x7f11008c;
    public static final int gmts_not_tested_message = 0x7f11008d;
    public static final int gmts_not_tested_title = 0x7f11008e;
    public static final int gmts_num_ads_selected = 0x7f11008f;
    /**
     * Java does not reject two int constants with the same value, so a new field given a value
     * already in use would compile without error and silently duplicate it.
     */
    public static final int gmts_open_bidding_load_error_inititialization_format = 0x7f110090;
    public static final int gmts_open_bidding_load_error_test_device_format = 0x7f110091;
    public static final int gmts_open_bidding_partner = 0x7f110092;
    public static final int gmts_open_bidding_partner_format = 0x7f110093;
    public static final int gmts_open_bidding_partners = 0x7f110094;
    public static final int gmts_parameter_label = 0x7f110095;
    public static final int gmts_placeholder_search_ad_source = 0x7f110096;
    public static final int gmts_placeholder_search_ad_units = 0x7f110097;
    public static final int gmts_placeholder_search_yield_groups = 0x7f110098;
    public static final int gmts_placeholder_search_yield_partner = 0x7f110099;
    public static final int gmts_sdk = 0x7f11009f;
    public static final int gmts_search_title = 0x7f1100a0;
    /**
     * 0x7f1100a1 is missing between 0x7f1100a0 and this 0x7f1100a2 because gmts_section_ad_load in
     * the first run holds it. In the same way, 0x7f1100a6 is missing between 0x7f1100a5 and
     * 0x7f1100a7.
     */
    public static final int gmts_section_ad_source_configuration = 0x7f1100a2;
    public static final int gmts_section_ad_unit_info = 0x7f1100a3;
    public static final int gmts_section_configuration_errors = 0x7f1100a4;
    public static final int gmts_section_implementation = 0x7f1100a5;
    public static final int gmts_section_missing_components = 0x7f1100a7;
    public static final int gmts_section_open_bidding_ad_sources = 0x7f1100a8;
    public static final int gmts_section_open_bidding_yield_partners = 0x7f1100a9;
    public static final int gmts_section_waterfall_ad_sources = 0x7f1100aa;
    public static final int gmts_section_waterfall_ad_yield_partners = 0x7f1100ab;
    public static final int gmts_section_working = 0x7f1100ac;
    public static final int gmts_section_yield_group_info = 0x7f1100ad;
    public static final int gmts_section_yield_partner_configuration = 0x7f1100ae;
    public static final int gmts_status_not_ready = 0x7f1100af;
    public static final int gmts_status_ready = 0x7f1100b0;
    public static final int gmts_subtitle_open_bidding_ad_source = 0x7f1100b1;
    public static final int gmts_subtitle_waterfall_ad_source = 0x7f1100b2;
    public static final int gmts_used_by = 0x7f1100b3;
    public static final int gmts_version_string_format = 0x7f1100b4;
    public static final int gmts_working_ad_units = 0x7f1100b5;
    public static final int gmts_yield_groupID = 0x7f1100b6;
    public static final int gmts_yield_group_details_title = 0x7f1100b7;
    public static final int gmts_yield_group_format_label_format = 0x7f1100b8;
    public static final int gmts_yield_groups = 0x7f1100b9;
    /**
     * 0x7f1100ba closes the second run. Taken together with the first run, every value from
     * 0x7f11004b to 0x7f1100ba is used exactly once.
     */
    public static final int gmts_yield_partner_not_tested_message = 0x7f1100ba;
}
