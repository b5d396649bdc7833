/*
 * A popup that fills the window with a dimmed background and a white list pinned to the bottom
 * third of the screen, one row per ApkTO showing its downloadTitle. show fills the list from the
 * caller's list and keeps the source image. Selecting a row passes that ApkTO and the image to the
 * OnMyItemClickListener, then closes the popup. setItemClickListener must be called before a row
 * can be selected, and a click on the dimmed area closes the popup.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ApkTO;

import java.util.ArrayList;
import java.util.List;

public class OtherGamesVersionPopuWindow {
    private Activity activity;
	PopupWindow popupWindow;
    /**
     * Holds ApkTO entries; show replaces the contents, and rows are matched to entries by
     * position.
     */
    ArrayList items = new ArrayList();
    private ListView listView;
    private OtherGamesVersionPopuWindow.MyAdapter adapter = new MyAdapter();
    /**
     * Image passed to the last show call, handed back unchanged with each selection.
     */
    ImageView sourceImage;

    public interface OnMyItemClickListener {
        void onItemClick(ApkTO aApk, ImageView aSourceImage);
    }

    OnMyItemClickListener itemClickListener = null;

    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // ListView positions map straight onto items, because no header views are added.
            itemClickListener.onItemClick((ApkTO)items.get(position), sourceImage);

            dismiss();
        }
    };


	public OtherGamesVersionPopuWindow(Activity aActivity){
		activity = aActivity;
		initView();
	}

	@SuppressLint({ "InlinedApi", "NewApi" })
	private void initView(){
        RelativeLayout listViewContainer = new RelativeLayout(activity);
        listViewContainer.setBackgroundColor(activity.getResources().getColor(R.color.color_transparent_black90));
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setDivider(null);

        // A third of the screen height in pixels; for example a SCREEN_HEIGHT of 1920 gives a 640
        // px list.
        int listViewHeight = JaltenorApp.SCREEN_HEIGHT / 3;
        RelativeLayout.LayoutParams listviewParams = new RelativeLayout.LayoutParams
                (FrameLayout.LayoutParams.MATCH_PARENT, listViewHeight);
        listviewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        listViewContainer.addView(listView, listviewParams);

		popupWindow = new PopupWindow(listViewContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT	, false);

        // Focusable, so the popup receives key events such as Back while it is showing.
        popupWindow.setFocusable(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);

		// Only clicks on the container outside the list reach this handler; list rows go to
		// onItemClickListener.
		listViewContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(popupWindow != null){
					dismiss();
				}
			}
		});

	}

    public void  dismiss(){
		if(popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
    }
	
    public void show(View aParentView, List aApks, ImageView srcImageView){
		// A call made while the popup is showing is ignored entirely, including its list and
		// image.
		if(popupWindow != null && !popupWindow.isShowing()){
			popupWindow.showAtLocation(aParentView, Gravity.CENTER, 0, 0);
            sourceImage = srcImageView;
            items.clear();
            // aApks must not be null, or addAll throws NullPointerException.
            items.addAll(aApks);
            // Tells the list to rebind its rows from the replaced items.
            adapter.notifyDataSetChanged();

		}
    }

    public void setItemClickListener(OnMyItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;

    }

    public boolean isShowing()
    {
        if(popupWindow != null){
            return popupWindow.isShowing();
        }
        return false;
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the row id.
            return position;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row on every call and ignores convertView; the text fills the width and
            // wraps its height.
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT
            );

            LinearLayout cellLayout = new LinearLayout(activity);
            cellLayout.setOrientation(LinearLayout.VERTICAL);

            View line = new View(activity);
            // A 1 px line under each row acts as the divider, since the list's own divider is set
            // to null.
            line.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, 1));
            line.setBackgroundColor(activity.getResources().getColor(R.color.color_gray_f5));

            TextView textView = new TextView(activity);
            // Not focusable, so the ListView still gets row clicks.
            textView.setFocusable(false);
            textView.setPadding(0, activity.getResources().getDimensionPixelOffset(R.dimen.space_size_30), 0, activity.getResources().getDimensionPixelOffset(R.dimen.space_size_30));
            textView.setText(((ApkTO)items.get(position)).downloadTitle);
            // Uses COMPLEX_UNIT_PX because getDimension returns pixels.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.font_size_23));
            textView.setTextColor(activity.getResources().getColor(R.color.color_black_33));
            textView.setGravity(Gravity.CENTER);
            cellLayout.addView(textView, layoutParams);
            cellLayout.addView(line);

            return cellLayout;
        }
    }
}
