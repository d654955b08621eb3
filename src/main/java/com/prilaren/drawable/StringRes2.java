/*
 * Holds named int constants in a final class.
 */
package com.prilaren.drawable;

/**
 * Only static fields are declared here, so the class is used through its constant names.
 */
public final class StringRes2 {
    /**
     * Fields given a constant value in their declaration are compile-time constants, which Java
     * copies into any class that uses them when that class is compiled. A changed value reaches
     * users only after they are recompiled.
     */
    public static final int Copyright = 2131624012;
    public static final int Purchase_records_prevent = 2131624210;
    public static final int Purchase_records_prevent_tips = 2131624211;
    public static final int abc_action_bar_home_description = 2131624354;
    public static final int abc_action_bar_up_description = 2131624355;
    public static final int abc_action_menu_overflow_description = 2131624356;
    public static final int abc_action_mode_done = 2131624357;
    public static final int abc_activity_chooser_view_see_all = 2131624358;
    public static final int abc_activitychooserview_choose_application = 2131624359;
    public static final int abc_capital_off = 2131624360;
    public static final int abc_capital_on = 2131624361;
    public static final int abc_menu_alt_shortcut_label = 2131624362;
    public static final int abc_menu_ctrl_shortcut_label = 2131624363;
    public static final int abc_menu_delete_shortcut_label = 2131624364;
    public static final int abc_menu_enter_shortcut_label = 2131624365;
    public static final int abc_menu_function_shortcut_label = 2131624366;
    public static final int abc_menu_meta_shortcut_label = 2131624367;
    public static final int abc_menu_shift_shortcut_label = 2131624368;
    public static final int abc_menu_space_shortcut_label = 2131624369;
    public static final int abc_menu_sym_shortcut_label = 2131624370;
    public static final int abc_prepend_shortcut_label = 2131624371;
    public static final int abc_search_hint = 2131624372;
    public static final int abc_searchview_description_clear = 2131624373;
    public static final int abc_searchview_description_query = 2131624374;
    public static final int abc_searchview_description_search = 2131624375;
    public static final int abc_searchview_description_submit = 2131624376;
    public static final int abc_searchview_description_voice = 2131624377;
    public static final int abc_shareactionprovider_share_with = 2131624378;
    public static final int abc_shareactionprovider_share_with_application = 2131624379;
    public static final int abc_toolbar_collapse_description = 2131624380;
    public static final int all_life_vip = 2131624392;
    /**
     * Declared without a value, this field is a blank final that must be assigned exactly once in
     * the static block below, or the class does not compile. Such fields are not compile-time
     * constants: they are read at run time after class initialization and cannot serve as switch
     * case labels or annotation values.
     */
    public static final int app_name;
    public static final int apply_refund = 2131624401;
    public static final int apply_refund_again = 2131624402;
    public static final int ask_2_sure;
    public static final int ask_2_title;
    public static final int ask_cancel;
    public static final int ask_delete_img;
    public static final int ask_solved = 2131624407;
    public static final int ask_sure;
    public static final int buy_vip = 2131624413;
    public static final int buy_vip_user = 2131624414;
    public static final int cancel = 2131624417;
    public static final int check_status = 2131624422;
    public static final int content_refund_suc;
    public static final int copy_email = 2131624437;
    public static final int copy_tip;
    public static final int custom_user = 2131624441;
    public static final int customer_feedback = 2131624442;
    public static final int customer_service = 2131624443;
    public static final int default_hello = 2131624444;
    public static final int default_reply = 2131624445;
    public static final int feedback = 2131624476;
    public static final int feedback_content_hint = 2131624477;
    public static final int feedback_email_address = 2131624478;
    public static final int feedback_email_hint = 2131624479;
    public static final int feedback_resolved;
    public static final int feedback_unresolve;
    public static final int honorable_vip_user = 2131624505;
    public static final int img_dvi_num;
    public static final int like_fivestar = 2131624527;
    public static final int like_text_under_star;
    public static final int like_unliker = 2131624529;
    public static final int monthly_subscribe = 2131624553;
    public static final int network_error;
    public static final int network_error_for_refund_process = 2131624592;
    public static final int no = 2131624595;
    public static final int no_purchase_detected = 2131624600;
    public static final int no_purchase_detected_tips = 2131624601;
    public static final int no_purchase_detected_tips_1 = 2131624602;
    public static final int no_purchase_detected_tips_2 = 2131624603;
    public static final int ok = 2131624605;
    public static final int only_pay_wechat = 2131624606;
    public static final int order_num = 2131624607;
    public static final int out_of_vip_time = 2131624608;
    public static final int pay_cancel = 2131624614;
    public static final int pay_fail = 2131624615;
    public static final int pay_success = 2131624616;
    public static final int please_input_vx = 2131624622;
    public static final int purchase_info_synchronizing = 2131624633;
    public static final int purchase_info_updated = 2131624634;
    public static final int purchase_info_updated_tips = 2131624635;
    public static final int purchase_info_updated_tips_1 = 2131624636;
    public static final int purchase_success_unlock = 2131624637;
    public static final int redetect = 2131624642;
    public static final int refund = 2131624644;
    public static final int refund_form_text_1 = 2131624645;
    public static final int refund_process_title = 2131624646;
    public static final int refund_reason = 2131624647;
    public static final int renfund_form_title = 2131624648;
    public static final int replay_email = 2131624649;
    public static final int replay_thanks = 2131624650;
    public static final int restore_fail = 2131624654;
    public static final int restore_purchase = 2131624655;
    public static final int search_menu_title = 2131624657;
    public static final int show_example = 2131624664;
    public static final int status_bar_notification_info_overflow = 2131624665;
    public static final int submit = 2131624666;
    public static final int submit_failed;
    public static final int talk_next_time = 2131624674;
    public static final int text_apply_new_refund = 2131624677;
    public static final int text_choose_your_reason = 2131624678;
    public static final int text_content_order = 2131624679;
    public static final int text_details = 2131624680;
    public static final int text_details_hint = 2131624681;
    public static final int text_details_num;
    public static final int text_image_evi_hint = 2131624683;
    public static final int text_image_evidence = 2131624684;
    public static final int text_no_permission_for_album;
    public static final int text_normal_ques = 2131624687;
    public static final int text_order_num = 2131624688;
    public static final int text_refund_failed;
    public static final int text_refund_guide = 2131624690;
    public static final int text_refund_guide_sure = 2131624691;
    public static final int text_refund_num = 2131624692;
    public static final int text_refund_reason_0 = 2131624693;
    public static final int text_refund_reason_1 = 2131624694;
    public static final int text_refund_reason_2 = 2131624695;
    public static final int text_refund_reason_3 = 2131624696;
    public static final int text_refund_reason_4 = 2131624697;
    public static final int text_refund_suc;
    public static final int text_refund_success;
    public static final int text_refuse_refund;
    public static final int text_remind;
    public static final int text_remind_2;
    public static final int text_repeat_tip = 2131624703;
    public static final int text_sale_infor = 2131624704;
    public static final int text_submit_failed_for_network;
    public static final int text_submit_failed_try_again;
    public static final int text_submit_suc;
    public static final int text_upload_image_failed_for_big_image;
    public static final int text_vx = 2131624710;
    public static final int text_vx_shot_example = 2131624711;
    public static final int text_wait_check = 2131624712;
    public static final int text_wait_check_title;
    public static final int text_yuan = 2131624714;
    public static final int title = 2131624718;
    public static final int tv_order_details = 2131624720;
    public static final int un_install_wechat = 2131624721;
    public static final int un_login = 2131624722;
    public static final int vip_state_to = 2131624730;
    public static final int vip_user = 2131624731;
    public static final int wechat_login = 2131624732;
    public static final int wechat_logout = 2131624733;
    public static final int wx_pay_net_error = 2131624734;
    public static final int yearly_subscribe = 2131624741;
    public static final int yes = 2131624742;

    static {
        // Gives every blank final declared above its value when the class is initialized. A new
        // field without an inline value needs its one assignment added here.
        app_name = 2131624395;
        ask_2_sure = 2131624403;
        ask_2_title = 2131624404;
        ask_cancel = 2131624405;
        ask_delete_img = 2131624406;
        ask_sure = 2131624408;
        content_refund_suc = 2131624436;
        copy_tip = 2131624438;
        feedback_resolved = 2131624480;
        feedback_unresolve = 2131624481;
        img_dvi_num = 2131624507;
        like_text_under_star = 2131624528;
        network_error = 2131624591;
        submit_failed = 2131624667;
        text_details_num = 2131624682;
        text_no_permission_for_album = 2131624686;
        text_refund_failed = 2131624689;
        text_refund_suc = 2131624698;
        text_refund_success = 2131624699;
        text_refuse_refund = 2131624700;
        text_remind = 2131624701;
        text_remind_2 = 2131624702;
        text_submit_failed_for_network = 2131624705;
        text_submit_failed_try_again = 2131624706;
        text_submit_suc = 2131624707;
        text_upload_image_failed_for_big_image = 2131624709;
        text_wait_check_title = 2131624713;
    }
}
