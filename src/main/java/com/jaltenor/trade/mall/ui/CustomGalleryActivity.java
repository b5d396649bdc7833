/*
 * Shows a grid of local images so the user can pick one or several, then returns their paths to
 * the caller or uploads them. Intent extras set the action, id, limit and an AlbumConfigTO whose
 * flags control the camera tile, how clicks behave and how the result is delivered. ImageLoadTask
 * fills GalleryAdapter in the background. In multi-pick mode, tapping an image opens
 * ViewPagerActivity, and its result updates the selection or ends this screen. Tapping the camera
 * tile launches the camera into mPhotoFile; after the photo the album is updated and the images
 * reload.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.GalleryAdapter;
import com.jaltenor.trade.mall.data.to.AlbumConfigTO;
import com.jaltenor.trade.mall.data.to.CustomGallery;
import com.jaltenor.trade.mall.ui.base.BasicActivity;
import com.jaltenor.trade.mall.ui.widget.TitleLayout;
import com.jaltenor.trade.mall.ui.widget.UploadPromptPopupWindow;
import com.jaltenor.trade.mall.util.ImageLoadTask;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.OnTaskResultListener;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.SystemCameraUtil;
import com.jaltenor.trade.mall.util.TaskManager;
import com.jaltenor.trade.mall.util.UpLoadUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 获取相册和图片列表
 *
 */
public class CustomGalleryActivity extends BasicActivity {
    private Context mContext;

    /**
     * Handed to ImageLoadTask on every load; it is refilled from the adapter's current selection
     * just before the camera starts and cleared when the camera returns.
     */
    private ArrayList<String> mHasSelectedPic = new ArrayList<String>();//之前对比已选中图片
    private GridView mGridGallery;
    private GalleryAdapter mGalleryAdapter;
    private ImageView mNoMediaView;
    private Button mBtnGalleryOk;

    //是否可提交
    private boolean mCanSubmit = false;

    private int mHasSelectedPicCnt;//之前已选的图片数量
    private static final int START_CAMERA_REQUEST_CODE = 1101;//相机
    private static final int START_VIEW_PAGER_REQUEST_CODE = 1102;//图片浏览
    /**
     * Target file for the camera; saved under "photoFile" in onSaveInstanceState and restored in
     * onCreate so the path survives the activity being recreated while the camera is open.
     */
    private File mPhotoFile;

    private String mActionFlag;
    private String mGameId;
    /**
     * Selection limit, 10 when the extra is absent; passed to the adapter, shown as the second
     * number on the OK button and sent to the pager as totalNum.
     */
    private int mGameImageNum;
    /**
     * -1 when absent; only used as the code sent with the broadcast after a camera shot when
     * showCamera is on.
     */
    private int mRequestCode;//调用方传过来的requestCode
    private boolean mShowPicUploadPrompt;

    /**
     * Kept so loadImages does not start a second task while one is still RUNNING.
     */
    private ImageLoadTask mLoadTask = null;
    /**
     * When true, leaving by back puts RESULT_CANCELED with a "needFinished" flag inside a "bundle"
     * extra.
     */
    private boolean mResultShutDown;//回退时是否需要主动设置结果码(0)
    private UploadPromptPopupWindow mUploadPromptPopupWindow;

    private AlbumConfigTO mAlbumConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery);

        mContext = this;
        // Restores the camera target path written by onSaveInstanceState.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            mPhotoFile = new File(savedInstanceState.getString("photoFile"));
        }
        mRequestCode = getIntent().getIntExtra("requestCode", -1);

        // A default AlbumConfigTO replaces a missing one, so later reads of its flags need no null
        // check.
        mAlbumConfig = (AlbumConfigTO) getIntent().getSerializableExtra("AlbumConfig");
        if(mAlbumConfig==null){
            mAlbumConfig = new AlbumConfigTO();
        }

        mShowPicUploadPrompt = getIntent().getBooleanExtra("ShowPicUploadPrompt", false);
        mActionFlag = getIntent().getStringExtra("action");
        mGameId = getIntent().getStringExtra("id");
        mGameImageNum = getIntent().getIntExtra("imageNum", 10);
        mHasSelectedPicCnt = getIntent().getIntExtra("hasSelectedPicCnt", 0);
        mHasSelectedPic = getIntent().getStringArrayListExtra("hasSelectedPic");
        mResultShutDown = getIntent().getBooleanExtra("resultShutDown", false);

        // Both action and id are required; the return matters because init has not run yet, so the
        // views and adapter used below would still be null.
        if (mActionFlag == null || mGameId == null) {
            finish();
            return;
        }
        init();

        // mCanSubmit is still false here, so this only paints the OK button gray with the plain
        // label.
        notifyBtnStatus(0);
        // Replaced before loadImages because the list is handed to ImageLoadTask.
        if (mHasSelectedPic == null) {
            mHasSelectedPic = new ArrayList<String>();
        }
        //刷新适配器
        loadImages(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPhotoFile != null) {
            outState.putString("photoFile", mPhotoFile.getAbsolutePath());
        }
    }

    /**
     * 初始化
     */
    private void init() {
        initTitleLayout();
        mGridGallery = (GridView) findViewById(R.id.gridGallery);
        // Transparent selector, removing the grid's default press highlight.
        mGridGallery.setSelector(new ColorDrawable(0));
        mGalleryAdapter = new GalleryAdapter(this, mGameImageNum, mAlbumConfig.showCamera,mAlbumConfig.singleChoice);

        // Actions are compared case-insensitively; if neither matches, no item click listener is
        // set and the bottom bar keeps its layout visibility.
        if (mActionFlag.equalsIgnoreCase("Jaltenor.ACTION_MULTIPLE_PICK")) {

            findViewById(R.id.llBottomContainer).setVisibility(View.VISIBLE);
            mGridGallery.setOnItemClickListener(mItemMulClickListener);
            mGalleryAdapter.setMultiplePick(true);

        } else if (mActionFlag
                .equalsIgnoreCase("Jaltenor.ACTION_PICK")) {

            findViewById(R.id.llBottomContainer).setVisibility(View.GONE);
            mGridGallery.setOnItemClickListener(mItemSingleClickListener);
            mGalleryAdapter.setMultiplePick(false);
        }

        mGridGallery.setAdapter(mGalleryAdapter);
        mGridGallery.setOnScrollListener(mOnScrollListener);

        mNoMediaView = (ImageView) findViewById(R.id.imgNoMedia);
        mBtnGalleryOk = (Button) findViewById(R.id.btnGalleryOk);
        mBtnGalleryOk.setOnClickListener(mOnClickListener);
        TextView uploadPrompt = (TextView) findViewById(R.id.gallery_upload_prompt);
        uploadPrompt.setOnClickListener(mOnClickListener);
        if (mShowPicUploadPrompt) {
            // The popup exists only when the ShowPicUploadPrompt extra is true; the title icon's
            // click checks for null, so without it tapping the icon does nothing.
            mUploadPromptPopupWindow = new UploadPromptPopupWindow(this, "post_show");
        }
    }

    private void initTitleLayout() {
        final LinearLayout rootView = (LinearLayout) findViewById(R.id.gallery_root);
        TitleLayout titleLayout = (TitleLayout) findViewById(R.id.gallery_title_layout);

        ImageView img = new ImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.space_size_title),
                ViewGroup.LayoutParams.MATCH_PARENT);
        img.setLayoutParams(params);
        img.setScaleType(ImageView.ScaleType.CENTER);
        img.setImageDrawable(getResources().getDrawable(R.drawable.select_show_mark));
        // Whether the title icon is added depends on the config flag, separately from whether the
        // popup was created.
        if(mAlbumConfig.showUploadPrompt){
            titleLayout.addRight(img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mUploadPromptPopupWindow != null && rootView != null) {
                        mUploadPromptPopupWindow.show(rootView);
                    }
                }
            });
        }


        // The title back button only prepares the cancel result; what closes the screen is left to
        // TitleLayout.
        titleLayout.setOnBackClickListener(new TitleLayout.OnBackClickListener() {
            @Override
            public void onBack() {
                setResultShutDown();
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResultShutDown();
        // The result must be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        super.onBackPressed();
    }

    /**
     * 当回退时设置结果码
     */
    private void setResultShutDown() {
        // When false no result is set, so the caller gets the platform default RESULT_CANCELED
        // with no data.
        if (mResultShutDown) {
            Intent resultIntent = new Intent();
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean("needFinished", true);
            resultIntent.putExtra("bundle", resultBundle);
            setResult(Activity.RESULT_CANCELED, resultIntent);
        }
    }

    /**
     * 检查没有图片就显示默认的
     */
    private void checkImageStatus() {
        // Run after each adapter fill so the empty placeholder tracks the current data.
        if (mGalleryAdapter.isEmpty()) {
            mNoMediaView.setVisibility(View.VISIBLE);
        } else {
            mNoMediaView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i("testActivity", "resultCode==" + resultCode + "  mIsUploadShowPic=");
        // Non-OK results are ignored; for example, a cancelled camera leaves the grid unchanged.
        if (resultCode == RESULT_OK) {
            // Pager result: result2Posting ends this screen and returns the pager's list as
            // "pics"; otherwise only the adapter marks and the button are synced.
            if (requestCode == START_VIEW_PAGER_REQUEST_CODE) {
                boolean result2Posting = data.getBooleanExtra("result2Posting", false);
                ArrayList<String> hasSelectPicList = data.getStringArrayListExtra("hasSelectPicList");
                if (result2Posting) {
                    Intent resultIntent = new Intent();
                    Bundle resultBundle = new Bundle();
                    resultBundle.putStringArrayList("pics", hasSelectPicList);
                    resultIntent.putExtra("bundle", resultBundle);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();

                } else {
                    mGalleryAdapter.notifySelected(hasSelectPicList);
                    notifyBtn(hasSelectPicList.size());
                }
            } else {
                // Any other OK request code is handled as the camera returning.
                mHasSelectedPic.clear();
                // Registers the new photo with the album before the images reload.
                SystemCameraUtil.updateAlbum(this, mPhotoFile);

                // With this flag, the caller gets only an "isCamera" marker and no path.
                if(mAlbumConfig.finishAfterTakingPhoto){
                    //拍一张直接产生结果
                    Intent resultIntent = new Intent();
                    Bundle resultBundle = new Bundle();
                    resultBundle.putBoolean("isCamera", true);
                    resultIntent.putExtra("bundle", resultBundle);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }

                //再次调用Imageload
                final boolean isResultFromCamera = true;
                // The reload runs 500 ms later through the app object; isResultFromCamera true
                // makes the first loaded item count as the new photo.
                JaltenorApp.get().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadImages(isResultFromCamera);
                    }
                }, 500);
            }
        }
    }

    /**
     * 获取图片列表
     *
     * @param isResultFromCamera
     */
    private void loadImages(final boolean isResultFromCamera) {
        // A new task is created only if none exists or the last one is no longer running; calls
        // made while a load runs are dropped.
        if (mLoadTask == null || mLoadTask.getStatus() != AsyncTask.Status.RUNNING) {
            mLoadTask = new ImageLoadTask(mContext, mHasSelectedPic, new OnTaskResultListener() {
                @Override
                public void onResult(boolean success, String error, Object result) {
                    if (success && result != null && result instanceof ArrayList) {
                        //照相机拍一张
                        if(mAlbumConfig.showCamera){
                            //直接返回到发帖页
                            if (isResultFromCamera) {
                                // With the camera tile shown and a camera return, the grid is not
                                // refilled; the first loaded path is broadcast with mRequestCode
                                // instead.
                                ArrayList<CustomGallery> selected = (ArrayList<CustomGallery>) result;
                                ArrayList<String> allPath = new ArrayList<String>();
                                //默认为相机拍的
                                allPath.add(selected.get(0).sdcardPath);
                                BroadcastHelper.sendNotifyShowPostingCameraUrl(allPath.get(0), mRequestCode);
                            } else {
                                setImageAdapter((ArrayList<CustomGallery>) result, isResultFromCamera);
                            }
                        }else{
                            // Without the camera tile every successful load goes to the adapter.
                            setImageAdapter((ArrayList<CustomGallery>) result, isResultFromCamera);
                        }
                    }
                }
            });
            TaskManager.execute(mLoadTask);
        }
    }

    /**
     * 设置每图片适配器
     *
     * @param data               图片结果集
     * @param isResultFromCamera 请求是否为相机回调
     */
    private void setImageAdapter(ArrayList<CustomGallery> data, boolean isResultFromCamera) {
        // Marks the first loaded image as selected and enables submitting; this runs before the
        // camera tile is inserted, so index 0 is a real image.
        if (isResultFromCamera) {
            data.get(0).isSeleted = true;
            mCanSubmit = true;
            notifyBtnStatus(0);
        }
        // The placeholder tile carries only a drawable and no path; it shifts every real image by
        // one, which the click handler and allUrlList both account for.
        if (mAlbumConfig.showCamera) {
            CustomGallery camera = new CustomGallery();
            camera.localDrawable = R.drawable.icon_photo_default;
            data.add(0, camera);
        }

        //在这里装入数据
        mGalleryAdapter.addAll(data);
        checkImageStatus();
    }

    AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Image loading is paused during scrolling or flinging and resumed when the grid goes
            // idle.
            if (scrollState == SCROLL_STATE_IDLE) {
                ImageLoader.resumeTag();
            } else {
                ImageLoader.pauseTag();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
        }
    };

    /**
     * 按钮事件调用
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.btnGalleryOk:

                    // While nothing is selected the click does nothing.
                    if (mCanSubmit) {
                        ArrayList<CustomGallery> selected = mGalleryAdapter
                                .getSelected();
                        final ArrayList<String> selectedPath = new ArrayList<String>();
                        for (int i = 0; i < selected.size(); i++) {
                            selectedPath.add(selected.get(i).sdcardPath);
                            Logger.i("test", i + "=sdcardPath=>>" + selectedPath.get(i));
                        }

                        //直接设置结果码，否则上传到图片服务器了
                        if (mAlbumConfig.onClickToSetResult) {
                            // Same "bundle"/"pics" shape as the pager's result2Posting path, so
                            // the caller reads both the same way.
                            Intent resultIntent = new Intent();
                            Bundle resultBundle = new Bundle();
                            resultBundle.putStringArrayList("pics", selectedPath);
                            resultIntent.putExtra("bundle", resultBundle);
                            setResult(Activity.RESULT_OK, resultIntent);
                            finish();
                            break;
                        }

                        // The button is disabled while the upload runs and re-enabled by the
                        // runnable handed to upLoadSrc; an empty selection only shows a toast.
                        if (selectedPath.size() > 0) {
                            final UpLoadUtil util = new UpLoadUtil(CustomGalleryActivity.this);
                            util.upLoadSrc(selectedPath, mGameId, new Runnable() {
                                @Override
                                public void run() {
                                    v.setEnabled(true);
                                }
                            });
                            v.setEnabled(false);
                        } else {
                            SuperToast.show(getResources().getString(R.string.toast_please_select_pic));
                        }
                    }
                    break;
            }
        }
    };

    /**
     * 单次选择事件
     */
    AdapterView.OnItemClickListener mItemSingleClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            // Single pick returns the path as "single_path" directly on the intent, not inside a
            // "bundle" like the other results.
            CustomGallery item = mGalleryAdapter.getItem(position);

            Intent data = new Intent().putExtra("single_path", item.sdcardPath);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    };

    /**
     * 多次选择事件
     */
    AdapterView.OnItemClickListener mItemMulClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id) {
            //如果是相机选中则跳转到相机，否则跳转继续计算，显示图片选择状态
            if (position == 0 && mAlbumConfig.showCamera) {
                //将照片保存到系统相册目录
                String dir = Environment.getExternalStorageDirectory() + File.separator
                        + Environment.DIRECTORY_DCIM + File.separator + "Camera";
                Logger.i("util", "saveImageToSystemPhotos==>" + dir);
                //按拍摄时间命名
                long currentTime = System.currentTimeMillis();
                // Names the file by year, month, day, underscore, hour, minute and second plus
                // ".jpg", inside DCIM/Camera.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String photoName = format.format(new Date(currentTime)) + ".jpg";
                mPhotoFile = new File(dir, photoName);
                //获取已选图片
                ArrayList<CustomGallery> selected = mGalleryAdapter.getSelected();
                // Current selection is kept so the reload after the camera can pass it to
                // ImageLoadTask.
                mHasSelectedPic.clear();
                for (int i = 0; i < selected.size(); i++) {
                    mHasSelectedPic.add(selected.get(i).sdcardPath);
                }
                SystemCameraUtil.startCamera(CustomGalleryActivity.this, START_CAMERA_REQUEST_CODE, mPhotoFile);
            } else {
                CustomGallery item = mGalleryAdapter.getItem(position);
                //单图浏览，继续增加选中
                ArrayList<CustomGallery> selected = new ArrayList<CustomGallery>();
                selected.addAll(mGalleryAdapter.getSelected());
                //查找当前图片是否已选中
                int existingImgIndex = -1;
                // Leaves existingImgIndex at -1 when the tapped image is not selected; with
                // duplicates the last match wins.
                for (int i = 0; i < selected.size(); i++) {
                    CustomGallery temp = selected.get(i);
                    if (temp != null && temp.sdcardPath.equals(item.sdcardPath)) {
                        existingImgIndex = i;
                    }
                }

                //不能选择或取消时，将当前图片放到首位
                if (!mAlbumConfig.couldSelectOrCancle) {
                    if (existingImgIndex >= 0) {
                        CustomGallery temp = selected.get(existingImgIndex);
                        selected.remove(temp);
                        selected.add(0, temp);
                    } else {
                        selected.add(0, item);
                    }
                }

                //构建当前已选择图片集
                ArrayList<String> urlList = new ArrayList<String>();
                for (int i = 0; i < selected.size(); i++) {
                    CustomGallery temp = selected.get(i);
                    if (temp != null) {
                        urlList.add(temp.sdcardPath);
                    }
                }

                //构建所有图片集
                ArrayList<String> allUrlList = new ArrayList<String>();
                // Starts at 1 when the camera tile is shown so the tile, which has no path, is
                // skipped.
                for (int i = mAlbumConfig.showCamera ? 1 : 0; i < mGalleryAdapter.getAll().size(); i++) {
                    CustomGallery temp = (CustomGallery) mGalleryAdapter.getAll().get(i);
                    if (temp != null) {
                        allUrlList.add(temp.sdcardPath);
                    }
                }

                Intent intent = new Intent(mContext, ViewPagerActivity.class);
                intent.putExtra("localImage", true);

                // Browse mode shows the whole album and expects a result. Example: with the camera
                // tile, tapping grid position 5 sends currIndex 4, which is that image's index in
                // allUrlList.
                if (mAlbumConfig.couldSelectOrCancle) {
                    intent.putStringArrayListExtra("picList", allUrlList);
                    intent.putExtra("couldSelectOrCancle", true);
                    // Subtracting 1 accounts for the camera tile when it is shown.
                    intent.putExtra("currIndex", mAlbumConfig.showCamera ? position - 1 : position);
                    intent.putExtra("totalNum", mGameImageNum);
                    intent.putStringArrayListExtra("hasSelectPicList", urlList);
                    startActivityForResult(intent, START_VIEW_PAGER_REQUEST_CODE);
                } else {
                    // Preview mode shows only the selected list from its first item and is started
                    // without a result, so nothing returns to onActivityResult.
                    intent.putStringArrayListExtra("picList", urlList);
                    intent.putExtra("position", 0);
                    mContext.startActivity(intent);
                }
            }
        }
    };

    /**
     * 更新图片选中状态和是否能提交
     *
     * @param selectedCnt 更新的数量
     */
    public void notifyBtn(int selectedCnt) {
        // The pager-result path calls this with the returned list size, so submitting is allowed
        // only with at least one image.
        mCanSubmit = selectedCnt > 0;
        notifyBtnStatus(selectedCnt);
    }

    /**
     * The branch depends on mCanSubmit, not selectedCnt, so callers set mCanSubmit first. Example:
     * 3 selected, limit 10, showSelectedNum on: blue text formatted from btn_complete2 with 3 and
     * 10.
     */
    private void notifyBtnStatus(int selectedCnt) {
        if (mCanSubmit) {
            mBtnGalleryOk.setTextColor(getResources().getColor(R.color.color_blue_30));
            if (mAlbumConfig.showSelectedNum) {
                mBtnGalleryOk.setText(getString(R.string.btn_complete2, selectedCnt, mGameImageNum));
            } else {
                mBtnGalleryOk.setText(getString(R.string.btn_complete1));
            }
        } else {//不能点击
            mBtnGalleryOk.setTextColor(getResources().getColor(R.color.color_gray_e7));
            mBtnGalleryOk.setText(getString(R.string.btn_complete1));
        }
    }

}
