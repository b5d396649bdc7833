/*
 * Drives a personal-center screen that links to buyer, seller, account and settings screens. It
 * inflates one layout, finds its controls once the host activity exists, and sends clicks on those
 * controls through one shared listener. That listener opens the matching activity, or opens login
 * when no user is logged in. The host pushes account data in through notifyLayout, which fills the
 * order counters, the credit buttons, the unfinished-remittance link and the balance;
 * notifyLoginStatus resets all of these to the empty state. Upgrade state is kept in preferences
 * under the UPGRADE_CODE keys and is compared with the running version code.
 */
package com.jaltenor.trade.mall.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.data.model.ChangedListener;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.api.Api;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.ui.HomeNewActivity;
import com.jaltenor.trade.mall.ui.IAmBuyerActivity;
import com.jaltenor.trade.mall.ui.IAmSellerActivity;
import com.jaltenor.trade.mall.ui.IMActivity;
import com.jaltenor.trade.mall.ui.LoginActivity;
import com.jaltenor.trade.mall.ui.MemberCouponActvity;
import com.jaltenor.trade.mall.ui.MemberFavorActivity;
import com.jaltenor.trade.mall.ui.MemberInfoActivity;
import com.jaltenor.trade.mall.ui.MyPointsActivity;
import com.jaltenor.trade.mall.ui.RechargeActivity;
import com.jaltenor.trade.mall.ui.SettingActivity;
import com.jaltenor.trade.mall.ui.WebviewDialogActivity;
import com.jaltenor.trade.mall.ui.widget.ImWidget;
import com.jaltenor.trade.mall.ui.widget.PersonCenterSubtitle;
import com.jaltenor.trade.mall.ui.widget.PersonCenterTitleLayout;
import com.jaltenor.trade.mall.ui.widget.UnfinishOrderView;
import com.jaltenor.trade.mall.ui.widget.UpgradeDialog;
import com.jaltenor.trade.mall.ui.widget.WithTagLayout;
import com.jaltenor.trade.mall.util.DialogHelper;
import com.jaltenor.trade.mall.util.MemberFastModifyUtil;
import com.jaltenor.trade.mall.util.PreferenceUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.Utils;

/**
 * View fields stay null until onActivityCreated runs initView, so the public notify methods check
 * for null before touching them.
 */
public class PersonalCenterFragment extends BaseFragment {

	private View mView;
	/**
	 * Set only by the load in initUnfinishedTransaction when it returns at least one recipient;
	 * onUnfinishedTransaction does nothing while this is null.
	 */
	private IMRecipientsTO mIMRecipientsTO;
	private PersonCenterTitleLayout mTitleLayout;
	/**
	 * Only the buttons whose counters notifyBuyerASellerLayout updates are kept as fields; the
	 * other buttons stay locals in initView because only the click listener needs them.
	 */
	private WithTagLayout mBuyerReceivingBtn;
	private WithTagLayout mBuyerInspectionBtn;
	private WithTagLayout mBuyerFailBtn;
	private WithTagLayout mSellerBargainBtn;
	private WithTagLayout mSellerOrderBtn;
	/**
	 * Last account passed to notifyLayout, possibly null; onUnfinishedRemittance reads remitStep
	 * from it when the link is tapped.
	 */
	private AccountTO mAccountTO;
	private TextView mUpgrade;
	private RelativeLayout mUpgradeLayout;
	private PersonCenterSubtitle mImLayout;
	private PersonCenterSubtitle mBuyerLayout;
	private PersonCenterSubtitle mSellerLayout;
	private TextView mUnfinishedRemittance;
	private TextView mUnfinishedTransaction;
	private ImWidget mImWidget;

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Settings, the upgrade text and the upgrade close button work without login; any
			// other id while logged out shows the login toast and opens LoginActivity instead. For
			// example, tapping collect while isLogin is false never reaches the switch.
			if (JaltenorApp.isLogin || v.getId() == R.id.fg_center_setting
					|| v.getId() == R.id.fg_center_upgrade
					|| v.getId() == R.id.fg_center_upgrade_close) {
				switch (v.getId()) {
				// The index is sent as to_i_am_buyer_index; the section header and the bargain
				// button both map to 0, and the other buttons run 1 to 4 in layout order.
				case R.id.fg_center_buyer:
					onBuyerClick(0);
					break;
				case R.id.fg_center_buyer_bargain:
					onBuyerClick(0);
					break;
				case R.id.fg_center_buyer_receiving:
					onBuyerClick(1);
					break;
				case R.id.fg_center_buyer_inspection:
					onBuyerClick(2);
					break;
				case R.id.fg_center_buyer_success:
					onBuyerClick(3);
					break;
				case R.id.fg_center_buyer_fail:
					onBuyerClick(4);
					break;
				// Same scheme for the seller screen through to_i_am_seller_index, with the header
				// and the sale button both mapped to 0.
				case R.id.fg_center_seller:
					onSellerClick(0);
					break;
				case R.id.fg_center_seller_sale:
					onSellerClick(0);
					break;
				case R.id.fg_center_seller_bargain:
					onSellerClick(1);
					break;
				case R.id.fg_center_seller_order:
					onSellerClick(2);
					break;
				case R.id.fg_center_seller_shelves:
					onSellerClick(3);
					break;
				case R.id.fg_center_seller_success_fail:
					onSellerClick(4);
					break;
				case R.id.fg_center_im:
					Intent imIntent = new Intent(getActivity(), IMActivity.class);
					imIntent.putExtra("sessionKey", "1");
					getActivity().startActivity(imIntent);
					break;
				case R.id.fg_center_collect:
					Intent collectIntent = new Intent(getActivity(),
							MemberFavorActivity.class);
					getActivity().startActivity(collectIntent);
					break;
				case R.id.fg_center_points:
					Intent pointsIntent = new Intent(getActivity(),
							MyPointsActivity.class);
					getActivity().startActivity(pointsIntent);
					break;
				case R.id.fg_center_voucher:
					Intent voucherIntent = new Intent(getActivity(),
							MemberCouponActvity.class);
					getActivity().startActivity(voucherIntent);
					break;
				case R.id.fg_center_info:
					Intent infoIntent = new Intent(getActivity(),
							MemberInfoActivity.class);
					getActivity().startActivity(infoIntent);
					break;
				case R.id.fg_center_setting:
					Intent settingIntent = new Intent(getActivity(),
							SettingActivity.class);
					getActivity().startActivity(settingIntent);
					break;
				case R.id.fg_center_unfinished_remittance:
					onUnfinishedRemittance();
					break;
				case R.id.fg_center_unfinished_transaction:
					onUnfinishedTransaction();
					break;
				// Both upgrade entries clear UPGRADE_CODE_FIRST, so initUpgradeLayout will not
				// show the banner again; the settings dot still depends only on the stored version
				// code.
				case R.id.fg_center_upgrade:
					onUpgrade();
					PreferenceUtil.getInstance(getActivity()).saveBoolean(
							"UPGRADE_CODE_FIRST", false);
					break;
				case R.id.fg_center_upgrade_close:
					mUpgradeLayout.setVisibility(View.GONE);
					PreferenceUtil.getInstance(getActivity()).saveBoolean(
							"UPGRADE_CODE_FIRST", false);
					break;
				default:
					break;
				}
			} else {
				Intent intent = new Intent();
				// An empty value is passed because this redirect has no screen to return to,
				// unlike toWebView, which passes a name.
				intent.putExtra("KEY_INTENT_WHICH_ACTIVITY", "");
				intent.setClass(getActivity(), LoginActivity.class);
				SuperToast.show(getString(R.string.toast_please_login));
				startActivity(intent);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached here; mView is kept for the lookups in initView and for the
		// title layout's login refresh.
		mView = inflater.inflate(R.layout.fragment_personal_center, container,
				false);

		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Lookups are done once the activity exists, since initUpgradeLayout reads preferences and
		// strings through getActivity().
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * Required by BaseFragment; this screen does no work when it is shown.
	 */
	@Override
	public void show() {

	}

	/**
	 * Returns the widget taken from the title layout, or null before initView has run.
	 */
	public ImWidget getImWidget() {
		return mImWidget;
	}

	private void initView() {
		mTitleLayout = (PersonCenterTitleLayout) mView
				.findViewById(R.id.fg_center_title_layout);
		mImWidget = mTitleLayout.getImWidget();
		mBuyerLayout = (PersonCenterSubtitle) mView
				.findViewById(R.id.fg_center_buyer);
		WithTagLayout buyerBargainBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_buyer_bargain);
		mBuyerReceivingBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_buyer_receiving);
		mBuyerInspectionBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_buyer_inspection);
		WithTagLayout buyerSuccessBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_buyer_success);
		mBuyerFailBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_buyer_fail);

		mSellerLayout = (PersonCenterSubtitle) mView
				.findViewById(R.id.fg_center_seller);
		WithTagLayout sellerSaleBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_seller_sale);
		mSellerBargainBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_seller_bargain);
		mSellerOrderBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_seller_order);
		WithTagLayout sellerShelvesBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_seller_shelves);
		WithTagLayout sellerSuccessFailBtn = (WithTagLayout) mView
				.findViewById(R.id.fg_center_seller_success_fail);

		PersonCenterSubtitle infoLayout = (PersonCenterSubtitle) mView
				.findViewById(R.id.fg_center_info);
		PersonCenterSubtitle voucherLayout = (PersonCenterSubtitle) mView
				.findViewById(R.id.fg_center_voucher);
		PersonCenterSubtitle pointsLayout = (PersonCenterSubtitle) mView
				.findViewById(R.id.fg_center_points);
		mImLayout = (PersonCenterSubtitle) mView
				.findViewById(R.id.fg_center_im);
		PersonCenterSubtitle collectLayout = (PersonCenterSubtitle) mView
				.findViewById(R.id.fg_center_collect);
		PersonCenterSubtitle settingLayout = (PersonCenterSubtitle) mView
				.findViewById(R.id.fg_center_setting);
		mUnfinishedRemittance = (TextView) mView
				.findViewById(R.id.fg_center_unfinished_remittance);
		mUnfinishedTransaction = (TextView) mView
				.findViewById(R.id.fg_center_unfinished_transaction);
		mUpgradeLayout = (RelativeLayout) mView
				.findViewById(R.id.fg_center_upgrade_layout);
		mUpgrade = (TextView) mView.findViewById(R.id.fg_center_upgrade);
		ImageView upgradeClose = (ImageView) mView
				.findViewById(R.id.fg_center_upgrade_close);

		// Both links start hidden; notifyLayout and initUnfinishedTransaction decide later whether
		// to show them.
		mUnfinishedRemittance.setVisibility(View.GONE);
		mUnfinishedTransaction.setVisibility(View.GONE);

		// This call must come after mUpgradeLayout and mUpgrade are looked up, because it sets
		// their visibility and text.
		initUpgradeLayout(settingLayout);

		mBuyerLayout.setOnClickListener(mOnClickListener);
		mSellerLayout.setOnClickListener(mOnClickListener);
		buyerBargainBtn.setOnClickListener(mOnClickListener);
		mBuyerReceivingBtn.setOnClickListener(mOnClickListener);
		mBuyerInspectionBtn.setOnClickListener(mOnClickListener);
		buyerSuccessBtn.setOnClickListener(mOnClickListener);
		mBuyerFailBtn.setOnClickListener(mOnClickListener);
		sellerSaleBtn.setOnClickListener(mOnClickListener);
		mSellerBargainBtn.setOnClickListener(mOnClickListener);
		mSellerOrderBtn.setOnClickListener(mOnClickListener);
		sellerShelvesBtn.setOnClickListener(mOnClickListener);
		sellerSuccessFailBtn.setOnClickListener(mOnClickListener);
		infoLayout.setOnClickListener(mOnClickListener);
		voucherLayout.setOnClickListener(mOnClickListener);
		pointsLayout.setOnClickListener(mOnClickListener);
		mImLayout.setOnClickListener(mOnClickListener);
		collectLayout.setOnClickListener(mOnClickListener);
		settingLayout.setOnClickListener(mOnClickListener);
		mUnfinishedRemittance.setOnClickListener(mOnClickListener);
		mUnfinishedTransaction.setOnClickListener(mOnClickListener);
		mUpgrade.setOnClickListener(mOnClickListener);
		upgradeClose.setOnClickListener(mOnClickListener);
	}

	/**
	 * The banner shows only when the stored code is above the running version and the first-time
	 * flag is still true (true by default when it was never saved). For example, stored 12 against
	 * running 10 with no flag shows the banner with UPGRADE_NAME and turns on the dot. The default
	 * of -1 when nothing is stored shows neither the banner nor the dot.
	 */
	private void initUpgradeLayout(PersonCenterSubtitle settingLayout) {
		mUpgradeLayout.setVisibility(View.GONE);
		int newCode = PreferenceUtil.getInstance(getActivity()).getInt(
				"UPGRADE_CODE", -1);
		if (newCode > JaltenorApp.get().getApiContext().getVersionCode()
				&& PreferenceUtil.getInstance(getActivity()).getBoolean(
						"UPGRADE_CODE_FIRST", true)) {
			mUpgradeLayout.setVisibility(View.VISIBLE);
			mUpgrade.setText(getActivity().getString(
					R.string.home_person_center_upgrade,
					PreferenceUtil.getInstance(getActivity()).getString(
							"UPGRADE_NAME", "")));
		}
		// The settings dot and its text ignore the first-time flag, so they stay until the running
		// version catches up.
		if (newCode > JaltenorApp.get().getApiContext().getVersionCode()) {
			settingLayout.showDot(true);
			settingLayout.showRightInfo(
					true,
					getActivity().getString(
							R.string.home_person_center_setting_new_version));
		} else {
			settingLayout.showDot(false);
			settingLayout.showRightInfo(
					true,
					getActivity().getString(
							R.string.home_person_center_setting_des));
		}
	}

	/**
	 * The account is stored before the view check, so data that arrives before initView is still
	 * available to onUnfinishedRemittance but is not drawn. mBuyerReceivingBtn serves as the
	 * marker that initView has run. A null account clears the counters and returns, leaving the
	 * remittance link and balance as they were.
	 */
	public void notifyLayout(AccountTO to) {
		mAccountTO = to;
		if (mBuyerReceivingBtn == null) {
			return;
		}

		notifyBuyerASellerLayout(to);

		if (to == null) {
			return;
		}

		notifyUnfinishedRemittance(to.remitStep);

		notifyAvailBalance(to.availBalance);
	}

	/**
	 * Ignored before initView, when the title layout is still null.
	 */
	public void notifyAvailBalance(String balance) {
		if (mTitleLayout != null) {
			mTitleLayout.setData(balance);
		}
	}

	private void notifyBuyerASellerLayout(AccountTO to) {

		// A null account resets every counter to 0 and hides the credit buttons on both section
		// headers.
		if (to == null) {
			mBuyerReceivingBtn.show(0);
			mBuyerInspectionBtn.show(0);
			mBuyerFailBtn.show(0);
			mSellerBargainBtn.show(0);
			mSellerOrderBtn.show(0);

			mBuyerLayout.showBtn(false);
			mSellerLayout.showBtn(false);

			return;
		}

		mBuyerReceivingBtn.show(to.buyerReceivingCnt);
		mBuyerInspectionBtn.show(to.buyerInspectionCnt);
		mBuyerFailBtn.show(to.buyerArbitratingCnt);
		mSellerBargainBtn.show(to.sellerBargainedCnt);
		mSellerOrderBtn.show(to.sellerOrderCnt);

		// Counters 0, 2, 0, 0, 1 sum to 3, which turns the host's indicator on; this method never
		// turns it off. The cast requires the host to be HomeNewActivity.
		if ((to.buyerReceivingCnt + to.buyerInspectionCnt
				+ to.buyerArbitratingCnt + to.sellerBargainedCnt + to.sellerOrderCnt) > 0) {
			((HomeNewActivity) getActivity()).showPersonCenterMsg(true);
		}

		// The credit buttons open the web view with param "1" for the buyer credit and "2" for the
		// seller credit; toWebView picks the title and URL from that value.
		mBuyerLayout.setBtn(
				getString(R.string.home_person_center_meng_point,
						to.buyerCreditPoint), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toWebView(WebviewDialogActivity.class,
								"WebviewDialogActivity",
								"1");
					}
				});

		mSellerLayout.setBtn(
				getString(R.string.home_person_center_credit,
						to.salerCreditPoint), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toWebView(WebviewDialogActivity.class,
								"WebviewDialogActivity",
								"2");
					}
				});
	}

	private void notifyUnfinishedRemittance(int remitStep) {
		// Only step 2 hides the link; any other step shows it. However, only steps 0 and 1 have a
		// tap action in onUnfinishedRemittance, so a step of 3 shows a link that does nothing.
		if (remitStep != 2) {
			mUnfinishedRemittance.setVisibility(View.VISIBLE);
			mUnfinishedRemittance
					.setText(getString(R.string.home_person_center_unfinish_remittance));
		} else {
			mUnfinishedRemittance.setVisibility(View.GONE);
		}
	}

	public void initUnfinishedTransaction() {

		// When logged out, the link is hidden and no request is made; the null check covers calls
		// made before initView.
		if (!JaltenorApp.isLogin) {
			if (mUnfinishedTransaction != null) {
				mUnfinishedTransaction.setVisibility(View.GONE);
			}
			return;
		}

		final DetailModel<IMRecipientsTO> detail = new DetailModel<IMRecipientsTO>(
				JaltenorApp.get().getRequestQueue(), UriHelper.getImOrdersUri(),
				JaltenorApp.get().getApiContext(), true, false);
		// Errors are only printed, so a failed load leaves the link as it was. A later empty
		// result hides the link but keeps the previous mIMRecipientsTO.
		detail.addChangedListener(new ChangedListener() {
			@Override
			public void onError(Throwable ex) {
				ex.printStackTrace();
			}

			@Override
			public void onChanged() {
				try {
					IMRecipientsTO to = detail.getData();
					if (to == null || to.recipients == null
							|| to.recipients.size() <= 0) {
						mUnfinishedTransaction.setVisibility(View.GONE);
						return;
					}
					mIMRecipientsTO = to;
					mUnfinishedTransaction.setVisibility(View.VISIBLE);
					// With 3 recipients the string is formatted with 3, the recipients are kept
					// for the dialog, and the host indicator is turned on.
					mUnfinishedTransaction.setText(getString(
							R.string.home_person_center_unfinish_transaction,
							to.recipients.size()));
					((HomeNewActivity) getActivity()).showPersonCenterMsg(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// The listener is registered before the load starts, so the result is delivered to it.
		detail.startLoad();
	}

	private void onBuyerClick(int index) {
		Intent intent = new Intent(getActivity(), IAmBuyerActivity.class);
		intent.putExtra("to_i_am_buyer_index", index);
		getActivity().startActivity(intent);
	}

	private void onSellerClick(int index) {
		Intent intent = new Intent(getActivity(), IAmSellerActivity.class);
		intent.putExtra("to_i_am_seller_index", index);
		getActivity().startActivity(intent);
	}

	/**
	 * When logged in, the URL is BASE_URI, then "/", then the encoded scheme-specific part of
	 * getCreditInfoUri(param). The title is the meng title for "1" and the credit title for any
	 * other value. When logged out, KEY_INTENT_WHICH_ACTIVITY carries skipActivityName to
	 * LoginActivity instead.
	 */
	private void toWebView(Class<?> activity, String skipActivityName,
			String param) {
		Intent intent = new Intent();
		intent.putExtra("KEY_INTENT_WHICH_ACTIVITY",
				skipActivityName);
		if (JaltenorApp.isLogin) {
			intent.setClass(getActivity(), activity);
			if (param.equals("1")) {
				intent.putExtra("title",
						getString(R.string.home_person_center_meng_title));
			} else {
				intent.putExtra("title",
						getString(R.string.home_person_center_credit_title));
			}

			StringBuffer buf = new StringBuffer();
			intent.putExtra(
					"url",
					buf.append(Api.BASE_URI)
							.append("/")
							.append(UriHelper
									.getCreditInfoUri(param)
									.getEncodedSchemeSpecificPart()).toString());
			startActivity(intent);
			// Applies the opening animation to the web view screen; the exit animation is set to
			// none.
			getActivity().overridePendingTransition(R.anim.activity_open, 0);
		} else {
			intent.setClass(getActivity(), LoginActivity.class);
			SuperToast.show(getString(R.string.toast_please_login));
			startActivity(intent);
		}
	}

	/**
	 * Steps 0 and 1 both send a RechargeActivity intent through
	 * MemberFastModifyUtil.safetyVerification instead of starting it directly. Step 0 adds flag 2
	 * and types 2; step 1 adds bankEntry and types 3. Any other step, or no account, does nothing.
	 */
	private void onUnfinishedRemittance() {
		if (mAccountTO == null) {
			return;
		}
		switch (mAccountTO.remitStep) {
		case 0:
			Intent intent = new Intent(getActivity(), RechargeActivity.class);
			intent.putExtra("flag", 2);
			intent.putExtra("types", 2);

			MemberFastModifyUtil.getInstance().safetyVerification(getActivity(),
					"账户充值", intent, null);
			break;
		case 1:

			Intent intent1 = new Intent(getActivity(), RechargeActivity.class);
			intent1.putExtra("bankEntry", true);
			intent1.putExtra("types", 3);

			MemberFastModifyUtil.getInstance().safetyVerification(getActivity(),
					"账户充值", intent1, null);
			break;
		}
	}

	/**
	 * Shows the recipients kept from the last non-empty load in a dialog; nothing happens until
	 * such a load has succeeded.
	 */
	private void onUnfinishedTransaction() {
		if (mIMRecipientsTO == null) {
			return;
		}

		UnfinishOrderView view = new UnfinishOrderView(getActivity());
		view.setIMSessionKeyTO(mIMRecipientsTO.recipients);
		DialogHelper.showUnfinishOrderDialog(view);
	}

	/**
	 * The callback rereads UPGRADE_CODE after saveUpgradeInfo. A code above the running version
	 * opens UpgradeDialog; otherwise a latest-version toast is posted 100 ms later on the app
	 * handler, using the application context.
	 */
	private void onUpgrade() {
		Utils.saveUpgradeInfo(new Runnable() {
			@Override
			public void run() {
				// The screen may have been left while the upgrade info was loading.
				if (getActivity() == null) {
					return;
				}
				int newCode = PreferenceUtil.getInstance(getActivity()).getInt(
						"UPGRADE_CODE", -1);
				if (newCode > JaltenorApp.get().getApiContext().getVersionCode()) {
					new UpgradeDialog(getActivity(), false).show();
					System.gc();
				} else {
					JaltenorApp.get().getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							SuperToast.show(JaltenorApp.get().getString(R.string.toast_latest_version));
						}
					}, 100);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mTitleLayout != null) {
			// The title's login state is refreshed each time the screen resumes, for example when
			// the user returns from LoginActivity.
			mTitleLayout.notifyLoginStatus(mView);
		}
	}

	/**
	 * Hides both links, then notifyLayout(null) clears mAccountTO and the counters. notifyLayout
	 * still runs before initView and stores null, but returns before touching any view.
	 */
	public void notifyLoginStatus() {
		if (mTitleLayout != null && mUnfinishedRemittance != null
				&& mUnfinishedTransaction != null) {
			mTitleLayout.notifyLoginStatus(mView);

			mUnfinishedRemittance.setVisibility(View.GONE);
			mUnfinishedTransaction.setVisibility(View.GONE);
		}

		notifyLayout(null);
	}

	public void notifyNotice() {
		if (mImLayout != null) {
			// The first count is the new messages and the second is the rest; for example, 5
			// messages in all with 2 new gives showMsg(2, 3).
			mImLayout.showMsg(JaltenorApp.get().hasNewMsgCnt(), JaltenorApp.get()
					.hasAllMsgCnt() - JaltenorApp.get().hasNewMsgCnt());
		}
	}
}
