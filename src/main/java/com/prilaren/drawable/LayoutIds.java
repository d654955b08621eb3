/*
 * Gives layout names fixed int values so other code can name a layout by a readable field instead
 * of a bare number. There are no methods and no state beyond these constants, and callers only
 * read them. Every field is a public static final int set to a literal, so each one is a
 * compile-time constant. javac copies the value into every class that reads it, so a changed value
 * reaches those classes only when they are recompiled as well.
 */
package com.prilaren.drawable;

/**
 * Declared final so it cannot be subclassed. Every member is static, so callers write
 * LayoutIds.name and never need an instance. The values climb from 2131427345 to 2131427853 down
 * the file, and all of them lie above ViewIds' largest value, 2131232574, so no value appears in
 * both classes.
 */
public final class LayoutIds {

    /**
     * The abc_ fields form one unbroken run: this one is 2131427345, and each later abc_ field
     * adds one, ending at abc_tooltip with 2131427372, which makes 28 values in all.
     */
    public static final int abc_action_bar_title_item = 2131427345;

    public static final int abc_action_bar_up_container = 2131427346;

    public static final int abc_action_menu_item_layout = 2131427347;

    public static final int abc_action_menu_layout = 2131427348;

    public static final int abc_action_mode_bar = 2131427349;

    public static final int abc_action_mode_close_item_material = 2131427350;

    public static final int abc_activity_chooser_view = 2131427351;

    public static final int abc_activity_chooser_view_list_item = 2131427352;

    public static final int abc_alert_dialog_button_bar_material = 2131427353;

    public static final int abc_alert_dialog_material = 2131427354;

    public static final int abc_alert_dialog_title_material = 2131427355;

    public static final int abc_cascading_menu_item_layout = 2131427356;

    public static final int abc_dialog_title_material = 2131427357;

    public static final int abc_expanded_menu_layout = 2131427358;

    public static final int abc_list_menu_item_checkbox = 2131427359;

    public static final int abc_list_menu_item_icon = 2131427360;

    public static final int abc_list_menu_item_layout = 2131427361;

    public static final int abc_list_menu_item_radio = 2131427362;

    public static final int abc_popup_menu_header_item_layout = 2131427363;

    public static final int abc_popup_menu_item_layout = 2131427364;

    public static final int abc_screen_content_include = 2131427365;

    public static final int abc_screen_simple = 2131427366;

    public static final int abc_screen_simple_overlay_action_mode = 2131427367;

    public static final int abc_screen_toolbar = 2131427368;

    public static final int abc_search_dropdown_item_icons_2line = 2131427369;

    public static final int abc_search_view = 2131427370;

    public static final int abc_select_dialog_material = 2131427371;

    public static final int abc_tooltip = 2131427372;

    /**
     * The values jump after abc_tooltip: 2131427382 minus 2131427372 is 10. A value therefore
     * cannot be found by adding an offset to a neighbour, so read each field by its name.
     */
    public static final int activity_crash_browse = 2131427382;

    public static final int activity_event_browse = 2131427393;

    public static final int activity_event_filter = 2131427394;

    public static final int activity_feedback = 2131427397;

    public static final int activity_refund_form = 2131427423;

    public static final int activity_refund_process = 2131427424;

    /**
     * ad_activity, ad_page_view, ad_popup_view, admob_banner_layout and applovin_banner_layout
     * hold 2131427454 to 2131427458 in a row. The chat_item_ fields then resume at 2131427460,
     * leaving 2131427459 unused in this class.
     */
    public static final int ad_activity = 2131427454;

    public static final int ad_page_view = 2131427455;

    public static final int ad_popup_view = 2131427456;

    public static final int admob_banner_layout = 2131427457;

    public static final int applovin_banner_layout = 2131427458;

    public static final int chat_item_image_left = 2131427460;

    public static final int chat_item_image_right = 2131427461;

    public static final int chat_item_text_left = 2131427462;

    public static final int chat_item_text_right = 2131427463;

    public static final int chat_item_tip = 2131427464;

    /**
     * dialog1 to dialog8 run from 2131427481 to 2131427488, one apart, so here the digit in the
     * name and the value rise together. That pattern stops right after, because dialog_crash_log
     * is 2131427495.
     */
    public static final int dialog1 = 2131427481;

    public static final int dialog2 = 2131427482;

    public static final int dialog3 = 2131427483;

    public static final int dialog4 = 2131427484;

    public static final int dialog5 = 2131427485;

    public static final int dialog6 = 2131427486;

    public static final int dialog7 = 2131427487;

    public static final int dialog8 = 2131427488;

    public static final int dialog_crash_log = 2131427495;

    public static final int dialog_debug_menu = 2131427497;

    /**
     * This value is 169 above dialog_debug_menu's 2131427497, the widest gap between neighbouring
     * fields in this class.
     */
    public static final int dialog_version_filter = 2131427666;

    public static final int feedback_activity = 2131427668;

    public static final int feedback_title_bar = 2131427669;

    public static final int item_crash_log = 2131427689;

    public static final int item_event_option = 2131427691;

    public static final int item_event_record = 2131427692;

    public static final int item_message_ask = 2131427712;

    public static final int item_message_option = 2131427713;

    public static final int item_option_question = 2131427714;

    public static final int item_version_filter = 2131427745;

    public static final int item_version_option = 2131427746;

    public static final int like_popup_window = 2131427757;

    /**
     * notification_action through notification_template_part_time take 15 consecutive values, from
     * 2131427802 to 2131427816.
     */
    public static final int notification_action = 2131427802;

    public static final int notification_action_tombstone = 2131427803;

    public static final int notification_media_action = 2131427804;

    public static final int notification_media_cancel_action = 2131427805;

    public static final int notification_template_big_media = 2131427806;

    public static final int notification_template_big_media_custom = 2131427807;

    public static final int notification_template_big_media_narrow = 2131427808;

    public static final int notification_template_big_media_narrow_custom = 2131427809;

    public static final int notification_template_custom_big = 2131427810;

    public static final int notification_template_icon_group = 2131427811;

    public static final int notification_template_lines_media = 2131427812;

    public static final int notification_template_media = 2131427813;

    public static final int notification_template_media_custom = 2131427814;

    public static final int notification_template_part_chronometer = 2131427815;

    public static final int notification_template_part_time = 2131427816;

    public static final int select_dialog_item_material = 2131427826;

    public static final int select_dialog_multichoice_material = 2131427827;

    public static final int select_dialog_singlechoice_material = 2131427828;

    public static final int support_simple_spinner_dropdown_item = 2131427829;

    /**
     * The view_ fields close the class with eight consecutive values. view_ask starts them at
     * 2131427846, 17 above support_simple_spinner_dropdown_item, and view_vx_img_example ends them
     * at 2131427853.
     */
    public static final int view_ask = 2131427846;

    public static final int view_ask_single = 2131427847;

    public static final int view_item_refund_progress = 2131427848;

    public static final int view_loading = 2131427849;

    public static final int view_progress_bar_item = 2131427850;

    public static final int view_reason_item = 2131427851;

    public static final int view_refund_msg_guide = 2131427852;

    public static final int view_vx_img_example = 2131427853;
}
