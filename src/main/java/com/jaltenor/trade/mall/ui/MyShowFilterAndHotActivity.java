/*
 * Shows a list of shows filtered by a topic tag, by the string resource named my_show_hot, or by
 * followed members, with a comment box that slides in under the list. onCreate registers three
 * local broadcast receivers, which onDestroy unregisters. It then reads the intent extras to build
 * the title and creates a MyShowItemLayout, which owns the list and is added to the pager
 * container. That list layout calls back through a scroll listener and runnables to toggle the
 * back-to-top button and to open the comment box. The text watcher stores typed text on whichever
 * show or comment the adapter currently targets, and the send listener posts that text. The
 * receivers keep the list in step with draft deletion, follow changes made elsewhere and avatar
 * updates.
 */
package com.jaltenor.trade.mall.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ShowCommentTO;
import com.jaltenor.trade.mall.data.to.ShowDetailTO;
import com.jaltenor.trade.mall.ui.base.JaltenorBaseShowActivity;
import com.jaltenor.trade.mall.ui.widget.MyShowItemLayout;
import com.jaltenor.trade.mall.ui.widget.SetInfoPopupWindow;
import com.jaltenor.trade.mall.ui.widget.WithQuickReturnKeyTitleLayout;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ShowDraftsUtil;
import com.jaltenor.trade.mall.util.ShowUtil;

public class MyShowFilterAndHotActivity extends JaltenorBaseShowActivity {
    private final static String TAG = MyShowFilterAndHotActivity.class.getSimpleName();

    /**
     * Root of the inflated layout; all child views in initView are looked up under it, and it
     * anchors the nickname popup.
     */
    private View mRootView;
    private ImageView mTopBtn;

    private RelativeLayout mInputLayout;
    private View mInputNullLayout;
    private EditText mInputEt;
    private TextView mInputSend;

    /**
     * Holds the "tag" intent extra once initView runs; it is null if the extra is absent, which
     * TextUtils.isEmpty treats as empty.
     */
    private String mTitleTag = "";
    private boolean mNeedReloadFirstPage;
    private TextView mBtnJoin;
    /**
     * Reply target for the comment being typed; afterTextChanged leaves at most one of this and
     * mCurrCommentShowTo non-null, and both are passed to requestShowAddComment on send.
     */
    private ShowCommentTO mCurrReplyCommentTo;
    private ShowDetailTO mCurrCommentShowTo;
    private boolean mIsShowLastStatus = false;


    private boolean isHot = false;
    private boolean isFriend = false;




    /**
     * Created in initPage, so it is null while initView runs; the null checks in the listeners
     * cover that window.
     */
    private MyShowItemLayout mAllShowItemLayout;//全部Show

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_show_filter_hot);

        mRootView = this.findViewById(R.id.activity_my_show_filter_hot);
        // Receivers are registered before the views exist; each receiver's handler must therefore
        // tolerate a null mAllShowItemLayout, which the follow and icon receivers check for.
        registerDelDraftShowReceiver();
        registerSyncShowFallowReceiver();
        registerNotifyShowNicknameReceiver();
        // initView must run before initPage, because initPage reads mTitleTag, isFriend and
        // mInputEt, which initView sets.
        initView();
        initPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is released here so the app-level registry keeps no
        // reference to this activity.
        unregisterDelDraftShowReceiver();
        unregisterSyncShowFallowReceiver();
        unregisterNotifyShowNicknameReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras, but the title and tag read in
        // initView are not re-read; only the list is refreshed.
        setIntent(intent);
        refreshShowList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mAllShowItemLayout is dereferenced without a check; this is safe only because onCreate
        // always builds it before onResume.
        Logger.i(TAG,mTitleTag+"=onResume==="+mAllShowItemLayout.getFilterTag());
    }


    private void initView() {
        WithQuickReturnKeyTitleLayout title = (WithQuickReturnKeyTitleLayout) findViewById(R.id.my_posted_show_title);
        mTitleTag = getIntent().getStringExtra("tag");
        isFriend = getIntent().getBooleanExtra("isFriend",false);
        // Worked cases: tag "abc" with isFriend false gives title "#abc#" plus a join button;
        // isFriend true gives the concern-show title; an empty tag or the hot tag is shown as is,
        // with no button.
        if (!TextUtils.isEmpty(mTitleTag)
                && !TextUtils.equals(mTitleTag, getResources().getString(R.string.my_show_hot))
                && !isFriend) {
            title.setTitle("#" + mTitleTag + "#");
            mBtnJoin = new TextView(this);
            mBtnJoin.setText(getResources().getString(R.string.my_show_join));
            mBtnJoin.setHeight((int)getResources().getDimension(R.dimen.space_size_45));
            mBtnJoin.setWidth((int)getResources().getDimension(R.dimen.space_size_105));
            mBtnJoin.setGravity(Gravity.CENTER);
            mBtnJoin.setTextSize(14.0F);
            mBtnJoin.setTextColor(Color.WHITE);
            mBtnJoin.setBackgroundDrawable(getResources().getDrawable(R.drawable.select_btn_join));
            // The join button opens the posting screen prefilled with the current tag, through the
            // nickname and permission checks in toPostingShowActivity.
            title.addRight(mBtnJoin, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPostingShowActivity(mTitleTag);
                }
            });
        } else {
            if (isFriend) {
                title.setTitle(getResources().getString(R.string.my_show_concern_show));
            } else {
                title.setTitle(mTitleTag);
            }
        }

        mInputLayout = (RelativeLayout) mRootView.findViewById(R.id.fg_my_show_input_layout);
        mInputNullLayout = mRootView.findViewById(R.id.fg_my_show_input_null_layout);
        mInputEt = (EditText) mRootView.findViewById(R.id.fg_my_show_input);
        mInputEt.setSingleLine(false);
        mInputSend = (TextView) mRootView.findViewById(R.id.fg_my_show_send);
        mTopBtn = (ImageView) mRootView.findViewById(R.id.fg_my_show_top);
        mTopBtn.setVisibility(View.GONE);
        mTopBtn.setOnClickListener(mOnClickListener);
        mInputNullLayout.setOnClickListener(mOnClickListener);
        // The maximum length comes from a string resource parsed as an int, so that resource must
        // hold a plain integer or parseInt throws.
        InputFilter[] filters = {new InputFilter.LengthFilter(Integer.parseInt(getResources().getString(R.string.my_show_detial_hint_maxLength)))};
        mInputEt.setFilters(filters);
        mInputEt.setOnKeyListener(mOnKeyListener);
        mInputEt.setOnEditorActionListener(mOnEditorActionListener);
        mInputEt.addTextChangedListener(mTextWatcher);
        // At this point mAllShowItemLayout is still null, so showAll only hides the input, clears
        // the text and keeps the top button hidden.
        showAll(true);
        mInputSend.setOnClickListener(mOnSendCommentClickListener);
    }

    /**
     * Always hides the input box and clears its text, which also fires afterTextChanged with an
     * empty string; the top button is re-evaluated only when showAll is true and is otherwise left
     * as it was.
     */
    private void showAll(boolean showAll) {
        mInputLayout.setVisibility(View.GONE);
        mInputEt.setText("");
        if (showAll) {
            if (mAllShowItemLayout != null && mAllShowItemLayout.isTopShow()) {
                mTopBtn.setVisibility(View.VISIBLE);
            } else {
                mTopBtn.setVisibility(View.GONE);
            }
        }
    }



    private void initPage() {
        MyShowItemLayout.OnScrollAdditionalListener onScrollAdditionalListener = new MyShowItemLayout.OnScrollAdditionalListener() {

            // The top button is shown only while the input box is hidden, so the two never appear
            // together.
            @Override
            public void topBtnIsShown() {
                if (!mInputLayout.isShown())
                    mTopBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void topBtnHide() {
                mTopBtn.setVisibility(View.GONE);
            }

            @Override
            public void showBottom() {
            }

            @Override
            public void hideBottom() {
            }
        };

        // Passed into the list layout so that a comment action inside the list can open the input
        // box and keyboard here.
        Runnable showInputLayoutRunnable = new Runnable() {
            @Override
            public void run() {
                showInputLayout(true);
            }
        };

        // Built under the same condition as the join button, so only a plain topic tag gets a
        // content-click action that reloads the first page; for the hot or friend lists the layout
        // receives null.
        Runnable contentClickRunnable = null;
        if (!isFriend && !TextUtils.isEmpty(mTitleTag) && !TextUtils.equals(mTitleTag, getResources().getString(R.string.my_show_hot))) {
            contentClickRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mAllShowItemLayout != null) {
                        mAllShowItemLayout.reLoadFirstPage();
                    }
                }
            };
        }

        // The list layout receives the shared EditText so its adapter can set the comment target
        // that the text watcher and send listener read back.
        mAllShowItemLayout = new MyShowItemLayout(
                this, mRootView, onScrollAdditionalListener, mInputEt, showInputLayoutRunnable,
                mTitleTag,isFriend,getSyncShowFallowSource(),contentClickRunnable
                );
        mAllShowItemLayout.setBackgroundColor(getResources().getColor(R.color.color_white));
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.fg_my_show_pager);
        layout.addView(mAllShowItemLayout);
    }

    //收藏同步广播的来源标识
    protected String getSyncShowFallowSource() {
        return "SYNC_SHOW_FALLOW_SOURCE_FILTER";
    }

    private void showSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the keyboard for the input field; a keyboard that is already open stays open.
        imm.showSoftInput(mInputEt, 0);
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputEt.getWindowToken(), 0);
    }

    private void showInputLayout(boolean show) {
        Logger.i("test", "==mAllShowAdapter==show>" + show);
        // Focus is requested before showSoftInput because the input method shows the keyboard for
        // the focused view.
        if (show) {
            mInputLayout.setVisibility(View.VISIBLE);
            mTopBtn.setVisibility(View.GONE);
            mInputEt.requestFocus();
            showSoftInput();
        } else {
            mInputLayout.setVisibility(View.GONE);
            // On hiding, the top button returns only if the list reports that it is scrolled far
            // enough to need it.
            if (mAllShowItemLayout.isTopShow()) {
                mTopBtn.setVisibility(View.VISIBLE);
            } else {
                mTopBtn.setVisibility(View.GONE);
            }
            hideSoftInput();
        }
    }

    /**
     * Overridden empty, so notices from the base activity are not displayed on this screen.
     */
    @Override
    protected void showNotice(String notice, int msgCnt) {
    }

    /**
     * Flow: with a nickname set, the publish check runs and then the posting screen opens; without
     * one, a nickname is requested first. If the nickname is still missing after that, the info
     * popup is shown, and its success opens the posting screen directly without the publish check.
     */
    private void toPostingShowActivity(final String tag) {
        if (!TextUtils.isEmpty(JaltenorApp.showNickname)) {
            ShowUtil.requestShowCanPublish(MyShowFilterAndHotActivity.this, 2, new Runnable() {

                @Override
                public void run() {
                    Intent showGameIntent = new Intent(MyShowFilterAndHotActivity.this, MyShowPostingActivity.class);
                    showGameIntent.putExtra("tag", tag);
                    startActivity(showGameIntent);
                }
            });
        } else {
            ShowUtil.requestShowNickname(MyShowFilterAndHotActivity.this, new Runnable() {

                @Override
                public void run() {
                    if (!TextUtils.isEmpty(JaltenorApp.showNickname)) {
                        ShowUtil.requestShowCanPublish(MyShowFilterAndHotActivity.this, 2, new Runnable() {

                            @Override
                            public void run() {
                                Intent showGameIntent = new Intent(MyShowFilterAndHotActivity.this, MyShowPostingActivity.class);
                                showGameIntent.putExtra("tag", tag);
                                startActivity(showGameIntent);
                            }
                        });
                    } else {
                        SetInfoPopupWindow popupWindow = new SetInfoPopupWindow(MyShowFilterAndHotActivity.this, new SetInfoPopupWindow.OnSetSuccessListener() {

                            @Override
                            public void onSuccess() {
                                Intent showGameIntent = new Intent(MyShowFilterAndHotActivity.this, MyShowPostingActivity.class);
                                showGameIntent.putExtra("tag", tag);
                                startActivity(showGameIntent);
                            }
                        });
                        popupWindow.show(mRootView);
                    }
                }
            });
        }
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        // The adapter's comment target takes precedence: a reply in progress stores the text on
        // that comment, otherwise on the targeted show. When neither is set, the current targets
        // are left unchanged. The text goes into lastUnReview, so each target keeps its own unsent
        // draft.
        public void afterTextChanged(Editable s) {
            if (mAllShowItemLayout != null) {
                ShowDetailTO showTo = mAllShowItemLayout.getAdapter().getShowTo();
                ShowCommentTO commentTo = mAllShowItemLayout.getAdapter().getCommentTo();
                if (commentTo == null) {
                    if (showTo != null) {
                        mCurrCommentShowTo = showTo;
                        mCurrReplyCommentTo = null;
                        mCurrCommentShowTo.lastUnReview = s.toString();
                    }
                } else {
                    mCurrCommentShowTo = null;
                    mCurrReplyCommentTo = commentTo;
                    mCurrReplyCommentTo.lastUnReview = s.toString();
                }
            }
        }
    };


    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            Logger.i("frg", "onEditorAction=0=>>>" + actionId);
            // Only logs; returning false lets the EditText apply its default handling of the
            // editor action.
            if (actionId == EditorInfo.IME_ACTION_GO) {
                Logger.i("frg", "onEditorAction=1=>>>");
            }
            return false;
        }
    };

    View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Back while the input has focus closes the box and keyboard; returning false leaves
            // the event unconsumed for default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                showInputLayout(false);
            }
            return false;
        }
    };

    View.OnClickListener mOnSendCommentClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Empty text is ignored. memberId stays -1 when the adapter has no member target, and
            // getShowTo() must be non-null here because its id is read directly.
            if (!TextUtils.isEmpty(mInputEt.getText().toString())) {
                long memberId = -1;
                if (mAllShowItemLayout.getAdapter().getMemberTo() != null) {
                    memberId = mAllShowItemLayout.getAdapter().getMemberTo().memberId;
                }
                ShowUtil.requestShowAddComment(MyShowFilterAndHotActivity.this, mAllShowItemLayout.getShowList(),
                        mAllShowItemLayout.getAdapter().getShowTo().id, memberId, mInputEt.getText().toString(), new Runnable() {
                            @Override
                            public void run() {
                                // This callback runs after the comment request completes and
                                // redraws the list so the new comment appears.
                                if (mAllShowItemLayout.getAdapter() != null) {
                                    mAllShowItemLayout.getAdapter().notifyDataSetChanged();
                                }
                            }
                        }, mCurrCommentShowTo, mCurrReplyCommentTo, false, true);
                // The box closes right after the request is issued, without waiting for its
                // result.
                showInputLayout(false);
            }
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the area outside the input redraws the list through the layout, then
                // closes the input box and keyboard.
                case R.id.fg_my_show_input_null_layout: {
                    if (mAllShowItemLayout != null) {
                        mAllShowItemLayout.notifyAdapter();
                    }
                    showInputLayout(false);
                }
                break;
                case R.id.fg_my_show_top: {
                    if (mAllShowItemLayout != null) {
                        // Jumps the list back to its first row.
                        mAllShowItemLayout.getListView().setSelection(0);
                    }
                }
                break;
                case R.id.fg_my_show_all_layout: {
                    showAll(true);
                }
                break;
                case R.id.fg_my_show_only_myself_layout: {
                    showAll(false);
                }
                break;
            }
        }
    };



    //作者删除show
    protected void registerDelDraftShowReceiver() {
        IntentFilter exitFilter = new IntentFilter("DEL_SHOW_DRAFT");
        JaltenorApp.get().registerLocalReceiver(exitFilter, delDraftShowReceiver);
    }

    protected void unregisterDelDraftShowReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(delDraftShowReceiver);
    }

    BroadcastReceiver delDraftShowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing id reads as -1 and is ignored, and only the SUCCESS status changes
            // anything. The draft is deleted from storage, then removed from the draft group held
            // by the first list item.
            long showId = intent.getLongExtra("KEY_DEL_SHOW_DRAFT_ID", -1);
            String status = intent.getStringExtra("KEY_DEL_SHOW_DRAFT_STATUS");
            if (showId != -1) {
                Logger.i(TAG, "status======>>" + status);
                if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_DEL")) {
                } else if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_POSTING")) {
                } else if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_FAILED")) {
                } else if (status.equals("KEY_DEL_SHOW_DRAFT_STATUS_SUCCESS")) {

                    ShowDraftsUtil.delDraf(showId);
                    //删除草稿箱
                    boolean hasDraft = false;
                    if (mAllShowItemLayout.getShowList().size() > 0 && mAllShowItemLayout.getShowList().get(0).drafList.size() > 0) {
                        hasDraft = true;
                        for (int i = 0; i < mAllShowItemLayout.getShowList().get(0).drafList.size(); i++) {
                            ShowDetailTO to = mAllShowItemLayout.getShowList().get(0).drafList.get(i);
                            if (to != null && to.id == showId) {
                                mAllShowItemLayout.getShowList().get(0).drafList.remove(to);
                            }
                        }
                    }

                    // Example: the list is [group with drafts {5}, show 7] and showId is 5; the
                    // draft is removed, the group becomes empty and is dropped, leaving [show 7].
                    if (mAllShowItemLayout.getShowList().size() > 0 && mAllShowItemLayout.getShowList().get(0).drafList.size() == 0 && hasDraft) {
                        mAllShowItemLayout.getShowList().remove(0);
                    }
                    // A published draft may also appear as a normal entry with the same id, so
                    // matching shows are removed from the main list too.
                    for (int i = 0; i < mAllShowItemLayout.getShowList().size(); i++) {
                        ShowDetailTO to = mAllShowItemLayout.getShowList().get(i);
                        if (to != null && to.id == showId) {
                            mAllShowItemLayout.getShowList().remove(to);
                        }
                    }
                    mAllShowItemLayout.getAdapter().notifyDataSetChanged();
                    // After the local edits are drawn, the list is reloaded so it matches the
                    // server.
                    refreshShowList();
                }
            }
        }
    };




    //show与show列表之间收藏同步
    protected void registerSyncShowFallowReceiver() {
        IntentFilter syncShowFallowFilter = new IntentFilter("SYNC_SHOW_FALLOW");
        JaltenorApp.get().registerLocalReceiver(syncShowFallowFilter, syncShowFallowReceiver);
    }

    protected void unregisterSyncShowFallowReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(syncShowFallowReceiver);
    }

    BroadcastReceiver syncShowFallowReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long fallowMemberId = intent.getLongExtra("SYNC_SHOW_FALLOW_MEMBERID", -1);
            boolean fallowStatus = intent.getBooleanExtra("SYNC_SHOW_FALLOW_STATUS", false);
            String source = intent.getStringExtra("SYNC_SHOW_FALLOW_SOURCE");
            // Follow changes apply only when the broadcast names a source other than this
            // screen's, the member id is positive and the list exists.
            if (!TextUtils.isEmpty(source) && !getSyncShowFallowSource().equals(source) && fallowMemberId > 0 && mAllShowItemLayout != null) {
                mAllShowItemLayout.refreshFallowStatus(fallowMemberId, fallowStatus);
            }
        }
    };

    //show昵称
    protected void registerNotifyShowNicknameReceiver() {
        IntentFilter exitFilter = new IntentFilter("NOTIFY_SHOW_INFO");
        JaltenorApp.get().registerLocalReceiver(exitFilter, notifyShowInfoReceiver);
    }

    protected void unregisterNotifyShowNicknameReceiver() {
        JaltenorApp.get().unregisterLocalReceiver(notifyShowInfoReceiver);
    }

    BroadcastReceiver notifyShowInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean notifyUserIcon = intent.getBooleanExtra("KEY_NOTIFY_SHOW_USERICON", false);
            // The user icon is refreshed only when the broadcast sets KEY_NOTIFY_SHOW_USERICON;
            // other NOTIFY_SHOW_INFO broadcasts are ignored here.
            if (notifyUserIcon && mAllShowItemLayout != null) {
                mAllShowItemLayout.refreshUserIcon();
            }
        }
    };

    /**
     * Public entry for reloading the list; it is called from onNewIntent and after a draft is
     * published, and does nothing before initPage has built the layout.
     */
    public void refreshShowList() {
        Logger.i("frg", "refreshShowList=0=>");
        if (mAllShowItemLayout != null) {
            Logger.i("frg", "refreshShowList=1=>");
            mAllShowItemLayout.refreshListView();
        }
    }
}
