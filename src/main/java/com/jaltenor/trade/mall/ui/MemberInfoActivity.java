/*
 * Builds a scrollable member-profile screen whose rows are rebuilt from the member record fetched
 * each time the activity resumes. onResume requests the member data, stores it in mMemberInfoTO
 * and calls dealTo, which clears the list and adds MemberInfoItem rows whose labels and click
 * targets depend on whether a phone is bound and on the pay password, real name, ID number and ID
 * photo state. When a phone is bound, a second request loads the mail address, which turns on the
 * row's clear button and is handed to the address screen. A local broadcast receiver, registered
 * when the view is created and unregistered in onDestroy, updates the shown gender without a full
 * rebuild.
 */
package com.jaltenor.trade.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AddressTO;
import com.jaltenor.trade.mall.data.to.MemberInfoTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.MemberInfoItem;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.InfoChangeUtil;

public class MemberInfoActivity extends BaseActivity {
	
	private ScrollView mView;
	private LinearLayout mRootview;
	/**
	 * Starts as an empty record so dealTo and the receiver can read it before the first response
	 * arrives; each successful member request replaces it.
	 */
	private MemberInfoTO mMemberInfoTO = new MemberInfoTO();
	/**
	 * Holds the last address whose response had result code 200; null means none was loaded or it
	 * was cleared, and the address screen is then opened without it.
	 */
	private AddressTO mAddressTO;
	private MemberInfoItem mMailAddress;
	/**
	 * Only assigned when the member has a nickname, so the receiver must check it for null before
	 * updating the gender.
	 */
	private MemberInfoItem mShowNicknameLayout;
	
	@Override
	protected View getMainViewInOnCreateMethod() {
		mView = (ScrollView) View.inflate(this, R.layout.memberinfo_activity, null);
		mRootview = (LinearLayout) mView.findViewById(R.id.memberinfo_layout);
		// Registration is tied to view creation here and undone in onDestroy, so the receiver
		// lives as long as the activity.
		registerNotifyShowNicknameReceiver();
		return mView;
	}
	
	/**
	 * Clears every row first because onResume calls this after each successful member request;
	 * without removeAllViews, returning to the screen would stack duplicate rows.
	 */
	protected void dealTo() {
		mRootview.removeAllViews();
		Resources res = getResources();
		
		// With a nickname the row also gets the nickname, gender and scroll view and is kept in
		// mShowNicknameLayout for gender broadcasts; without one a plain row is added and not
		// kept.
		if (!TextUtils.isEmpty(mMemberInfoTO.nickname)) {
			// The title is formatted with the app-wide nickname, not the one in the fetched
			// record.
			String title = res.getString(R.string.member_info_item_login_name, JaltenorApp.get().nickname);
			String desc = res.getString(R.string.member_info_item_login_name_des);
			
			String nickname = mMemberInfoTO.nickname;
			int gender = mMemberInfoTO.gender;
			mShowNicknameLayout = new MemberInfoItem(this, title, desc, true, nickname, gender,mView);
			mShowNicknameLayout.setArrowVisibility(false);
			mRootview.addView(mShowNicknameLayout);
		} else {
			String title = res.getString(R.string.member_info_item_login_name, JaltenorApp.get().nickname);
			String desc = res.getString(R.string.member_info_item_login_name_des);
			MemberInfoItem showNicknameLayout = new MemberInfoItem(this, title, desc);
			showNicknameLayout.setArrowVisibility(false);
			mRootview.addView(showNicknameLayout);
		}
		
		// Without a bound phone only the bind-phone and change-login-password rows are shown; the
		// pay password, real name, ID and mail address rows exist only in the bound-phone branch.
		if (com.jaltenor.trade.mall.util.TextUtils.isEmpty(mMemberInfoTO.phoneNum)) {
			String ptitle = res.getString(R.string.BindPhoneTitle);
			String pdesc = res.getString(R.string.BindPhoneContext);
			MemberInfoItem nophone = new MemberInfoItem(this, ptitle, pdesc);
			mRootview.addView(nophone);
			nophone.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemberInfoActivity.this, MemberBindNoPhoneActivity.class); 
					MemberInfoActivity.this.startActivity(intent);
				}
			});
			// 没有绑定手机，修改登录信息直接弹出
			
			String ptiUpDateLoginPwTitle = res.getString(R.string.UpDateLoginPwTitle);
			String ptiUpDateLoginPwContext = res.getString(R.string.UpDateLoginPwContext);
			MemberInfoItem nophoneUpDateLoginPw = new MemberInfoItem(this, ptiUpDateLoginPwTitle, ptiUpDateLoginPwContext);
			nophoneUpDateLoginPw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemberInfoActivity.this, MemberLoginPwdModifyActivity.class); 
					MemberInfoActivity.this.startActivity(intent);
				}
			});
			mRootview.addView(nophoneUpDateLoginPw);
			
		} else {
			
			// When isInitPhoneMember is set, the row is labelled as adding a login password and
			// its click opens the set-password screen instead of the modify screen.
			String pativUpDateLoginPwTitle = JaltenorApp.isInitPhoneMember ? "添加登录密码"  :res.getString(R.string.UpDateLoginPwTitle);
			String pativUpDateLoginPwContext = res.getString(R.string.UpDateLoginPwContext);
			MemberInfoItem haveUpDateLoginPw = new MemberInfoItem(this, pativUpDateLoginPwTitle, pativUpDateLoginPwContext);
			haveUpDateLoginPw.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (JaltenorApp.isInitPhoneMember) {
						Intent intent = new Intent(MemberInfoActivity.this, MemberSetLoginPwdModifyActivity.class);
						MemberInfoActivity.this.startActivity(intent);
					}else {
						Intent intent = new Intent(MemberInfoActivity.this, MemberLoginPwdModifyActivity.class); 
						MemberInfoActivity.this.startActivity(intent);
					}
				}
			});
			mRootview.addView(haveUpDateLoginPw);
			
			MemberInfoItem pnumChg = new MemberInfoItem(this, "换绑手机号码", "换绑您的手机号码");
			pnumChg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemberInfoActivity.this, MemberBindPhoneActivity.class); 
					MemberInfoActivity.this.startActivity(intent);
				}
			});
			mRootview.addView(pnumChg);
			
			
			MemberInfoItem payPwItem;
			// Both labels open the same pay-password screen; hasPayPwd is passed along so that
			// screen gets the same flag this row used.
			if (mMemberInfoTO.hasPayPwd) {
				payPwItem = new MemberInfoItem(this, "修改支付密码", "支付密码在您交易时需要使用");
			} else {
				payPwItem = new MemberInfoItem(this, "添加支付密码", "支付密码在您交易时需要使用");
			}
			payPwItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MemberInfoActivity.this, MemberPayPwdModifyActivity.class);
					// Masks the bound number by keeping the first three characters and everything
					// from index 10 on, with seven asterisks between; for "12345678901" this gives
					// "123*******1".
					intent.putExtra("safeNum", "当前已绑定的手机：" + mMemberInfoTO.phoneNum.substring(0, 3) + "*******" + mMemberInfoTO.phoneNum.substring(10));
					intent.putExtra("hasPayPwd", mMemberInfoTO.hasPayPwd);
					MemberInfoActivity.this.startActivity(intent);
				}
			});
			mRootview.addView(payPwItem);
			
			MemberInfoItem realnameItem;
			// Once a real name exists the row has no arrow and no click listener, so it cannot be
			// edited from here.
			if (com.jaltenor.trade.mall.util.TextUtils.isEmpty(mMemberInfoTO.realname)) {
				realnameItem = new MemberInfoItem(this, "添加真实姓名", "在您提现时使用，添加后无法修改");
				realnameItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MemberInfoActivity.this, MemberRealnameModifyActivity.class);
						intent.putExtra("safeNum", "当前已绑定的手机：" + mMemberInfoTO.phoneNum.substring(0, 3) + "*******" + mMemberInfoTO.phoneNum.substring(10));
						MemberInfoActivity.this.startActivity(intent);
					}
				});
			} else {
				realnameItem = new MemberInfoItem(this, "姓名已添加", "在您提现时使用，添加后无法修改");
				realnameItem.setArrowVisibility(false);
			}

			mRootview.addView(realnameItem);
			
			MemberInfoItem idcardItem;
			// Same rule as the real-name row: with an ID number already stored the row is shown
			// without arrow or click action.
			if (!mMemberInfoTO.hasIdCardNo) {
				idcardItem = new MemberInfoItem(this, "添加身份证号", "在您提现时使用，添加后无法修改");;
				idcardItem.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(MemberInfoActivity.this, MemberIdCardModifyActivity.class);
						intent.putExtra("safeNum", "当前已绑定的手机：" + mMemberInfoTO.phoneNum.substring(0, 3) + "*******" + mMemberInfoTO.phoneNum.substring(10));
						MemberInfoActivity.this.startActivity(intent);
					}
				});
			} else {
				idcardItem = new MemberInfoItem(this, "身份证已添加", "在您提现时使用，添加后无法修改");;
				idcardItem.setArrowVisibility(false);
			}
			mRootview.addView(idcardItem);
			
			// Status 1 adds a clickable upload row and status 2 a non-clickable row without arrow;
			// 0 or any other value adds no ID photo row at all.
			if (mMemberInfoTO.idCardPicStatus != 0) {
				if (mMemberInfoTO.idCardPicStatus == 1) {
					MemberInfoItem idcardnumItem = new MemberInfoItem(this, "身份证上传", "上传身份证并通过认证的用户出售商品有特殊标记");
					idcardnumItem.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MemberInfoActivity.this, IdCardActivity.class);
							MemberInfoActivity.this.startActivity(intent);
						}
					});
					mRootview.addView(idcardnumItem);
				} else if (mMemberInfoTO.idCardPicStatus == 2) {
					MemberInfoItem idcardnumItem = new MemberInfoItem(this, "身份证已上传", "上传身份证并通过认证的用户出售商品有特殊标记");;
					idcardnumItem.setArrowVisibility(false);
					mRootview.addView(idcardnumItem);
				}
			}
			
			String mail_address_title = res.getString(R.string.mail_address_title);
			String mail_address_context = res.getString(R.string.mail_address_context);
			mMailAddress = new MemberInfoItem(this, mail_address_title, mail_address_context);
			// The clear button stays hidden until requestMailAddress confirms an address exists.
			mMailAddress.showClearButton(false);
			mMailAddress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAddressTO != null) {
						Intent intent = new Intent(MemberInfoActivity.this, MailAddressActivity.class); 
						intent.putExtra("addressInfo", mAddressTO);
						MemberInfoActivity.this.startActivity(intent);
					} else {
						Intent intent = new Intent(MemberInfoActivity.this, MailAddressActivity.class); 
						MemberInfoActivity.this.startActivity(intent);
					}
				}
			});
			
			// Clearing asks for confirmation first; on confirm it deletes the stored address, sets
			// mAddressTO to null so the next tap opens an empty address screen, and hides the
			// button again.
			mMailAddress.setOnClearListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					BaseDialog dialog = new BaseDialog(  
							MemberInfoActivity.this, 
							getString(R.string.dialog_clear_mail_address), 
							null, 
							null, 
							BaseDialog.INPUT.NONE,
							getString(R.string.btn_clear),
							new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									InfoChangeUtil.deleteMailAddress(MemberInfoActivity.this);
									mAddressTO = null;
									mMailAddress.showClearButton(false);
								}
							},
							null,
							false
					);

					dialog.show();
				}
			});
			// The request starts before the row is added; its callback only needs mMailAddress,
			// which is already assigned at this point.
			requestMailAddress();
			mRootview.addView(mMailAddress);
		}
		mRootview.setBackgroundResource(R.drawable.home_bg_base);
	}
	
	@Override
	protected View getMainView() {
		return null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Title and back action are set on every resume.
		getNavigationBarWidget().setCustomStyle("资料修改", new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		// Reloading on every resume lets changes made in the screens opened from here show up on
		// return; each success replaces the record and rebuilds all rows.
		DetailModelUtil.getData(UriHelper.getMemberUri(), null, new AbstractDataCallback<MemberInfoTO>(null, this) {
			@Override
			public void onSuccess(MemberInfoTO t) {
				mMemberInfoTO = t;
				dealTo();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	/**
	 * Builds a DetailModel from the app's request queue and API context for the address endpoint
	 * and fetches it.
	 */
	private void requestMailAddress() {
		DetailModel<AddressTO> model = new DetailModel<AddressTO>(JaltenorApp.get().getRequestQueue(),
				UriHelper.getAddressUri(), JaltenorApp.get().getApiContext(), null);

		DetailModelUtil.getData(model, new AbstractDataCallback<AddressTO>(null,this) {
			@Override
			public void onSuccess(AddressTO addressTO) {
				// Only a non-null response with result code 200 counts as an existing address;
				// otherwise mAddressTO keeps its earlier value and the clear button is left as it
				// was.
				if (addressTO != null && addressTO.resultCode == 200) {
					mAddressTO = addressTO;
					// The clear button is shown through JaltenorApp.post rather than directly
					// inside the network callback.
					JaltenorApp.get().post(new Runnable() {
						
						@Override
						public void run() {
							mMailAddress.showClearButton(true);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Reacts to NOTIFY_SHOW_INFO broadcasts only when the boolean extra KEY_NOTIFY_SHOW_SEX is
	 * true, copying the app-wide gender into the record and, if it exists, the nickname row; other
	 * broadcasts change nothing.
	 */
	BroadcastReceiver notifyShowInfoReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			boolean notifySex = intent.getBooleanExtra("KEY_NOTIFY_SHOW_SEX", false);
			if (notifySex) {
				mMemberInfoTO.gender = JaltenorApp.get().gender;
				if (mShowNicknameLayout != null) {
					mShowNicknameLayout.setSex(mMemberInfoTO.gender);
				}
				
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterNotifyShowNicknameReceiver();
	}

	protected void registerNotifyShowNicknameReceiver() {
		IntentFilter exitFilter = new IntentFilter("NOTIFY_SHOW_INFO");
		JaltenorApp.get().registerLocalReceiver(exitFilter, notifyShowInfoReceiver);// 注册广播
	}

	protected void unregisterNotifyShowNicknameReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(notifyShowInfoReceiver);
	}
}
