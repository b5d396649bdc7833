/*
 * Runs an instant-messaging screen built on a sliding menu: the left pane lists chat sessions, and
 * the centre pane shows the message list, an input box and an optional info banner. onCreate
 * resolves a session key from several sources. Each onResume then builds a ChatModel for that key
 * and wires it to the list adapters and change listeners; onPause destroys it. Text goes out
 * through a DetailModel request, and the message id waits in mPendingChatIds until the server
 * answers. Images from the gallery, the camera or a local broadcast are uploaded as multipart data
 * and then sent as a markup message holding their URLs.
 */
package com.jaltenor.trade.mall.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.downjoy.android.base.data.DataCallback;
import com.downjoy.android.base.data.Request;
import com.downjoy.android.base.data.extra.JsonRequest;
import com.downjoy.android.base.data.model.BaseModel;
import com.downjoy.android.base.data.model.ChangedListener;
import com.downjoy.android.base.exception.ServerException;
import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.ChatAdapter;
import com.jaltenor.trade.mall.adapter.ChatSectionsAdapter;
import com.jaltenor.trade.mall.adapter.ChatTimeSectionizer;
import com.jaltenor.trade.mall.data.model.ChatModel;
import com.jaltenor.trade.mall.data.model.DetailModel;
import com.jaltenor.trade.mall.data.model.NewMsgSettings;
import com.jaltenor.trade.mall.data.to.IMChatItemTO;
import com.jaltenor.trade.mall.data.to.IMChatTO;
import com.jaltenor.trade.mall.data.to.IMRecipientsTO;
import com.jaltenor.trade.mall.data.to.IMSessionKeyTO;
import com.jaltenor.trade.mall.net.UriHelper;
import com.jaltenor.trade.mall.slidingment.SlidingMenu;
import com.jaltenor.trade.mall.ui.base.BaseActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.IMCenterView;
import com.jaltenor.trade.mall.ui.widget.IMLeftView;
import com.jaltenor.trade.mall.ui.widget.item.IMListItem;
import com.jaltenor.trade.mall.util.AbstractDataCallback;
import com.jaltenor.trade.mall.util.BaiduUtils;
import com.jaltenor.trade.mall.util.DetailModelUtil;
import com.jaltenor.trade.mall.util.LoadingProgressUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.TextUtils;
import com.jaltenor.trade.mall.util.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies its layout through getMainViewInOnCreateMethod, while getMainView returns null.
 */
public class IMActivity extends BaseActivity {

	private static final String TAG = IMActivity.class.getSimpleName();

	/**
	 * Holds the Uri of the last chosen image or, before the camera starts, of its output file;
	 * onActivityResult reads it back for ACTIVITY_IMAGE_CAPTURE instead of the result Intent.
	 */
	private Uri mOriginalUri;
	public static final int IM_EVALUATE_HANDLER_MESSAGE = 1001;

	/**
	 * 打开图库
	 */
	private int ACTIVITY_GET_IMAGE = 1;
	/**
	 * 打开摄像头
	 */
	private int ACTIVITY_IMAGE_CAPTURE = 2;

	/**
	 * Ids of sent messages still awaiting a server reply. It is created lazily on the first send,
	 * so it may be null. A non-empty set makes session switching ask for confirmation, and
	 * showEvaluateDialog clears it.
	 */
	private Set<Long> mPendingChatIds;

	private ListView mPullListView;

	private IMCenterView mCenterView;
	private IMLeftView mLeftView;
	/**
	 * Stays false until the first initListAndModel pass ends; onItemChoosed ignores choices while
	 * it is false, and the system session only calls refreshLoader on later passes.
	 */
	private boolean mRefreshLoader;
	private String mSessionName;
	/**
	 * Either a plain number or a "type-id" pair joined by a dash; the part before the dash becomes
	 * mServerType, so "3-1234" gives type 3.
	 */
	private String mSessionKey;
	private SlidingMenu mSlidingMenu;
	private ChatSectionsAdapter mSectionsAdapter;
	private ChatAdapter mChatAdapter;
	public static final String KEY_POSITION = "KEY_POSITION";
	/**
	 * Passed to the sections adapter only when greater than 0, so the default -1 skips it.
	 */
	private int mPosition = -1;
	/**
	 * Recomputed from the session key in initListAndModel and handed to ChatAdapter.
	 */
	private int mServerType = 1;
	/**
	 * Destroyed and nulled in onPause and onDestroy, then rebuilt in onResume, so every callback
	 * checks it for null.
	 */
	private ChatModel chatModel;
	private Context mContext; // 领衔界面的上下文
	/**
	 * Latest data read from chatModel; showExtInfoRunnable extracts a link from its extInfo.
	 */
	private IMChatTO mCurrentChatTO;
	private View mView;

	public Uri getOriginalUri() {
		return mOriginalUri;
	}

	public void setOriginalUri(Uri originalUri) {
		this.mOriginalUri = originalUri;
	}

	@Override
	protected View getMainViewInOnCreateMethod() {
		super.getMainViewInOnCreateMethod();
		// The inflated view is kept in mView and returned as the screen's content.
		mView = View.inflate(getApplicationContext(), R.layout.im_activity, null);
		return mView;
	}

	@Override
	protected View getMainView() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.i("testActivity", "=IMActivity==>");
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerNotifyShowPostingCameraUrlReceiver();
		mContext = this;
		// Must run before IMLeftView is built, because mSessionKey is passed to its constructor.
		initSeeionKey(savedInstanceState);
		getNavigationBarWidget().setVisibility(View.GONE);
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		mLeftView = new IMLeftView(mContext, mSlidingMenu, mSessionKey);
		if (mCenterView == null) {
			mCenterView = new IMCenterView(this);
			mPullListView = mCenterView.getListView();
			mCenterView.setUploadListener(cameraUploadListener, alumbUploadListener, sendListener, sendOnEditorActionListener);
			mLeftView.setOnItemChoosedListener(recipientListener);
		}
		mSlidingMenu.setLeftView(mLeftView);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The margin is one space_size_60, two space_size_12 and one space_size_25 added together;
		// if these resolve to 60, 12 and 25 pixels, the margin is 60 + 24 + 25 = 109.
		int leftMargin = (int) (mContext.getResources().getDimension(R.dimen.space_size_60) + 2 * mContext.getResources().getDimension(
				R.dimen.space_size_12) + mContext.getResources().getDimension(R.dimen.space_size_25));
		params.leftMargin = leftMargin;
		mSlidingMenu.setCenterView(mCenterView, params);
		// The left menu takes three fifths of the screen width, for example 648 pixels on a
		// 1080-pixel screen.
		mSlidingMenu.setLeftMenuWidth(JaltenorApp.SCREEN_WIDTH * 3 / 5);

		operatingLeftMenu();

		// The indicator started here is dismissed by chatModelListener, or by initListAndModel for
		// session "5".
		LoadingProgressUtil.getInstance().startLoading(mContext);
		if (mSectionsAdapter != null && mPosition > 0) {
			mSectionsAdapter.setPosition(mPosition);
		}

		// Attaches only if a model already exists; normally onResume builds it.
		if (chatModel != null) {
			chatModel.addChangedListener(chatModelListener);
			chatModel.startLoadItems();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (JaltenorApp.isLogin) {
			HomeNewActivity.sRefreshFlag = true;
		}
		// Runs on every resume, because onPause destroyed the previous model.
		initListAndModel();
	}

	@Override
	protected void onPause() {
		// Nulling the field makes onResume build a fresh model and makes the pending callbacks
		// skip model updates.
		if (chatModel != null) {
			chatModel.onDestory();
			chatModel = null;
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterNotifyShowPostingCameraUrlReceiver();
		if (chatModel != null) {
			chatModel.onDestory();
			chatModel = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e("imdev", "result......");
		setGestureInOnCreate(true);
		// Only RESULT_OK is handled; a cancelled pick leaves everything as it was.
		if (resultCode == Activity.RESULT_OK) {
			LoadingProgressUtil.getInstance().startLoading(mContext);
			// Two result shapes are accepted: a "bundle" extra carrying a "pics" list and an
			// isCamera flag, or a plain result whose Uri comes from the Intent data or, for
			// capture, from mOriginalUri.
			Bundle bundle = data == null ? null : data.getBundleExtra("bundle");
			if (bundle != null) {
				boolean isCamera = bundle.getBoolean("isCamera", false);
				List<String> picsList = bundle.getStringArrayList("pics");
				// Only the non-camera case uploads from the bundle, using the first entry of pics.
				if (!isCamera) {
					setOriginalUri(Uri.parse(picsList.get(0)));
					uploadImg(picsList.get(0));
				}
			} else {
				// For capture, the Uri is the file that cameraUploadListener chose before
				// launching the camera, since the camera writes to EXTRA_OUTPUT.
				Uri picUri = requestCode == ACTIVITY_IMAGE_CAPTURE ? getOriginalUri() : (data == null ? null : data.getData());
				String picPath = picUri == null ? null : getImagePath(picUri);
				// With no resolvable path, the loader started above is dismissed and nothing is
				// uploaded.
				if (android.text.TextUtils.isEmpty(picPath)) {
					LoadingProgressUtil.getInstance().dismissLoading();
				} else {
					setOriginalUri(picUri);
					uploadImg(picPath);
				}
			}
		}
	}

	/**
	 * A file Uri yields its path directly. Any other Uri is looked up in the MediaStore DATA
	 * column, returning null when the cursor is null or empty; the finally block always closes the
	 * cursor.
	 */
	private String getImagePath(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Listens for the NOTIFY_SHOW_POSTING_CAMERA_URL action through the app's local receiver
	 * registry.
	 */
	protected void registerNotifyShowPostingCameraUrlReceiver() {
		IntentFilter exitFilter = new IntentFilter("NOTIFY_SHOW_POSTING_CAMERA_URL");
		JaltenorApp.get().registerLocalReceiver(exitFilter, notifyShowPostingCameraUrlReceiver);
	}

	protected void unregisterNotifyShowPostingCameraUrlReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(notifyShowPostingCameraUrlReceiver);
	}

	/**
	 * 初始化SessionKey
	 * 
	 * @param savedInstanceState
	 */
	private void initSeeionKey(Bundle savedInstanceState) {
		// Sources are tried in order: launch Uri query, push parameter, intent extra, then saved
		// state, and each later one is used only while the key is still empty. A Uri key with no
		// login triggers reLogin and skips the rest.
		Uri uri = getIntent().getData();
		if (uri != null && uri.getQueryParameter("sessionKey") != null) {
			mSessionKey = uri.getQueryParameter("sessionKey");
			if (!JaltenorApp.isLogin) {
				reLogin();
				return;
			}
		}

		if (TextUtils.isEmpty(mSessionKey)) {
			mSessionKey = BaiduUtils.getInstance(mContext).getPushParameter("SessionKey");
			if (TextUtils.isNotEmpty(mSessionKey)) {
				// The push parameter is blanked after being read, so a later launch does not pick
				// up the same key.
				BaiduUtils.getInstance(mContext).setPushParameter("SessionKey", "");
			}
		}

		if (TextUtils.isEmpty(mSessionKey)) {
			mSessionKey = getIntent().getStringExtra("sessionKey");
		}

		if (TextUtils.isEmpty(mSessionKey) && savedInstanceState != null) {
			mSessionKey = savedInstanceState.getString("KEY_SESSIONKEY");
		}
	}

	/**
	 * If no key was resolved, it takes the left view's chosen session, then falls back to "5" when
	 * logged in or "1" otherwise.
	 */
	private void initListAndModel() {
		if (TextUtils.isEmpty(mSessionKey)) {
			IMSessionKeyTO sessionKeyTO = mLeftView.getChoosedIMSessionKeyTO();
			if (sessionKeyTO != null) {
				mSessionKey = sessionKeyTO.sessionKey;
				mSessionName = sessionKeyTO.tabname;
			}

			if (TextUtils.isEmpty(mSessionKey)) {
				if (JaltenorApp.isLogin) {
					mSessionKey = "5";
				} else {
					mSessionKey = "1";
				}
			}
			Logger.i("test", mSessionKey + "  " + mSessionName);
		}
		mCenterView.hideExtInfo();
		mCenterView.setStyle(mSessionKey);

		// 系统消息没有接口，不设置
		if (mSessionKey.equals("5")) {
			// 清空之前的数据
			if (mRefreshLoader) {
				mCenterView.refreshLoader();
			}
			// 设置显示标题
			mSessionName = "系统消息";
			LoadingProgressUtil.getInstance().dismissLoading();
		} else {
			// The key must begin with an integer or parseInt throws; for example "2" gives type 2
			// and "3-1234" gives type 3.
			String[] sessionKeys = mSessionKey.split("-");
			if (sessionKeys != null && sessionKeys.length > 1) {
				mServerType = Integer.parseInt(sessionKeys[0]);
			} else {
				mServerType = Integer.parseInt(mSessionKey);
			}

			// The previous model is destroyed before a new one is built for the current key.
			if (chatModel != null) {
				chatModel.onDestory();
			}
			Logger.i(TAG, "=内容=>" + UriHelper.getIMSessionKeyUri(mSessionKey));
			chatModel = new ChatModel(this, JaltenorApp.get().getRequestQueue(), UriHelper.getIMSessionKeyUri(mSessionKey), JaltenorApp.get()
					.getApiContext(), mSessionKey, mPullListView);
			chatModel.setSessionClosedListener(sessionClosedListener);

			chatModel.addChangedListener(chatModelListener);
			chatModel.startLoadItems();

			// Adapters are created once. Later passes swap the new model and server type into the
			// existing ChatAdapter, so the list keeps its adapter. setSelection jumps to the last
			// row.
			if (mChatAdapter == null) {
				mChatAdapter = new ChatAdapter(this, chatModel, reSendBtnLsn, mServerType);
				mSectionsAdapter = new ChatSectionsAdapter(this, mChatAdapter, 1305091199,
						new ChatTimeSectionizer(), mPullListView);
				mPullListView.setAdapter(mSectionsAdapter);
				mPullListView.setSelection(chatModel.getCount() - 1);
			} else {
				mChatAdapter.setServerType(mServerType);
				mChatAdapter.setModel(chatModel);
			}
			// If the title is still empty, it is taken from the left view's chosen session.
			if (TextUtils.isEmpty(mSessionName)) {
				IMSessionKeyTO currentIMSessionKeyTO = mLeftView.getChoosedIMSessionKeyTO();
				if (currentIMSessionKeyTO != null) {
					mSessionName = currentIMSessionKeyTO.tabname;
				}
			}

		}
		if (!mRefreshLoader) {
			mRefreshLoader = true;
		}
		// Keeps the left selection, centre title and navigation title in step with the current
		// key.
		mLeftView.setChoosedIMSessionKey(mSessionKey);
		mCenterView.setTitle(mSessionName);
		getNavigationBarWidget().setDynamicSettingLeftTitle(mSessionName);
	}

	/**
	 * 重发消息
	 * 
	 * @param item
	 *            发送失败的项
	 */
	private void reSend(final IMListItem item) {
		// Refuses to send while no model exists or the network is down; otherwise it builds the
		// same parameters as send.
		final String text = item.getFailText();
		if (chatModel == null) {
			SuperToast.show("请稍等，加载中！");
			return;
		} else if (!Utils.isNetworkConnected(this)) {
			SuperToast.show("网络未连接！");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		final JaltenorApp app = JaltenorApp.get();
		params.put("content", text);
		params.put("token", UriHelper.getToken());

		// Uses the IMEI cached by the app, falling back to TelephonyManager.
		String mIMEI = JaltenorApp.get().getImei();
		if (mIMEI == null) {
			TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mIMEI = telephonymanager.getDeviceId();
		}
		params.put("imei", mIMEI);
		params.put("sessionKey", chatModel.getSessionKey());

		// This item is built only for its id, which becomes the request tag; the callbacks read
		// the tag back to mark that id sent or failed in the model.
		final IMChatItemTO t = new IMChatItemTO("user", text, app.uid, System.currentTimeMillis());
		final DetailModel<JSONObject> sendResult = new DetailModel<JSONObject>(app.getRequestQueue(), UriHelper.getIMSendUri(),
				app.getApiContext(), params, t.id);
		sendResult.addChangedListener(new ChangedListener() {
			@Override
			public void onChanged() {
				JSONObject object = null;
				String resultDate = sendResult.getData().toString();
				Logger.i(TAG, "=发送结果==>" + resultDate);
				try {
					object = new JSONObject(resultDate);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (object != null) {
					String tempResultCode = object.optString("resultCode");
					// Only resultCode 500 or 505 counts as a refusal here and leaves the item
					// unmarked. Any other code, including 302, or a body that fails to parse,
					// marks the item sent.
					if (!"302".equals(tempResultCode) && ("500".equals(tempResultCode) || "505".equals(tempResultCode))) {
						String tempResultMsg = object.optString("resultMsg", "");
						if (!android.text.TextUtils.isEmpty(tempResultMsg)) {
							SuperToast.show(tempResultMsg);
						}
						return;
					}
				}
				item.success();
				SuperToast.show("发送成功");
				Long id = (Long) sendResult.getTag();
				if (chatModel != null) {
					chatModel.setSendSuccess(id);
				}
				if (mPendingChatIds != null) {
					mPendingChatIds.remove(id);
				}
				LoadingProgressUtil.getInstance().dismissLoading();
			}

			@Override
			public void onError(Throwable ex) {
				// HTTP 555 with a resultCode header of 502 sends the user to reLogin instead of
				// marking the message failed.
				if (ex instanceof ServerException) {
					ServerException serverException = (ServerException) ex;
					if (serverException.getResponseCode() == 555 && "502".equals(serverException.getHeader("resultCode"))) {
						reLogin();
						return;
					}
				}
				SuperToast.show("发送失败");
				if (chatModel != null) {
					Long id = (Long) sendResult.getTag();
					chatModel.setSendFailed(id);
				}
				LoadingProgressUtil.getInstance().dismissLoading();
			}
		});
		sendResult.startLoad();
		// item.load() is called right after the request is started.
		item.load();
	}

	/**
	 * 发送消息
	 */
	private void send(String text) {
		// The network is checked before the model, so offline users get the connection message
		// first.
		if (!Utils.isNetworkConnected(this)) {
			SuperToast.show("联网失败,请检查网络");
			return;
		}
		if (chatModel == null) {
			SuperToast.show("请稍等，加载中！");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		final JaltenorApp app = JaltenorApp.get();
		params.put("content", text);
		params.put("token", UriHelper.getToken());
		Logger.i(TAG, "JaltenorApp.isLogin==>" + JaltenorApp.isLogin);

		String mIMEI = JaltenorApp.get().getImei();
		if (mIMEI == null) {
			TelephonyManager telephonymanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			mIMEI = telephonymanager.getDeviceId();
		}
		params.put("imei", mIMEI);
		params.put("sessionKey", chatModel.getSessionKey());

		final IMChatItemTO t = new IMChatItemTO("user", text, app.uid, System.currentTimeMillis());
		Logger.i(TAG, "imei==>" + mIMEI + "   sessionKey==>" + chatModel.getSessionKey());
		final DetailModel<JSONObject> model = new DetailModel<JSONObject>(app.getRequestQueue(), UriHelper.getIMSendUri(),
				app.getApiContext(), params, t.id);
		// The callback receives the parsed resultCode. A 302 opens the evaluation panel and leaves
		// the id pending. A 500 or 505 shows the server's message, and any other code shows
		// success; in both of these cases the id is marked sent and removed from the pending set.
		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {

			@Override
			public void onSuccess(JSONObject t) {

			};

			@Override
			public void onSucess4JSONObject(JSONObject object, int resultCode, String resultMsg) {
				if (object != null) {
					String tempResultCode = String.valueOf(resultCode);
					if ("302".equals(tempResultCode)) {
						IMActivity.this.showEvaluateDialog();
					} else {
						if ("500".equals(tempResultCode) || "505".equals(tempResultCode)) {
							if (!android.text.TextUtils.isEmpty(resultMsg)) {
								SuperToast.show(resultMsg);
							}
						} else {
							SuperToast.show("发送成功");
						}
						Long id = (Long) model.getTag();
						if (chatModel != null) {
							chatModel.setSendSuccess(id);
						}
						mPendingChatIds.remove(id);
						LoadingProgressUtil.getInstance().dismissLoading();
					}
				}
			};

			@Override
			public void onError(Throwable throwable) {
				if (throwable instanceof ServerException) {
					ServerException serverException = (ServerException) throwable;
					if (serverException.getResponseCode() == 555 && "502".equals(serverException.getHeader("resultCode"))) {
						reLogin();
						return;
					}
				}
				throwable.printStackTrace();
				SuperToast.show("发送失败");
				Long id = (Long) model.getTag();
				if (chatModel != null) {
					chatModel.setSendFailed(id);
				}
				LoadingProgressUtil.getInstance().dismissLoading();
			}
		});
		// The item goes to chatModel.send, and its id is recorded as pending, right after the
		// request is issued.
		chatModel.send(t);

		if (mPendingChatIds == null) {
			mPendingChatIds = new HashSet<Long>();
		}
		mPendingChatIds.add(t.id);
		// Clears the input and hides the soft keyboard from the focused window.
		mCenterView.clearSendEditText();

		InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMgr.hideSoftInputFromWindow(IMActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 上传拍照图片
	 * 
	 * @param imgFile
	 */
	private void uploadImg(String imgFile) {
		// An empty path only shows a failure toast. A path to a missing file also dismisses the
		// loader and shows the storage message.
		if (android.text.TextUtils.isEmpty(imgFile)) {
			SuperToast.show("发送失败");
			return;
		} else if (!new File(imgFile).exists()) {
			LoadingProgressUtil.getInstance().dismissLoading();
			SuperToast.show(getString(R.string.toast_upload_fail_no_sdcard));
			return;
		}

		if (imgFile == null || imgFile.trim().length() <= 0) {
			return;
		}
		// Falls back to a fixed upload address when none is configured, storing it in the static
		// field for later calls.
		if (TextUtils.isEmpty(JaltenorApp.mUpLoadUrl)) {
			JaltenorApp.mUpLoadUrl = "http://upload.example:28055/upload";
		}
		Uri uri = Uri.parse(JaltenorApp.mUpLoadUrl);
		final String picPath = imgFile;
		// Only the no-argument makeRequest builds a request; the overload taking timeout arguments
		// returns null.
		BaseModel<JSONObject> model = new BaseModel<JSONObject>(JaltenorApp.get().getRequestQueue(), uri) {
			@Override
			protected Request<JSONObject, byte[]> makeRequest(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
				return null;
			}

			@Override
			protected JsonRequest<JSONObject> makeRequest() {
				JsonRequest<JSONObject> request = new JsonRequest<JSONObject>(uri, new DataCallback<JSONObject>() {
					@Override
					public void onSuccess(JSONObject result) {
						// JSON判断
						Log.e("DataCallback", "result:" + result);
						try {
							// statusCode 1表示成功
							int statusCode = result.getInt("statusCode");
							// The reply succeeds only with statusCode 1 and a non-empty fileList.
							// The first entry's "url" and first "iconUrls" element are used. Any
							// JSON error lands in the catch, which dismisses the loader and shows
							// a failure toast.
							if (statusCode == 1) {
								JSONArray array = result.getJSONArray("fileList");
								if (array.length() == 0) {
									uploadError(statusCode);
									LoadingProgressUtil.getInstance().dismissLoading();
									return;
								}
								JSONObject o = (JSONObject) array.get(0);
								String oriIcon = o.getString("url");
								String icon = o.getJSONArray("iconUrls").getString(0);
								uploadSuccess(oriIcon, icon);
								LoadingProgressUtil.getInstance().dismissLoading();
							} else {
								LoadingProgressUtil.getInstance().dismissLoading();
								uploadError(statusCode);
							}
						} catch (Exception ex) {
							LoadingProgressUtil.getInstance().dismissLoading();
							ex.printStackTrace();
							SuperToast.show("上传失败");
						}
					}

					private void uploadError(int statusCode) {
						SuperToast.show("上传失败");
					}

					private void uploadSuccess(String oriIcon, String icon) {
						System.out.println("oriIcon:" + oriIcon + "  icon:" + icon);
						final StringBuilder sb = new StringBuilder();

						// With url A and icon B this builds "[link=A]查看原图[/link][img=B][/img]".
						// The text goes straight to send, so the angle-bracket escaping of the
						// input listeners does not apply.
						sb.append("[link=").append(oriIcon).append("]查看原图[/link]").append("[img=").append(icon).append("][/img]");
						send(sb.toString());
					}

					@Override
					public void onFailure(Throwable e) {
						Log.e("DataCallback", e.getMessage(), e);
						LoadingProgressUtil.getInstance().dismissLoading();
						SuperToast.show("上传失败");
					}

					@Override
					public void onServerError(Throwable e) {
						// Server errors are treated the same as network failures.
						onFailure(e);
					}
				});

				// 1．设置文件
				request.setMultipartFile("file0", new File(picPath));

				// 2．设置上传文件大小限制 "ls"
				final String limitFileSize = "5242880,6291456";

				// 3. 设置允许上传的文件后缀 "ex"
				final String fileExt = "jpg,gif,png";

				// 4．设置时间戳 "ts"
				final String timestamp = new SimpleDateFormat("yyMMddHHmmss").format(new Date());

				// 5．设置返回方式 "resp"
				final String responseType = "json";
				// The ls, ex, ts and resp values are also joined with commas, followed by a fixed
				// suffix, and MD5-hashed into vc, so changing any of them changes the checksum.
				// The hashed input begins "5242880,6291456,jpg,gif,png,", then ts, "json" and the
				// suffix.
				request.addPostParam("ls", limitFileSize);
				request.addPostParam("ex", fileExt);
				request.addPostParam("ts", timestamp);
				request.addPostParam("resp", responseType);
				request.addPostParam("rs", "0");// 缩放方式
				request.addPostParam("is", "160,0");// 图片规格
				request.addPostParam("wm", "0");// 水印设置
				// 6．设置vc md5校验码
				request.addPostParam("vc", Utils.md5(String.format("%s,%s,%s,%s,%s", limitFileSize, fileExt, timestamp, responseType,
						"YOUR_UPLOAD_SALT")));
				request.addPostParam("token", "YOUR_UPLOAD_TOKEN");
				// 7．设置是否缓存
				request.setShouldCache(false);
				return request;
			}
		};
		// Starting the load makes the model call makeRequest and send the multipart upload.
		model.startLoad();
	}

	@Override
	public void onBackPressed() {// 由推送启动时回到首页 HomeNewActivity
		// When the screen was opened from a push, the flag is cleared and HomeNewActivity is
		// started without finishing this activity; otherwise it just finishes.
		if (BaiduUtils.getInstance(mContext).getPushStartActivityFlag("IMActivity")) {
			BaiduUtils.getInstance(mContext).setPushStartActivityFlag("IMActivity", false);
			Intent intent = new Intent();
			intent.setClass(mContext, HomeNewActivity.class);
			startActivity(intent);
		} else {
			finish();
		}
	}

	private Runnable showExtInfoRunnable = new Runnable() {

		@Override
		public void run() {
			String url = null;
			try {
				// Takes the text starting nine characters after the first "<a" and ending just
				// before the first "style". Any exception, for example from a missing marker,
				// leaves url null, and nothing opens.
				url = mCurrentChatTO.extInfo.substring(mCurrentChatTO.extInfo.indexOf("<a") + 9, mCurrentChatTO.extInfo.indexOf("style"));
			} catch (Exception e) {
			}
			if (url != null) {
				Utils.startBrowserWithLoginInfo(url, "商品详情", false);
			}
		}
	};

	// 相册上传
	private Runnable alumbUploadListener = new Runnable() {

		@Override
		public void run() {
			// Asks for any openable image; the result arrives in onActivityResult with
			// ACTIVITY_GET_IMAGE.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType("image/*");
			startActivityForResult(intent, ACTIVITY_GET_IMAGE);

		}
	};
	// 拍照上传
	private Runnable cameraUploadListener = new Runnable() {

		@Override
		public void run() {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The output file is named after the current time in milliseconds under external
			// storage. Its Uri is stored before launch, because onActivityResult reads it back for
			// capture.
			File tmpFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpg");
			setOriginalUri(Uri.fromFile(tmpFile));
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getOriginalUri());
			intent.putExtra("filepath", tmpFile.getAbsolutePath());
			startActivityForResult(intent, ACTIVITY_IMAGE_CAPTURE);
		}
	};

	TextView.OnEditorActionListener sendOnEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Empty text only shows a toast. The method returns true on every path, so the editor
			// action is always consumed.
			String text = mCenterView.getSendText();
			if (TextUtils.isEmpty(text)) {
				SuperToast.show("请输入文字！");
				return true;
			}
			// Only < and > are escaped; & is left as is. For example, "a<b" becomes "a&lt;b".
			text = text.replace("<", "&lt;").replace(">", "&gt;");
			send(text);
			return true;
		}
	};

	private View.OnClickListener sendListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String text = mCenterView.getSendText();
			if (TextUtils.isEmpty(text)) {
				SuperToast.show("请输入文字！");
				return;
			}
			// Same escaping as the editor listener before sending.
			text = text.replace("<", "&lt;").replace(">", "&gt;");
			send(text);
		}
	};

	private View.OnClickListener reSendBtnLsn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Resend acts only on IMListItem views; other clicks are ignored.
			if (v == null || !(v instanceof IMListItem)) {
				return;
			}
			IMListItem item = (IMListItem) v;
			reSend(item);
		}
	};

	private IMLeftView.OnItemChoosedListener recipientListener = new IMLeftView.OnItemChoosedListener() {
		@Override
		public void makesureSwtich(final Runnable runnable) {
			// With unconfirmed messages, a dialog asks first, and confirming clears the pending
			// ids before switching. Otherwise the switch runs at once.
			if (mPendingChatIds != null && mPendingChatIds.size() > 0) {
				new BaseDialog(IMActivity.this, getString(R.string.dialog_switch_page), null, null, BaseDialog.INPUT.NONE, null,
						new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						mPendingChatIds.clear();
						runnable.run();
					}
				}, null, false).show();

			} else {
				runnable.run();
			}
		}

		@Override
		public void onItemChoosed(IMSessionKeyTO t) {
			// Choices are ignored before the first initListAndModel pass or when null. Otherwise
			// the evaluation panel is reset and the list reloads for the new key.
			if (!mRefreshLoader || t == null) {
				return;
			}

			mCenterView.setEvaluateStyle(false);

			mSessionKey = t.sessionKey;
			mSessionName = t.tabname;

			initListAndModel();
		}
	};

	private ChangedListener chatModelListener = new ChangedListener() {
		@Override
		public void onError(Throwable ex) {
			// Errors always dismiss the loader; only HTTP 555 with header resultCode 502 also
			// triggers reLogin.
			LoadingProgressUtil.getInstance().dismissLoading();
			if (ex instanceof ServerException) {
				ServerException serverException = (ServerException) ex;
				if (serverException.getResponseCode() == 555 && "502".equals(serverException.getHeader("resultCode"))) {
					reLogin();
					return;
				}
			}
		}

		@Override
		public void onChanged() {
			LoadingProgressUtil.getInstance().dismissLoading();
			// Any exception here, including one from a nulled model, is swallowed, leaving the
			// banner as it was.
			try {
				mCurrentChatTO = chatModel.getData();
				if (mCurrentChatTO != null && TextUtils.isNotEmpty(mCurrentChatTO.extInfo)) {
					mCenterView.showExtInfo(mCurrentChatTO.extInfo, showExtInfoRunnable);
				} else {
					mCenterView.hideExtInfo();
				}
			} catch (Exception e) {
			}

		}
	};

	private ChatModel.SessionClosedListener sessionClosedListener = new ChatModel.SessionClosedListener() {

		@Override
		public void onSessionClosedListener(String sessionKey, boolean shouldShowClose) {
			// Keys "1", "2" and "5" hide the banner; other keys leave it unchanged.
			if (mSessionKey != null && (mSessionKey.equals("1") || mSessionKey.equals("2") || mSessionKey.equals("5"))) {
				mCenterView.hideExtInfo();
				return;
			}
		}

		@Override
		public void onEvaluateListener(String sessionKey, boolean showEvaluate) {
			// The panel shows only when showEvaluate is true, the key is non-null, and neither the
			// key nor the centre view's server type is "5" or "6".
			if (!showEvaluate) {
				return;
			} else if (sessionKey == null) {
				return;
			} else if (sessionKey.equals("5") || sessionKey.equals("6") || mCenterView.getServerType().equals("5")
					|| mCenterView.getServerType().equals("6")) {
				return;
			}

			showEvaluateDialog();
		}
	};

	private void showEvaluateDialog() {
		// Needs a key and a centre view. Any pending ids are dropped because the input gives way
		// to the evaluation panel.
		if (TextUtils.isEmpty(mSessionKey) || mCenterView == null) {
			return;
		}

		if (mPendingChatIds != null) {
			mPendingChatIds.clear();
		}

		if (TextUtils.isEmpty(mSessionName)) {
			IMSessionKeyTO currentTo = null;
			IMRecipientsTO iMRecipientsTO = NewMsgSettings.getInstance(mContext).getRecipients();
			if (iMRecipientsTO != null && iMRecipientsTO.recipients != null && iMRecipientsTO.recipients.size() > 0) {
				// The last stored recipient whose key matches supplies the name.
				for (int i = 0; i < iMRecipientsTO.recipients.size(); i++) {
					IMSessionKeyTO to = iMRecipientsTO.recipients.get(i);
					if (to.sessionKey.equals(mSessionKey)) {
						currentTo = to;
					}
				}
			}
			if (currentTo != null) {
				mSessionName = currentTo.tabname;
			}
		}

		mCenterView.setEvaluateStyle(true);
		mCenterView.setEvaluateData(mSessionKey, mSessionName, new Runnable() {
			@Override
			public void run() {
				mCenterView.setEvaluateStyle(false);

				SuperToast.show("评价成功");
				Logger.i(TAG, "mSessionKey=" + mSessionKey);
				// A dashed key such as "3-1234" removes recipient "1234" and finishes the screen.
				// A plain key refreshes the model and rebinds the adapter.
				String[] key_order = mSessionKey.split("-");
				if (key_order != null && key_order.length > 1) {
					String sessionKey = key_order[1];
					removeRecipient(sessionKey);
					new Intent(mContext, HomeNewActivity.class).putExtra("to_home_index", 3);
					IMActivity.this.finish();
				} else {
					chatModel.refresh();
					if (mChatAdapter != null) {
						mChatAdapter.setModel(chatModel);
						mChatAdapter.onChanged();
					}
				}
			}
		}, new Runnable() {
			// Cancelling the evaluation does nothing.
			@Override
			public void run() {
			}
		});
	}

	/**
	 * Builds a copy without every entry whose key matches, then swaps it into the stored
	 * recipients, clears the unread item and saves. If there are no stored recipients, nothing is
	 * written.
	 */
	private void removeRecipient(String sessionKey) {
		IMRecipientsTO iMRecipientsTO = NewMsgSettings.getInstance(mContext).getRecipients();
		List<IMSessionKeyTO> recipients = null;
		if (iMRecipientsTO != null && iMRecipientsTO.recipients != null && iMRecipientsTO.recipients.size() > 0) {
			// 复制一份，避免下面 clear() 时一并清空
			recipients = new ArrayList<IMSessionKeyTO>(iMRecipientsTO.recipients);
			for (int i = 0; i < iMRecipientsTO.recipients.size(); i++) {
				IMSessionKeyTO to = iMRecipientsTO.recipients.get(i);
				if (to.sessionKey.equals(sessionKey)) {
					recipients.remove(to);
				}
			}
		}
		if (recipients != null) {
			iMRecipientsTO.recipients.clear();
			iMRecipientsTO.recipients = recipients;
			NewMsgSettings.getInstance(JaltenorApp.get()).clearUnreadMsgItem();
			NewMsgSettings.getInstance(JaltenorApp.get()).putIMList(iMRecipientsTO);
		}
	}

	/**
	 * Posts an empty rate and content for the current session; code 200 shows the input box again,
	 * and anything else shows the server message or a default.
	 */
	private void cancelCommentEvaluate() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("token", JaltenorApp.token);
		map.put("sessionKey", mSessionKey);
		map.put("rate", "");
		map.put("content", "");
		DetailModel<JSONObject> model = new DetailModel<JSONObject>(JaltenorApp.get().getRequestQueue(), UriHelper.getCommentEvaluateUri(),
				JaltenorApp.get().getApiContext(), map);

		DetailModelUtil.getData(model, new AbstractDataCallback<JSONObject>(null, mContext) {
			@Override
			public void onSuccess(JSONObject t) {
			};

			@Override
			public void onSucess4JSONObject(JSONObject t, int resultCode, String resultMsg) {
				if (resultCode == 200) {
					mCenterView.getIMEdit().setVisibility(View.VISIBLE);
				} else {
					SuperToast.show(TextUtils.isEmpty(resultMsg) ? "取消评价失败" : resultMsg);
				}
			};
		});

	}

	private void operatingLeftMenu() {
		// Opens the left menu only when it is closed.
		if (!mSlidingMenu.isLeftMenuOpen()) {
			mSlidingMenu.showLeftView();
		}
	}

	BroadcastReceiver notifyShowPostingCameraUrlReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries a path string, which is kept as mOriginalUri and handed to
			// uploadImg; the upload only proceeds if that path exists as a file.
			String url = intent.getStringExtra("NOTIFY_SHOW_POSTING_CAMERA_URL");
			setOriginalUri(Uri.parse(url));
			uploadImg(url);
		};
	};

	@Override
	public void onReceiveNewMsg(Context context, Intent intent) {
		super.onReceiveNewMsg(context, intent);
		// The left list is refreshed only when the total count is positive and the left view
		// exists.
		int msgCnt = intent.getIntExtra("KEY_IM_NEW_MSG_ALL_CNT", 0);
		if (mLeftView != null && msgCnt > 0) {
			mLeftView.updateIMList();
		}
	}
}
