/*
 * Lays out a list of picture entries as a grid and opens a full-screen pager when a picture is
 * tapped. fillData copies the list, collects each entry's originalUrl and picks the grid shape
 * from the count: one column for 1, two for 2 or 4, three otherwise. The inner adapter then builds
 * one item view per entry. Remote entries load from their url; local entries load a thumbnail from
 * the file, and a missing file flags the current ShowDetailTO as damaged. A lone picture is sized
 * from its own aspect ratio rather than the grid cell.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyShowAdapter;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowPicTO;
import com.jaltenor.trade.mall.ui.ViewPagerActivity;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.ImageUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.UiUtil;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class MyShowAlbumsLayout extends CompatibleGridView {
    private static final String TAG = MyShowAlbumsLayout.class.getSimpleName();

    private Context mContext;
    /**
     * mList keeps every entry, nulls included. mOriginalList gets a url only for non-null entries,
     * so both lists have equal length only when there are no nulls.
     */
    private List<ShowPicTO> mList = new ArrayList<>();
    private List<String> mOriginalList = new ArrayList<>();
    private AlbumsAdapter mAdapter;
    private int mImgSize;
    private int mSpacingSize;
    private MyShowAdapter mMyShowAdapter;
    /**
     * Keeps the last non-null detail passed to fillData; a later call with null leaves it
     * unchanged.
     */
    private ShowDetailTO mCurrTo;
    private Drawable mLoadingDrawable;
    private int mBgColor;

    public MyShowAlbumsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        mAdapter = new AlbumsAdapter();
        mSpacingSize = (int) mContext.getResources().getDimension(R.dimen.space_size_5);
        int paddingSize = (int) mContext.getResources().getDimension(R.dimen.space_size);
        setHorizontalSpacing(mSpacingSize);
        setVerticalSpacing(mSpacingSize);
        setAdapter(mAdapter);
        setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        // Negative horizontal padding pulls the grid out past the parent's side padding by
        // space_size on each edge.
        setPadding(-paddingSize, 0, -paddingSize, 0);
        setSelector(context.getResources().getDrawable(R.color.color_transparent_white));
        mLoadingDrawable = context.getResources().getDrawable(R.color.color_gray_f2);
        mBgColor = mContext.getResources().getColor(R.color.color_white);
    }

    /**
     * 填充显示
     */
    public void fillData(List<ShowPicTO> list, ShowDetailTO to, MyShowAdapter adapter) {
        // The adapter is stored on every call, but the detail is replaced only when one is given.
        mMyShowAdapter = adapter;
        if (to != null) {
            mCurrTo = to;
        }
        fillData(list, to != null && to.couldLayoutAlbums);
    }

    public void fillData(List<ShowPicTO> list, boolean couldLayoutAlbums) {
        // A null list leaves the previous pictures on screen. An empty list clears them.
        if (list == null) {
            return;
        }
        mList.clear();
        mOriginalList.clear();
        // Null entries are skipped here, but a non-null entry still adds its originalUrl even when
        // that is null.
        for (int i = 0; i < list.size(); i++) {
            ShowPicTO temp = list.get(i);
            if (temp != null) {
                mOriginalList.add(list.get(i).originalUrl);
            }

        }
        mList.addAll(list);
        // The shape follows the non-null count, while getCount uses mList.size(). For example, [a,
        // null, b] gives a two-column layout with three item views.
        initLayout(mOriginalList.size());
        mAdapter.notifyDataSetChanged();
    }

    private int mMeasureHeight;

    /**
     * Cell width is the screen width divided by the column count. On a 1080 px screen, 4 pictures
     * give 540 px cells in two columns, with mMeasureHeight = 540*2 + spacing. Counts 0, 3 and 5
     * or more fall to the default: 360 px cells in three columns.
     */
    private void initLayout(int size) {
        switch (size) {
            case 1:
                mImgSize = UiUtil.getScreenWidth(mContext);
                setNumColumns(1);
                mMeasureHeight = mImgSize;
                break;
            case 2:
                mImgSize = UiUtil.getScreenWidth(mContext) / 2;
                setNumColumns(2);
                mMeasureHeight = mImgSize;
                break;
            case 4:
                mImgSize = UiUtil.getScreenWidth(mContext) / 2;
                setNumColumns(2);
                mMeasureHeight = mImgSize * 2 + mSpacingSize;
                break;
            default:
                mImgSize = UiUtil.getScreenWidth(mContext) / 3;
                setNumColumns(3);
                mMeasureHeight = mImgSize * 3 + mSpacingSize * 2;

                break;
        }
    }

    class AlbumsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return (mList == null) ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A null entry in mList gets a blank item view. A new item view is inflated on every
            // call rather than reusing convertView.
            final ShowPicTO to = mList.get(position);
            if (to == null) {
                return LayoutInflater.from(mContext).inflate(R.layout.my_show_albums_item, null);
            }
            // isLocalPic depends only on localUrl being non-empty; isExist also requires the file
            // to be on disk.
            final boolean isLocalPic = !TextUtils.isEmpty(to.localUrl) ? true : false;
            boolean isExist = (!TextUtils.isEmpty(to.localUrl) && ImageUtil.isExist(to.localUrl)) ? true : false;
            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    R.layout.my_show_albums_item, null);
            ImageView img = (ImageView) layout.findViewById(R.id.my_show_albums_item_iv);
            View press = layout.findViewById(R.id.my_show_albums_item_press);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            RelativeLayout.LayoutParams pressParams = (RelativeLayout.LayoutParams) press.getLayoutParams();
            // With more than one entry, every cell gets a fixed height of mImgSize and a
            // center-cropped image, so the grid rows stay even.
            if (mList.size() > 1) {
                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                params.height = mImgSize;
                pressParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                pressParams.height = mImgSize;
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                // Single picture with known dimensions: either remote, or local with the file
                // present.
                if (!isLocalPic || (isLocalPic && isExist)) {
                    int tempW, tempH;
                    if (isLocalPic) {
                        int[] tempSize = UiUtil.getSDImageSize(getContext(), to.localUrl);
                        tempW = tempSize[0];
                        tempH = tempSize[1];
                    } else {
                        // With one entry, index 0 is this same entry, so a remote picture's size
                        // comes from its width and height fields.
                        ShowPicTO temp = mList.get(0);
                        tempW = temp.width;
                        tempH = temp.height;
                    }
                    int bgW = RelativeLayout.LayoutParams.MATCH_PARENT;
                    int maxHeight = UiUtil.getAdapterHeight(mContext, 620);
                    // Landscape or square pictures may grow to the screen height. Taller pictures
                    // are capped at the adapted 620 height.
                    if (tempW >= tempH) {
                        maxHeight = UiUtil.getScreenHeight(mContext);
                    }
                    int bgH = UiUtil.computeHeight(tempW, tempH, UiUtil.getScreenWidth(mContext), maxHeight);
                    Logger.i("testLayout", "bgH=" + bgH + "  maxHeight=" + maxHeight);
                    // Below the cap, the picture fills the full width at the computed height. At
                    // the cap it is fitted inside, and the press overlay is narrowed to the
                    // computed image width, so only the picture area responds to taps.
                    if (bgH < maxHeight) {
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        pressParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    } else {
                        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        int imgW = UiUtil.computeImageWidth(tempW, tempH, maxHeight);
                        pressParams.width = imgW;
                    }
                    params.width = bgW;
                    params.height = bgH;
                    pressParams.height = bgH;
                } else {
                    //本地图片不存在
                    params.width = UiUtil.getScreenWidth(mContext);
                    // A local file that is gone gets a fixed full-width placeholder of
                    // space_size_195 height.
                    params.height = (int) mContext.getResources().getDimension(R.dimen.space_size_195);
                    pressParams.width = params.width;
                    pressParams.height = params.height;
                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            }
            img.setLayoutParams(params);
            press.setLayoutParams(pressParams);

            // White shows behind the image while it loads and wherever FIT_CENTER leaves space.
            img.setBackgroundColor(mBgColor);
            if (!isLocalPic) {
                if (to != null && !TextUtils.isEmpty(to.url)) {
                    // The Transformation passes the bitmap through unchanged under the constant
                    // key "key". An empty url loads nothing, leaving only the background.
                    ImageLoader.bindIcon(img, to.url, mLoadingDrawable, new Transformation() {
                        @Override
                        public Bitmap transform(Bitmap bitmap) {
                            return bitmap;
                        }

                        @Override
                        public String key() {
                            return "key";
                        }
                    });
                }
            } else {
                if (isExist) {
                    // In a grid, the thumbnail is requested at the cell size.
                    if (mList.size() > 1) {
                        //按格子大小加载缩略图
                        ImageLoader.bindThumb(img, to.localUrl, mImgSize, mImgSize, mContext.getResources().getDrawable(R.color
                                .color_gray_e7));
                    } else {
                        ImageLoader.bindThumb(img, to.localUrl, params.width, params.height, mContext.getResources().getDrawable(R.color
                                .color_gray_e7));
                    }
                } else {
                    // A local file that is missing marks the detail as damaged and shows a flat
                    // gray fill instead of an image.
                    if (mCurrTo != null) {
                        mCurrTo.draftHasDamaged = true;
                    }
                    img.setImageDrawable(mContext.getResources().getDrawable(R.color.color_gray_e7));
                }

            }
            // The tapped position is passed to the pager as "position", together with the full
            // picture list.
            press.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ViewPagerActivity.class);
                    intent.putExtra("position", position);
                    // The list built here runs parallel to mList: null or missing entries become
                    // "-1" placeholders so each index still matches its position.
                    if (isLocalPic) {
                        ArrayList<String> tempPicList = new ArrayList<>();
                        for (int i = 0; i < mList.size(); i++) {
                            ShowPicTO temp = mList.get(i);
                            if (temp != null && !TextUtils.isEmpty(temp.localUrl) && ImageUtil.isExist(temp.localUrl)) {
                                tempPicList.add(temp.localUrl);
                            } else {
                                tempPicList.add("-1");
                            }
                        }
                        intent.putStringArrayListExtra("picList", tempPicList);
                        intent.putExtra("localImage", true);
                    } else {
                        // The cast holds because mOriginalList is always created as an ArrayList.
                        intent.putStringArrayListExtra("picList", (ArrayList<String>) mOriginalList);
                    }
                    intent.putExtra("showSaveBtn", true);
                    mContext.startActivity(intent);
                }
            });

            return layout;
        }
    }
}
