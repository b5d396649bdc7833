/*
 * A popup that fills the window and shows tag names in a two-column grid. show displays it and
 * calls loadTags, which requests the tags from the API; the callback refills the tag list and sets
 * the adapter on the grid again. When a touch on a cell ends in ACTION_UP,
 * MyShowFilterAndHotActivity starts with the full tag text as the "tag" extra, and the popup
 * closes. A click on the root layout outside the cells also closes it.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.api.ApiConstants;
import com.jaltenor.trade.mall.data.request.ApiRequest;
import com.jaltenor.trade.mall.ui.MyShowFilterAndHotActivity;
import com.jaltenor.trade.mall.util.ApiCallback;
import com.jaltenor.trade.mall.util.DensityUtils;
import com.jaltenor.trade.mall.util.RequestSender;
import com.jaltenor.trade.mall.util.SuperToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyShowTagPopuWindow {
	Activity activity;
	PopupWindow popupWindow;
	CustomGridView gridView;
    /**
     * Tag name strings, shared by the adapter and the request callback; the adapter casts each
     * entry to String.
     */
    ArrayList tags = new ArrayList();

    private int horizontalMargin = (int)JaltenorApp.get().getResources().getDimension(R.dimen.space_size_12);
    private int verticalPadding = (int)JaltenorApp.get().getResources().getDimension(R.dimen.space_size_6);

    /**
     * Two columns. Each cell is built fresh in getItemView, with no view reuse.
     */
    CustomGridView.CustomAdapter adapter  = new CustomGridView.CustomAdapter() {
        @Override
        public int getCount() {
            return tags.size();
        }


        @Override
        public View getItemView(int aPosition) {
            return createTagView((String) tags.get(aPosition));
        }

        @Override
        public int getColumnWidth() {
            return 2;
        }
    };

    CustomGridView.OnItemClickListener itemClickListener = new CustomGridView.OnItemClickListener() {
        @Override
        public void onClick(View aItemView, int aPosition) {
            Intent intent = new Intent(activity, MyShowFilterAndHotActivity.class);
            intent.putExtra("tag", tags.get(aPosition).toString());
            activity.startActivity(intent);
            dismiss();
        }
    };


    /**
     * Gives pressed feedback on DOWN and navigates on UP. A CANCEL restores the normal colours.
     */
    CustomGridView.OnItemTouchListener itemTouchListener = new CustomGridView.OnItemTouchListener() {
        @Override
        public void onItemTouch(View aItemView, MotionEvent aTouchEvent, int aPosition) {
            TextView tagView = (TextView) aItemView;
            // Only DOWN, CANCEL and UP are handled; during MOVE the cell keeps its pressed
            // colours.
            switch (aTouchEvent.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    tagView.setTextColor(Color.WHITE);
                    tagView.setBackgroundColor(activity.getResources().getColor(R.color.color_blue_49));
                    break;
                case MotionEvent.ACTION_CANCEL:
                    tagView.setTextColor(activity.getResources().getColor(R.color.color_blue_49));
                    tagView.setBackgroundResource(R.drawable.textview_border_blue);
                    break;
                case MotionEvent.ACTION_UP:
                    tagView.setTextColor(activity.getResources().getColor(R.color.color_blue_49));
                    tagView.setBackgroundResource(R.drawable.textview_border_blue);

                    Intent intent = new Intent(activity, MyShowFilterAndHotActivity.class);
                    // Passes the full tag, not the label that createTagView may have shortened.
                    intent.putExtra("tag", tags.get(aPosition).toString());
                    activity.startActivity(intent);
                    dismiss();
                    break;
            }

        }
    };

	public MyShowTagPopuWindow(Activity aActivity){
		activity = aActivity;
		initView();
	}



    private TextView createTagView(String aTag) {
        // Every cell gets a fixed size from dimens, a weight of 1 and equal left and right
        // margins.
        LayoutParams params = new LayoutParams((int)activity.getResources().getDimension(R.dimen.space_size_195), (int)activity.getResources().getDimension(R.dimen.space_size_60));
        params.weight = 1;
        params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        TextView tagView = new TextView(activity);
        String label = aTag;
        // Labels longer than 6 characters are cut: "abcdefgh" becomes "abcdef...", and a
        // 6-character tag is shown unchanged.
        if (aTag.length() > 6) {
            label = aTag.subSequence(0, 6) + "...";
        }
        tagView.setText(label );
        tagView.setTextSize(DensityUtils.scaleSize(16f));
        tagView.setTextColor(activity.getResources().getColor(R.color.color_blue_49));
        tagView.setBackgroundResource(R.drawable.textview_border_blue);
        tagView.setGravity(Gravity.CENTER);

        tagView.setPadding(0, verticalPadding, 0, verticalPadding);
        tagView.setLayoutParams(params);
        return tagView;
    }

	@SuppressLint("InlinedApi")
	private void initView(){
		LayoutInflater inflater =LayoutInflater.from(this.activity);
		RelativeLayout layout = 
				(RelativeLayout)inflater.inflate(R.layout.my_show_tag_pop, null);


		gridView = (CustomGridView) layout.findViewById(R.id.myshow_popupwindow_tag_gridview);

        gridView.setAdapter(adapter);
        gridView.setOnItemTouchListener(itemTouchListener);

		// Created not focusable, filling the parent in both directions.
		popupWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT	, false);
		
		// Clicks that reach the root layout outside the grid cells close the popup.
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(popupWindow != null){
					dismiss();
				}
			}
		});
	}




    private void loadTags() {

        // Clears the list before the request, so the grid is empty until the reply arrives.
        tags.clear();
        ApiRequest tagsRequest = new ApiRequest(JaltenorApp.get().getRequestQueue(), ApiConstants.myShowTagsUrl(), JaltenorApp.get().getApiContext(), null);
        RequestSender.send(tagsRequest, new ApiCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject result) {

            }

            @Override
            public void onResult(JSONObject result, int aStatusCode, String aMsg) {
                super.onResult(result, aStatusCode, aMsg);

                // Cleared again in the callback, so a failed request leaves the grid empty.
                tags.clear();

                if (aStatusCode == 200) {
                    List<String> items = new ArrayList<String>();

                    JSONArray itemArray = result.optJSONArray("tags");
                    // The loop starts at index 2, so the first two entries are skipped; with 5
                    // entries, only indices 2, 3 and 4 are read, and entries with an empty or
                    // missing "name" are dropped.
                    for (int i = 2; i < itemArray.length(); i++) {
                        JSONObject obj = itemArray.optJSONObject(i);

                        String item = obj.optString("name", "");
                        if (!TextUtils.isEmpty(item)) {
                            items.add(item);
                        }
                    }

                    tags.addAll(items);
                } else {
                    // On any status other than 200, the server message is shown as a toast and the
                    // list stays empty.
                    SuperToast.show(aMsg);
                }


                // The adapter is set again on both the success and the failure path, so the grid
                // is built from the current tags.
                gridView.setAdapter(adapter);
            }
        });

    }

    
    public void  dismiss(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
    }
	
    public void show(View aParentView){
		// Does nothing while the popup is already showing, so tags load once each time it opens.
		if(popupWindow != null && !popupWindow.isShowing()){
			popupWindow.showAtLocation(aParentView, Gravity.CENTER, 0, 0);
            loadTags();
		}
    }
}
