/*
 * Builds one chat-message row in code: an outer horizontal row holding a send spinner, a
 * send-failure icon and a bubble that contains a text view and an image view. The constructor and
 * setItemTO both pick a side from the message's from field and restyle every child for that side.
 * They then parse the content into text, image URL and optional link before binding it. Because
 * setItemTO restyles and rebinds from scratch, one instance can be reused for different messages,
 * and success, load and setFailOnClickLsn adjust the send indicators and click handling
 * afterwards.
 */
package com.jaltenor.trade.mall.ui.widget.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jaltenor.trade.mall.JaltenorApp;
import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.api.MyURLSpan;
import com.jaltenor.trade.mall.data.to.IMChatItemTO;
import com.jaltenor.trade.mall.ui.widget.CliableAReproducibleTextView;
import com.jaltenor.trade.mall.ui.widget.MCLinearLayout;
import com.jaltenor.trade.mall.util.DialogHelper;
import com.jaltenor.trade.mall.util.ImageLoader;
import com.jaltenor.trade.mall.util.Logger;
import com.jaltenor.trade.mall.util.ZoomUtil;

@SuppressLint("NewApi")
public class IMListItem extends MCLinearLayout {

    private static final String TAG = IMListItem.class.getSimpleName();
    private LinearLayout mParentLinearLayout;

    private LinearLayout mContentBox;
    private LinearLayout.LayoutParams mContentBoxLP;

    private CliableAReproducibleTextView mChatContent;
    private LinearLayout.LayoutParams mChatContentLP;
    private ImageView mChatImage;
    private LinearLayout.LayoutParams mChatImageLP;

    private ImageView mChatSendFail;
    private LinearLayout.LayoutParams mChatSendFailLP;

    private ProgressBar mChatLoading;
    private LinearLayout.LayoutParams mChatLoadingLP;

    private static final int STYLE_CLIENT = 1;
    private static final int STYLE_SERVER = 2;

    /**
     * Static, so the last side chosen by any instance is shared by all instances; each binding
     * path assigns it just before reading it, so a row's look depends on the message being bound.
     */
    private static int itemStyle = STYLE_CLIENT;
    private int mClientChatBgId = R.drawable.im_chat_self_bg;
    /**
     * Bubble background for incoming messages, reassigned from serverType on every binding, while
     * the outgoing background stays fixed.
     */
    private int mServerChatBgId = 0;

    /**
     * Builds the view tree once. The order of the three init calls fixes the child order in the
     * row as spinner, fail icon, then bubble, so both indicators sit to the left of the bubble.
     */
    private void init() {
        //layout param
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(JaltenorApp.get().getColor(R.color.color_black_00));
        setOrientation(HORIZONTAL);
        //parentLinearlayout
        mParentLinearLayout = new LinearLayout(context);
        mParentLinearLayout.setBackgroundResource(JaltenorApp.get().getColor(R.color.color_black_00));
        mParentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mParentLinearLayout);
        //loading
        initLoading();
        //fail
        initFail();

        //chat content box
        initCotentBox();

    }
    public IMListItem(Context context, IMChatItemTO to, int serverType) {
        super(context);
        // Every case, default included, resolves to the same drawable, so serverType only changes
        // the result if one case is given a different resource.
        switch (serverType){
            case 1:
            case 2:
                mServerChatBgId = R.drawable.im_chat_self_message_bg;
                break;
            case 3:
            case 4:
                mServerChatBgId = R.drawable.im_chat_self_message_bg;
                break;
            case 6:
            	mServerChatBgId = R.drawable.im_chat_self_message_bg;
            	break;
            default:
            	//消息框的背景类型
            	mServerChatBgId = R.drawable.im_chat_self_message_bg;
            	break;
        }
        
        // Must run before setItemStyle, which reconfigures the views that init creates.
        init();


        // Only a non-null message whose from is exactly "recipient" is drawn as incoming on the
        // left; null, empty or any other value falls back to the outgoing style.
        if (to == null ||  TextUtils.isEmpty(to.from) || !"recipient".equals(to.from))
        {
            itemStyle = STYLE_CLIENT;
        }
        else
        {
            itemStyle = STYLE_SERVER;
        }
        setItemStyle(itemStyle, to);
        // Reset to visible because the image-with-link case below hides the text.
        mChatContent.setVisibility(View.VISIBLE);
        // A null message or null content is parsed as an empty string. The result's length picks
        // the layout: 3 means an image with a link (index 1 image URL, index 2 link), any other
        // length above 1 shows the image from index 1 beside the text, and 1 or less is text only.
        final String[] textAndImage = com.jaltenor.trade.mall.util.TextUtils.parseTextAndImage(to == null || to.content == null ? "" : to.content);
        if (textAndImage.length == 3)   //图文混排且带链接
        {
            bindImage(textAndImage[1]);
            mChatContent.setVisibility(View.GONE);
            mChatImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                     // Tapping the image opens the link from index 2 in a dialog.
                     DialogHelper.showImageIMWebViewDialog(textAndImage[2]);
                }
            });
        }
        else
        {
            if (textAndImage.length > 1)
            {
                bindImage(textAndImage[1]);
            }
            // The raw content, not the parsed text part, is rendered as HTML.
            URLSpanAction(to == null ? null : to.content);
        }

    }

    /**
     * Visibility is set here, after setItemStyle, because each style setter hides the image again.
     */
    private void bindImage(String imageUrl)
    {
        setImageStyle();
        ImageLoader.bindIMIcon(mChatImage, imageUrl);
    }

    /**
     * Exactly one setter runs for the two known constants; any other value leaves the views as
     * they were.
     */
    private void setItemStyle(int style, IMChatItemTO t) {
        if (style == STYLE_CLIENT) {
            setClient(t);
        }
        if (style == STYLE_SERVER) {
            setServer(t);
        }
    }

    /**
     * Incoming layout: no send indicators, a row 300 scaled units wide aligned left, and padding
     * on the left edge. Layout params are rebuilt on every call so a reused row does not keep the
     * outgoing margins.
     */
    private void setServer(IMChatItemTO t) {
        mChatSendFail.setVisibility(View.GONE);
        mChatLoading.setVisibility(View.GONE);
        mParentLinearLayout.setLayoutParams(new LayoutParams(getIntForScalX(300), LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.LEFT);
        mParentLinearLayout.setGravity(Gravity.LEFT);

        mChatContentLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mChatContentLP.setMargins(getIntForScalX(10), getIntForScalX(10), getIntForScalX(5), getIntForScalX(5));
        mContentBox.setBackgroundResource(mServerChatBgId);
        mChatContent.setLayoutParams(mChatContentLP);
        mChatImageLP = new LinearLayout.LayoutParams(
                getIntForScalX(140),
                getIntForScalX(100)
        );
        mChatImageLP.setMargins(getIntForScalX(5), 0, 0, 0);
        mChatImage.setLayoutParams(mChatImageLP);


        mParentLinearLayout.setPadding(getIntForScalX(20), getIntForScalX(10), 0, getIntForScalX(10));
        mChatContent.setPadding(getIntForScalX(16), getIntForScalX(4), getIntForScalX(8), getIntForScalX(8));
        mChatImage.setPadding(getIntForScalX(4), getIntForScalX(6), getIntForScalX(4), getIntForScalX(4));
        mContentBox.setPadding(0, getIntForScalX(-2), 0, 0);
        // The image starts hidden; bindImage shows it again when the content carries one.
        mChatImage.setVisibility(View.GONE);
        mChatImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    /**
     * Mirrors setServer for outgoing messages: a wider row of 360 scaled units aligned right,
     * padding moved to the right edge, and the send indicators driven by the message status.
     */
    private void setClient(IMChatItemTO t) {
        // SEND_FAILD shows the fail icon and SEND_PENDING shows the spinner. Any other value hides both.
        mChatSendFail.setVisibility(t != null && t.status == IMChatItemTO.SEND_FAILD ? View.VISIBLE : View.GONE);
        mChatLoading.setVisibility(t != null && t.status == IMChatItemTO.SEND_PENDING ? View.VISIBLE : View.GONE);

        mParentLinearLayout.setLayoutParams(new LayoutParams(getIntForScalX(360), LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.RIGHT);
        mParentLinearLayout.setGravity(Gravity.RIGHT);

        mChatContentLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mChatContentLP.setMargins(getIntForScalX(5), 0, getIntForScalX(5), 0);
        mContentBox.setBackgroundResource(mClientChatBgId);
        mChatContent.setLayoutParams(mChatContentLP);
        mChatImageLP = new LinearLayout.LayoutParams(
                getIntForScalX(140),
                getIntForScalX(100)
        );
        mChatImageLP.setMargins(0, 0, getIntForScalX(5), 0);
        mChatImage.setLayoutParams(mChatImageLP);


        mParentLinearLayout.setPadding(0, getIntForScalX(10), getIntForScalX(20), getIntForScalX(10));
        mChatContent.setPadding(getIntForScalX(8), getIntForScalX(4), getIntForScalX(25), getIntForScalX(8));
        mChatImage.setPadding(getIntForScalX(4), getIntForScalX(6), getIntForScalX(12), getIntForScalX(4));
        mContentBox.setPadding(0, getIntForScalX(-2), 0, 0);
        mChatImage.setVisibility(View.GONE);
        mChatImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

    }

    /**
     * Rebinds a row that may already show another message, so it resets the side, text visibility,
     * image and image click listener. Unlike the constructor, to must not be null because to.from
     * and to.content are read directly; a null from is still treated as outgoing.
     */
    public void setItemTO(final IMChatItemTO to, int serverType) {
        
        switch (serverType){
            case 1:
            case 2:
                mServerChatBgId = R.drawable.im_chat_self_message_bg;
                break;
            case 3:
            case 4:
                mServerChatBgId = R.drawable.im_chat_self_message_bg;
                break;
            case 6:
            	mServerChatBgId = R.drawable.im_chat_self_message_bg;
            	break;
            default:
            	//消息框的背景类型
            	mServerChatBgId = R.drawable.im_chat_self_message_bg;
            	break;
        }
    	
        // Same decision as the constructor: only "recipient" gives the incoming style.
        if ("recipient".equals(to.from))
        {
            itemStyle = STYLE_SERVER;
        }
        else
        {
            itemStyle = STYLE_CLIENT;
        }
        setItemStyle(itemStyle, to);
        mChatContent.setVisibility(View.VISIBLE);
        final String[] textAndImage = com.jaltenor.trade.mall.util.TextUtils.parseTextAndImage(to.content == null ? "" : to.content);
        if (textAndImage.length == 3)   //图文混排且带链接
        {
            Log.d("jls", textAndImage[0] + "文本");
            bindImage(textAndImage[1]);
            mChatContent.setVisibility(View.GONE);
            mChatImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger.i(TAG, textAndImage[1] + " ==onClick== " + textAndImage[2]);
                    DialogHelper.showImageIMWebViewDialog(textAndImage[2]);
                }
            });
        }
        else
        {
            // Clears a link listener left by an earlier image-with-link message bound to this
            // reused row.
            mChatImage.setOnClickListener(null);
            if (textAndImage.length > 1)
            {
                bindImage(textAndImage[1]);
            }
            URLSpanAction(to.content);
        }
    }

    /**
     * The spinner starts visible; setClient or setServer sets its real state during binding.
     */
    private void initLoading() {
        mChatLoadingLP = new LinearLayout.LayoutParams(
                getIntForScalX(30),
                getIntForScalX(30)
        );
        mChatLoadingLP.setMargins(0, getIntForScalX(2), 0, 0);
        mChatLoading = new ProgressBar(context);
        mChatLoading.setLayoutParams(mChatLoadingLP);
        mChatLoading.setVisibility(View.VISIBLE);
        mParentLinearLayout.addView(mChatLoading);
    }

    /**
     * The failure icon is 30 scaled units square with the same small top margin as the spinner,
     * and it starts hidden.
     */
    private void initFail() {
        mChatSendFailLP = new LinearLayout.LayoutParams(
                getIntForScalX(30),
                getIntForScalX(30)
        );
        mChatSendFailLP.setMargins(0, getIntForScalX(2), 0, 0);
        mChatSendFail = new ImageView(context);
        ImageLoader.bindImageResource(mChatSendFail, R.drawable.fail);
        mChatSendFail.setLayoutParams(mChatSendFailLP);
        mChatSendFail.setVisibility(View.GONE);
        mParentLinearLayout.addView(mChatSendFail);
    }

    /**
     * The bubble holds the text first and the image second, so an image appears to the right of
     * the text.
     */
    private void initCotentBox() {
        mContentBoxLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        mContentBoxLP.setMargins(0, 0, getIntForScalX(5), 0);

        mContentBox = new LinearLayout(context);
        mContentBox.setOrientation(LinearLayout.HORIZONTAL);
        mContentBox.setBackgroundResource(R.drawable.im_chat_self_bg);
        mContentBox.setLayoutParams(mContentBoxLP);
        mContentBox.setGravity(Gravity.CENTER_VERTICAL);
        mContentBox.setPadding(0, getIntForScalX(-2), 0, 0);
        mParentLinearLayout.addView(mContentBox);

        initChatContent();
        initImage();
    }

    private void initChatContent() {
        mChatContentLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mChatContent = new CliableAReproducibleTextView(context);
        mChatContent.setTextColor(getContext().getResources().getColor(R.color.color_black_3e));
        mChatContent.setLayoutParams(mChatContentLP);
        // Focusable and selectable so the message text can be selected; URLSpanAction later turns
        // clickable off.
        mChatContent.setFocusable(true);
        mChatContent.setFocusableInTouchMode(true);
        mChatContent.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      	   mChatContent.setTextIsSelectable(true);
        }
        mChatContent.setPadding(getIntForScalX(12), getIntForScalX(4), getIntForScalX(8), getIntForScalX(8));
        mChatContent.setTextSize(ZoomUtil.getTextSize(20.0F));
        mContentBox.addView(mChatContent);

    }

    private void initImage() {
        mChatImageLP = new LinearLayout.LayoutParams(
                getIntForScalX(140),
                getIntForScalX(100)
        );

        mChatImage = new ImageView(context);
        ImageLoader.bindImageResource(mChatImage, R.drawable.icon_null);
        mChatImage.setLayoutParams(mChatImageLP);
        mChatImage.setVisibility(View.GONE);
        mChatImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mChatImage.setPadding(getIntForScalX(4), getIntForScalX(4), getIntForScalX(10), getIntForScalX(4));
        mContentBox.addView(mChatImage);
    }

    /**
     * Hides both send indicators, for example once a pending message is confirmed; load instead
     * shows only the spinner.
     */
    public void success() {
        mChatSendFail.setVisibility(View.GONE);
        mChatLoading.setVisibility(View.GONE);
    }

    public void load() {
        mChatSendFail.setVisibility(View.GONE);
        mChatLoading.setVisibility(View.VISIBLE);
    }

    /**
     * The listener is attached to the whole row, not to the fail icon.
     */
    public void setFailOnClickLsn(OnClickListener lsn) {
        setOnClickListener(lsn);
    }

    public void setImageStyle() {
        mChatImage.setVisibility(View.VISIBLE);
    }

    public void setChatContent(String s) {
        mChatContent.setText(s);
    }
    
    public void setChatContent(Spanned s) { mChatContent.setText(s); }

    public void setImage(int resId) {
        ImageLoader.bindImageResource(mChatImage, resId);
    }

    /**
     * Returns the text as currently displayed after HTML rendering, not the original markup.
     */
    public String getFailText() {
        return mChatContent.getText().toString();
    }
    
    /**
     * 处理聊天内容中的链接
     */
    public void URLSpanAction(String content) {
    	// Null is treated as empty so Html.fromHtml always receives a string.
    	content = content == null ? "" : content;
    	
    	mChatContent.setClickable(false);
		mChatContent.setText(Html.fromHtml(content));

		final CharSequence text = mChatContent.getText();
		// Links are rewritten only when the view's stored text is Spannable; otherwise the
		// rendered HTML stays as set above.
		if(text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable)mChatContent.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// This removes every span copied from the rendered HTML, so styling such as bold is
			// dropped along with the default links; only the link ranges are restored below.
			style.clearSpans();// should clear old spans
			// set link click listener
			for(URLSpan url : urls) {
				// Positions are read from sp because style no longer holds any spans. For example,
				// a link over characters 4 to 10 gets a MyURLSpan from 4 to 10.
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}

			// Replaces the earlier Html.fromHtml text with the copy carrying the rewritten links.
			mChatContent.setText(style);
		}
    }
}
