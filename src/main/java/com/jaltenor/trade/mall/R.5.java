package com.jaltenor.trade.mall;

public final class R {
	public static final class id {
		public static final int home_interest_view_image_ad_gallery = 2131035000;
		public static final int home_interest_view_image_ad_gallerydot = 2131035001;
		public static final int home_top_view_footer_view = 2131035113;
		public static final int home_top_view_footer_btn = 2131035114;
		public static final int home_top_view_footer_loading = 2131035115;

		public static final int home_sell_login_sept1_choice_btn = 2131035093;
		public static final int home_sell_login_sept1_choice_btn_layout = 2131035094;
		public static final int home_sell_login_sept1_add_btn = 2131035095;
		public static final int home_sell_login_sept1_sub_btn = 2131035096;
		public static final int home_sell_login_sept1_choice_title = 2131035097;
		public static final int home_sell_select_type_blank_layout = 2131035098;
		public static final int home_sell_select_type_close = 2131035099;
		public static final int home_sell_select_type_horizontal_scrollview = 2131035100;
		public static final int home_sell_select_type_child_layout = 2131035101;
		public static final int itemTitle = 2131035970;
		public static final int indicate_dot = 2131035222;
		
		
		public static final int guide_first_bg = 2131034901;
		public static final int guide_two_bg = 2131034904;
		public static final int guide_third_initialing = 2131034903;
		public static final int guide_third_btn = 2131034902;

		
		public static final int im_cm_item_left_img = 2131035143;
		public static final int im_cm_item_right_img = 2131035145;
		public static final int im_cm_item_left_content = 2131035142;
		public static final int im_cm_item_right_content = 2131035144;
		public static final int gridview = 2131034121;
		public static final int homeAutoTextView = 2131035110;

		public static final int home_person_center_icon = 2131034920;
		public static final int home_person_center_dot = 2131034921;

		public static final int home_hot_description_layout=2131034978;
		public static final int home_hot_icon_layout=2131034976;
		public static final int home_hot_icon=2131034977;
		public static final int home_hot_description_layout_title=2131034979;
		public static final int home_hot_description_layout_info=2131034980;
		public static final int home_hot_up_down_icon=2131034981;
		
		public static final int home_i_v_custom_game_modules_layout3_title1=2131034992;
		public static final int home_i_v_custom_game_modules_layout3_title2=2131034993;
		public static final int home_i_v_custom_game_modules_layout3_title3=2131034994;
		
		public static final int home_i_v_custom_game_modules_layout4_title1=2131034996;
		public static final int home_i_v_custom_game_modules_layout4_title2=2131034997;
		public static final int home_i_v_custom_game_modules_layout4_title3=2131034998;
		public static final int home_i_v_custom_game_modules_layout4_title4=2131034999;
		
		public static final int home_i_v_custom_game_modules_game_bg=2131034989;
		public static final int home_i_v_custom_game_modules_layout1_title=2131034990;
		
		public static final int home_interst_view_card_layout=2131035002;
		public static final int home_interst_view_child=2131035003;
		
		
		public static final int home_i_v_custom_game_parent_layout=2131034983;

		public static final int home_i_v_custom_game_layout=2131034982;
		public static final int home_i_v_custom_game_content_layout=2131034986;
		public static final int home_i_v_custom_game_content_layout_title=2131034987;
		public static final int home_i_v_custom_game_content_layout_info=2131034988;
		public static final int home_i_v_custom_game_icon=2131034984;
		public static final int home_i_v_custom_game_content_layout_more=2131034985;
		
		public static final int home_hot_game_listview = 2131035112;
		public static final int home_bottom_navigation_layout = 2131034198;
		public static final int home_navigation_pager = 2131034195;
		public static final int home_bottom_navigation_msg = 2131034197;
		public static final int home_bottom_layout = 2131034196;
		public static final int home_promotions_listview = 2131035011;
		public static final int home_promotions_layout=2131035006;
		public static final int home_promotions_layout_bg=2131035007;
		public static final int home_promotions_layout_data=2131035008;
		public static final int home_promotions_layout_title=2131035009;
		public static final int home_promotions_layout_info=2131035010;
		
		public static final int home_root=2131034193;
		public static final int home_top_line=2131034194;
		
		public static final int home_person_center_layout=2131034918;
		public static final int home_person_center_login=2131034922;
		public static final int home_sale_layout=2131034915;
		public static final int home_sale_num=2131034917;
		public static final int home_sale_icon=2131034916;
		public static final int home_game_icon=2131034911;
		public static final int home_more_icon_click=2131034914;
		public static final int home_more_icon_unclick=2131034913;
		public static final int home_more_icon_layout=2131034912;
		public static final int home_main_icon=2131034909;
		public static final int home_main_layout=2131034908;
		public static final int home_game_layout=2131034910;
		public static final int home_subtitle_content=2131035105;
		public static final int home_subtitle_icon=2131035107;
		public static final int home_subtitle_des_layout=2131035106;
		public static final int home_subtitle_des=2131035108;

		public static final int home_activity_layout=2131035117;
		public static final int home_activity_layout_top_title=2131035120;
		public static final int home_activity_bar_cursor_base=2131035123;
		public static final int home_activity_bar_cursor=2131035124;
		public static final int home_activity_content=2131035125;
		public static final int home_activity_layout_bar=2131035118;
		public static final int home_activity_layout_interest_title=2131035119;
		public static final int home_activity_layout_promotions_title=2131035121;
		public static final int home_activity_layout_sell_title=2131035122;

		public static final int head_contentLayout = 2131035877;
		public static final int head_arrowImageView = 2131035878;
		public static final int head_progressBar = 2131035879;
		public static final int head_tipsTextView = 2131035880;
		public static final int head_lastUpdatedTextView = 2131035881;
		public static final int head_DGLoading = 2131035882;

		public static final int game_list_search_gv = 2131034185;
		public static final int game_list_search_et = 2131034182;
		public static final int game_list_line = 2131034181;
		public static final int game_list_item_line = 2131034835;
		public static final int game_re_sell_info = 2131034858;

		public static final int game_list_item_game = 2131034837;
		public static final int gift_sellview_child_sharetitle = 2131034892;

		public static final int gift_sellview_listview_empty = 2131034891;
		public static final int game_re_sell_sept_child = 2131034857;
		public static final int gift_sellview_listview = 2131034890;
		public static final int gift_sellview_group_sharetitle = 2131034894;
		public static final int game_re_sell_btn_commit_layout = 2131034855;
		public static final int gift_sellview_group_shareicon = 2131034895;
		public static final int gift_sellview_child_button = 2131034893;

		public static final int game_list_right_blade = 2131034186;
		public static final int game_list_item_position = 2131034841;

		public static final int getui_notification_icon = 2131034876;
		public static final int game_list_item_header_title = 2131034842;
		public static final int getui_notification_date = 2131034877;
		public static final int game_list_item_game_tag = 2131034838;

		public static final int game_list_root_layout = 2131034179;
		public static final int home_entrance_header_gv = 2131034960;
		public static final int getui_notification_bg = 2131034875;
		public static final int game_list_item_game_des = 2131034839;

		public static final int getui_notification_style1 = 2131034879;

		public static final int game_list_new_item_tag = 2131034846;
		public static final int getui_notification_icon2 = 2131034878;
		public static final int getui_notification__style2_title = 2131034883;

		public static final int home_footer_loading = 2131034966;

		public static final int game_list_item_position_layout = 2131034840;
		public static final int game_list_item_icon = 2131034834;
		public static final int game_re_sell_btn_commit = 2131034856;
		public static final int getui_notification_style1_title = 2131034880;

		public static final int game_list_item_divider_line = 2131034831;
		public static final int game_list_new_item_layout = 2131034847;
		public static final int game_list_replace_root = 2131034850;

		public static final int gg_list_menu_type_line = 2131034172;
		public static final int guess_like_item_detail = 2131034971;
		public static final int gg_list_menu_type = 2131034171;
		public static final int game_list_new_item_concerned_tag = 2131034849;

		public static final int game_list_left_float_line = 2131034843;
		public static final int guess_you_like_layout = 2131034972;
		public static final int guess_like_item_price = 2131034969;
		public static final int getui_notification_download_content = 2131034887;
		public static final int getui_notification_style3 = 2131034884;
		public static final int game_list_replace_layout = 2131034851;

		public static final int home_footer_unloading = 2131034965;
		public static final int game_list_new_item_root = 2131034845;
		public static final int getui_notification_style3_content = 2131034885;
		public static final int getui_notification_download_progressbar = 2131034888;
		public static final int getui_notification_style1_content = 2131034881;
		public static final int game_list_replace_gv = 2131034853;
		public static final int game_list_new_item_name = 2131034848;
		public static final int getui_notification_style2 = 2131034882;
		public static final int guess_like_item_des = 2131034970;
		public static final int game_list_left_float_capital = 2131034844;
		public static final int getui_notification_style4 = 2131034886;
		public static final int game_list_item_left_capital = 2131034833;
		public static final int gridGallery = 2131034700;
		public static final int imgQueue = 2131034709;
		public static final int imgQueueMultiSelected_layout = 2131034711;
		public static final int imgQueueMultiSelected = 2131034712;
		public static final int imgQueue_bg = 2131034708;
		public static final int imgQueue_camera = 2131034710;
		public static final int imgNoMedia = 2131034701;
		public static final int gamesDisplay = 2131034714;
		public static final int inputkey1 = 2131035342;
		public static final int inputkey2 = 2131035377;
		public static final int inputkey3 = 2131035412;
		public static final int inputkey4 = 2131035446;
		public static final int info = 2131034153;
		public static final int icon = 2131034151;

		public static final int image = 2131035769;
		
		
		public static final int home_bottom_navigation_popup_null = 2131034924;
		public static final int  home_bottom_navigation_popup_tablerow1= 2131034925;  
		public static final int  home_bottom_navigation_popup_tablerow2= 2131034930;  

		public static final int game_list_item_left_line = 2131034832;
		public static final int game_list_replace_close = 2131034852;
		public static final int game_re_sell_layout = 2131034854;

		public static final int gg_detail_bottom_buyer_bargain = 2131034725;
		public static final int gg_detail_bottom_buyer_buy = 2131034727;
		public static final int gg_detail_bottom_buyer_collect = 2131034726;
		public static final int gg_detail_bottom_buyer_layout = 2131034724;
		public static final int gg_detail_bottom_confirm_layout = 2131034733;
		public static final int gg_detail_bottom_online_layout = 2131034729;
		public static final int gg_detail_bottom_online_stop = 2131034732;
		public static final int gg_detail_bottom_online_update = 2131034731;
		public static final int gg_detail_bottom_online_upload = 2131034730;
		public static final int gg_detail_bottom_share = 2131034728;
		public static final int gg_detail_bottom_sold = 2131034735;
		public static final int gg_detail_bottom_sold_layout = 2131034734;
		public static final int gg_detail_middle_adv = 2131034745;
		public static final int gg_detail_middle_buy_number = 2131034748;
		public static final int gg_detail_middle_buy_number_layout = 2131034747;
		public static final int gg_detail_middle_featured_Layout = 2131034754;
		public static final int gg_detail_middle_info = 2131034749;
		public static final int gg_detail_middle_level = 2131034742;
		public static final int gg_detail_middle_price = 2131034741;
		public static final int gg_detail_middle_server = 2131034738;
		public static final int gg_detail_middle_server_info_layout = 2131034750;
		public static final int gg_detail_middle_server_info_publishtimes = 2131034753;
		public static final int gg_detail_middle_server_info_safePoint = 2131034752;
		public static final int gg_detail_middle_server_info_safePoint_layout = 2131034751;
		public static final int gg_detail_middle_similar_products = 2131034746;
		public static final int gg_detail_middle_symbol = 2131034740;
		public static final int gg_detail_middle_system = 2131034736;
		public static final int gg_detail_middle_system_icon = 2131034737;
		public static final int gg_detail_middle_tag = 2131034744;
		public static final int gg_detail_middle_time = 2131034743;
		public static final int gg_detail_middle_type = 2131034739;
		public static final int gg_detail_title_dot_layout = 2131034756;
		public static final int gg_detail_title_icon = 2131034757;
		public static final int gg_detail_title_intro_server = 2131034758;
		public static final int gg_detail_title_pager = 2131034755;
		public static final int gg_detail_title_tag_layout = 2131034759;
		public static final int gg_filter_custom_cancel = 2131034767;
		public static final int gg_filter_custom_certificationd = 2131034762;
		public static final int gg_filter_custom_floor_price = 2131034764;
		public static final int gg_filter_custom_guaranteed = 2131034761;
		public static final int gg_filter_custom_keywords = 2131034766;
		public static final int gg_filter_custom_ok = 2131034768;
		public static final int gg_filter_custom_pop_root = 2131034760;
		public static final int gg_filter_custom_top_price = 2131034765;
		public static final int gg_filter_custom_upload_screenshots = 2131034763;
		public static final int gg_filter_pop_item_checked = 2131034773;
		public static final int gg_filter_pop_item_line = 2131034772;
		public static final int gg_filter_pop_item_uncheck = 2131034774;
		public static final int gg_filter_pop_left_lv = 2131034770;
		public static final int gg_filter_pop_right_lv = 2131034771;
		public static final int gg_filter_pop_root = 2131034769;
		public static final int gg_list_curtain = 2131034178;
		public static final int gg_list_listview = 2131034177;
		public static final int gg_list_menu_custom = 2131034175;
		public static final int gg_list_menu_custom_line = 2131034176;
		public static final int gg_list_menu_default = 2131034169;
		public static final int gg_list_menu_default_line = 2131034170;
		public static final int gg_list_menu_layout = 2131034168;
		public static final int gg_list_menu_server = 2131034173;
		public static final int gg_list_menu_server_line = 2131034174;
		public static final int gg_list_root_layout = 2131034167;

		public static final int goods_type_tree_close = 2131034190;
		public static final int goods_type_tree_item_name = 2131034898;
		public static final int goods_type_tree_item_selected = 2131034900;
		public static final int goods_type_tree_item_unselected = 2131034899;
		public static final int goods_type_tree_layout = 2131034192;
		public static final int goods_type_tree_letter = 2131034897;
		public static final int goods_type_tree_lv = 2131034896;
		public static final int goods_type_tree_null_layout = 2131034188;
		public static final int goods_type_tree_root_layout = 2131034189;
		public static final int goods_type_tree_scroll_layout = 2131034191;

		public static final int guess_like_item_gamename = 2131034968;
		public static final int guess_like_item_icon = 2131034967;

		public static final int home_drawer_left_layout = 2131034944;
		public static final int home_entrance_clear = 2131034669;
		public static final int home_entrance_header_start_game_layout = 2131034961;
		public static final int home_entrance_load = 2131034667;
		public static final int home_entrance_refresh = 2131034668;
		public static final int home_entrance_scaning = 2131034671;
		public static final int home_entrance_web = 2131034670;
		public static final int home_hot_rank_layout = 2131034973;
		public static final int home_hot_rank_layout_title = 2131034975;
		public static final int home_hot_rank_layout_title_null = 2131034974;
		public static final int home_hotgame_image = 2131035004;
		public static final int home_hotgame_text = 2131035005;
		public static final int home_i_v_custom_game_modules_layout3 = 2131034991;
		public static final int home_i_v_custom_game_modules_layout4 = 2131034995;
		public static final int home_navigation_person_layout = 2131034919;
		public static final int home_recomend_game_layout = 2131035013;
		public static final int home_recomend_game_scroll_layout = 2131035012;

		public static final int home_sell_for_login_layout = 2131035052;
		public static final int home_sell_for_login_layout_bg = 2131035053;
		public static final int home_sell_for_login_layout_des = 2131035054;
		public static final int home_sell_for_login_layout_line = 2131035055;
		public static final int home_sell_for_login_layout_login_btn_commit = 2131035085;
		public static final int home_sell_for_login_layout_login_info = 2131035086;
		public static final int home_sell_for_login_layout_sell_sept1_arrow = 2131035059;
		public static final int home_sell_for_login_layout_sell_sept1_child = 2131035062;
		public static final int home_sell_for_login_layout_sell_sept1_child__prompt = 2131035060;
		public static final int home_sell_for_login_layout_sell_sept1_child_add_btn = 2131035063;
		public static final int home_sell_for_login_layout_sell_sept1_child_layout = 2131035061;
		public static final int home_sell_for_login_layout_sell_sept1_icon = 2131035058;
		public static final int home_sell_for_login_layout_sell_sept1_left_bg = 2131035056;
		public static final int home_sell_for_login_layout_sell_sept1_onclick = 2131035057;
		public static final int home_sell_for_login_layout_sell_sept2_arrow = 2131035067;
		public static final int home_sell_for_login_layout_sell_sept2_child = 2131035069;
		public static final int home_sell_for_login_layout_sell_sept2_child__prompt = 2131035068;
		public static final int home_sell_for_login_layout_sell_sept2_child_commit_btn = 2131035070;
		public static final int home_sell_for_login_layout_sell_sept2_icon = 2131035066;
		public static final int home_sell_for_login_layout_sell_sept2_left_bg = 2131035064;
		public static final int home_sell_for_login_layout_sell_sept2_onclick = 2131035065;
		public static final int home_sell_for_login_layout_sell_sept3_arrow = 2131035074;
		public static final int home_sell_for_login_layout_sell_sept3_child = 2131035076;
		public static final int home_sell_for_login_layout_sell_sept3_child__prompt = 2131035075;
		public static final int home_sell_for_login_layout_sell_sept3_child_commit_btn = 2131035077;
		public static final int home_sell_for_login_layout_sell_sept3_icon = 2131035073;
		public static final int home_sell_for_login_layout_sell_sept3_left_bg = 2131035071;
		public static final int home_sell_for_login_layout_sell_sept3_onclick = 2131035072;
		public static final int home_sell_for_login_layout_sell_sept4_arrow = 2131035081;
		public static final int home_sell_for_login_layout_sell_sept4_child = 2131035083;
		public static final int home_sell_for_login_layout_sell_sept4_child__prompt = 2131035082;
		public static final int home_sell_for_login_layout_sell_sept4_child_commit_btn = 2131035084;
		public static final int home_sell_for_login_layout_sell_sept4_icon = 2131035080;
		public static final int home_sell_for_login_layout_sell_sept4_left_bg = 2131035078;
		public static final int home_sell_for_login_layout_sell_sept4_onclick = 2131035079;
		public static final int home_sell_for_login_view_sept1_layout = 2131035092;
		public static final int home_sell_for_unlogin_layout = 2131035087;
		public static final int home_sell_for_unlogin_layout_bg = 2131035088;
		public static final int home_sell_for_unlogin_layout_login_btn = 2131035089;
		public static final int home_sell_for_unlogin_layout_login_btn_commit = 2131035090;
		public static final int home_sell_for_unlogin_layout_login_info = 2131035091;

		public static final int im_bottom_layout = 2131035164;
		public static final int im_cm_item_info = 2131035141;
		public static final int im_cm_item_time = 2131035140;
		public static final int im_edit_layout_camera = 2131035152;
		public static final int im_edit_layout_change_bg = 2131035151;
		public static final int im_edit_layout_edit = 2131035153;
		public static final int im_edit_layout_send = 2131035150;
		public static final int im_evaluate_average_radion = 2131035158;
		public static final int im_evaluate_confirm = 2131035161;
		public static final int im_evaluate_content = 2131035160;
		public static final int im_evaluate_good_radion = 2131035157;
		public static final int im_evaluate_poor_radion = 2131035159;
		public static final int im_evaluate_radioGroup = 2131035156;
		public static final int im_evaluate_title = 2131035155;
		public static final int im_item_back = 2131035147;
		public static final int im_item_listview = 2131035148;
		public static final int im_layout_default = 2131035163;
		public static final int im_layout_edit = 2131035165;
		public static final int im_layout_evauate = 2131035166;
		public static final int im_layout_listview = 2131035167;
		public static final int im_layout_message_listview = 2131035168;
		public static final int im_layout_parent = 2131035154;
		public static final int im_layout_title = 2131035162;
		public static final int im_listview_item_icon = 2131035137;
		public static final int im_listview_item_layout = 2131035136;
		public static final int im_listview_item_name = 2131035139;
		public static final int im_listview_item_state = 2131035138;
		public static final int im_widget_icon = 2131035171;
		public static final int im_widget_tip = 2131035172;

		public static final int item_bg = 2131035581;
		public static final int item_buy_coupon_all_number = 2131035231;
		public static final int item_buy_coupon_check = 2131035224;
		public static final int item_buy_coupon_choice_number = 2131035232;
		public static final int item_buy_coupon_prompt_layout = 2131035228;
		public static final int item_buy_coupon_prompt_layout_data = 2131035229;
		public static final int item_buy_coupon_prompt_layout_prompt = 2131035230;
		public static final int item_buy_coupon_title_layout = 2131035225;
		public static final int item_buy_coupon_title_layout_number = 2131035227;
		public static final int item_buy_coupon_title_layout_type = 2131035226;
		public static final int item_no_icon = 2131035730;
		public static final int ivDownDetailIcon = 2131034777;
		public static final int ivFastModifyXuxian = 2131034588;
		public static final int ivGameItemDel = 2131034869;
	}
}
