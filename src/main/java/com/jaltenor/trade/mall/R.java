package com.jaltenor.trade.mall;

public final class R {

	public static final class styleable {

		public static final int[] CustomEditText = { 0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e,
				0x7f01002f, 0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033 };
		public static final int CustomEditText_digits = 7;
		public static final int CustomEditText_drawableLeft = 3;
		public static final int CustomEditText_drawableRight = 4;
		public static final int CustomEditText_inputType = 9;
		public static final int CustomEditText_maxLength = 8;
		public static final int CustomEditText_statusLeft = 5;
		public static final int CustomEditText_statusRight = 6;
		public static final int CustomEditText_textHint = 2;
		public static final int CustomEditText_textLeft = 0;
		public static final int CustomEditText_textRight = 1;
		public static final int[] Emojicon = { 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016 };
		public static final int Emojicon_emojiconSize = 0;
		public static final int Emojicon_emojiconTextLength = 2;
		public static final int Emojicon_emojiconTextStart = 1;
		public static final int Emojicon_emojiconUseSystemDefault = 3;
		public static final int[] GameItemMenu = { 0x7f01003c, 0x7f01003d, 0x7f01003e };
		public static final int GameItemMenu_IconChecked = 1;
		public static final int GameItemMenu_IconUnchecked = 2;
		public static final int GameItemMenu_text = 0;
		public static final int[] HomeSubtitle = { 0x7f010047, 0x7f010048, 0x7f010049 };
		public static final int HomeSubtitle_subTitleContent = 0;
		public static final int HomeSubtitle_subTitleDes = 1;
		public static final int HomeSubtitle_subTitleShowIcon = 2;
		public static final int[] ImWidget = { 0x7f01004f };
		public static final int ImWidget_imIcon = 0;
		public static final int[] IndicateDot = { 0x7f01003f, 0x7f010040 };
		public static final int IndicateDot_selectedRes = 0;
		public static final int IndicateDot_unSelectedRes = 1;
		public static final int[] LockableButton = { 0x7f010041, 0x7f010042, 0x7f010043 };
		public static final int LockableButton_lockedRes = 1;
		public static final int LockableButton_timeType = 2;
		public static final int LockableButton_unLockedRes = 0;
		public static final int[] PersonCenterSubtitle = { 0x7f01004a, 0x7f01004b, 0x7f01004c, 0x7f01004d, 0x7f01004e };
		public static final int PersonCenterSubtitle_btn = 3;
		public static final int PersonCenterSubtitle_des = 2;
		public static final int PersonCenterSubtitle_icon = 0;
		public static final int PersonCenterSubtitle_showBtn = 4;
		public static final int PersonCenterSubtitle_title = 1;
		public static final int[] PullToRefresh = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
				0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
				0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012 };
		public static final int PullToRefresh_ptrAdapterViewBackground = 16;
		public static final int PullToRefresh_ptrAnimationStyle = 12;
		public static final int PullToRefresh_ptrDrawable = 6;
		public static final int PullToRefresh_ptrDrawableBottom = 18;
		public static final int PullToRefresh_ptrDrawableEnd = 8;
		public static final int PullToRefresh_ptrDrawableStart = 7;
		public static final int PullToRefresh_ptrDrawableTop = 17;
		public static final int PullToRefresh_ptrHeaderBackground = 1;
		public static final int PullToRefresh_ptrHeaderSubTextColor = 3;
		public static final int PullToRefresh_ptrHeaderTextAppearance = 10;
		public static final int PullToRefresh_ptrHeaderTextColor = 2;
		public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;
		public static final int PullToRefresh_ptrMode = 4;
		public static final int PullToRefresh_ptrOverScroll = 9;
		public static final int PullToRefresh_ptrRefreshableViewBackground = 0;
		public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;
		public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;
		public static final int PullToRefresh_ptrShowIndicator = 5;
		public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;
		public static final int[] RoundAngleImageView = { 0x7f010028, 0x7f010029 };
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int[] TitleIndicator = { 0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037, 0x7f010038,
				0x7f010039, 0x7f01003a, 0x7f01003b };
		public static final int TitleIndicator_clipPadding_custom = 1;
		public static final int TitleIndicator_footerColor_custom = 6;
		public static final int TitleIndicator_footerLineHeight_custom = 5;
		public static final int TitleIndicator_footerTriangleHeight_custom = 7;
		public static final int TitleIndicator_textColor_custom = 2;
		public static final int TitleIndicator_textSizeNormal_custom = 3;
		public static final int TitleIndicator_textSizeSelected_custom = 4;
		public static final int TitleIndicator_titlePadding_custom = 0;
		public static final int[] TitleLayout = { 0x7f010050, 0x7f010051 };
		public static final int TitleLayout_TitleLayout_backIcon = 1;
		public static final int TitleLayout_TitleLayout_title = 0;
		public static final int[] WithTagLayout = { 0x7f010044, 0x7f010045, 0x7f010046 };
		public static final int WithTagLayout_withBg = 1;
		public static final int WithTagLayout_withContent = 2;
		public static final int WithTagLayout_withIcon = 0;
		public static final int[] labelInput = { 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b };
		public static final int labelInput_isPassword = 3;
		public static final int labelInput_labelName = 0;
		public static final int labelInput_maxInputLength = 4;
		public static final int labelInput_miniInputHint = 2;
		public static final int labelInput_rightIcon = 1;
		public static final int[] tableView = { 0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f, 0x7f010020,
				0x7f010021, 0x7f010022, 0x7f010023, 0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027 };
		public static final int tableView_arrow_type = 3;
		public static final int tableView_change_backgroud = 11;
		public static final int tableView_left_image = 6;
		public static final int tableView_left_imageHeight = 8;
		public static final int tableView_left_imageWidth = 7;
		public static final int tableView_left_largeSize = 9;
		public static final int tableView_left_text = 4;
		public static final int tableView_left_text_2 = 5;
		public static final int tableView_right_image = 10;
		public static final int tableView_show_arrow = 2;
		public static final int tableView_tableStyle = 1;
		public static final int tableView_tableType = 0;
	}

	public static final class style {

		public static final int AppBaseTheme = 0x7f090007;

		public static final int AppTheme = 0x7f090008;

		public static final int ContentOverlay = 0x7f090021;

		public static final int CustomCheckboxTheme = 0x7f090024;

		public static final int CustomLoadingProgressBar = 0x7f09002c;

		public static final int CustomUnCheckboxTheme = 0x7f090025;

		public static final int Dialog_Fullscreen = 0x7f090023;

		public static final int Dialog_Loading_progress = 0x7f09002d;

		public static final int EvaluateDialog = 0x7f090026;

		public static final int LoadingDialog = 0x7f09002e;

		public static final int MspAppBaseTheme = 0x7f090009;

		public static final int MspAppPayTheme = 0x7f09000b;

		public static final int MspAppTheme = 0x7f09000a;

		public static final int MspAppTranslucentBaseTheme = 0x7f090013;

		public static final int MyWidget = 0x7f090028;

		public static final int MyWidget_ListView = 0x7f09002a;

		public static final int MyWidget_TabText = 0x7f090029;

		public static final int PopupAnimation = 0x7f090032;

		public static final int ProgressDialog = 0x7f09000c;

		public static final int StartUpApp = 0x7f090033;

		public static final int TextLarge = 0x7f09000d;

		public static final int TextMedium = 0x7f09000e;

		public static final int TextSmall = 0x7f09000f;

		public static final int Theme = 0x7f090020;

		public static final int Theme_IMActivity = 0x7f09002f;

		public static final int dialog = 0x7f090027;

		public static final int dialog_with_title = 0x7f09001c;

		public static final int edit_spinner_style = 0x7f09001e;

		public static final int evaluate_radio = 0x7f09002b;

		public static final int jump_style = 0x7f09001b;

		public static final int main_tab_bottom = 0x7f09001f;

		public static final int mini_Dialog = 0x7f090015;

		public static final int mini_UITextField = 0x7f090014;

		public static final int mini_progressBar_webview = 0x7f090010;

		public static final int mini_safty_dialog = 0x7f090012;

		public static final int mini_title_text_style = 0x7f090011;

		public static final int noAnimation = 0x7f090022;

		public static final int ptr_arrow = 0x7f090002;

		public static final int ptr_header = 0x7f090001;

		public static final int ptr_headerContainer = 0x7f090000;

		public static final int ptr_last_updated = 0x7f090006;

		public static final int ptr_spinner = 0x7f090003;

		public static final int ptr_text = 0x7f090005;

		public static final int ptr_textwrapper = 0x7f090004;

		public static final int spinner_style = 0x7f09001d;

		public static final int style_gray_line = 0x7f090030;

		public static final int style_gray_margin_left_line = 0x7f090031;

		public static final int text_20 = 0x7f090016;

		public static final int text_24 = 0x7f090017;

		public static final int text_dark_gray_24 = 0x7f090018;

		public static final int text_gray_20 = 0x7f090019;

		public static final int text_light_gray_20 = 0x7f09001a;
	}

	public static final class string {
		public static final int Account_Description_Difference = 0x7f0801dd;
		public static final int Account_Description_Difference_Cancel = 0x7f0801df;
		public static final int Account_Description_Difference_Confirm = 0x7f0801de;
		public static final int Ali_attention = 0x7f080127;
		public static final int Bank2_prompt1 = 0x7f08012a;
		public static final int Bank2_prompt3 = 0x7f08012b;
		public static final int Bank3_CanclePrompt = 0x7f08013b;
		public static final int Bank3_SubmitPrompt = 0x7f08013a;
		public static final int Bank3_prompt1 = 0x7f080130;
		public static final int Bank3_prompt2 = 0x7f080136;
		public static final int Bank3_prompt3 = 0x7f080137;
		public static final int Bank3_prompt4 = 0x7f080138;
		public static final int Bank3_prompt5 = 0x7f080139;
		public static final int Bank_AddwithDrawBar = 0x7f080246;
		public static final int Bargain = 0x7f080199;

		public static final int Card_Sell_100_Yuan = 0x7f080189;
		public static final int Card_Sell_30_Yuan = 0x7f080187;
		public static final int Card_Sell_50_Yuan = 0x7f080188;
		public static final int Card_Sell_Actual_Amount = 0x7f080186;

		public static final int Card_Sell_Actual_Amount_Choice = 0x7f08020f;
		public static final int Card_Sell_Buy_Q_Coins = 0x7f080181;
		public static final int Card_Sell_Buy_Q_Coins_Null = 0x7f080306;
		public static final int Card_Sell_Buy_Recharge_Cards = 0x7f080180;
		public static final int Card_Sell_Buy_Recharge_Cards_Null = 0x7f080305;
		public static final int Card_Sell_Buy_Spree = 0x7f080182;
		public static final int Card_Sell_Buying = 0x7f080185;
		public static final int Card_Sell_DX = 0x7f08018c;
		public static final int Card_Sell_Direct_Charge = 0x7f08017f;
		public static final int Card_Sell_Direct_Charge_Null = 0x7f080304;
		public static final int Card_Sell_GIFT_NO_INFO = 0x7f08019b;
		public static final int Card_Sell_JW = 0x7f08018d;
		public static final int Card_Sell_LT = 0x7f08018b;
		public static final int Card_Sell_Money = 0x7f080190;
		public static final int Card_Sell_Phone_Number = 0x7f080183;
		public static final int Card_Sell_Recharge_Denomination = 0x7f080184;
		public static final int Card_Sell_Recharge_Type = 0x7f08018f;
		public static final int Card_Sell_SD = 0x7f08018e;
		public static final int Card_Sell_YD = 0x7f08018a;
		public static final int Check_Purchased = 0x7f0801e2;
		public static final int Check_Purchased_Title = 0x7f0801e3;
		public static final int Complete_Stocking = 0x7f0801e6;
		public static final int Confirm_Submit = 0x7f0801e5;
		public static final int Confirm_Submit_InfoMation = 0x7f0801f2;
		public static final int Confirm_Submit_PassWord = 0x7f0801f1;
		public static final int Contact_IM = 0x7f0801e1;
		public static final int Contact_Online_IM = 0x7f0801e9;
		public static final int Contact_Online_IM_Extract_Number = 0x7f0801ec;
		public static final int Contact_Online_IM_Keep_Number = 0x7f0801eb;
		public static final int Contact_Online_IM_Prompt = 0x7f0801ea;
		public static final int Featured_Prod_Title = 0x7f0801fd;
		public static final int For_Arbitration = 0x7f0801e8;
		public static final int For_Arbitration_Deal_For_IM1 = 0x7f0801f3;
		public static final int For_Arbitration_Deal_For_IM2 = 0x7f0801f4;
		public static final int For_Arbitration_Deal_For_IM3 = 0x7f0801f5;
		public static final int For_Arbitration_Prompt = 0x7f0801e7;
		public static final int For_Arbitration_Sumbit_Prompt = 0x7f080219;
		public static final int For_Seller_Arbitration_Deal_For_IM = 0x7f0801f6;
		public static final int For_Seller_Arbitration_Deal_For_ZiXun_IM = 0x7f0801f7;
		public static final int HomeTitle = 0x7f0801cd;
		public static final int Home_Activity_InterestView_Title = 0x7f08021a;
		public static final int Home_Activity_PromotionsView_Title = 0x7f08021c;
		public static final int Home_Activity_SellView_Title = 0x7f08021d;
		public static final int Home_Activity_TopView_Title = 0x7f08021b;
		public static final int Home_Hot_Btn_Title = 0x7f080227;
		public static final int Home_Hote_Game = 0x7f0801c4;

		public static final int Home_Interest_Apple_Insourcing = 0x7f080318;
		public static final int Home_Interest_Card_Sell_Title = 0x7f080225;
		public static final int Home_Interest_Custom_Title = 0x7f080226;
		public static final int Home_Interest_First_Charge_Number = 0x7f080315;
		public static final int Home_Interest_Magic_Guesses = 0x7f080317;
		public static final int Home_Interest_Start_Number = 0x7f080316;
		public static final int Home_Item_YaoYiYao = 0x7f0801c3;
		public static final int Home_More_Game_Item = 0x7f0801c2;
		public static final int Home_Recharge1 = 0x7f0801c5;
		public static final int Home_Recharge2 = 0x7f0801c6;
		public static final int Home_Search_Game_Name = 0x7f0801c1;
		public static final int Home_Sell1 = 0x7f0801c7;
		public static final int Home_Sell2 = 0x7f0801c8;
		public static final int Home_Sell_Login_Btn_Title = 0x7f080229;
		public static final int Home_Sell_Un_Login_Btn_Title = 0x7f080228;
		public static final int Home_Sell_Un_Login_Btn_Title1 = 0x7f08022a;
		public static final int Home_Sell_Un_Login_Btn_Title2 = 0x7f08022b;
		public static final int Home_Sell_Un_Login_Btn_Title3 = 0x7f08022c;
		public static final int Home_Sell_Un_Login_Btn_Title4 = 0x7f08022d;
		public static final int Home_Sell_Un_Login_Btn_Title5 = 0x7f08022e;
		public static final int Home_Sell_Un_Login_Btn_Title6 = 0x7f08022f;
		public static final int Insufficient_Balance_Button = 0x7f0801dc;
		public static final int Insufficient_Balance_Prompt1 = 0x7f0801da;
		public static final int Insufficient_Balance_Prompt2 = 0x7f0801db;
		public static final int MemBer_Bargain_Cancel = 0x7f0801a9;
		public static final int MemBer_Bargain_Remind = 0x7f0801a8;
		public static final int Member_Item_Nothing_Link = 0x7f08019c;
		public static final int Member_Modify_OldPw = 0x7f080244;
		public static final int Member_Modify_Phone = 0x7f080245;
		public static final int Menu_DropDown_Title_About = 0x7f080223;
		public static final int Menu_DropDown_Title_Bottom = 0x7f080220;
		public static final int Menu_DropDown_Title_Delete = 0x7f08021f;
		public static final int Menu_DropDown_Title_Push = 0x7f080221;
		public static final int Menu_DropDown_Title_Top = 0x7f08021e;
		public static final int Menu_DropDown_Title_Updata = 0x7f080222;
		public static final int Monery = 0x7f080150;
		public static final int Navigation_Bar_Title_Login = 0x7f080224;

		public static final int Nickname = 0x7f080151;

		public static final int OnlineDetailBuy = 0x7f080196;
		public static final int OnlineDetailPrice = 0x7f080194;
		public static final int OnlineDetailSafePoint = 0x7f080198;

		public static final int OnlineDetailServer = 0x7f080191;
		public static final int OnlineDetailSpread = 0x7f08019a;
		public static final int OnlineDetailTradeCnt = 0x7f080193;

		public static final int OnlineDetailType = 0x7f080192;
		public static final int Order_Deal_For_IM = 0x7f0801e0;
		public static final int P_Identification = 0x7f080160;
		public static final int P_Post = 0x7f080161;
		public static final int P_email = 0x7f08015e;
		public static final int P_nickName = 0x7f080159;
		public static final int P_phoneNum = 0x7f08015d;
		public static final int P_qq = 0x7f08015a;
		public static final int P_realName = 0x7f080158;
		public static final int P_tuiguang = 0x7f08015f;
		public static final int RechargeAliPay = 0x7f0801cb;
		public static final int RechargeBank = 0x7f0801c9;
		public static final int RechargePhoneCard = 0x7f0801ca;
		public static final int RechargePpPay = 0x7f0801cc;
		public static final int RecommendIdContext = 0x7f0801d9;
		public static final int RecommendIdTitle = 0x7f0801d8;
		public static final int Register_Clause = 0x7f080170;
		public static final int Register_Confirm = 0x7f080171;
		public static final int Register_Confirm_Clause = 0x7f08016f;
		public static final int Register_Optional = 0x7f08016c;
		public static final int Register_PassWord = 0x7f080165;
		public static final int Register_PassWord_Prompt = 0x7f080166;
		public static final int Register_Pay_Password = 0x7f080169;
		public static final int Register_Recommended_ID = 0x7f08016b;
		public static final int Register_Recommended_ID_Prompt = 0x7f08016d;
		public static final int Register_Repeat_PassWord = 0x7f080168;
		public static final int Register_Repeat_PassWord_Prompt = 0x7f08016a;
		public static final int Register_Required = 0x7f080163;
		public static final int Register_UserName = 0x7f080162;
		public static final int Register_UserName_Prompt = 0x7f080164;
		public static final int Register_Verification_Code = 0x7f08016e;
		public static final int Register_payPassword_Prompt = 0x7f080167;
		public static final int Secure_Authentication = 0x7f0801e4;
		public static final int T1_attention = 0x7f08014e;
		public static final int T1_moneryCut = 0x7f08014c;
		public static final int T1_prompt = 0x7f08014d;
		public static final int T2_Submit = 0x7f080153;

		public static final int A_Name = 0x7f080172;

		public static final int A_city = 0x7f080174;

		public static final int A_county = 0x7f080177;

		public static final int A_del = 0x7f08017c;

		public static final int A_phone = 0x7f08017a;

		public static final int A_post = 0x7f080179;

		public static final int A_province = 0x7f080173;

		public static final int A_street = 0x7f080178;

		public static final int AWAA_aliIdCut = 0x7f080147;

		public static final int AWAA_aliNameCut = 0x7f080149;

		public static final int AWA_bankCityCut = 0x7f080146;

		public static final int AWA_bankIdAreaCut = 0x7f080143;

		public static final int AWA_bankNameCut = 0x7f080144;

		public static final int AWA_bankProvinceCut = 0x7f080145;

		public static final int AWA_bankTypeCut = 0x7f080142;

		public static final int AddIdCard = 0x7f0801ef;

		public static final int AddPayPw = 0x7f0801f0;

		public static final int AddRealName = 0x7f0801ee;

		public static final int BindPhoneContext = 0x7f0801d3;

		public static final int BindPhoneInputNum = 0x7f0801ed;

		public static final int BindPhoneTitle = 0x7f0801d0;

		public static final int BindPhoneTitle_btn = 0x7f0801d1;

		public static final int IKNOW = 0x7f0801ce;

		public static final int IM_Evaluate_Average = 0x7f080201;

		public static final int IM_Evaluate_Average_Result = 0x7f080204;

		public static final int IM_Evaluate_Good = 0x7f080200;

		public static final int IM_Evaluate_Good_Result = 0x7f080203;

		public static final int IM_Evaluate_Poor = 0x7f080202;

		public static final int IM_Evaluate_Poor_Result = 0x7f080205;

		public static final int IM_Evaluate_Prompt = 0x7f0801fe;

		public static final int IM_Evaluate_Title = 0x7f0801ff;

		public static final int Login_Confirm = 0x7f0801af;

		public static final int Login_Find_Password = 0x7f0801b0;

		public static final int Login_ForGet_Password = 0x7f0801b1;

		public static final int Login_ForGet_Password_Link = 0x7f0801b2;

		public static final int NewPw = 0x7f0801f9;

		public static final int OldPw = 0x7f0801f8;

		public static final int PayPassWord = 0x7f0801fc;

		public static final int PwHint = 0x7f0801fa;

		public static final int PwHint2 = 0x7f0801fb;

		public static final int Setting_Push_Feedback = 0x7f0801c0;

		public static final int Setting_Push_Notifications_About = 0x7f0801bf;

		public static final int Setting_Push_Notifications_GestureRecognize = 0x7f0801bb;

		public static final int Setting_Push_Notifications_Info = 0x7f0801b4;

		public static final int Setting_Push_Notifications_Moyuyu = 0x7f0801bd;

		public static final int Setting_Push_Notifications_Ring = 0x7f0801b6;

		public static final int Setting_Push_Notifications_Security_Title = 0x7f0801ba;

		public static final int Setting_Push_Notifications_Shake = 0x7f0801b7;

		public static final int Setting_Push_Notifications_TimeArea = 0x7f0801b8;

		public static final int Setting_Push_Notifications_TimeArea_Prompt = 0x7f0801b9;

		public static final int Setting_Push_Notifications_Title = 0x7f0801b3;

		public static final int Setting_Push_Notifications_Type = 0x7f0801b5;

		public static final int Setting_Push_Notifications_Upgrade = 0x7f0801be;

		public static final int Setting_Push_Notifications_gestureRecognize_Icon = 0x7f0801bc;
	}
}
