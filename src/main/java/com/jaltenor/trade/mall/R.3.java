package com.jaltenor.trade.mall;

public final class R {

    public static final class string {
		public static final int my_goods_buyCommodity_nothing=0x7f080212;
		public static final int my_goods_saleCommodity=0x7f080211;
    	
		public static final int my_goods_saleCommodity_nothing=0x7f080213;
		public static final int my_memberbargain_buyCommodity=0x7f080217;
		public static final int my_memberbargain_saleCommodity=0x7f080218;
		public static final int upload=0x7f08017d;
		public static final int my_order_success=0x7f08031a;
			public static final int my_order_fail=0x7f08031b;
			public static final int my_order_transactioning=0x7f080319;
			public static final int my_point=0x7f08031f;
			public static final int my_point_null_info=0x7f080322;
			public static final int my_point_mall=0x7f080320;
			public static final int my_point_mall_title=0x7f080321;
			
			public static final int notice_text=0x7f080331;
//我发布的作品
			public static final int my_posted_show_item_num=0x7f0800ca;
			public static final int no_connection=0x7f080105;
			public static final int retry=0x7f080106;
			public static final int password_hint_login_layout=0x7f080102;
			public static final int splash_guide_initialing=0x7f080056;
		
		public static final int skip=0x7f08011a;
		public static final int sumbit=0x7f080118;
		
		public static final int yuan=0x7f080121;
		public static final int pleaseChoice=0x7f080128;
		
		public static final int uncompleted=0x7f080129;
		public static final int pleaseRemit=0x7f08012c;
		
		public static final int sendMsg=0x7f08012f;
		public static final int remitType=0x7f080131;
		public static final int remitTime=0x7f080132;
		public static final int remitAddress=0x7f080133;
		public static final int remitName=0x7f080134;
		public static final int remitNameHint=0x7f080135;
		public static final int phoneNumber=0x7f08014f;
		public static final int phoneCardNum=0x7f08011b;
		public static final int phoneCardType=0x7f08011d;
		public static final int phoneCardPw=0x7f08011c;
		public static final int newPhoneNum=0x7f080114;
		public static final int yourEmail=0x7f080148;
		public static final int remote_call_failed=0x7f080157;
		public static final int titled_ft_index=0x7f080303;
		public static final int pop_cancle=0x7f08015c;
		public static final int payeeName=0x7f08014a;
		public static final int payeeNumCut=0x7f08014b;
		public static final int pop_tv1=0x7f08019e;
		public static final int pop_tv2=0x7f08019f;
		public static final int pop_tv3=0x7f0801a0;
		public static final int pop_tv4=0x7f0801a1;
		public static final int purchase=0x7f080195;
		public static final int resetpwCut=0x7f080207;
		public static final int resetpwInputCut=0x7f080208;
		public static final int transaction_path_action=0x7f080216;
		public static final int transaction_info_action=0x7f080215;
		public static final int transaction_info_prompt=0x7f080214;
		public static final int seller_order=0x7f080230;
		public static final int seller_goods=0x7f080231;
		public static final int seller_bargain=0x7f080232;
		
	    public static final int remove2home = 0x7f080176;
		
		// 手势密码主界面的话
	    public static final int repeatGesture = 0x7f080111;
	    public static final int pull_to_refresh_pull_label=0x7f080000;
	    public static final int pull_to_refresh_refreshing_label=0x7f080002;
	    public static final int pull_to_refresh_release_label=0x7f080001;
	    public static final int pull_to_refresh_from_bottom_pull_label=0x7f080003;
	    public static final int pull_to_refresh_from_bottom_refreshing_label=0x7f080005;
	    public static final int pull_to_refresh_from_bottom_release_label=0x7f080004;
	    public static final int ptr_pull_to_refresh=0x7f080007;
	    public static final int ptr_release_to_refresh=0x7f080008;
	    public static final int ptr_refreshing=0x7f080009;
	    public static final int ptr_last_updated=0x7f08000a;
	    //Show模块一些文字
	    public static final int my_show_detial_title_all=0x7f0800b1;
	    public static final int my_show_detial_title_myself=0x7f0800b2;
	    public static final int my_show_detial_title_detail=0x7f0800b0;
	    public static final int my_show_detial_title_im=0x7f0800b4;
	    public static final int my_show_detial_title_hot=0x7f0800b3;
	    public static final int my_show_detial_delete=0x7f0800b5;
	    public static final int my_show_detial_hint=0x7f0800b7;
	    public static final int my_show_detial_head=0x7f0800b6;
	    public static final int my_show_detial_style1=0x7f0800b9;
	    public static final int my_show_detial_style2=0x7f0800ba;
	    public static final int my_show_detial_style3=0x7f0800bb;
	    public static final int my_show_msg_list_footer_more=0x7f0800b8;
	    public static final int set_info_title=0x7f0800cc;
	    public static final int set_info_nickname_des=0x7f0800cd;
	    public static final int set_info_nickname_hint=0x7f0800ce;
	    public static final int set_info_sex_des=0x7f0800cf;
	    public static final int set_info_boy=0x7f0800d0;
	    public static final int set_info_gril=0x7f0800d1;
	    public static final int set_info_default=0x7f0800d2;
	    public static final int set_info_des=0x7f0800d3;
	    public static final int show_delete_content=0x7f0800d4;
	    public static final int my_show_posting_btn=0x7f0800bc;
	    public static final int my_show_posting_title=0x7f0800bd;
	    public static final int my_show_posting_content_hint=0x7f0800be;
	    public static final int my_show_posting_bottom_des=0x7f0800bf;
	    public static final int my_show_published_goods=0x7f0800c0;
	    public static final int my_show_filter_line_text2=0x7f0800c1;
	    public static final int my_show_filter_line_text=0x7f0800c2;
	    public static final int my_show_random=0x7f0800c3;
	    public static final int my_show_hot=0x7f0800c4;
	    public static final int my_show_game=0x7f0800c5;
	    public static final int my_show_myself=0x7f0800c6;
	    public static final int my_show_join=0x7f0800c7;
	    public static final int my_show_setname=0x7f0800c8;
	    public static final int my_show_response_hint=0x7f0800c9;
	    public static final int my_show_upload_prompt_mark_content=0x7f0800cb;
	  
	    //充值借款选择框字符串。
	    public static final int recharge_phonecard_text=0x7f080236;
	    public static final int recharge_password_text=0x7f080237;
	    public static final int recharge_alipay_text=0x7f080238;
	    public static final int recharge_remittance_text=0x7f080239;
	    public static final int recharge_address_text=0x7f08023a;
	    public static final int recharge_name_text=0x7f08023b;
	    
	    public static final int recharge_title=0x7f08026a;
	    public static final int transfer_name_text=0x7f08023c;
	    public static final int transfer_phone_text=0x7f08023d;
	    public static final int transfer_money_text=0x7f08023e;
	    
	    public static final int phone_recharge_card_num=0x7f080272;
	    public static final int phone_recharge_card_num_hint=0x7f080273;
	    public static final int phone_recharge_card_pwd=0x7f080274;
	    public static final int phone_recharge_card_pwd_hint=0x7f080275;
	    
	    //订单详情检查
	    public static final int order_examine_title=0x7f080292;
	    public static final int order_examine_customer_service_btn=0x7f080293;
	    public static final int order_examine_arbitration_btn=0x7f080294;
	    public static final int order_examine_arbitration_des=0x7f080295;
	    public static final int order_examine_complete_transaction_btn=0x7f080296;
	    public static final int order_examine_complete_transaction_des=0x7f080297;
	    public static final int order_examine_info_detail_des=0x7f080298;
	    public static final int order_examine_info_pwd_btn=0x7f080299;
	    public static final int order_examine_info_pwd=0x7f08029a;
	    public static final int order_more_info=0x7f08029b;
	    
	    //充值界面选择框字符和充值相关的文字
	    public static final int withdraw_money_text=0x7f08023f;
	    //号码列表界面
	    public static final int number_list_buy=0x7f080323;
	    
	    public static final int number_detail_account_type=0x7f080324;
	    public static final int number_detail_actual_price=0x7f080326;
	    public static final int number_detail_first_charge=0x7f080325;
	    public static final int number_detail_null=0x7f080327;
	    public static final int number_detail_null_onclick=0x7f080328;
	    
	    //号码商城商品
	    public static final int recharge_commodity_view_balance=0x7f0802fe;
	    public static final int recharge_commodity_view_money=0x7f0802fd;
	    public static final int recharge_commodity_view_need_pay=0x7f0802ff;
	    public static final int recharge_commodity_view_pay_btn=0x7f080300;
	    public static final int recharge_commodity_view_recharge_btn=0x7f080301;
	    
	    public static final int tvOnlineDetailSalerPoint=0x7f080197;
	    
	    public static final int tvGameItemNews=0x7f08019d;
	    public static final int tvGameItemPriceUp=0x7f0801a2;
	    public static final int tvGameItemPriceDown=0x7f0801a3;
	    public static final int tvGameItemAccount=0x7f0801a4;
	    public static final int tvGameItemLocation=0x7f0801a5;
	    public static final int tvGameItemPromiss=0x7f0801a6;
		
		public static final int toast_show_unless_1 = 0x7f0802f4;
		public static final int toast_show_duplicate = 0x7f0802f5;
		public static final int toast_save_success = 0x7f0802f7;
		public static final int toast_save_failed = 0x7f0802f6;
		public static final int toast_not_installed_weixin = 0x7f0802fc;
		public static final int toast_money_less_than_30 = 0x7f0802e0;
		public static final int toast_cannot_publish_show = 0x7f0802fa;
		
		public static final int toast_upload_img_too_much = 0x7f0802cb;
		public static final int toast_upload_img_most = 0x7f0802cc;
		public static final int toast_stop_sale_success = 0x7f0802cf;
		public static final int toast_update_price_success = 0x7f0802cd;
		public static final int toast_price_no_legal = 0x7f0802ce;
		public static final int toast_add_most5 = 0x7f080247;
        
		public static final int toast_cancel_collect_fail =0x7f0802ca;
		public static final int toast_cancel_collect_success =0x7f0802c9;
		public static final int toast_collect_fail = 0x7f0802c8;
		public static final int toast_collect_success =0x7f0802c7;
		public static final int toast_request_info_error =0x7f0802dd;
		public static final int toast_please_fill_buy_number =0x7f0802c6;
		public static final int toast_number_no_null =0x7f0802c4;
		public static final int toast_number_no_legal =0x7f0802c5;
		
		public static final int toast_no_network =0x7f0802c0;
		public static final int toast_network_error =0x7f0802c1;
		
		public static final int toast_clear_mail_address_success =0x7f08031d;
	    
	    public static final int toast_please_input_pwd = 0x7f0802e4;
	    public static final int toast_please_input_card_number = 0x7f0802e3;
	    public static final int toast_please_input_money = 0x7f0802de;
  	
  	public static final int toast_money_more_than_1000 = 0x7f0802e1;
  	public static final int toast_money_invalid = 0x7f0802e2;
  	public static final int toast_money_no_zero_start = 0x7f0802df;
  	
	    public static final int toast_all_are_mandatory = 0x7f0802d2;
	    public static final int toast_consignee_length = 0x7f0802d3;
	    public static final int toast_postal_code_length = 0x7f0802d4;
	    public static final int toast_phone_length = 0x7f0802d5;
	    public static final int toast_modify_price_no_null = 0x7f0802d6;
	    public static final int toast_modify_price_no_under_5 = 0x7f0802d7;
	    public static final int toast_modify_price_error = 0x7f0802d8;
	    
	    public static final int toast_show_nickname_is_null=0x7f0802eb;
	    public static final int toast_show_nickname_must_3_15=0x7f0802ec;
	    
	    public static final int toast_show_nickname_set_success=0x7f0802ed;//修改昵称提示
	    public static final int toast_show_posting_max_size=0x7f0802ee;//秀出你的幸福达到多少条了
	    public static final int toast_show_published_success=0x7f0802ef;//发布成功
	    public static final int toast_show_published_failed=0x7f0802f0;//发布失败
	    public static final int toast_show_publishing=0x7f0802f1;
	    public static final int toast_show_comment_success=0x7f0802f2;//发表评论成功
	    public static final int toast_show_up_success=0x7f0802f3;
	    public static final int toast_please_select_pic=0x7f0802f9;
	    public static final int toast_please_select_sex=0x7f0802fb;
	    public static final int toast_upload_reached_the_maximum_number_of=0x7f0802f8;
	    
	    public static final int upload_prompt_title=0x7f08032b;
	    public static final int upload_prompt_content=0x7f08032c;
	    public static final int upload_prompt_show_content=0x7f08032d;
	    
	    public static final int toast_buy_success=0x7f0802db;//购买成功
		public static final int toast_response_data_err=0x7f0802da;//返回数据错误
		public static final int toast_input_pay_pwd=0x7f0802d9;//请输入支付密码
		public static final int toast_please_login=0x7f0802c3;//请登录
	    
	    public static final int toast_input_arbitration_reason=0x7f0802dc;//请输入仲裁原因
	    public static final int toast_request_error=0x7f0802c2;//请求数据错误
		
		public static final int title_i_am_buyer = 0x7f080052;
		public static final int title_i_am_seller = 0x7f080053;
		public static final int title_setting = 0x7f080054;
		public static final int title_select_pic = 0x7f080055;

		public static final int setting_curr_version=0x7f0800e1;//当前版本
		public static final int setting_notification=0x7f0800dc;//通知栏提示
		public static final int setting_notification_des=0x7f0800dd;//新消息来了会弹出提醒
		public static final int setting_quiet_time=0x7f0800de;//免打扰时间
		public static final int setting_quiet_time_des=0x7f0800df;//在这个时间段内不会打扰您
		public static final int setting_version_update=0x7f0800e0;//版本升级
		public static final int setting_upgrade=0x7f0800e2;//升级
		public static final int setting_upload_err_info=0x7f0800e3;//上传错误信息
		public static final int setting_help_us=0x7f0800e4;//帮忙改进
		public static final int setting_help_us_des=0x7f0800e5;//生成一个改进帮助报告，帮助点点猪改进
		public static final int setting_switch_account=0x7f0800e6;//切换账号
		
		public static final int toast_latest_version=0x7f0802e8;//当前已是版本
		public static final int toast_exit=0x7f0802e9;
		public static final int toast_upload_fail_no_sdcard=0x7f0802ea;//找不到SD卡，无法上传错误信息
		public static final int toast_clear_mail_address_failed=0x7f08031e;//清空邮箱失败
		
		public static final int toast_mail_address_modify_success=0x7f08031c;//邮箱修改成功
		public static final int toast_modify_custom_game_sucess=0x7f0802e7;
		
		public static final int toast_has_collected=0x7f0802e6;
		
		public static final int toast_acquire_game_list_err=0x7f0802e5;
    
		public static final int slippingGesture=0x7f080112;
		
	}
}
