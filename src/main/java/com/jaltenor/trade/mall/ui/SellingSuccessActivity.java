/*
 * Shows the screen that follows a submitted listing. onCreate reads the titles, link texts, goods
 * URL, share URL and goods parcel from the intent, then showSuccessContent binds them to the
 * layout, wires the buttons and requests advert data. One shared SellingSuccessClickListener
 * routes the continue-selling, my-goods, copy-link and share clicks. SellingInfoCallback fills the
 * three image slots and the text slot from the response. Leaving by the title arrow or the back
 * key reopens IAmSellerActivity when the caller passed a "toIAmSeller" bundle, and a returned
 * result code of 1001 sends the user to HomeNewActivity.
 */
package com.jaltenor.trade.mall.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.to.SellingInfoListTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.AdImageView;
import com.jaltenor.trade.mall.ui.widget.SharePopupWindow;
import com.jaltenor.trade.mall.ui.widget.TitleLayout;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.RequestSender;
import com.jaltenor.trade.mall.util.SuperToast;

import org.json.JSONArray;
import org.json.JSONObject;

public class SellingSuccessActivity extends JaltenorBaseActivity {

    /**
     * Share link handed to SharePopupWindow, read from the "shareUrl" extra in onCreate; it is
     * null when that extra is absent.
     */
    String shareUrl;
    /**
     * Goods link shown in the URL text and copied by the copy button; onCreate sets it before
     * showSuccessContent displays it.
     */
    String goodsUrl;

    /**
     * Three image advert slots and one text slot, assigned in showSuccessContent and filled later
     * by SellingInfoCallback.
     */
    AdImageView adImage1;
    AdImageView adImage2;
    AdImageView adImage3;
    TextView adTextView;

    /**
     * Parcelled goods record used only for the share title, name and icon; the share branch
     * substitutes empty strings and a null icon when it is null.
     */
    SellingInfoListTO goodsInfo;

    /**
     * One listener instance serves five views and tells them apart by view id.
     */
    View.OnClickListener clickListener = new SellingSuccessClickListener(this);

    /**
     * Reads the "toIAmSeller" bundle without a null check, so callers must first make sure the
     * extra exists. The back-arrow handler and onBackPressed both check this.
     */
    final void openIAmSeller() {
        Bundle bundle = getIntent().getBundleExtra("toIAmSeller");
        Intent intent = new Intent();
        intent.setClass(SellingSuccessActivity.this,
                IAmSellerActivity.class);
        // Missing keys fall back to tab index 0 and no reload, the same index the my-goods button
        // passes.
        intent.putExtra("to_i_am_seller_index",
                bundle.getInt("to_i_am_seller_index", 0));
        intent.putExtra("reload_sell-flag",
                bundle.getBoolean("reload_sell-flag", false));
        startActivity(intent);
    }

    private void reportSellingSuccess(String pv) {
        // Sends an advert request built from the pv value and a fixed app key, with the flag set
        // to false; SellingInfoCallback handles the response and writes into the advert view
        // fields of this activity.
        RequestSender.sendRequestWithFlag(false, new ApiRequest(JaltenorApp.get().getRequestQueue(),
                ApiConstants.getAdvertUrl(pv, "YUWAN_APP"), JaltenorApp.get().getApiContext(), null),
                new SellingInfoCallback(this));
    }

    /**
     * Looks up every view by id, so it must run after setContentView. Title, content and link text
     * are parsed as HTML, while the goods URL is shown as plain text.
     */
    private void showSuccessContent(String title, String content, String gotoShowContent) {
        TitleLayout tl = (TitleLayout) findViewById(R.id.selling_success_title_layout);
        TextView titleText = (TextView) findViewById(R.id.selling_success_title);
        TextView contentText = (TextView) findViewById(R.id.selling_success_content);
        TextView gotoShowContentText = (TextView) findViewById(R.id.selling_success_content_show);
        TextView toSaleText = (TextView) findViewById(R.id.selling_success_to_sale);
        TextView toOrderText = (TextView) findViewById(R.id.selling_success_to_order);
        TextView toCopyText = (TextView) findViewById(R.id.selling_success_to_copy);
        TextView toUrlText = (TextView) findViewById(R.id.selling_success_to_url);
        LinearLayout shareView = (LinearLayout) findViewById(R.id.selling_success_share);
        TextView sharDescView = (TextView) findViewById(R.id.selling_success_share_desc);
        // The title back arrow mirrors onBackPressed, so both exits behave the same way.
        tl.setOnBackClickListener(new TitleLayout.OnBackClickListener() {

            @Override
            public void onBack() {
                if (getIntent().hasExtra("toIAmSeller")) {
                    openIAmSeller();
                }
                finish();
            }

        });
        adImage1 = (AdImageView) findViewById(R.id.selling_success_adv1);
        // Sizes the banner once its width is known. The listener removes itself on the first
        // layout pass and sets the height to width × 350 / 750 with integer division: a
        // 1080-pixel-wide slot becomes 504 pixels tall and a 750-pixel slot becomes 350.
        adImage1.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adImage1.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = adImage1.getWidth() * 350 / 750;
                android.view.ViewGroup.LayoutParams params = adImage1.getLayoutParams();
                params.height = height;
                adImage1.setLayoutParams(params);
            }
        });
        // Same one-shot 350:750 sizing as the first slot.
        adImage2 = (AdImageView) findViewById(R.id.selling_success_adv2);
        adImage2.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adImage2.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = adImage2.getWidth() * 350 / 750;
                android.view.ViewGroup.LayoutParams params = adImage2.getLayoutParams();
                params.height = height;
                adImage2.setLayoutParams(params);
            }
        });
        adImage3 = (AdImageView) findViewById(R.id.selling_success_adv3);
        adImage3.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                adImage3.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = adImage3.getWidth() * 350 / 750;
                android.view.ViewGroup.LayoutParams params = adImage3.getLayoutParams();
                params.height = height;
                adImage3.setLayoutParams(params);
            }
        });
        adTextView = (TextView) findViewById(R.id.selling_success_adv4);
        // The text slot stays hidden unless the advert response carries non-empty text.
        adTextView.setVisibility(View.GONE);

        // Sent only after all four advert fields are assigned, because the callback dereferences
        // them.
        reportSellingSuccess("5");

        titleText.setText(Html.fromHtml(title));
        contentText.setText(Html.fromHtml(content));
        gotoShowContentText.setText(Html.fromHtml(gotoShowContent));
        // Returns result code 1001 to the caller and closes; onActivityResult treats the same code
        // as a request to go home.
        gotoShowContentText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(1001);
                finish();
            }

        });
        // Underlines the share description so it reads as a link, with antialiasing on its paint.
        sharDescView.setPaintFlags(sharDescView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        sharDescView.getPaint().setAntiAlias(true);
        toUrlText.setText(goodsUrl);
        // The three action views and the share row with its description all go through
        // clickListener, which treats any id it does not match as a share.
        toSaleText.setOnClickListener(clickListener);
        toOrderText.setOnClickListener(clickListener);
        toCopyText.setOnClickListener(clickListener);
        shareView.setOnClickListener(clickListener);
        sharDescView.setOnClickListener(clickListener);
    }

    @Override
    protected void showNotice(String notice, int msgCnt) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 1001 is acted on, by opening the home screen and closing this one; other
        // results are ignored.
        if (resultCode == 1001) {
            startActivity(new Intent(SellingSuccessActivity.this, HomeNewActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super; like the title back arrow, it opens the seller screen when
        // "toIAmSeller" is present and then closes this screen.
        if (getIntent().hasExtra("toIAmSeller")) {
            openIAmSeller();
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selling_success);
        // Extras are read before showSuccessContent because it displays goodsUrl, and the
        // listeners it wires read goodsUrl, shareUrl and goodsInfo.
        goodsUrl = getIntent().getStringExtra("url");
        shareUrl = getIntent().getStringExtra("shareUrl");
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        String gotoShowContent = getIntent().getStringExtra("gotoShowContent");
        goodsInfo = getIntent().getParcelableExtra("goods");
        showSuccessContent(title, content, gotoShowContent);
    }

    /** 继续发布、查看我的商品、复制商品链接、分享 */
    static class SellingSuccessClickListener implements View.OnClickListener {
        private final SellingSuccessActivity activity;

        SellingSuccessClickListener(SellingSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Ids for sale, order and copy are matched explicitly; any other id, here the share
            // row and its description, opens the share popup.
            switch (v.getId()) {
                case R.id.selling_success_to_sale:
                    // Continue selling: opens the listing form and closes this screen.
                    activity.startActivity(new Intent(activity, SellGameItemActivity.class));
                    activity.finish();
                    break;
                case R.id.selling_success_to_order:
                    // My goods: opens the seller screen at tab index 0 and closes this screen.
                    activity.startActivity(new Intent(activity, IAmSellerActivity.class).putExtra("to_i_am_seller_index", 0));
                    activity.finish();
                    break;
                case R.id.selling_success_to_copy:
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies goodsUrl as a plain-text clip with a null label, then confirms with a
                    // toast.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, activity.goodsUrl));
                    SuperToast.show("已复制商品链接");
                    break;
                default:
                    SellingInfoListTO goods = activity.goodsInfo;
                    // Share popup anchored to the title bar. With no goods parcel, the title and
                    // name fall back to empty strings and the icon to null.
                    new SharePopupWindow(activity, goods == null ? "" : goods.title, goods == null ? "" : goods.goodsName,
                            activity.shareUrl, goods == null ? null : goods.icon).show(activity.findViewById(R.id.selling_success_title_layout));
                    break;
            }
        }
    }

    /** 广告：list为三个广告位的配置，text为文字广告 */
    static class SellingInfoCallback extends ApiCallback<JSONObject> {
        private final SellingSuccessActivity activity;

        SellingInfoCallback(SellingSuccessActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(JSONObject result) {
            JSONArray list = result.optJSONArray("list");
            AdImageView[] images = {activity.adImage1, activity.adImage2, activity.adImage3};
            // Fills the slots in order and stops when either the list or the slots run out. A
            // five-entry list fills all three slots, a two-entry list leaves the third slot as it
            // was, and a missing list loads nothing.
            for (int i = 0; list != null && i < list.length() && i < images.length; i++) {
                images[i].load(list.optString(i));
            }
            // optString gives an empty string for a missing key, so a response without text keeps
            // the text slot hidden.
            String text = result.optString("text");
            if (!android.text.TextUtils.isEmpty(text)) {
                activity.adTextView.setText(Html.fromHtml(text));
                activity.adTextView.setVisibility(View.VISIBLE);
            }
        }
    }
}
