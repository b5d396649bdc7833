/*
 * Composes a post of text and pictures, then saves it as a local draft and hands it to an
 * uploader. mList holds picture paths followed by one trailing empty-string entry, and new
 * pictures are inserted before that entry. Pictures arrive through onActivityResult. A camera
 * result adds a "-1" placeholder that the local broadcast receiver later replaces with the real
 * path. Publishing needs at least one picture: it closes the screen, builds mDraftTo in saveDraft,
 * copies the images into draft storage, saves and announces the draft, then passes the same object
 * to UpLoadShowUtil. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.jaltenor.trade.mall.ui;

import com.jaltenor.trade.mall.util.BroadcastHelper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.adapter.MyShowPostingAdapter;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.data.to.ShowMemberTO;
import com.jaltenor.trade.mall.data.to.ShowPicTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseActivity;
import com.jaltenor.trade.mall.ui.widget.BaseDialog;
import com.jaltenor.trade.mall.ui.widget.CompatibleGridView;
import com.jaltenor.trade.mall.util.CopyUtil;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;
import com.jaltenor.trade.mall.util.ShowUtil;
import com.jaltenor.trade.mall.util.SuperToast;
import com.jaltenor.trade.mall.util.UpLoadShowUtil;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyShowPostingActivity extends JaltenorBaseActivity {
	
	private MyShowPostingAdapter mAdapter;
	/**
	 * Request code that onActivityResult must see before it reads the returned picture list.
	 */
	private static final int REQUEST_CODE_PIC = 1001;
	private ImageView mBottomClear;
	private TextView mBottomMsgCnt;
	private TextView mBottomNotice;
	private TextView mBottomDes;
	
	private RelativeLayout mBottomNoticeLayout;
	
	private EmojiconEditText mContentEt;
	private TextView mPostingBtn;
	
	/**
	 * Formatted title built from the "tag" extra in onCreate, or empty when none was given; it
	 * prefixes the content text and widens the length limit.
	 */
	private String mTitleTag="";  
	/**
	 * Picture paths plus one trailing empty-string entry added in initView; size minus one is the
	 * picture count, so size 1 means no pictures and a grey, inactive publish button.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	
	AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// Opens the pager at the tapped position with a copy of the paths minus the trailing
			// entry, so the empty entry never reaches the pager; localImage is passed as true.
			Intent intent = new Intent(MyShowPostingActivity.this,ViewPagerActivity.class);
			intent.putExtra("position", position);
			ArrayList<String> picList = new ArrayList<String>();
			picList.addAll(mList);
			picList.remove(mList.size()-1);
			intent.putStringArrayListExtra("picList", picList);
			intent.putExtra("localImage", true);
			startActivity(intent);	
		}
	};
	
	View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			Logger.i("test", "hasFocus=mOnFocusChangeListener==>>>>"+hasFocus);
			// Acts only on gaining focus. With a tag, text equal to tag plus hint is restyled
			// through ShowUtil.setStyle with false and the cursor moved to the end; without a tag,
			// text equal to the hint alone is emptied.
			if(hasFocus){
				if (!TextUtils.isEmpty(mTitleTag)) {
					StringBuffer buf = new StringBuffer();
					buf.append(mTitleTag).append(getString(R.string.my_show_posting_content_hint));
					if(mContentEt.getText().toString().equals(buf.toString())){
						ShowUtil.setStyle(MyShowPostingActivity.this, mContentEt, mTitleTag, false);
						mContentEt.setSelection(mContentEt.getText().toString().length());
					}
				}else if(mContentEt.getText().toString().equals(getString(R.string.my_show_posting_content_hint))){
					mContentEt.setText("");
				}

			}
		}
	};
	
	/**
	 * Registered on the content field in initView; its three callbacks have empty bodies, so it
	 * does not alter the text.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		String lastContent = "";
		String beforeText = "";
		int beforeIndex = -1;
		boolean reDraw = false;
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_show_posting_back:
				onBackEvent();
				break;
			case R.id.my_show_posting_btn:
				// Publishing needs at least one picture besides the trailing entry; with none, the
				// click shows nothing and the screen stays open.
				if(mList.size()<=1){
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date currDate = new Date();
					long l =currDate.getTime()/1000;
					String currTime = df.format(currDate);
				}else{
					// finish() only schedules closing, so the steps below still run; saveDraft
					// must come before uploadPic because it fills mDraftTo, which uploadPic hands
					// to the uploader.
					finish();
					SuperToast.show(getString(R.string.toast_show_publishing));
					saveDraft();
					uploadPic();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_show_posting);
		// Registered before any picture can arrive and unregistered in onDestroy, so camera paths
		// broadcast while the screen exists reach mList.
		registerNotifyShowPostingCameraUrlReceiver();
		Intent getIntent = getIntent();
		if(getIntent!=null){
			String tag = getIntent.getStringExtra("tag");
			if(!TextUtils.isEmpty(tag)){
				// The tag is placed into the title format string; an empty or missing tag leaves
				// mTitleTag empty, which initView shows as the random-topic title.
				mTitleTag = getString(R.string.my_show_posting_title, tag);
			}else{
				mTitleTag = "";
			}
		}
		Logger.i("testActivity", "onCreate===>");
		initView(mTitleTag);
		
	}
	
	protected void onDestroy() {
		super.onDestroy();
		Logger.i("testActivity", "onDestroy===>");
		unregisterNotifyShowPostingCameraUrlReceiver();
	};

	private void initView(String tag){
		mBottomNoticeLayout = (RelativeLayout)findViewById(R.id.my_show_posting_bottom_msg_layout);
		initBottomMsg(mBottomNoticeLayout);
		ImageView back = (ImageView)findViewById(R.id.my_show_posting_back);
		final TextView title = (TextView)findViewById(R.id.my_show_posting_title);
		mPostingBtn = (TextView)findViewById(R.id.my_show_posting_btn);
		mContentEt = (EmojiconEditText)findViewById(R.id.my_show_posting_content);
		CompatibleGridView imgs = (CompatibleGridView)findViewById(R.id.my_show_posting_imgs);
		mBottomDes = (TextView)findViewById(R.id.my_show_posting_bottom_des);
		// Starts at nine remaining, which equals 10 minus the size of mList once its trailing
		// entry is added.
		mBottomDes.setText(getString(R.string.my_show_posting_bottom_des,9));
		notifyPostingBtnStatus();
		if(!TextUtils.equals(mTitleTag, "")){
			title.setText(mTitleTag);
		}else{
			title.setText("#"+getResources().getString(R.string.my_show_random)+"#");
		}
		
		// Styles the content field for the tag, passing true where the focus listener passes
		// false; the cursor then goes to the end of the resulting text.
		ShowUtil.setStyle(this, mContentEt, tag, true);
		mContentEt.setSelection(mContentEt.getText().toString().length());
		mContentEt.addTextChangedListener(mTextWatcher);
		mContentEt.setOnFocusChangeListener(mOnFocusChangeListener);
		
		// the tag text does not count towards the 140 character limit
		InputFilter[] filters={new InputFilter.LengthFilter(tag.length()+140)};
		// For a title tag of 8 characters the field accepts up to 148 characters in total.
		mContentEt.setFilters(filters);
		
		mContentEt.clearFocus();
		// The trailing entry must exist before the adapter is built; each insertion in this class
		// goes at size minus one to stay in front of it.
		mList.add("");
		
		// Callback given to the adapter recomputes the remaining count and button colour from
		// mList; e.g. three pictures plus the trailing entry give size 4 and 6 remaining.
		mAdapter = new MyShowPostingAdapter(this, mList,new Runnable() {
			
			@Override
			public void run() {
				mBottomDes.setText(getString(R.string.my_show_posting_bottom_des,10-mList.size()));
				notifyPostingBtnStatus();
			}
		});
		imgs.setAdapter(mAdapter);
		imgs.setOnItemClickListener(mOnItemClickListener);
		back.setOnClickListener(mOnClickListener);
		mPostingBtn.setOnClickListener(mOnClickListener);
	}

	private void initBottomMsg(final RelativeLayout layout) {
		mBottomMsgCnt = (TextView)layout.findViewById(R.id.base_bottom_msg_cnt);
		mBottomNotice = (TextView)layout.findViewById(R.id.base_bottom_notice);
		mBottomClear = (ImageView)layout.findViewById(R.id.base_bootom_notice_clear);
		// The close icon calls clearImNewMsg and hides the banner; tapping the banner itself does
		// the same and also opens the messaging screen via toImActivity.
		mBottomClear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				JaltenorApp.get().clearImNewMsg();
				if(layout != null)
					layout.setVisibility(View.GONE);
			}
		});
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				JaltenorApp.get().clearImNewMsg();
				toImActivity();
				if(layout != null)
					layout.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Back is routed to the same confirmation dialog as the back icon, so the screen closes only
	 * through that dialog.
	 */
	public void onBackPressed() {
		onBackEvent();
	}
	
	private void onBackEvent(){
		// The listener passed to BaseDialog is the only path in this dialog that calls finish().
		new BaseDialog(this, getString(R.string.dialog_postint), null, null, BaseDialog.INPUT.NONE, null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		}, null, false).show();
	}

	/**
	 * Built by saveDraft; uploadPic sends this same instance.
	 */
	private ShowDetailTO mDraftTo = new ShowDetailTO();
	private void saveDraft(){
		mDraftTo.isDraft = true;
		StringBuffer buf = new StringBuffer();
		buf.append(mTitleTag).append(getString(R.string.my_show_posting_content_hint));
		// Text still equal to tag plus hint means nothing was typed, so only the tag is stored as
		// the content.
		if(mContentEt.getText().toString().equals(buf.toString())){
			mDraftTo.content = mTitleTag;
		}else{
			mDraftTo.content = mContentEt.getText().toString();
		}
		Logger.i("testActivity", "mDraftTo.content==>"+mDraftTo.content);
		ShowMemberTO memberTo = new ShowMemberTO();
		memberTo.gender = JaltenorApp.get().gender;
		memberTo.nickName = JaltenorApp.get().showNickname;
		memberTo.memberId = JaltenorApp.get().showMemberId;
		mDraftTo.authorTo = memberTo ;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date currDate = new Date();
		// The draft id is the current time in whole seconds; it names the copied images and keys
		// the saved draft and the broadcast, so two drafts saved in the same second share an id.
		long id =currDate.getTime()/1000;
		String currTime = df.format(currDate);
		mDraftTo.createdDate = currTime;
		mDraftTo.tag = ShowUtil.extractTag(mDraftTo.content);//截取出以"#"修饰的符号
		mDraftTo.content = ShowUtil.insertBlankAfterTag(mDraftTo.content, mDraftTo.tag);
		mDraftTo.id = id;
		mDraftTo.pics = new ArrayList<ShowPicTO>();
		mDraftTo.isPosting = true;
		ArrayList<String> tempList = new ArrayList<String>();
		tempList.addAll(mList);
		// Drops the trailing empty entry so only real paths are copied.
		tempList.remove(tempList.size()-1);
		for (int i = 0; i < tempList.size(); i++) {
			String tempUrl = tempList.get(i);
			int lastIndex = tempUrl.lastIndexOf("/");
			int lastSymbolIndex = tempUrl.lastIndexOf(".");
			// A missing dot, or one inside a directory name, means no suffix: for
			// "/sdcard/my.dir/img" the dot at 10 is before the slash at 14, giving name "img" and
			// suffix ""; "/sdcard/DCIM/a.jpg" gives "a" and ".jpg".
			if (lastSymbolIndex <= lastIndex) {
				lastSymbolIndex = tempUrl.length();
			}
			String fileName = tempUrl.substring(lastIndex + 1,lastSymbolIndex);
			String fileSuffix = tempUrl.substring(lastSymbolIndex,tempUrl.length());
			String sdCardImgUrl = ShowDraftsUtil.getDraftImgName(String.valueOf(id), fileName, i, fileSuffix);
			// A failed copy is only printed; the picture is still recorded with the destination
			// path.
			try {
				CopyUtil.copyImg2SDcard(new File(tempList.get(i)), new File(sdCardImgUrl));
			} catch (IOException e) {
				e.printStackTrace();
			}
			ShowPicTO picTo = new ShowPicTO();
			picTo.localUrl = sdCardImgUrl;
			mDraftTo.pics.add(picTo);
			
		}
		
		ShowDraftsUtil.saveDraft(this, mDraftTo, String.valueOf(id));
		// Sent after the draft is saved, carrying its id and the posting status key.
		BroadcastHelper.sendDelDraftShow(id, "KEY_DEL_SHOW_DRAFT_STATUS_POSTING");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i("testActivity", "resultCode="+resultCode+"  requestCode="+requestCode);
		// Any RESULT_OK refreshes the button colour below, whatever the request code.
		if(resultCode == RESULT_OK){
			if(requestCode == REQUEST_CODE_PIC){
				Bundle bundle = data.getBundleExtra("bundle");
				
				if (bundle != null) {
					boolean isCamera = bundle.getBoolean("isCamera",false);
					List<String> picsList = bundle.getStringArrayList("pics");
					// A camera result without paths inserts a "-1" placeholder before the trailing
					// entry, and the broadcast receiver later replaces the entry at size minus two
					// with the real path; a camera result with paths only logs the first one.
					if(isCamera){
						if(picsList==null){
							mList.add(mList.size()-1, "-1");
						}else{
							Logger.i("testTemp", picsList.size()+" =onActivityResult= "+picsList.get(0));
						}
						mAdapter.notifyDataSetChanged();
						mBottomDes.setText(getString(R.string.my_show_posting_bottom_des,10-mList.size()));
					}else{
						// Gallery paths are inserted in order, each just before the trailing
						// entry, so they follow earlier pictures in their picked order.
						for (int i = 0; i < picsList.size(); i++) {
							mList.add(mList.size()-1, picsList.get(i));
						}
						mAdapter.notifyDataSetChanged();
						mBottomDes.setText(getString(R.string.my_show_posting_bottom_des,10-mList.size()));
					}
					
				}
			}
			notifyPostingBtnStatus();
		}else if(resultCode == RESULT_CANCELED){
			// A cancelled result also closes this screen when its bundle sets needFinished; a
			// missing Intent or bundle keeps it open.
			boolean needFinished = false;
			if(data!=null){
				Bundle bundle = data.getBundleExtra("bundle");
				if(bundle != null){
					needFinished = bundle.getBoolean("needFinished");
				}
			}
			
			Logger.i("testActivity", "needFinished=="+needFinished);
			if(needFinished){
				finish();
			}
		}
	}

	private void notifyPostingBtnStatus(){
		// Blue when at least one picture is present, grey otherwise, matching the check the
		// publish click makes.
		if(mList.size()>1){
			mPostingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_blue_selector));
		}else{
			mPostingBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_btn_gray));
		}
	}

	private void uploadPic() {
		// 上传资料
		UpLoadShowUtil loadUtil = new UpLoadShowUtil(this);
		Logger.i("test","发布===>"+mList.toString());
		loadUtil.upLoadSrc(mDraftTo);
	}

	@Override
	protected void showNotice(String notice,int msgCnt){
		// A zero or negative count hides the banner; otherwise an empty notice is shown as blank
		// text beside the count.
		if(msgCnt <= 0){
			mBottomNoticeLayout.setVisibility(View.GONE);
		}else{
			if(TextUtils.isEmpty(notice))
				mBottomNotice.setText("");
			else
				mBottomNotice.setText(notice);
			
			mBottomMsgCnt.setText(String.valueOf(msgCnt));
			mBottomNoticeLayout.setVisibility(View.VISIBLE);
		}
	}
	BroadcastReceiver notifyShowPostingCameraUrlReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			Logger.i("testActivity", "onReceive===>"+mList.size());
			String url = intent.getStringExtra("NOTIFY_SHOW_POSTING_CAMERA_URL");
			// Needs at least one entry before the trailing one; the entry at size minus two, the
			// last picture, is replaced by the broadcast URL, e.g. ["a", "-1", ""] becomes ["a",
			// url, ""].
			if(mList.size()-2>=0){
				mList.remove(mList.size()-2);
				mList.add(mList.size()-1, url);
				mAdapter.notifyDataSetChanged();
				mBottomDes.setText(getString(R.string.my_show_posting_bottom_des,10-mList.size()));
			}
		}
	};
	protected void registerNotifyShowPostingCameraUrlReceiver() {
		// The same string serves as the action and as the extra name read in onReceive;
		// registration goes through the app's local receiver helpers.
		IntentFilter exitFilter = new IntentFilter("NOTIFY_SHOW_POSTING_CAMERA_URL");
		JaltenorApp.get().registerLocalReceiver(exitFilter, notifyShowPostingCameraUrlReceiver);
	}
	
	protected void unregisterNotifyShowPostingCameraUrlReceiver() {
		JaltenorApp.get().unregisterLocalReceiver(notifyShowPostingCameraUrlReceiver);
	}
	/**
	 * The pause and stop hooks only log; no state is saved here.
	 */
	protected void onPause() {
		super.onPause();
		Logger.i("testActivity", "onPause===>");
	};
	protected void onStop() {
		super.onStop();
		Logger.i("testActivity", "onStop===>");
	};

}
