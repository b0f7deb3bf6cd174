/*
 * Holds int ids as public static final fields, grouped by name prefix. Callers pass them where an
 * int resource id is expected, as UtilApplication does with lut_err_no_app in Toast.makeText. Most
 * fields take their value from a literal in the declaration. The eight fields at the top are
 * declared blank and assigned once in the static initializer. Java treats the two kinds
 * differently: literal ones are compile-time constants whose values are copied into the classes
 * that use them, while blank ones are read from this class at run time.
 */
package com.minenia.utlib.android;

public final class ResourceIds {

    /**
     * These blank finals are not constant variables, so they cannot serve as switch case labels,
     * and reading one triggers initialization of this class. The compiler requires each to be
     * assigned exactly once in the static block below.
     */
    public static final int lut_err_exif_rotate;
    public static final int lut_err_no_app;
    public static final int lut_top_menu;
    public static final int navigation_drawer_close;
    public static final int navigation_drawer_open;
    public static final int delete_ok;
    public static final int delete_msg;
    public static final int delete_title;

    /**
     * Constant variables: javac inlines these values at each use site, so changing one here means
     * recompiling every class that reads it. The blank finals fill gaps in this run. For example,
     * lut_err_exif_rotate = 2131165294 and lut_err_no_app = 2131165295 sit between
     * lut_action_reload = 2131165293 and lut_menu_info = 2131165296.
     */
    public static final int lut_action_reload = 2131165293;
    public static final int lut_menu_info = 2131165296;
    public static final int lut_menu_quit = 2131165297;
    public static final int lut_pref_theme_cool_title = 2131165298;
    public static final int lut_pref_theme_cute_title = 2131165299;
    public static final int lut_pref_theme_default_title = 2131165300;
    public static final int lut_pref_theme_summary = 2131165301;
    public static final int lut_pref_theme_title = 2131165302;
    public static final int lut_series = 2131165303;


    /**
     * Every value in the class lies between 2131165184 and 2131165337, below Integer.MAX_VALUE of
     * 2147483647, so each fits a positive int. Declaration order is not numeric order:
     * wallet_buy_button_place_holder = 2131165272 comes before
     * common_google_play_services_enable_button = 2131165237.
     */
    public static final int wallet_buy_button_place_holder = 2131165272;
    public static final int common_google_play_services_enable_button = 2131165237;
    public static final int common_google_play_services_enable_text = 2131165238;
    public static final int common_google_play_services_enable_title = 2131165239;
    public static final int common_google_play_services_update_button = 2131165248;
    public static final int common_google_play_services_update_text = 2131165249;
    public static final int common_google_play_services_update_title = 2131165250;
    public static final int common_google_play_services_install_button = 2131165240;
    public static final int common_google_play_services_install_text_phone = 2131165241;
    public static final int common_google_play_services_install_text_tablet = 2131165242;
    public static final int common_google_play_services_install_title = 2131165243;
    public static final int common_google_play_services_unknown_issue = 2131165245;
    public static final int common_google_play_services_unsupported_text = 2131165246;
    public static final int common_google_play_services_unsupported_title = 2131165247;
    public static final int common_google_play_services_notification_ticker = 2131165244;
    public static final int common_google_play_services_updating_text = 2131165251;
    public static final int common_google_play_services_updating_title = 2131165252;
    public static final int common_google_play_services_wear_update_text = 2131165253;
    public static final int common_open_on_phone = 2131165254;
    public static final int common_signin_button_text = 2131165255;
    public static final int common_signin_button_text_long = 2131165256;

    /**
     * The clear button's value, 2131165268, is lower than that of the hint declared above it,
     * 2131165269. Each field is identified only by its value, so reordering declarations changes
     * nothing, while changing a value points the name at a different id.
     */
    public static final int place_autocomplete_search_hint = 2131165269;
    public static final int place_autocomplete_clear_button = 2131165268;

    /**
     * These values run without gaps from 2131165257 to 2131165267 in alphabetical name order, from
     * mr_media_route_button_content_description to mr_user_route_category_name.
     */
    public static final int mr_user_route_category_name = 2131165267;
    public static final int mr_system_route_name = 2131165266;
    public static final int mr_media_route_controller_no_info_available = 2131165261;
    public static final int mr_media_route_controller_stop = 2131165265;
    public static final int mr_media_route_controller_pause = 2131165262;
    public static final int mr_media_route_controller_play = 2131165263;
    public static final int mr_media_route_controller_disconnect = 2131165260;
    public static final int mr_media_route_controller_settings_description = 2131165264;
    public static final int mr_media_route_chooser_searching = 2131165258;
    public static final int mr_media_route_chooser_title = 2131165259;
    public static final int mr_media_route_button_content_description = 2131165257;

    /**
     * Most cast_ values run from cast_casting_to_device = 2131165203 to cast_unmute = 2131165236
     * in alphabetical name order. The two cast_invalid_stream entries, 2131165327 and 2131165328,
     * belong instead to the run that starts at accept.
     */
    public static final int cast_tracks_chooser_dialog_cancel = 2131165228;
    public static final int cast_tracks_chooser_dialog_default_track_name = 2131165229;
    public static final int cast_tracks_chooser_dialog_no_tracks_available = 2131165232;
    public static final int cast_tracks_chooser_dialog_no_audio_tracks = 2131165230;
    public static final int cast_tracks_chooser_dialog_no_text_tracks = 2131165231;
    public static final int cast_tracks_chooser_dialog_audio = 2131165227;
    public static final int cast_tracks_chooser_dialog_ok = 2131165234;
    public static final int cast_tracks_chooser_dialog_subtitles = 2131165235;
    public static final int cast_tracks_chooser_dialog_none = 2131165233;
    public static final int cast_disconnect = 2131165206;
    public static final int cast_seek_bar = 2131165222;
    public static final int cast_notification_disconnect = 2131165216;
    public static final int cast_forward_30 = 2131165211;
    public static final int cast_casting_to_device = 2131165203;
    public static final int cast_forward_10 = 2131165210;
    public static final int cast_mute = 2131165213;
    public static final int cast_expanded_controller_loading = 2131165208;
    public static final int cast_notification_connecting_message = 2131165215;
    public static final int cast_play = 2131165218;
    public static final int cast_closed_captions_unavailable = 2131165205;
    public static final int cast_stop_live_stream = 2131165226;
    public static final int cast_intro_overlay_button_text = 2131165212;
    public static final int cast_notification_connected_message = 2131165214;
    public static final int cast_unmute = 2131165236;
    public static final int cast_rewind_10 = 2131165220;
    public static final int cast_closed_captions = 2131165204;
    public static final int cast_skip_next = 2131165223;
    public static final int cast_rewind_30 = 2131165221;
    public static final int cast_skip_prev = 2131165224;
    public static final int cast_rewind = 2131165219;
    public static final int cast_forward = 2131165209;
    public static final int cast_stop = 2131165225;
    public static final int cast_pause = 2131165217;
    public static final int cast_expanded_controller_background_image = 2131165207;
    public static final int cast_invalid_stream_position_text = 2131165328;
    public static final int cast_invalid_stream_duration_text = 2131165327;

    /**
     * Together with the two cast_invalid_stream entries and the tagmanager group, these cover
     * 2131165324 to 2131165337 without gaps in alphabetical name order, from accept = 2131165324
     * to tagmanager_preview_dialog_title = 2131165337.
     */
    public static final int accept = 2131165324;
    public static final int decline = 2131165332;
    public static final int create_calendar_message = 2131165330;
    public static final int create_calendar_title = 2131165331;
    public static final int store_picture_title = 2131165334;
    public static final int store_picture_message = 2131165333;
    public static final int character_counter_pattern = 2131165329;
    public static final int appbar_scrolling_view_behavior = 2131165325;
    public static final int bottom_sheet_behavior = 2131165326;

    public static final int tagmanager_preview_dialog_title = 2131165337;
    public static final int tagmanager_preview_dialog_message = 2131165336;
    public static final int tagmanager_preview_dialog_button = 2131165335;

    /**
     * The abc_ description and searchview entries are consecutive from 2131165184 to 2131165202,
     * nineteen values for nineteen fields. The two fields after them, search_menu_title and
     * status_bar_notification_info_overflow, belong to the later run ending at 2131165272.
     */
    public static final int abc_action_bar_home_description = 2131165184;
    public static final int abc_action_bar_home_description_format = 2131165185;
    public static final int abc_action_bar_home_subtitle_description_format = 2131165186;
    public static final int abc_action_bar_up_description = 2131165187;
    public static final int abc_action_menu_overflow_description = 2131165188;
    public static final int abc_action_mode_done = 2131165189;
    public static final int abc_activity_chooser_view_see_all = 2131165190;
    public static final int abc_activitychooserview_choose_application = 2131165191;
    public static final int abc_capital_off = 2131165192;
    public static final int abc_capital_on = 2131165193;
    public static final int abc_search_hint = 2131165194;
    public static final int abc_searchview_description_clear = 2131165195;
    public static final int abc_searchview_description_query = 2131165196;
    public static final int abc_searchview_description_search = 2131165197;
    public static final int abc_searchview_description_submit = 2131165198;
    public static final int abc_searchview_description_voice = 2131165199;
    public static final int abc_shareactionprovider_share_with = 2131165200;
    public static final int abc_shareactionprovider_share_with_application = 2131165201;
    public static final int abc_toolbar_collapse_description = 2131165202;
    public static final int status_bar_notification_info_overflow = 2131165271;
    public static final int search_menu_title = 2131165270;

    /**
     * Twelve consecutive values from 2131165312 to 2131165323, one per field, in alphabetical name
     * order.
     */
    public static final int abc_font_family_body_1_material = 2131165312;
    public static final int abc_font_family_body_2_material = 2131165313;
    public static final int abc_font_family_button_material = 2131165314;
    public static final int abc_font_family_caption_material = 2131165315;
    public static final int abc_font_family_display_1_material = 2131165316;
    public static final int abc_font_family_display_2_material = 2131165317;
    public static final int abc_font_family_display_3_material = 2131165318;
    public static final int abc_font_family_display_4_material = 2131165319;
    public static final int abc_font_family_headline_material = 2131165320;
    public static final int abc_font_family_menu_material = 2131165321;
    public static final int abc_font_family_subhead_material = 2131165322;
    public static final int abc_font_family_title_material = 2131165323;

    static {
        // Runs once when the class is initialized, before any outside read of these eight fields
        // can see them. The values continue the runs above: delete_msg, delete_ok and delete_title
        // take 2131165278 to 2131165280 in name order, and lut_top_menu = 2131165304 directly
        // follows lut_series = 2131165303.
        delete_msg = 2131165278;
        delete_ok = 2131165279;
        delete_title = 2131165280;
        lut_err_exif_rotate = 2131165294;
        lut_err_no_app = 2131165295;
        lut_top_menu = 2131165304;
        navigation_drawer_close = 2131165305;
        navigation_drawer_open = 2131165306;
    }
}
