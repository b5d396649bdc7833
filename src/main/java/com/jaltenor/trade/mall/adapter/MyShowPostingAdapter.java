/*
 * Feeds a photo-picking grid in which each entry of the caller's URL list is a thumbnail tile with
 * a delete button, and the final entry is a placeholder that shows an add tile instead. Tile size
 * is computed once in the constructor from the screen width. Deleting edits the list in place,
 * refreshes the grid and posts the caller's runnable. Tapping add opens CustomGalleryActivity for
 * a result, passing how many pictures may still be chosen.
 */
package com.jaltenor.trade.mall.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.constant.DataConstant;
import com.jaltenor.trade.mall.data.to.AlbumConfigTO;
import com.jaltenor.trade.mall.ui.CustomGalleryActivity;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class MyShowPostingAdapter extends BaseAdapter {

    /**
     * Request code the hosting activity receives in onActivityResult when the gallery returns.
     */
    private static final int REQUEST_CODE_PIC = 1001;
    /**
     * Holds the caller's list itself, not a copy, so removals made here are visible to the caller;
     * getView treats the last entry as the add placeholder.
     */
    private List<String> mList = new ArrayList<String>();
    private Activity mActivity;
    private int mImgSize;
    private Runnable mDeleteRunnable;

    public MyShowPostingAdapter(Activity activity, List<String> url, Runnable runnable) {
        mActivity = activity;  //context is a activity type
        if (url != null) {
            mList = url;
        }
        int spacingSize = (int) mActivity.getResources().getDimension(R.dimen.space_size_12);
        // Four tiles per row with five gaps of space_size_12, two at the edges and three between:
        // for a 1080 px screen and 36 px spacing, (1080 - 180) / 4 = 225 px per tile, used for
        // both width and height.
        mImgSize = (UiUtil.getScreenWidth(mActivity) - spacingSize * 5) / 4;
        mDeleteRunnable = runnable;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Returns null for every position; rows are bound from mList by index in getView.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        RelativeLayout layout;
        ImageView img;
        ImageView add;
        ImageView delete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.my_show_posting_item, null);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.my_show_posting_item_layout);
            holder.img = (ImageView) convertView.findViewById(R.id.my_show_posting_item_img);
            holder.delete = (ImageView) convertView.findViewById(R.id.my_show_posting_item_delete);
            holder.add = (ImageView) convertView.findViewById(R.id.my_show_posting_item_add);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Sizes are reapplied on every bind so fresh and recycled rows match; the casts require
        // both views to sit inside a FrameLayout in the item layout.
        FrameLayout.LayoutParams layoutParams1 = (FrameLayout.LayoutParams) holder.layout.getLayoutParams();
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) holder.add.getLayoutParams();
        layoutParams1.width = mImgSize;
        layoutParams1.height = mImgSize;
        layoutParams2.width = mImgSize;
        layoutParams2.height = mImgSize;
        holder.layout.setLayoutParams(layoutParams1);
        holder.add.setLayoutParams(layoutParams2);

        // The placeholder entry's value is never loaded as an image.
        if (position != mList.size() - 1) {
            ImageLoader.bindThumb(holder.img, mList.get(position), mImgSize, mImgSize, DataConstant.defaultIconLocal);
        }

        // the last item is the "add" placeholder, hidden once ten slots are used
        if (position == mList.size() - 1) {
            holder.layout.setVisibility(View.GONE);
            // Position 9 is last only when the list holds ten entries, nine photos plus the
            // placeholder, which is the picker's limit.
            if (position == 9) {
                holder.add.setVisibility(View.GONE);
            } else {
                holder.add.setVisibility(View.VISIBLE);
            }
        } else {
            holder.layout.setVisibility(View.VISIBLE);
            holder.add.setVisibility(View.GONE);
        }

        // position is captured at bind time; notifyDataSetChanged rebinds the visible rows, so
        // after a removal each listener holds the shifted index.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mList.remove(position);
                notifyDataSetChanged();
                if (mDeleteRunnable != null) {
                    // The caller's hook runs only after the list has shrunk and the refresh was
                    // requested.
                    JaltenorApp.get().post(mDeleteRunnable);
                }
            }
        });
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CustomGalleryActivity.class);
                intent.putExtra("action", "Jaltenor.ACTION_MULTIPLE_PICK");
                intent.putExtra("id", "001");
                // Remaining picks: four photos plus the placeholder give size 5, so 10 - 5 = 5
                // more are allowed, nine photos in total.
                intent.putExtra("imageNum", 10 - mList.size());

                // The copy drops the placeholder, so hasSelectedPicCnt counts only real photos (4
                // in the example above), and removing from the copy leaves mList untouched.
                ArrayList<String> mList0 = new ArrayList<String>();
                mList0.addAll(mList);
                mList0.remove(mList.size() - 1);
                intent.putExtra("hasSelectedPicCnt", mList0.size());

                intent.putExtra("ShowPicUploadPrompt", true);
                AlbumConfigTO to = new AlbumConfigTO(true, true, true, false, true,
                        true, true);
                intent.putExtra("AlbumConfig", to);
                mActivity.startActivityForResult(intent, REQUEST_CODE_PIC);

            }
        });
        return convertView;
    }
}
