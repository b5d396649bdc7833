/*
 * Builds in code a padded row that holds two sets of children in one relative layout. The first
 * set is a centred progress bar with a loading label. The second is an error set: an alert icon on
 * the left, a retry button on the right and a message filling the space between them.
 * showLoadingItem and showLoadedErrorItem switch between the sets by toggling visibility, and
 * setRetryOnClick passes retry clicks to the caller. Until one show method runs, both sets are
 * visible together.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;

public class DGLoading extends MCRelativeLayout {

    LinearLayout.LayoutParams contentLP;

    View loadingView;

    ProgressBar progressBar;

    LinearLayout.LayoutParams progressBarLP;

    RelativeLayout.LayoutParams progressBarLayoutParams;

    TextView loadingText;

    LinearLayout.LayoutParams loadingTextLP;

    LinearLayout contentLayout;

    View loadedErrorView;

    ImageView errorImage;
    /**
     * Fixed id so the message's RIGHT_OF rule can find the icon; ID_ERROR_BTN does the same job
     * for the LEFT_OF rule.
     */
    private final static int ID_ERROE_IMAGE = 1205041716;

    RelativeLayout.LayoutParams errorImageLP;

    TextView errorText;
    private final static int ID_ERROE_TEXT = 1205041714;

    RelativeLayout.LayoutParams textViewLayoutParams;

    Button retry;
    private final static int ID_ERROR_BTN = 1205041715;

    RelativeLayout.LayoutParams retryLP;

    /**
     * All three constructors build the children first, then set the white background and a padding
     * of getIntForScalX(10) on the sides and getIntForScalX(15) above and below. Every
     * construction path therefore gives the same view.
     */
    public DGLoading(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        this.setBackgroundResource(R.drawable.white_item);
        this.setPadding(getIntForScalX(10), getIntForScalX(15),
                getIntForScalX(10), getIntForScalX(15));
    }

    public DGLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        this.setBackgroundResource(R.drawable.white_item);
        this.setPadding(getIntForScalX(10), getIntForScalX(15),
                getIntForScalX(10), getIntForScalX(15));
    }

    public DGLoading(Context context) {
        super(context);
        init();
        this.setBackgroundResource(R.drawable.white_item);
        this.setPadding(getIntForScalX(10), getIntForScalX(15),
                getIntForScalX(10), getIntForScalX(15));
    }

    /**
     * Protected so a subclass can replace it; an override that skips these calls leaves the fields
     * used by the show methods null. Children added later draw on top, so the error set covers the
     * loading row where the two overlap.
     */
    protected void init() {
        initLoading();
        initLoadingError();
    }

    private void initLoading() {
        contentLP = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        contentLP.gravity = Gravity.CENTER;
        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(contentLP);
        this.addView(contentLayout);

        progressBarLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins scale with scalX: at 1.5 the bar sits 15 px from the row start and the label 90
        // px after the bar.
        progressBarLP.setMargins((int) (10 * scalX), 0, 0, 0);
        // Inflated without a root, so the XML root's layout attributes are dropped and the params
        // set next give its size.
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(
                R.layout.loading_progressbar, null);
        progressBar.setLayoutParams(progressBarLP);
        contentLayout.addView(progressBar);
        loadingTextLP = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        loadingTextLP.setMargins((int) (60 * scalX), 0, 0, 0);
        loadingText = new TextView(context);
        loadingText.setText(R.string.list_item_loading);
        loadingText.setSingleLine();
        loadingText.setGravity(Gravity.CENTER);
        // setTextSize(float) takes sp, so the scaled pixel size is divided by density; scalX 1.5
        // and density 2 give 15.75 sp.
        loadingText.setTextSize((21 * scalX) / density);
        loadingText.setLayoutParams(loadingTextLP);
        loadingText.setTextColor(getColor(R.color.list_loading));
        contentLayout.addView(loadingText);
    }

    private void initLoadingError() {

        errorImageLP = new RelativeLayout.LayoutParams((int) (scalX * 36),
                (int) (scalX * 36));
        errorImageLP.addRule(RelativeLayout.CENTER_VERTICAL);
        errorImageLP.setMargins((int) (scalX * 40), 0, (int) (scalX * 20), 0);
        errorImage = new ImageView(context);
        errorImage.setId(ID_ERROE_IMAGE);
        errorImage.setLayoutParams(errorImageLP);
        errorImage.setBackgroundResource(R.drawable.ic_dialog_alert);
        this.addView(errorImage);

        retryLP = new RelativeLayout.LayoutParams(getIntForScalX(80), getIntForScalX(40));
        retryLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        // ALIGN_PARENT_RIGHT decides the horizontal place, leaving CENTER_IN_PARENT to centre the
        // button vertically.
        retryLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        retryLP.setMargins(0, 0, (int) (scalX * 40), 0);
        retry = new Button(context);
        retry.setPadding(getIntForScalX(7), 0, getIntForScalX(7), 0);
        retry.setText(this.getResources().getString(R.string.retry));
        retry.setId(ID_ERROR_BTN);
        retry.setGravity(Gravity.CENTER);
        retry.setTextSize((scalX * 21) / density);
        retry.setLayoutParams(retryLP);
        retry.setTextColor(Color.BLACK);
        retry.setBackgroundResource(R.drawable.bg_btn_retry_selector);
        this.addView(retry);

        textViewLayoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The MATCH_PARENT width is cut down by RIGHT_OF the icon and LEFT_OF the button, so the
        // message fills exactly that gap and CENTER gravity centres the text within it.
        textViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, ID_ERROE_IMAGE);
        textViewLayoutParams.addRule(RelativeLayout.LEFT_OF, ID_ERROR_BTN);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        errorText = new TextView(context);
        errorText.setText(R.string.no_connection);
        errorText.setId(ID_ERROE_TEXT);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextSize((scalX * 21) / density);
        errorText.setLayoutParams(textViewLayoutParams);
        errorText.setTextColor(Color.BLACK);
        this.addView(errorText);

    }

    public void setRetryOnClick(OnClickListener onClickListener) {
        retry.setOnClickListener(onClickListener);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden set takes no room when the row is measured.
     */
    public void showLoadingItem() {

        progressBar.setVisibility(VISIBLE);
        loadingText.setVisibility(VISIBLE);

        errorImage.setVisibility(GONE);
        errorText.setVisibility(GONE);
        retry.setVisibility(GONE);
    }

    public void showLoadedErrorItem() {

        progressBar.setVisibility(GONE);
        loadingText.setVisibility(GONE);

        errorImage.setVisibility(VISIBLE);
        errorText.setVisibility(VISIBLE);
        retry.setVisibility(VISIBLE);

    }

}
