/*
 * Renders the seller's own listings in a ListView, one row per SellingInfoListTO, plus a loading
 * or error footer and a single placeholder row when the loaded list is empty. getView routes the
 * last position to the placeholder or footer and all other positions to bindView. bindView fills a
 * recycled row and attaches action buttons chosen from the item's status, sellStatus and
 * online-trade flag. Those buttons open other screens or confirm dialogs, and price changes and
 * removals go through GoodsUtil with the runnable given to setDealUpdatePriceRunnable. onChanged
 * and getCount share isNull, and setListView must be called before the placeholder can be shown.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.adapter.StatusbarAdapter;
import com.downjoy.android.base.data.model.ListLoader;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.to.AlbumConfigTO;
import com.jaltenor.trade.mall.data.to.SellingInfoListTO;
import com.jaltenor.trade.mall.ui.CustomGalleryActivity;
import com.jaltenor.trade.mall.ui.GameItemActvity;
import com.jaltenor.trade.mall.ui.GameReSellActivity;
import com.jaltenor.trade.mall.ui.SellGameItemActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.DGLoading;
import com.jaltenor.trade.mall.util.GoodsUtil;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.UiUtil;
import com.umeng.analytics.MobclickAgent;

@SuppressWarnings("deprecation")
public class CommoditySaleViewAdapter extends StatusbarAdapter<SellingInfoListTO> {

	/**
	 * Set by setListView; getNoneView clears its divider, so it must be set before an empty list
	 * is displayed.
	 */
	private ListView mListView;
	/**
	 * True only when the loader holds zero items; onChanged recomputes it, and while it is set
	 * getCount reports one row for the placeholder.
	 */
	private boolean isNull = false;
	private Activity mActivity;

	/**
	 * Shared by every row body; each body's tag carries its SellingInfoListTO, so the listener can
	 * tell rows apart.
	 */
	private OnClickListener mBodyOnClickListener;

	public CommoditySaleViewAdapter(Activity activity, ListLoader<SellingInfoListTO> loader) {
		super(loader);
		mActivity = activity;
	}

	@Override
	protected View getErrorFooterView(View convertView, ViewGroup parent, OnClickListener retryOnClickListener) {
		// A recycled view that is not a DGLoading cannot serve as the footer, so its drawing cache
		// is released and a new DGLoading is built instead.
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
		}
		DGLoading dgloadView = null;
		if (convertView != null && convertView instanceof DGLoading) {
			dgloadView = ((DGLoading) convertView);
		} else {
			dgloadView = new DGLoading(mActivity);
		}
		dgloadView.showLoadedErrorItem();
		// Retry is wired to the inherited mRetryClickListener field.
		dgloadView.setRetryOnClick(mRetryClickListener);
		dgloadView.setFocusable(false);
		return dgloadView;
	}

	@Override
	protected View getLoadingFooterView(View convertView, ViewGroup parent) {
		// Nulling a foreign convertView means the cast below only ever sees a DGLoading.
		if (convertView != null && !(convertView instanceof DGLoading)) {
			convertView.destroyDrawingCache();
			convertView = null;
		}
		DGLoading dgloadView = null;
		if (convertView == null) {
			dgloadView = new DGLoading(mActivity);
		} else {
			dgloadView = ((DGLoading) convertView);
		}
		dgloadView.showLoadingItem();
		return dgloadView;
	}

	@Override
	protected View bindView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only views tagged with a ViewHolder are reused; any other view falls into the else
		// branch and a fresh row is inflated and tagged.
		if (convertView != null && convertView.getTag() instanceof ViewHolder) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(mActivity, R.layout.commodity_view_adpter, null);
			holder.mTitle = (TextView) convertView.findViewById(R.id.member_item_listview_item_title);
			holder.body = (LinearLayout) convertView.findViewById(R.id.all);
			holder.expireDate = (TextView) convertView.findViewById(R.id.expireDate);
			holder.gameName = (TextView) convertView.findViewById(R.id.gameName);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.type_server = (TextView) convertView.findViewById(R.id.type_server);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.statue = (TextView) convertView.findViewById(R.id.statue);
			holder.bottom = (LinearLayout) convertView.findViewById(R.id.bottom);
			holder.innerLayout = (RelativeLayout) convertView.findViewById(R.id.game_inner_layout);
			// Attached once per inflated row, the listener reads the current item from the view's
			// tag, which each bind refreshes, so recycled rows open the right game; gameId is
			// parsed as an int and must be numeric.
			holder.gameName.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					SellingInfoListTO InfoTo = (SellingInfoListTO) v.getTag();
					if (InfoTo != null) {
						Intent intent = new Intent(mActivity, GameItemActvity.class);
						intent.putExtra("gameId", Integer.parseInt(InfoTo.gameId));
						intent.putExtra("title", InfoTo.gameName);
						intent.putExtra("fromHome", true);
						mActivity.startActivity(intent);
					}
				}
			});
			convertView.setTag(holder);
		}
		final SellingInfoListTO InfoTo = getItem(position);
		// Set on every bind, so a listener supplied after rows were created still reaches them.
		holder.body.setOnClickListener(mBodyOnClickListener);
		if (InfoTo != null) {
			holder.body.setTag(InfoTo);
			holder.innerLayout.setTag(InfoTo);
			holder.gameName.setTag(InfoTo);
			holder.mTitle.setText(InfoTo.title);
			holder.gameName.setText(InfoTo.gameName);
			holder.expireDate.setText("上架时间:" + InfoTo.createdDate);
			ImageLoader.bindIcon(holder.icon, InfoTo.icon, DataConstant.defaultIcon);
			holder.type_server.setText(InfoTo.type + "  " + InfoTo.server);
			holder.price.setText("¥" + InfoTo.price);
			// statusTitle is parsed as HTML, so markup in it is rendered rather than shown as
			// text.
			holder.statue.setText(Html.fromHtml(InfoTo.statusTitle));
			// The action area depends on the item's state, so it is emptied and rebuilt on every
			// bind instead of keeping the recycled row's buttons.
			holder.bottom.removeAllViews();
			View rootView = null;
			// Remaining screenshot slots out of ten: an item with 7 images leaves 3, and one with
			// 10 leaves 0, so the upload button only shows the limit toast.
			final int imageNum = 10 - InfoTo.imageNum;
			// Online-trade items in status 1 with sellStatus 0 get the three-button panel (upload
			// images, change price, remove); every other item gets the single-button panel below.
			if (InfoTo.isOnlineTrade && InfoTo.status == 1 && InfoTo.sellStatus == 0) {
				rootView = View.inflate(mActivity, R.layout.game_detail_seller_online_middle_view, null);
				Button btnUploadImage = (Button) rootView.findViewById(R.id.btnUploadImage);
				Button btnUpdatePrice = (Button) rootView.findViewById(R.id.btnUpdatePrice);
				Button btnStopBuy = (Button) rootView.findViewById(R.id.btnStopBuy);

				btnUploadImage.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (imageNum <= 0) {
							SuperToast.show("上传图片数量达到最大值");
						} else {
							SuperToast.show("您最多还可以上传" + imageNum + "张截图");
							Intent i = new Intent(mActivity, CustomGalleryActivity.class);
							i.putExtra("action", "Jaltenor.ACTION_MULTIPLE_PICK");
							i.putExtra("id", String.valueOf(InfoTo.id));
							i.putExtra("imageNum", imageNum);
							AlbumConfigTO to = new AlbumConfigTO(false, true, false, false, true, false, false);
							i.putExtra("AlbumConfig", to);
							mActivity.startActivity(i);
						}
					}
				});

				btnUpdatePrice.setOnClickListener(new OnClickListener() {//编辑
							@Override
							public void onClick(View v) {
								updatePrice(InfoTo);
							}
						});

				btnStopBuy.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						deleteGoods(InfoTo);
					}
				});
			} else {
				rootView = View.inflate(mActivity, R.layout.game_seller_middle_view, null);
				Button sellerMiddleSumbit = (Button) rootView.findViewById(R.id.btSellerMiddleSumbit);
				final LinearLayout sellerbtnLayout = (LinearLayout) rootView.findViewById(R.id.btnLayout);
				final TextView prompt = (TextView) rootView.findViewById(R.id.prompt);
				// Checked first, so status -1 always takes this re-list branch; the online flag
				// only selects which analytics event is logged before GameReSellActivity opens.
				if (InfoTo.status == -1 || InfoTo.status == 4) {//status为-1或4时可重新上架
					sellerMiddleSumbit.setText("重新上架");
					sellerMiddleSumbit.setBackgroundResource(R.drawable.select_btn_login);

					sellerMiddleSumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							if (InfoTo.isOnlineTrade) {
								MobclickAgent.onEvent(mActivity, "umeng_back_shelves_account");
							} else {
								MobclickAgent.onEvent(mActivity, "umeng_back_shelves_no_account");
							}
							reLoad(InfoTo);
						}
					});
					sellerMiddleSumbit.setVisibility(View.VISIBLE);
					sellerbtnLayout.setVisibility(View.VISIBLE);
					prompt.setVisibility(View.GONE);
				} else if (InfoTo.isOnlineTrade && InfoTo.status < -1) {
					sellerMiddleSumbit.setVisibility(View.GONE);
					sellerbtnLayout.setVisibility(View.GONE);
					prompt.setVisibility(View.VISIBLE);
				} else if (InfoTo.status == 1 && InfoTo.sellStatus == 0) {
					sellerMiddleSumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteGoods(InfoTo);
						}
					});
					sellerMiddleSumbit.setVisibility(View.VISIBLE);
					sellerbtnLayout.setVisibility(View.VISIBLE);
					prompt.setVisibility(View.GONE);
				} else if (InfoTo.status == -1) {
					if (InfoTo.isOnlineTrade) {
						sellerMiddleSumbit.setText("立即下架");
						sellerMiddleSumbit.setBackgroundResource(R.drawable.select_btn_findpwd);
						sellerMiddleSumbit.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								reLoad(InfoTo);
							}
						});
						sellerMiddleSumbit.setVisibility(View.VISIBLE);
						sellerbtnLayout.setVisibility(View.VISIBLE);
						prompt.setVisibility(View.GONE);
					} else {
						sellerMiddleSumbit.setVisibility(View.GONE);
						sellerbtnLayout.setVisibility(View.GONE);
						prompt.setVisibility(View.VISIBLE);
					}
				} else if (InfoTo.status < -1) {
					sellerMiddleSumbit.setVisibility(View.GONE);
					sellerbtnLayout.setVisibility(View.GONE);
					prompt.setVisibility(View.VISIBLE);
				}
			}
			// The inflated panel has no parent, so it gets full-width, wrap-content params before
			// being added.
			rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			holder.bottom.addView(rootView);
		}
		return convertView;
	}

	/**
	 * 编辑
	 * @param InfoTo
	 */
	private void updatePrice(final SellingInfoListTO InfoTo) {
		// The current price goes into the dialog text. The numeric input is checked by
		// onVerifyCorrect, and the confirm handler treats the view it receives as that input
		// field.
		final BaseDialog cashDialog = new BaseDialog(mActivity, mActivity.getString(R.string.dialog_curr_price, Integer.valueOf(InfoTo.price)), null, mActivity.getString(R.string.dialog_input_new_price), BaseDialog.INPUT.NUM, null, //
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						int newPrice = Integer.parseInt(((EditText) v).getText().toString());
						GoodsUtil.modifyPrice(mActivity, String.valueOf(InfoTo.id), newPrice, mDealUpdatePriceRunnable, null);
					}
				}, new BaseDialog.OnVerifyListener() {
					@Override
					public boolean onVerifyCorrect(EditText et) {
						// Accepts only integers from 5 to 500000 inclusive: "4" and "500001" are
						// rejected with their own toasts, "abc" reaches the NumberFormatException
						// toast, and "5" returns true.
						if (TextUtils.isEmpty(et.getText().toString())) {
							SuperToast.show(mActivity.getString(R.string.toast_modify_price_no_null));
						} else {
							try {
								int price = Integer.parseInt(et.getText().toString());
								if (price < 5) {
									SuperToast.show(mActivity.getString(R.string.toast_modify_price_no_under_5));
								} else if (price > 500000) {
									SuperToast.show(mActivity.getString(R.string.toast_modify_price_no_higher_500000));
								} else {
									return true;
								}
							} catch (NumberFormatException e) {
								SuperToast.show(mActivity.getString(R.string.toast_modify_price_error));
							}
						}
						return false;
					}

				}, false);
		cashDialog.setInputEtFilters(6);
		cashDialog.show();
	}

	/**
	 * Passed to GoodsUtil for both price changes and removals; it stays null unless
	 * setDealUpdatePriceRunnable is called.
	 */
	private Runnable mDealUpdatePriceRunnable;

	//编辑的时候
	public void setDealUpdatePriceRunnable(Runnable run) {
		mDealUpdatePriceRunnable = run;
	}

	/**
	 * 删除
	 * @param InfoTo
	 */
	private void deleteGoods(final SellingInfoListTO InfoTo) {
		// Removal happens only from the dialog's confirm button; the dialog has no input field.
		new BaseDialog(mActivity, mActivity.getString(R.string.dialog_whether_immediate_shelf), null, null, BaseDialog.INPUT.NONE, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				GoodsUtil.dealDelete(mActivity, InfoTo, mDealUpdatePriceRunnable);
			}

		}, null, false).show();
	}

	/**
	 * 重新上架
	 */
	protected void reLoad(SellingInfoListTO InfoTo) {
		// The re-sell screen receives the listing title as gameName and the listing id as a
		// string.
		Intent intent = new Intent(mActivity, GameReSellActivity.class);
		intent.putExtra("gameName", InfoTo.title);
		intent.putExtra("sgId", "" + InfoTo.id);
		intent.putExtra("type", 2);
		intent.putExtra("groupType", "1");
		mActivity.startActivity(intent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// While isNull is set, getCount is 1, so position 0 is the last position and the
		// placeholder is returned. Otherwise the last position shows the footer in LOADING or
		// ERROR mode and falls through to a normal row in any other mode.
		if (position == getCount() - 1) {
			if (isNull) {
				return getNoneView();
			} else {
				switch (getFooterMode()) {
				case LOADING:
					return getLoadingFooterView(convertView, parent);
				case ERROR:
					return getErrorFooterView(convertView, parent, mRetryClickListener);
				}
			}
		}
		return bindView(position, convertView, parent);
	}

	private View getNoneView() {
		View view = View.inflate(mActivity, R.layout.no_data2, null);
		// 设置图片
		final ImageView icon = (ImageView) view.findViewById(R.id.item_no_icon);
		ImageLoader.bindLargeSizeRes(icon, R.drawable.no_data_seller_goods);
		// Posted so it runs after the view is laid out and has layout params; the cast requires
		// the icon's parent to be a LinearLayout.
		icon.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) icon.getLayoutParams();
				lp.height = UiUtil.getNoDataImageHeight(mActivity);
				icon.setLayoutParams(lp);
			}
		});
		((TextView) view.findViewById(R.id.tv_item_no_data_text)).setText("暂无出售商品");
		Button btn = (Button) view.findViewById(R.id.tv_item_no_data_btn);
		btn.setText("我要出售");
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, SellGameItemActivity.class);
				mActivity.startActivity(intent);
			}
		});
		mListView.setDivider(null);
		return view;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// Uses super.getCount because this class's getCount returns 1 while isNull is set, which
		// would clear the flag on the next change even with no items. Example: zero loaded items
		// set isNull true, and getCount then returns 1.
		isNull = (super.getCount() == 0);
	}

	@Override
	public int getCount() {
		return (isNull == true ? 1 : super.getCount());
	}

	public void setListView(ListView listView) {
		this.mListView = listView;
	}

	public void setBodyOnClickListener(OnClickListener listener) {
		this.mBodyOnClickListener = listener;
	}

	/**
	 * Caches a row's child views so rebinding a recycled row skips findViewById.
	 */
	public static class ViewHolder {
		LinearLayout bottom;
		TextView mTitle;
		LinearLayout body;
		RelativeLayout innerLayout;
		TextView expireDate;
		TextView gameName;
		TextView type_server;
		TextView price;
		ImageView icon;
		TextView statue;

	}
}
