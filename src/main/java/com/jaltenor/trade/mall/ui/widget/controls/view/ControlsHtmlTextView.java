/*
 * Shows read-only HTML text as a form control, with one tappable link that opens WebviewActivity.
 * createViewFromModel, setContent and setValue all hand HTML to setHtml, which renders it, records
 * the range of the last link and installs a touch listener that opens that link when a finger
 * lifts. The page title comes from the raw HTML through findLinkText and stripTags. The control
 * reports nothing: getValue, getValuesName, getSummary and getContainer return null.
 */
package com.jaltenor.trade.mall.ui.widget.controls.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.ui.WebviewActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlsHtmlTextView extends ControlsBaseView {
    private View rootView;
    private ModelViewItemTo item;
    TextView textView;
    private Context context;
    /**
     * Range and span of the link a tap opens, reset to -1, -1 and null by setHtml before each
     * scan.
     */
    int spanStart;
    int spanEnd;
    URLSpan clickedSpan;

    public ControlsHtmlTextView(Context context_) {
        super(context_);
        context = context_;
        rootView = mInflater.inflate(R.layout.param_html_text_layout, null);
        textView = (TextView) rootView.findViewById(R.id.param_html_text_tv);
    }

    // Returns the plain text of the last <a> element whose markup contains the url.
    private String findLinkText(String source, String url) {
        String str = "";
        // The lazy any-character pattern spans newlines and stops at the first "</a>" after each
        // "<a", giving one match per anchor element.
        String regexp = "<a[\\w\\W]*?</a>";
        Pattern p = Pattern.compile(regexp);
        Matcher m = p.matcher(source);

        ArrayList<String> list = new ArrayList<String>();
        while (m.find()) {
            list.add(m.group(0));
        }

        for (String a : list) {
            // Matching the html-encoded url as well covers markup that writes the url's & as
            // &amp;.
            if (a.contains(url) || a.contains(TextUtils.htmlEncode(url))) {
                str = stripTags(a);
            }
        }
        return str;
    }

    private void openLink(String source, URLSpan span) {
        if (span == null)
            return;
        if (TextUtils.isEmpty(span.getURL())) {
            return;
        }
        Intent it = new Intent(context, WebviewActivity.class);
        it.putExtra("title", findLinkText(source, span.getURL()));

        String key = "";
        String value = "";
        // When item.content is non-empty, it replaces the url as the extra. Item is read here, so
        // createViewFromModel must have run first.
        if (TextUtils.isEmpty(item.content)) {
            key = "url";
            value = span.getURL();
        } else {
            key = "content";
            value = item.content;
        }
        it.putExtra(key, value);
        context.startActivity(it);
    }

    private void setHtml(final String html) {
        if (TextUtils.isEmpty(html))
            return;
        // Span offsets come from this parse, which holds the same text as the one later set on
        // textView.
        final Spannable spannableText = (Spannable) Html.fromHtml(html);
        textView.setText(Html.fromHtml(html));

        final CharSequence sequence = textView.getText();
        URLSpan[] urls = spannableText.getSpans(0, sequence.length(),
                URLSpan.class);

        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        builder.clearSpans();

        clickedSpan = null;
        spanStart = -1;
        spanEnd = -1;
        // After the loop the fields describe the last link only; with no link they stay -1 and
        // null, and the offset test cannot pass for any tap.
        for (URLSpan span : urls) {
            clickedSpan = span;
            spanStart = spannableText.getSpanStart(span);
            spanEnd = spannableText.getSpanEnd(span);
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                }
            }, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        textView.setText(Html.fromHtml(html));

        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Layout layout = textView.getLayout();
                int line = 0;
                int offset = 0;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        line = layout.getLineForVertical(textView.getScrollY() + (int) event.getY());
                        offset = layout.getOffsetForHorizontal(line, (int) event.getX());
                        break;

                    case MotionEvent.ACTION_UP:
                        // Scroll offset is added so a tap on a scrolled view maps to the right
                        // line before the x position selects a character.
                        line = layout.getLineForVertical(textView.getScrollY() + (int) event.getY());
                        offset = layout.getOffsetForHorizontal(line, (int) event.getX());
                        // Bounds are inclusive: for a link over 4-9, a lift at offset 9 still
                        // opens it.
                        if (offset >= spanStart && offset <= spanEnd) {
                            openLink(html, clickedSpan);
                        }
                        break;
                }
                // Every event is consumed here, including moves and cancels.
                return true;
            }
        });
    }

    private String stripTags(String source) {
        int len = source.length();
        char[] chs = new char[len];
        int index = 0;
        boolean status = false;
        // Characters between '<' and '>' are skipped along with the brackets, so "<a
        // href=u>Terms</a>" yields "Terms"; entities stay as written.
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (c == '<')
                status = true;
            else if (c == '>')
                status = false;
            else if (status == false) {
                chs[index] = c;
                ++index;
            }
        }

        source = new String(chs, 0, index);
        return source;

    }


    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void createViewFromModel(final ModelViewItemTo item_) {
        super.createViewFromModel(item_);
        this.item = item_;
        setHtml(item.htmlText);
    }

    public void setContent(String msg) {
        setHtml(msg);
    }

    @Override
    public void recycle() {

    }

    @Override
    public String getValue() {
        // Display-only control, so there is no value or name to submit.
        return null;
    }

    public String getSummary() {
        return null;
    }

    public ViewGroup getContainer() {
        return null;
    }

    @Override
    public String getValuesName() {
        return null;
    }

    @Override
    public void setValue(String value) {
        // The value is taken as HTML to show, not as a flag; an empty value keeps the current
        // text.
        setHtml(value);
    }

}
