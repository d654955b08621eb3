/*
 * Maps drawable names to fixed int identifiers, which are passed wherever an int resource id is
 * expected and compared by value. Most fields are initialized with literals, which makes them
 * compile-time constants that javac copies into every class that reads them, so a changed number
 * reaches a caller only after that caller is recompiled. Nine fields are declared blank and
 * assigned in the static block at the end; they are not constants, so reads go through this class
 * at run time and first trigger its initialization. Each value is larger than the one declared
 * before it, which keeps all of them distinct.
 */
package com.prilaren.drawable;

/**
 * Every member is a static final, so an instance would carry no state and each value is reachable
 * through the class name alone.
 */
public final class DrawableRes {
    /**
     * Each literal-initialized field here is a constant expression, so it may serve as a switch
     * case label or an annotation argument; from this field down to abc_vector_test the values
     * rise with every line.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 2131165190;
    public static final int abc_action_bar_item_background_material = 2131165191;
    public static final int abc_btn_borderless_material = 2131165192;
    public static final int abc_btn_check_material = 2131165193;
    /**
     * The _000 and _015 names are separate fields with adjacent values, 2131165195 and 2131165196,
     * so a comparison against one of them never matches the other.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131165195;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131165196;
    public static final int abc_btn_colored_material = 2131165197;
    public static final int abc_btn_default_mtrl_shape = 2131165198;
    public static final int abc_btn_radio_material = 2131165199;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131165201;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131165202;
    /**
     * Same pattern as the pairs above: 2131165203 and 2131165204 are distinct ids under two names,
     * and each must be referenced by its own field.
     */
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131165203;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131165204;
    public static final int abc_cab_background_internal_bg = 2131165205;
    public static final int abc_cab_background_top_material = 2131165206;
    public static final int abc_cab_background_top_mtrl_alpha = 2131165207;
    public static final int abc_control_background_material = 2131165208;
    public static final int abc_dialog_material_background = 2131165209;
    public static final int abc_edit_text_material = 2131165210;
    public static final int abc_ic_ab_back_material = 2131165211;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131165212;
    public static final int abc_ic_clear_material = 2131165213;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 2131165214;
    public static final int abc_ic_go_search_api_material = 2131165215;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 2131165216;
    public static final int abc_ic_menu_cut_mtrl_alpha = 2131165217;
    public static final int abc_ic_menu_overflow_material = 2131165218;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 2131165219;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 2131165220;
    public static final int abc_ic_menu_share_mtrl_alpha = 2131165221;
    public static final int abc_ic_search_api_material = 2131165222;
    public static final int abc_ic_voice_search_api_material = 2131165223;
    public static final int abc_item_background_holo_dark = 2131165224;
    public static final int abc_item_background_holo_light = 2131165225;
    public static final int abc_list_divider_material = 2131165226;
    public static final int abc_list_divider_mtrl_alpha = 2131165227;
    public static final int abc_list_focused_holo = 2131165228;
    public static final int abc_list_longpressed_holo = 2131165229;
    public static final int abc_list_pressed_holo_dark = 2131165230;
    public static final int abc_list_pressed_holo_light = 2131165231;
    public static final int abc_list_selector_background_transition_holo_dark = 2131165232;
    public static final int abc_list_selector_background_transition_holo_light = 2131165233;
    public static final int abc_list_selector_disabled_holo_dark = 2131165234;
    public static final int abc_list_selector_disabled_holo_light = 2131165235;
    public static final int abc_list_selector_holo_dark = 2131165236;
    public static final int abc_list_selector_holo_light = 2131165237;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 2131165238;
    public static final int abc_popup_background_mtrl_mult = 2131165239;
    public static final int abc_ratingbar_indicator_material = 2131165240;
    public static final int abc_ratingbar_material = 2131165241;
    public static final int abc_ratingbar_small_material = 2131165242;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131165243;
    /**
     * Another adjacent pair, 2131165244 and 2131165245, following
     * abc_scrubber_control_off_mtrl_alpha at 2131165243, so these three names form one unbroken
     * run of values.
     */
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131165244;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131165245;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131165246;
    public static final int abc_scrubber_track_mtrl_alpha = 2131165247;
    public static final int abc_seekbar_thumb_material = 2131165248;
    public static final int abc_seekbar_tick_mark_material = 2131165249;
    public static final int abc_seekbar_track_material = 2131165250;
    public static final int abc_spinner_mtrl_am_alpha = 2131165251;
    public static final int abc_spinner_textfield_background_material = 2131165252;
    public static final int abc_switch_thumb_material = 2131165255;
    public static final int abc_switch_track_mtrl_alpha = 2131165256;
    public static final int abc_tab_indicator_material = 2131165257;
    public static final int abc_tab_indicator_mtrl_alpha = 2131165258;
    public static final int abc_text_cursor_material = 2131165259;
    public static final int abc_textfield_activated_mtrl_alpha = 2131165263;
    public static final int abc_textfield_default_mtrl_alpha = 2131165264;
    public static final int abc_textfield_search_activated_mtrl_alpha = 2131165265;
    public static final int abc_textfield_search_default_mtrl_alpha = 2131165266;
    public static final int abc_textfield_search_material = 2131165267;
    public static final int abc_vector_test = 2131165268;

    /**
     * Values keep rising past the first group: 2131165271 here exceeds the 2131165268 of
     * abc_vector_test, so ordering by value matches ordering by declaration across the whole
     * class.
     */
    public static final int ad_close = 2131165271;
    public static final int ad_pop_loading = 2131165272;
    public static final int badge_number_bg = 2131165310;
    public static final int bg_circle_red = 2131165312;
    public static final int bg_submit_refund = 2131165313;
    public static final int bg_unread_msg = 2131165314;
    public static final int btn_nav_back = 2131165377;
    public static final int btn_send_msg = 2131165396;
    public static final int canmera_btn_flash_point_white = 2131165408;
    public static final int chat_btn_add_circle = 2131165413;
    /**
     * Declared without a value, so this is a blank final rather than a constant expression; it
     * cannot be a switch case label, and it holds 2131165414 only once the static block has run.
     * Between the literals 2131165413 above and 2131165416 below, chat_bubble1 and chat_bubble2
     * take 2131165414 and 2131165415.
     */
    public static final int chat_bubble1;
    public static final int chat_bubble2;
    public static final int chat_bubble3 = 2131165416;
    public static final int chat_bubble4 = 2131165417;
    public static final int chat_send_default = 2131165418;
    public static final int chat_send_pressed = 2131165419;
    public static final int circle_d2d3dc = 2131165422;
    public static final int corner_rect_solid_image = 2131165443;
    public static final int dialog_confirm_white_round_rect_bg = 2131165467;
    public static final int edit_top_icon_back = 2131165488;
    public static final int fb_bg_preference = 2131165538;
    public static final int fb_edit_back_selector = 2131165539;
    public static final int fb_edit_nav_back_default = 2131165540;
    public static final int fb_edit_nav_back_down = 2131165541;
    public static final int fb_edit_nav_share_default = 2131165542;
    public static final int fb_edit_nav_share_down = 2131165543;
    public static final int fb_nav_bg = 2131165544;
    public static final int fb_sector_divider_background = 2131165545;
    public static final int fb_submit_selector = 2131165546;
    public static final int feedback = 2131165547;
    /**
     * Blank like chat_bubble1; the static block gives it 2131165548, the number between feedback
     * at 2131165547 and feedback_icon_fold at 2131165549, so the rising order is kept.
     */
    public static final int feedback_icon_await;
    public static final int feedback_icon_fold = 2131165549;
    public static final int feedback_icon_fold_up = 2131165550;
    public static final int feedback_icon_image = 2131165551;
    /**
     * This field and the three below it are blank finals that receive 2131165552 through
     * 2131165555 in the static block. Those values fill the run from feedback_icon_image at
     * 2131165551 to feedback_icon_tutorial at 2131165556.
     */
    public static final int feedback_icon_now;
    public static final int feedback_icon_refund;
    public static final int feedback_icon_refuse;
    public static final int feedback_icon_refuse_pass;
    public static final int feedback_icon_tutorial = 2131165556;
    public static final int feedback_plate_bg = 2131165557;
    public static final int feedback_top_icon_aftersale = 2131165558;
    public static final int icon_complete = 2131165673;
    public static final int icon_copy = 2131165675;
    public static final int icon_downlaod = 2131165686;
    public static final int icon_hint = 2131165716;
    public static final int icon_hint2 = 2131165717;
    public static final int input_bg = 2131165787;
    public static final int likepop_btn_x = 2131165820;
    public static final int likepop_btn_x_down = 2131165821;
    public static final int likepop_close_btn = 2131165822;
    public static final int likepop_fivestar_anim = 2131165823;
    public static final int likepop_inner_five_btn = 2131165824;
    public static final int likepop_inner_unlike_btn = 2131165825;
    public static final int likepop_pingxingtu = 2131165826;
    public static final int likepop_star1 = 2131165827;
    public static final int likepop_star2 = 2131165828;
    public static final int likepop_star3 = 2131165829;
    public static final int likepop_star4 = 2131165830;
    public static final int likepop_star5 = 2131165831;
    public static final int loading = 2131165838;
    public static final int nav_back_default = 2131165889;
    public static final int nav_back_pressed = 2131165891;
    /**
     * The notification_ and notify_ fields take consecutive values from 2131165926 to 2131165937,
     * one per name in declaration order.
     */
    public static final int notification_action_background = 2131165926;
    public static final int notification_bg = 2131165927;
    public static final int notification_bg_low = 2131165928;
    public static final int notification_bg_low_normal = 2131165929;
    public static final int notification_bg_low_pressed = 2131165930;
    public static final int notification_bg_normal = 2131165931;
    public static final int notification_bg_normal_pressed = 2131165932;
    public static final int notification_icon_background = 2131165933;
    public static final int notification_template_icon_bg = 2131165934;
    public static final int notification_template_icon_low_bg = 2131165935;
    public static final int notification_tile_bg = 2131165936;
    public static final int notify_panel_notification_icon_bg = 2131165937;
    public static final int page_indicator_focused = 2131165944;
    public static final int page_indicator_unfocused = 2131165945;
    /**
     * Blank final assigned 2131165968 in the static block, which lies between
     * page_indicator_unfocused at 2131165945 and project_edit_icon_cancel at 2131166026.
     */
    public static final int pc_shot;
    public static final int project_edit_icon_cancel = 2131166026;
    public static final int setting_icon_attention = 2131166165;
    public static final int shape_black_top_corner_bg = 2131166183;
    /**
     * Assigned 2131166191 in the static block, one below shape_event_search_bg on the next line;
     * the declaration alone shows neither the value nor that adjacency.
     */
    public static final int shape_event_float_bg;
    public static final int shape_event_search_bg = 2131166192;
    /**
     * The shape_solid_ fields run from 2131166208 to 2131166220 with no repeated value, so each
     * name resolves to its own id.
     */
    public static final int shape_solid_3f83fe_12 = 2131166208;
    public static final int shape_solid_3f83fe_6 = 2131166209;
    public static final int shape_solid_black_12 = 2131166210;
    public static final int shape_solid_black_7 = 2131166211;
    public static final int shape_solid_dcdde3_12 = 2131166212;
    public static final int shape_solid_f3f5f8_16 = 2131166213;
    public static final int shape_solid_f3f5f8_7 = 2131166214;
    public static final int shape_solid_f4f4f4_20 = 2131166215;
    public static final int shape_solid_fff_10 = 2131166216;
    public static final int shape_solid_fff_16 = 2131166217;
    public static final int shape_solid_fff_stroke_d2d3dc_8 = 2131166218;
    public static final int shape_solid_fff_stroke_f3f5f8_8 = 2131166219;
    public static final int shape_solid_white_16 = 2131166220;
    public static final int shape_stroke_ccc_4 = 2131166222;
    public static final int shape_white_corner_bg = 2131166227;
    public static final int state_event_color = 2131166257;
    public static final int tooltip_frame_dark = 2131166366;
    public static final int tooltip_frame_light = 2131166367;
    public static final int wechat_logo_icon = 2131166392;
    public static final int wx_dialog_bg1 = 2131166394;
    /**
     * The last and largest value in the class; any field added after it keeps the rising order
     * only if it gets a larger number.
     */
    public static final int wx_dialog_bg2 = 2131166395;

    static {
        // Runs once, when the class is initialized on its first active use, such as the first read
        // of one of its blank finals. Each blank final must be assigned exactly once here, so
        // dropping a line, or also giving that field an initializer, is a compile error. Reading a
        // literal-initialized field does not run this block, because javac has already copied that
        // number into the reading class.
        chat_bubble1 = 2131165414;
        chat_bubble2 = 2131165415;
        feedback_icon_await = 2131165548;
        feedback_icon_now = 2131165552;
        feedback_icon_refund = 2131165553;
        feedback_icon_refuse = 2131165554;
        feedback_icon_refuse_pass = 2131165555;
        // Statement order in this block does not matter: each line stores a literal into a
        // different field, and none reads another field.
        pc_shot = 2131165968;
        shape_event_float_bg = 2131166191;
    }
}
