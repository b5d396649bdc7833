/*
 * Uploads each picture of a saved show draft to an upload server, then publishes the show once
 * every picture has server URLs. upLoadSrc records the draft, adds one placeholder per picture to
 * mUploadList and starts one multipart upload per picture through upLoad. Each JSON response is
 * matched back to its placeholder in parserShowPicTO, which stores the returned URLs and the sizes
 * measured from the local file. checkAllUploadComplete publishes the draft text and the picture
 * list as JSON only when no placeholder lacks an original URL, so one failed picture blocks the
 * publish. Failure paths such as lost network, a bad response or the time limit call updateDraft
 * so the stored draft is no longer flagged as posting.
 */
package com.jaltenor.trade.mall.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.data.model.BaseModel;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowPicTO;
import com.jaltenor.trade.mall.net.UriHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpLoadShowUtil {

    private ProgressDialog mDialog;

    private Context mContext;

    /**
     * Reset to zero at the start of each batch.
     */
    public int times;

    /**
     * Number of pictures in the current batch, taken from the draft's pics list.
     */
    public int sum;

    public boolean isFirst = true;

    private int successTimes = 0;

    /**
     * One placeholder per picture in upload order. An entry counts as done once originalUrl is
     * set, and toJson serializes the whole list when publishing.
     */
    private List<ShowPicTO> mUploadList = new ArrayList<ShowPicTO>();

    /**
     * The draft text, posted as the content field when publishing and also passed as the id
     * argument of upLoad.
     */
    private String mParams = "";

    /**
     * Draft being published. updateDraft and the success broadcast read its id, so upLoadSrc must
     * set it before any upload runs.
     */
    private ShowDetailTO mUploadTo;

    /**
     * Start of the batch in wall-clock milliseconds, or -1 before any batch. onPosting measures
     * elapsed time from it.
     */
    private long mStartUploadTime = -1;

    public UpLoadShowUtil(Context context) {
        this.mContext = context;
    }

    private void showDialog() {
        mDialog = new ProgressDialog(mContext);
        mDialog.setMessage("正在上传图片，请稍候…");
        mDialog.setIndeterminate(true);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

    }

    /**
     * Placeholders get only the local path, so their server fields stay empty until a response
     * fills them. Each placeholder is added before its upload starts so parserShowPicTO can find
     * it.
     */
    public void upLoadSrc(ShowDetailTO uploadTo) {
        this.mUploadTo = uploadTo;
        this.mParams = mUploadTo.content;
        times = 0;
        sum = mUploadTo.pics.size();
        this.mStartUploadTime = System.currentTimeMillis();
        for (ShowPicTO tempTo : mUploadTo.pics) {
            ShowPicTO to = new ShowPicTO();
            to.localUrl = tempTo.localUrl;
            mUploadList.add(to);
            upLoad(tempTo.localUrl, mParams);
        }
    }

    /**
     * Checks run in order. A missing file deletes the draft outright, while a lost network only
     * clears its posting flag so the draft can be sent again.
     */
    public synchronized void upLoad(String imgFile, String id) {
        Logger.i("util", "uploadFile==>" + imgFile);
        File file = new File(imgFile);
        if (!file.exists()) {
            ShowDraftsUtil.delDraf(mUploadTo.id);
            SuperToast.show(mContext.getResources().getString(R.string.toast_upload_fail_no_sdcard));
            return;
        }

        if (!Utils.isNetworkConnected(mContext)) {
            SuperToast.show(mContext.getResources().getString(R.string.toast_network_error));
            updateDraft();
            return;
        }
        Logger.i("util", "=path0=>>" + imgFile);
        if (imgFile != null && imgFile.trim().length() > 0) {
            Logger.i("util", "=path1=>>" + imgFile);

            Uri uri = Uri.parse("http://upload.example:28055/upload");
            BaseModel<JSONObject> model = new BaseModel<JSONObject>(
                    JaltenorApp.get().getRequestQueue(), uri) {

                @Override
                protected Request<JSONObject, byte[]> makeRequest(int timeoutMs,
                                                                  int maxNumRetries, float backoffMultiplier) {
                    return null;
                }

                @Override
                protected JsonRequest<JSONObject> makeRequest() {
                    JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(
                            uri, new DataCallback<JSONObject>() {

                        // Server errors go through the same handling as transport failures.
                        @Override
                        public void onServerError(Throwable e) {
                            onFailure(e);
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            Logger.i("util", "result:" + result);
                            // A null body is ignored, which leaves this picture's placeholder
                            // empty, so the show is not published.
                            if (result != null) {
                                parserShowPicTO(imgFile, result);
                            }
                        }

                        private void isOK() {
                            times++;
                            if (sum == times) {
                                SuperToast.show(successTimes + "张图片上传成功");
                                times = 0;
                                mDialog.dismiss();
                                ((Activity) mContext).finish();
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            Logger.printStackTrace("util", e);
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            updateDraft();
                            SuperToast.show("上传失败,请重试");
                            UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, null, e);
                            Logger.printStackTrace("onFailure", e);
                        }
                    });
                    // The image travels in the multipart part named file0. The post fields below
                    // describe the upload to the server.
                    request.setMultipartFile("file0", new File(imgFile));
                    String ls = "5242880,6291456";
                    String ex = "jpg,gif,png";
                    // yyMMddHHmmss gives a 12-digit local timestamp with two digits each for year,
                    // month, day, hour, minute and second.
                    String ts = new SimpleDateFormat("yyMMddHHmmss")
                            .format(new Date());
                    String resp = "json";
                    request.addPostParam("ls", ls);
                    request.addPostParam("ex", ex);
                    request.addPostParam("ts", ts);
                    request.addPostParam("resp", resp);
                    // 生成缩略图
                    StringBuffer buf = new StringBuffer();
                    // Width and height computed from the local file are sent as one pair. For
                    // example, a 240 by 160 result gives "240,160".
                    int[] size = UiUtil.getSDImageThumbSize(mContext, imgFile);
                    buf.append(size[0]).append(",").append(size[1]);
                    Logger.i("test", "=is=>>" + buf.toString());
                    request.addPostParam("rs", "0");
                    request.addPostParam("is", buf.toString());
                    request.addPostParam("wm", "0");
                    // vc is the MD5 of ls, ex, ts and resp, joined by commas in that order with a
                    // fixed string appended. It must be computed from the same values that are
                    // posted above.
                    request.addPostParam("vc",
                            Utils.md5(String.format("%s,%s,%s,%s,%s", ls, ex,
                                    ts, resp, "UPLOAD_SIGN_SALT")));
                    request.setShouldCache(false);
                    return request;
                }
            };

            // Results arrive through the DataCallback built in makeRequest.
            model.startLoad();
        }
    }

    /**
     * @param imgFile
     * @param json    解析返回的图片地址
     */
    private void parserShowPicTO(String imgFile, final JSONObject json) {
        Logger.i("test", imgFile + "      " + json.toString());
        try {
            // statusCode must be 1 both when read as a number and when read as text. A missing or
            // unreadable value throws JSONException, which the catch below handles.
            int statusCode = json.getInt("statusCode");
            String statusText = json.getString("statusCode");
            if (statusCode == 1 && "1".equals(statusText)) {
                ShowPicTO to = null;
                // Takes the first placeholder for this path that has no originalUrl yet. If the
                // same file is listed twice, each response fills a different entry, in list order.
                for (int i = 0; i < mUploadList.size(); i++) {
                    if (imgFile.equals(mUploadList.get(i).localUrl)
                            && TextUtils.isEmpty(mUploadList.get(i).originalUrl)) {
                        to = mUploadList.get(i);
                        break;
                    }
                }
                if (to == null) {
                    updateDraft();
                    SuperToast.show("上传失败");
                    UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, json.toString(), null);
                    return;
                }

                // The file is checked again because its sizes are measured from the local copy
                // below.
                if (!new File(imgFile).exists()) {
                    updateDraft();
                    SuperToast.show("上传失败");
                    UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, json.toString(), null);
                    return;
                }
                JSONArray fileList = json.getJSONArray("fileList");
                if (fileList.length() == 0) {
                    updateDraft();
                    SuperToast.show("上传失败");
                    UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, json.toString(), null);
                    return;
                }
                // Only the URLs come from the server, and both sizes are measured locally.
                int[] size = UiUtil.getSDImageSize(mContext, imgFile);
                int[] thumbSize = UiUtil.getSDImageThumbSize(mContext, imgFile);
                Logger.i("test", size[0] + "  w<>h  " + size[1]);
                // Only the first file entry and its first icon URL are used. An empty iconUrls
                // array throws JSONException.
                JSONObject item = (JSONObject) fileList.get(0);
                String originalUrl = item.getString("url");// 原图地址
                int originalWidth = size[0];// 原图的宽
                int originalHeight = size[1];// 原图的高

                String url = item.getJSONArray("iconUrls").getString(0);// 缩略图地址
                int width = thumbSize[0];// 缩略图的宽
                int height = thumbSize[1];// 缩略图的高
                to.originalUrl = originalUrl;
                to.originalWidth = originalWidth;
                to.originalHeight = originalHeight;
                to.url = url;
                to.width = width;
                to.height = height;

                // Publishing happens inside checkAllUploadComplete once no placeholder lacks an
                // originalUrl.
                Boolean success = checkAllUploadComplete();
                if (success) {

                }
            } else {
                updateDraft();
                SuperToast.show("上传失败");
                UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, json.toString(), null);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed response is handled like any other failure: the draft leaves the posting
            // state and the error is logged.
            updateDraft();
            SuperToast.show("上传失败");
            UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, null, e);
            return;
        }

    }

    /**
     * 检测是否所有图片获得服务器返回后,提交给服务器的数据是否完整
     *
     * @return
     */
    private boolean checkAllUploadComplete() {
        // Stops at the first entry without an originalUrl. For example, with three pictures and
        // two responses so far it returns false and posts nothing, and the third successful
        // response triggers the post.
        boolean success = true;
        for (int i = 0; i < mUploadList.size(); i++) {
            ShowPicTO pic = mUploadList.get(i);

            if (TextUtils.isEmpty(pic.originalUrl)) {
                success = false;
                break;
            }
        }
        if (success) {
            for (int i = 0; i < mUploadList.size(); i++) {
                Logger.i("test", i + " " + mUploadList.get(i).toString());
            }
            onPosting(toJson());

        }
        return success;
    }

    /**
     * 执行上传
     *
     * @param pics
     */
    private void onPosting(String pics) {
        // Elapsed time since upLoadSrc. For example, 360000 ms exceeds the 300000 ms limit, so the
        // draft's posting flag is cleared and the duration is logged instead of publishing.
        long timeout = System.currentTimeMillis() - mStartUploadTime;
        if (timeout > 1000 * 60 * 5) {//上传时间超过5分钟,就认为不正常了
            updateDraft();
            UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, "上传图片时间：" + timeout, null);
            return;
        }
        // The publish request carries the login token, the draft text and the serialized picture
        // list.
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("token", UriHelper.getToken());
        postParams.put("content", mParams);
        postParams.put("pics", pics);

        DetailModel<JSONObject> detailModel = new DetailModel<JSONObject>(
                JaltenorApp.get().getRequestQueue(), UriHelper.getShowAddUri(),
                JaltenorApp.get().getApiContext(), postParams);

        DetailModelUtil.getData(false, detailModel,
                new AbstractDataCallback<JSONObject>(new LoadingProgressDialog(
                        mContext), mContext) {

                    @Override
                    public void onSuccess(JSONObject t) {

                    }

                    @Override
                    public void onSucess4JSONObject(JSONObject t,
                                                    int resultCode, String msg) {
                        if (resultCode == 200) {
                            // optInt yields 0 when the response has no numeric id. The id is then
                            // sent in the draft-deletion broadcast along with the success status.
                            long successShowId = t.optInt("id");
                            Logger.i("util", "onPosting====>>successShowId=" + successShowId + "   " + t.toString());
                            BroadcastHelper.sendDelDraftShow(mUploadTo.id, "KEY_DEL_SHOW_DRAFT_STATUS_SUCCESS", successShowId);
                            SuperToast.show(mContext.getString(R.string.toast_show_published_success));
                        } else {
                            // A non-200 result only shows the server message and leaves the
                            // draft's posting flag unchanged.
                            SuperToast.show(msg);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        // A transport or parse error puts the draft back into the non-posting
                        // state before the failure toast.
                        updateDraft();
                        UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, null, t);
                        SuperToast.show(mContext
                                .getString(R.string.toast_show_published_failed));
                        Logger.printStackTrace("SetInfoPopupWindow--onError", t);
                    }
                });
    }

    /**
     * jsonArray转string
     *
     * @return
     */
    private String toJson() {
        // Each entry becomes one object with six keys, in list order. An entry whose put throws is
        // left out of the array, and the draft is marked as not posting.
        JSONArray picList = new JSONArray();

        for (int i = 0; i < mUploadList.size(); i++) {
            ShowPicTO to = mUploadList.get(i);
            JSONObject obj = new JSONObject();
            try {
                obj.put("url", to.url);
                obj.put("height", to.height);
                obj.put("width", to.width);
                obj.put("originalUrl", to.originalUrl);
                obj.put("originalHeight", to.originalHeight);
                obj.put("originalWidth", to.originalWidth);
                picList.put(obj);
            } catch (JSONException e) {
                updateDraft();
                UncaughtExceptionUtil.saveUploadImgFailedLog(mContext, null, e);
                e.printStackTrace();
            }
        }
        return picList.toString();
    }

    /**
     * 发帖失败,更新草稿状态
     */
    private void updateDraft() {
        // Clears the flag both on the in-memory draft and in the stored drafts, keyed by the draft
        // id.
        mUploadTo.isPosting = false;
        ShowDraftsUtil.updateDraftById(mContext, mUploadTo.id, false);
    }
}
