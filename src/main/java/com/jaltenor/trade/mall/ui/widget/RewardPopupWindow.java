/*
 * Shows a full-screen modal popup for choosing a reward amount, then hands the payment off to
 * BuyProcessPayActivity. show stores the item id, reward type, IM flag and name, reloads the
 * options and opens the popup centred. The user either picks a grid option or types an amount, and
 * selectedIndex keeps these two apart: focusing the text field clears the grid choice, and
 * clicking the grid clears the field. On submit the amount is checked, account info is fetched,
 * the popup closes and the payment screen is started for result.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.data.to.AccountTO;
import com.jaltenor.trade.mall.data.to.ItemTO;
import com.jaltenor.trade.mall.data.to.MapTO;
import com.jaltenor.trade.mall.ui.BuyProcessPayActivity;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.DensityUtils;
import com.jaltenor.trade.mall.util.RequestSender;
import com.jaltenor.trade.mall.util.SuperToast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打赏PopupWindow
 *
 */

public class RewardPopupWindow {
    PopupWindow popupWindow;
    CustomGridView gridView;
    CustomEditText customEditText;
    TextView titleView;
    EditText editText;

    /**
     * Option labels such as "10元"; the "元" is stripped before an amount is sent.
     */
    ArrayList rewardOptions = new ArrayList();

    /**
     * Sent as csRewardType and also used to build the reward price URL, so it must be set before
     * loadRewardOptions runs.
     */
    String rewardType = "";
    String rewardName = "";
    String rewardMemo = "";
    /**
     * itemId and fromIm are forwarded to the payment screen as the "id" and "isFromIm" parameters.
     */
    String itemId = "";
    String fromIm = "";

    //选中金额-1是未选中
    int selectedIndex = -1;
    /**
     * These sizes are read once from the application resources in pixels, and the float results
     * are truncated to whole pixels.
     */
    private int sideMargin = (int) JaltenorApp.get().getResources().getDimension(R.dimen.space_size_12);
    private int spacing = (int) JaltenorApp.get().getResources().getDimension(R.dimen.space_size_12);
    private int itemHeight = (int) JaltenorApp.get().getResources().getDimension(R.dimen.space_size_48);
    /**
     * Converted to pixels and passed to setTextSize in pixel units.
     */
    private float textSize = DensityUtils.dpToPx(25);
    private RelativeLayout contentView;
    Activity activity;

    /**
     * The activity is stored first because initViews inflates the layout through it.
     */
    public RewardPopupWindow(Activity activity){
        this.activity=activity;
        initViews();
    }

    CustomGridView.CustomAdapter adapter = new CustomGridView.CustomAdapter() {

        @Override
        public int getColumnWidth() {
            return 3;
        }

        @Override
        public int getCount() {
            return rewardOptions.size();
        }

        @Override
        public View getItemView(int position) {
            // A new TextView is built on every call, and the one at selectedIndex is drawn in the
            // selected style; the grid is refreshed by setting the adapter again.
            if (selectedIndex == position) {
                return createOptionView((String) rewardOptions.get(position), true);
            } else  {
                return createOptionView((String) rewardOptions.get(position), false);
            }
        }
    };

    CustomGridView.OnItemClickListener itemClickListener = new CustomGridView.OnItemClickListener() {

        @Override
        public void onClick(View v, int position) {
            if(editText.hasFocus()){
                // Clearing focus fires the focus listener's lost-focus branch, which empties the
                // custom amount, so a grid choice and typed text never coexist.
                editText.clearFocus();
                customEditText.updateInputState();

            }
            selectedIndex = position;
            // Setting the adapter again redraws all the options with the new highlight.
            gridView.setAdapter(adapter);

        }
    };

    /**
     * 创建GridView里面的选项
     */
    final TextView createOptionView(String text, boolean selected) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, itemHeight);
        layoutParams.weight = 1;
        layoutParams.setMargins(sideMargin, 0, sideMargin, 0);
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        int backgroundRes=R.drawable.textview_border_red;
        textView.setBackgroundResource(R.drawable.textview_border_red);
        // A selected option gets white text on the red selector background, and an unselected one
        // gets red text on the bordered background.
        if (selected) {
            textView.setTextColor(Color.WHITE);
            backgroundRes=R.drawable.bg_btn_reward_red_selector;
        } else {
            textView.setTextColor(activity.getResources().getColor(
                    R.color.color_btn_red_ff533));
        }
        textView.setBackgroundResource(backgroundRes);

        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * 发送打赏
     * @param rewardAmount 打赏金额
     */
    final void sendReward(final String rewardAmount) {
        // Account info is requested first because the payment screen needs the available balance.
        RequestSender.send(new ApiRequest(
                JaltenorApp.get().getRequestQueue(), ApiConstants.getAccountInfoUrl(),JaltenorApp
                .get().getApiContext(), null), new ApiCallback() {

            public void startPayment(AccountTO accountTO) {
                // A null account result does nothing, so the popup stays open.
                if (accountTO != null) {
                    dismiss();
                    String blance=accountTO.availBalance;
                    ItemTO mItemTo= new ItemTO();
                    mItemTo.title="打赏";
                    // The price is the amount text with "元" already removed, for example "5" for
                    // the option "5元".
                    mItemTo.price=rewardAmount;

                    Intent mIntent= new Intent();

                    mIntent.setClass(activity, BuyProcessPayActivity.class);
                    mIntent.putExtra("KEY_ITEM_TO", mItemTo);
                    mIntent.putExtra("KEY_AVAIL_BALANCE",
                            blance);
                    mIntent.putExtra("KEY_PHONENUM","");

                    mIntent.putExtra("KEY_QUANTITY", "1");
                    mIntent.putExtra("to_buy_process",
                            1048);
                    mIntent.putExtra("KEY_ITEM_VALUE",
                            rewardAmount);


                    // 塞入参数
                    MapTO mapTO;
                    // Each entry of the reward parameters is turned into a MapTO key/value pair.
                    // Because HashMap iteration order is unspecified, the order of the list is
                    // too.
                    ArrayList<MapTO> mapTOs = new ArrayList<MapTO>();
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("csRewardType", rewardType);
                    params.put("id", itemId);
                    params.put("rewardamount", rewardAmount);
                    params.put("isFromIm", fromIm);

                    for (String key : params.keySet()) {
                        mapTO = new MapTO();
                        mapTO.key = key;
                        mapTO.value = params.get(key);
                        mapTOs.add(mapTO);
                    }

                    mIntent.putExtra(
                            "KEY_VALUE_OF_PARAMMAPS_LIST",
                            mapTOs);

                    // The calling activity receives the outcome in onActivityResult under request
                    // code 101.
                    activity.startActivityForResult(mIntent, 101);

                }
            }

            @Override
            public void onSuccess(Object result) {
                startPayment((AccountTO) result);
            }

            @Override
            public void onFailure(Throwable tr) {
                super.onFailure(tr);
            }

        });
    }


    private void initViews(){
        contentView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.reward_popup, null);
        titleView = (TextView) contentView.findViewById(R.id.reward_popupwindow_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);


        TextView closedButton= (TextView) contentView.findViewById(R.id.reward_popupwindow_closed);
        closedButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        closedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow!=null){
                    dismiss();
                }
            }
        });

        TextView submitButton= (TextView) contentView.findViewById(R.id.reward_popupwindow_submit);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tip stays null when an amount is sent; any validation message is shown once at
                // the end.
                String tip = null;
                //未选中金额且未填写自定义金额
                if (selectedIndex == -1
                        && customEditText.getText().toString().trim().isEmpty()) {
                    tip = "请选择或者输入需要打赏的金额";
                }
                //未选中金额，且选中自定义金额小于1
                else if (selectedIndex == -1
                        && isNumber(customEditText.getText().toString().trim())
                        && Double.parseDouble(customEditText.getText().toString().trim()) < 1) {
                    tip = "请输入1元以上金额，支持小数";
                }
                //选中金额
                else if (selectedIndex != -1) {
                    String price = (String) rewardOptions.get(selectedIndex);
                    sendReward(price.replace("元", ""));
                }
                //自定义金额
                else if (selectedIndex == -1) {
                    // Surrounding spaces are trimmed before the text is tested and sent.
                    if (isNumber(customEditText.getText().toString().trim())) {
                        String price = customEditText.getText().toString().trim();
                        sendReward(price.replace("元", ""));
                    } else {
                        tip = "请输入数字";
                    }
                }
                if (tip != null) {
                    SuperToast.show(tip);
                }
            }
        });

        customEditText= (CustomEditText) contentView.findViewById(R.id.reward_popupwindow_customedit);
        editText=customEditText.getEditText();
        // Gaining focus clears the grid choice and redraws the grid with nothing highlighted;
        // losing focus erases whatever was typed.
        customEditText.setOnInputFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    editText.setFocusable(true);
                    customEditText.updateInputState();
                    selectedIndex = -1;
                    gridView.setAdapter(adapter);
                }else{
                    customEditText.setText("");
                }
            }
        });

        // gridView is assigned here, after the focus listener is registered; that listener only
        // uses it later, when focus actually changes.
        gridView= (CustomGridView) contentView.findViewById(R.id.reward_popupwindow_gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);


        // The popup is created focusable so the embedded EditText can take keyboard input.
        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,true);
    }

    /**
     * Parses with BigDecimal, which accepts forms such as "-3", "1.5" and "2E1" but rejects "",
     * "5元" and text with spaces. Any exception, including one from a null argument, counts as not
     * a number.
     */
    final boolean isNumber(String digit) {
        try {
            new BigDecimal(digit);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Clears the selection and shows three default options at once, then asks the server for the
     * real list for rewardType.
     */
    private void loadRewardOptions(){
        selectedIndex = -1;
        rewardOptions.clear();
        rewardOptions.add("10元");
        rewardOptions.add("5元");
        rewardOptions.add("1元");
        gridView.setAdapter(adapter);

        RequestSender.send(new ApiRequest(JaltenorApp.get()
                .getRequestQueue(), ApiConstants.getRewardPriceUrl(rewardType), JaltenorApp
                .get().getApiContext(), null), new ApiCallback() {

            public void handleJson(JSONObject mJSONObject) {
            }

            @Override
            public void onSuccess(Object result) {
                handleJson((JSONObject) result);
            }

            @Override
            public void onResponse(JSONObject mJSONObject, int code, String errMessage) {
                super.onResponse(mJSONObject, code, errMessage);

                // The options are cleared on every response, so a non-200 code leaves the grid
                // empty, with the error shown as the title and as a toast.
                rewardOptions.clear();
                if (code == 200) {
                    titleView.setText(mJSONObject.optString("info"));
                    JSONArray rewardArray = mJSONObject
                            .optJSONArray("rewardPrice");
                    List optionsList = new ArrayList();
                    // Each array element adds its "info" string, or "" when that field is missing.
                    for (int i = 0; i < rewardArray.length(); i++) {
                        optionsList.add(rewardArray.optJSONObject(i).optString(
                                "info", ""));
                    }
                    rewardOptions.addAll(optionsList);
                } else {
                    titleView.setText(errMessage);
                    SuperToast.show(errMessage);
                }
                gridView.setAdapter(adapter);
            }
        });
    }

    /**
     * Does nothing when the popup is not showing, so the close button and sendReward can both call
     * it.
     */
    public void dismiss(){
        if(popupWindow!=null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 展示PopupWindow
     */
    public void show(View view,String itemId,String rewardType,String isFromIm,String name){
        this.itemId=itemId;
        this.rewardType=rewardType;
        this.fromIm=isFromIm;
        this.rewardName=name;
        loadRewardOptions();

        if(popupWindow!=null && !popupWindow.isShowing()) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }
}
