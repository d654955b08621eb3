/*
 * Gives view names fixed int values so other code can name a view by a readable field instead of a
 * bare number. Like LayoutIds in the same package, it holds only public static final int fields
 * set to literals, with no methods and no state. Each field is therefore a compile-time constant
 * that javac copies into every class reading it, so changing a value means recompiling those
 * readers. The values rise down the file from 2131230770 to 2131232574 with no repeats, but there
 * are gaps, so no value can be worked out from its neighbours.
 */
package com.prilaren.drawable;

/**
 * Declared final and used only through its static fields, as ViewIds.name. Because the fields are
 * constant variables, they can serve as case labels in an int switch. Two fields with the same
 * value in one switch would fail to compile, but every value in this class is different.
 */
public final class ViewIds {

    /**
     * The action_ names, from action0 through activity_chooser_view_content, take 20 consecutive
     * values: 2131230770 to 2131230789.
     */
    public static final int action0 = 2131230770;

    public static final int action_bar = 2131230771;

    public static final int action_bar_activity_content = 2131230772;

    public static final int action_bar_container = 2131230773;

    public static final int action_bar_root = 2131230774;

    public static final int action_bar_spinner = 2131230775;

    public static final int action_bar_subtitle = 2131230776;

    public static final int action_bar_title = 2131230777;

    public static final int action_container = 2131230778;

    public static final int action_context_bar = 2131230779;

    public static final int action_divider = 2131230780;

    public static final int action_image = 2131230781;

    public static final int action_menu_divider = 2131230782;

    public static final int action_menu_presenter = 2131230783;

    public static final int action_mode_bar = 2131230784;

    public static final int action_mode_bar_stub = 2131230785;

    public static final int action_mode_close_button = 2131230786;

    public static final int action_text = 2131230787;

    public static final int actions = 2131230788;

    public static final int activity_chooser_view_content = 2131230789;

    /**
     * ad_backgroud, ad_layout and add step by two: 2131230791, 2131230793 and 2131230795. The
     * values between them are not used in this class.
     */
    public static final int ad_backgroud = 2131230791;

    public static final int ad_layout = 2131230793;

    public static final int add = 2131230795;

    public static final int alertTitle = 2131230798;

    public static final int always = 2131230801;

    public static final int async = 2131230811;

    public static final int banner = 2131230825;

    public static final int beginning = 2131230833;

    public static final int blocking = 2131230840;

    public static final int bottom = 2131230847;

    /**
     * btn_add_media is 2131231005, 158 above bottom's 2131230847. The btn_ fields after it sit
     * close together but do not form a strict run: btn_back is 2131231007 and btn_cancel is
     * 2131231009, so 2131231008 is skipped.
     */
    public static final int btn_add_media = 2131231005;

    public static final int btn_applovin = 2131231006;

    public static final int btn_back = 2131231007;

    public static final int btn_cancel = 2131231009;

    public static final int btn_clear = 2131231010;

    public static final int btn_close = 2131231011;

    public static final int btn_feedback = 2131231015;

    public static final int btn_ok = 2131231017;

    public static final int btn_reTesting = 2131231019;

    public static final int btn_search = 2131231023;

    public static final int btn_send_msg = 2131231024;

    public static final int btn_wxlogin = 2131231028;

    public static final int buttonPanel = 2131231030;

    public static final int cancel_action = 2131231033;

    public static final int cb_resolve = 2131231037;

    public static final int cb_select = 2131231038;

    /**
     * The four chat_item_ fields run from 2131231047 to 2131231050. They share their prefix with
     * chat_item_ names in LayoutIds but hold unrelated values, and the two classes share no value,
     * so a comparison against a constant from the other class never matches.
     */
    public static final int chat_item_bubble_frame = 2131231047;

    public static final int chat_item_content_text = 2131231048;

    public static final int chat_item_image = 2131231049;

    public static final int chat_item_layout_content = 2131231050;

    public static final int checkbox = 2131231052;

    public static final int chronometer = 2131231059;

    /**
     * close is 2131231071 and close_btn is 2131231072. These are separate fields with separate
     * values, so a comparison against one never matches the other.
     */
    public static final int close = 2131231071;

    public static final int close_btn = 2131231072;

    public static final int collapseActionView = 2131231073;

    public static final int content = 2131231081;

    public static final int contentPanel = 2131231083;

    public static final int custom = 2131231093;

    public static final int customPanel = 2131231095;

    public static final int cv_details_empty = 2131231097;

    public static final int cv_evidence_empty = 2131231098;

    public static final int decor_content_parent = 2131231104;

    public static final int default_activity_button = 2131231105;

    public static final int disableHome = 2131231117;

    /**
     * divide_line_1 to divide_line_5 run from 2131231121 to 2131231125, so the suffix and the last
     * digit rise together. The run ends here, because edit_query is 2131231147.
     */
    public static final int divide_line_1 = 2131231121;

    public static final int divide_line_2 = 2131231122;

    public static final int divide_line_3 = 2131231123;

    public static final int divide_line_4 = 2131231124;

    public static final int divide_line_5 = 2131231125;

    public static final int edit_query = 2131231147;

    public static final int end = 2131231153;

    public static final int end_padder = 2131231155;

    /**
     * et_details_content is 2131231164, et_keyword is 2131231167, and et_order_num, et_refund_num
     * and et_vx_num then follow one apart, from 2131231168 to 2131231170.
     */
    public static final int et_details_content = 2131231164;

    public static final int et_keyword = 2131231167;

    public static final int et_order_num = 2131231168;

    public static final int et_refund_num = 2131231169;

    public static final int et_vx_num = 2131231170;

    public static final int expand_activities_button = 2131231172;

    public static final int expanded_menu = 2131231173;

    /**
     * feedback_content, feedback_email and feedback_email_contact follow this field as 2131231185
     * to 2131231187, three above faq_back's 2131231182.
     */
    public static final int faq_back = 2131231182;

    public static final int feedback_content = 2131231185;

    public static final int feedback_email = 2131231186;

    public static final int feedback_email_contact = 2131231187;

    public static final int fivestar = 2131231199;

    public static final int fl_frame = 2131231202;

    public static final int fl_refund_reason_menu = 2131231203;

    public static final int fl_root = 2131231204;

    public static final int forever = 2131231207;

    public static final int glide_custom_view_target_tag = 2131231219;

    public static final int gone = 2131231220;

    public static final int group_divider = 2131231228;

    public static final int home = 2131231238;

    public static final int homeAsUp = 2131231239;

    public static final int hor_line = 2131231241;

    public static final int icon = 2131231251;

    public static final int icon_applovin = 2131231256;

    public static final int icon_group = 2131231257;

    public static final int ifRoom = 2131231262;

    public static final int image = 2131231265;

    public static final int image_tips = 2131231269;

    public static final int info = 2131231273;

    public static final int input_bar = 2131231274;

    public static final int input_bar_area = 2131231275;

    public static final int invisible = 2131231277;

    public static final int italic = 2131231279;

    public static final int item_touch_helper_previous_elevation = 2131231280;

    /**
     * iv1 and iv2 are 2131231281 and 2131231282. iv_back then jumps to 2131231437, 155 higher, so
     * the iv fields do not form one run.
     */
    public static final int iv1 = 2131231281;

    public static final int iv2 = 2131231282;

    public static final int iv_back = 2131231437;

    public static final int iv_check = 2131231440;

    public static final int iv_process = 2131231461;

    public static final int iv_shot = 2131231462;

    public static final int iv_status = 2131231465;

    public static final int layout_admob_banner_ad = 2131231474;

    public static final int left = 2131231475;

    /**
     * line1 is 2131231478 and line3 is 2131231479. The values are neighbours even though the names
     * skip a number, so the digits in these names say nothing about the values.
     */
    public static final int line1 = 2131231478;

    public static final int line3 = 2131231479;

    public static final int listMode = 2131231487;

    public static final int list_item = 2131231488;

    /**
     * The ll_ fields span 2131231516 to 2131231552 with gaps, for example 2131231516 here and
     * 2131231520 for ll_copy. ll_refund_num_bar, ll_refund_reason_item_0, ll_refund_reason_menu
     * and ll_refund_reason_menu_add are one unbroken run, 2131231540 to 2131231543.
     */
    public static final int ll_bottom_bar = 2131231516;

    public static final int ll_copy = 2131231520;

    public static final int ll_debug_switch = 2131231521;

    public static final int ll_details_bar = 2131231522;

    public static final int ll_evi_img_area = 2131231526;

    public static final int ll_exception_content = 2131231527;

    public static final int ll_img_evi_bar = 2131231532;

    public static final int ll_order_details_bar = 2131231535;

    public static final int ll_progress_bar = 2131231537;

    public static final int ll_refund_entry = 2131231539;

    public static final int ll_refund_num_bar = 2131231540;

    public static final int ll_refund_reason_item_0 = 2131231541;

    public static final int ll_refund_reason_menu = 2131231542;

    public static final int ll_refund_reason_menu_add = 2131231543;

    public static final int ll_show_example = 2131231547;

    public static final int ll_version = 2131231552;

    public static final int loading_view = 2131231558;

    public static final int media_actions = 2131231594;

    public static final int message = 2131231597;

    public static final int middle = 2131231598;

    public static final int multiply = 2131231633;

    public static final int never = 2131231651;

    public static final int none = 2131231654;

    public static final int normal = 2131231656;

    /**
     * notification_background, notification_main_column and notification_main_column_container are
     * consecutive, 2131231660 to 2131231662. They do not overlap the notification_ layout values
     * in LayoutIds, which start at 2131427802.
     */
    public static final int notification_background = 2131231660;

    public static final int notification_main_column = 2131231661;

    public static final int notification_main_column_container = 2131231662;

    public static final int packed = 2131231682;

    public static final int parent = 2131231690;

    public static final int parentPanel = 2131231691;

    public static final int percent = 2131231699;

    public static final int pop_text = 2131231707;

    public static final int progress_circular = 2131231719;

    public static final int progress_horizontal = 2131231720;

    public static final int radio = 2131231725;

    public static final int recycler_view = 2131231744;

    public static final int right = 2131231763;

    public static final int right_icon = 2131231765;

    public static final int right_side = 2131231766;

    public static final int rl_reason_bar = 2131231843;

    public static final int rl_reason_bar_in_menu = 2131231844;

    public static final int rl_search = 2131231845;

    public static final int rl_top_bar = 2131231852;

    public static final int root_view = 2131231856;

    /**
     * rv_events is 2131231908, rv_list is 2131231910, rv_options is 2131231912 and rv_versions is
     * 2131231913. The steps are uneven, so none can be computed from another.
     */
    public static final int rv_events = 2131231908;

    public static final int rv_list = 2131231910;

    public static final int rv_options = 2131231912;

    public static final int rv_versions = 2131231913;

    public static final int screen = 2131231926;

    public static final int scrollIndicatorDown = 2131231928;

    public static final int scrollIndicatorUp = 2131231929;

    /**
     * scrollView is 2131231930 and scroll_view, just below, is 2131231931. The two spellings are
     * distinct fields with distinct values, so a comparison against one never matches the other.
     */
    public static final int scrollView = 2131231930;

    public static final int scroll_view = 2131231931;

    /**
     * The ten search_ fields, search_badge through search_voice_btn, are one unbroken run from
     * 2131231933 to 2131231942.
     */
    public static final int search_badge = 2131231933;

    public static final int search_bar = 2131231934;

    public static final int search_button = 2131231935;

    public static final int search_close_btn = 2131231936;

    public static final int search_edit_frame = 2131231937;

    public static final int search_go_btn = 2131231938;

    public static final int search_mag_icon = 2131231939;

    public static final int search_plate = 2131231940;

    public static final int search_src_text = 2131231941;

    public static final int search_voice_btn = 2131231942;

    public static final int select_dialog_listview = 2131231958;

    public static final int shortcut = 2131231989;

    public static final int showCustom = 2131231990;

    public static final int showHome = 2131231991;

    public static final int showTitle = 2131231992;

    public static final int show_question_bar = 2131231993;

    public static final int spacer = 2131232016;

    public static final int split_action_bar = 2131232021;

    public static final int spread = 2131232022;

    public static final int spread_inside = 2131232024;

    /**
     * src_atop, src_in and src_over hold 2131232026, 2131232027 and 2131232028, one apart.
     */
    public static final int src_atop = 2131232026;

    public static final int src_in = 2131232027;

    public static final int src_over = 2131232028;

    public static final int star = 2131232035;

    public static final int stars = 2131232036;

    public static final int start = 2131232037;

    public static final int status_bar_latest_event_content = 2131232043;

    public static final int submenuarrow = 2131232060;

    public static final int submit = 2131232061;

    public static final int submit_area = 2131232062;

    public static final int swipe_layout = 2131232067;

    public static final int tabMode = 2131232103;

    /**
     * The three tag_ fields are 2131232155, 2131232156 and 2131232157. They are the first values
     * after tabMode's 2131232103, a gap of 52.
     */
    public static final int tag_transition_group = 2131232155;

    public static final int tag_unhandled_key_event_manager = 2131232156;

    public static final int tag_unhandled_key_listeners = 2131232157;

    public static final int temp_frame = 2131232160;

    /**
     * text is 2131232165 and text2 is 2131232166. textSpacerNoButtons then follows at 2131232169.
     */
    public static final int text = 2131232165;

    public static final int text2 = 2131232166;

    public static final int textSpacerNoButtons = 2131232169;

    public static final int textSpacerNoTitle = 2131232170;

    public static final int text_input_view = 2131232177;

    public static final int text_view = 2131232178;

    public static final int time = 2131232196;

    public static final int time_label = 2131232197;

    /**
     * title is 2131232201, while tvTitle is 2131232413 and tv_title is 2131232501. These are three
     * separate constants, so a check against one of them never matches the other two.
     */
    public static final int title = 2131232201;

    public static final int titleDividerNoCustom = 2131232202;

    public static final int title_bar = 2131232204;

    public static final int title_label = 2131232205;

    public static final int title_template = 2131232206;

    public static final int top = 2131232210;

    public static final int topPanel = 2131232214;

    /**
     * tv1 is 2131232238, and tvTips is 174 higher at 2131232412. The tv_ fields start after
     * tvTitle at 2131232426, so the camel-case and underscore spellings live in separate ranges.
     */
    public static final int tv1 = 2131232238;

    public static final int tvTips = 2131232412;

    public static final int tvTitle = 2131232413;

    public static final int tv_anr_resolved = 2131232426;

    public static final int tv_anr_unresolved = 2131232427;

    public static final int tv_apply_new = 2131232428;

    public static final int tv_back = 2131232429;

    public static final int tv_cancel = 2131232432;

    public static final int tv_check_status = 2131232434;

    public static final int tv_close = 2131232435;

    public static final int tv_content = 2131232443;

    public static final int tv_content_wait_check = 2131232444;

    public static final int tv_copy_email = 2131232445;

    public static final int tv_count = 2131232446;

    public static final int tv_crash_debug = 2131232447;

    public static final int tv_crash_log = 2131232448;

    public static final int tv_debug_switch = 2131232449;

    public static final int tv_details = 2131232450;

    public static final int tv_details_num = 2131232451;

    /**
     * tv_event through tv_guide form a run of seven values, 2131232454 to 2131232460.
     * tv_image_evidence then skips to 2131232462.
     */
    public static final int tv_event = 2131232454;

    public static final int tv_event_debug = 2131232455;

    public static final int tv_evi_num = 2131232456;

    public static final int tv_exception_name = 2131232457;

    public static final int tv_exception_trace = 2131232458;

    public static final int tv_filter = 2131232459;

    public static final int tv_guide = 2131232460;

    public static final int tv_image_evidence = 2131232462;

    public static final int tv_item = 2131232463;

    public static final int tv_no = 2131232466;

    public static final int tv_order_details = 2131232470;

    public static final int tv_order_details_num = 2131232471;

    public static final int tv_order_details_tip = 2131232472;

    public static final int tv_order_num = 2131232473;

    public static final int tv_reason = 2131232475;

    public static final int tv_refund = 2131232476;

    public static final int tv_refund_again = 2131232477;

    public static final int tv_refund_num = 2131232478;

    public static final int tv_refund_reason = 2131232479;

    public static final int tv_refund_reason_in_menu = 2131232480;

    /**
     * The six tv_remind_ fields are consecutive, 2131232481 to 2131232486, and tv_resolved
     * continues the run at 2131232487.
     */
    public static final int tv_remind_details = 2131232481;

    public static final int tv_remind_order_details = 2131232482;

    public static final int tv_remind_order_num = 2131232483;

    public static final int tv_remind_reason = 2131232484;

    public static final int tv_remind_refund_num = 2131232485;

    public static final int tv_remind_vx = 2131232486;

    public static final int tv_resolved = 2131232487;

    public static final int tv_sale_content = 2131232488;

    public static final int tv_sale_infor = 2131232489;

    public static final int tv_setting = 2131232491;

    public static final int tv_submit = 2131232494;

    public static final int tv_submit_time = 2131232495;

    public static final int tv_sure = 2131232496;

    public static final int tv_time = 2131232498;

    public static final int tv_title = 2131232501;

    public static final int tv_top = 2131232502;

    public static final int tv_unread = 2131232503;

    public static final int tv_unresolved = 2131232504;

    public static final int tv_version = 2131232505;

    public static final int tv_vx = 2131232506;

    public static final int tv_wait_check = 2131232507;

    public static final int tv_wait_check_time = 2131232508;

    public static final int tv_yes = 2131232509;

    public static final int tv_yuan = 2131232510;

    /**
     * txt_applovin is 2131232511, one above tv_yuan's 2131232510, so the txt_ prefix simply
     * continues the numbering after the tv_ fields.
     */
    public static final int txt_applovin = 2131232511;

    public static final int uniform = 2131232518;

    public static final int unlike = 2131232520;

    public static final int up = 2131232521;

    public static final int useLogo = 2131232522;

    public static final int ver_line = 2131232533;

    public static final int viewPager = 2131232542;

    public static final int view_debug_switch_state = 2131232544;

    public static final int view_line_bottom = 2131232545;

    public static final int view_newest_event_state = 2131232546;

    public static final int view_select = 2131232548;

    public static final int withText = 2131232571;

    /**
     * wrap is 2131232573 and wrap_content is 2131232574, one apart and distinct. wrap_content
     * holds the largest value in this class, which is still below the smallest value in LayoutIds,
     * 2131427345.
     */
    public static final int wrap = 2131232573;

    public static final int wrap_content = 2131232574;
}
