/*
 * Shows a checkbox next to a TextView that renders HTML, as one form control built from a
 * ModelViewItemTo. createViewFromModel stores the item, renders its htmlText through setHtml and
 * sets the box from item.checked. setHtml records where the last link sits in the rendered text,
 * and its touch listener opens WebviewActivity when a finger lifts inside that range. The link
 * title is recovered from the raw HTML by findLinkText and stripTags. getValue, getValuesName and
 * setValue read and write the checked state as a "true"/"false" string.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.data.to.ModelViewItemTo;
import com.jaltenor.trade.mall.ui.WebviewActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ControlsCheckBox extends ControlsBaseView {
    private View rootView;
    private LinearLayout container;
    CheckBox checkBox;
    TextView textView;
    private Context context;
    private ModelViewItemTo item;
    /**
     * Character range in the rendered text of the link a tap can open, plus that link's span;
     * setHtml resets them to -1, -1 and null before scanning.
     */
    int spanStart;
    int spanEnd;
    URLSpan clickedSpan;

    public ControlsCheckBox(Context context_) {
        super(context_);
        context = context_;
        rootView = mInflater.inflate(R.layout.param_checkbox_layout, null);
        checkBox = (CheckBox) rootView.findViewById(R.id.param_checkbox_cb);
        textView = (TextView) rootView.findViewById(R.id.param_checkbox_tv);
        container = (LinearLayout) rootView.findViewById(R.id.param_checkbox_layout);
    }

    // Returns the plain text of the last <a> element whose markup contains the url.
    private String findLinkText(String source, String url) {
        String str = "";
        // The lazy [\w\W]*? also crosses newlines, so each match runs from an "<a" to the nearest
        // "</a>"; "<a href=x>A</a> or <a href=y>B</a>" yields two elements.
        String regexp = "<a[\\w\\W]*?</a>";
        Pattern p = Pattern.compile(regexp);
        Matcher m = p.matcher(source);

        ArrayList<String> list = new ArrayList<String>();
        while (m.find()) {
            list.add(m.group(0));
        }

        for (String a : list) {
            // The encoded form is tried too, since the markup may spell the url with entities such
            // as &amp; where getURL holds a plain &.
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
        // With no matching element the title extra is an empty string.
        it.putExtra("title", findLinkText(source, span.getURL()));

        String key = "";
        String value = "";
        // A non-empty item content is sent instead of the link's url. Item is read here, so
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
        // This parse supplies the URLSpans and their offsets; the text view gets its own parse of
        // the same html, so the offsets line up with what it displays.
        final Spannable spannableText = (Spannable) Html.fromHtml(html);
        textView.setText(Html.fromHtml(html));

        final CharSequence sequence = textView.getText();
        URLSpan[] urls = spannableText.getSpans(0, sequence.length(),
                URLSpan.class);

        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        builder.clearSpans();

        // With no link in the html these stay null and -1, and because a tap offset is zero or
        // more, offset <= -1 fails and no page opens.
        clickedSpan = null;
        spanStart = -1;
        spanEnd = -1;
        // Each pass overwrites the fields, so they end on the last link: links over 0-5 and 10-15
        // leave spanStart 10 and spanEnd 15, and only the second one opens.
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
                        // Scroll is added so the tap maps to a line in layout coordinates, then x
                        // picks the nearest character offset on that line.
                        line = layout.getLineForVertical(textView.getScrollY() + (int) event.getY());
                        offset = layout.getOffsetForHorizontal(line, (int) event.getX());
                        break;

                    case MotionEvent.ACTION_UP:
                        line = layout.getLineForVertical(textView.getScrollY() + (int) event.getY());
                        offset = layout.getOffsetForHorizontal(line, (int) event.getX());
                        // Both ends are inclusive, so with a span of 10-15 a lift at offset 15,
                        // just past the last character, still opens the link.
                        if (offset >= spanStart && offset <= spanEnd) {
                            openLink(html, clickedSpan);
                        }
                        break;
                }
                // Returning true consumes every event, so the TextView's own touch handling does
                // not run while this listener is set.
                return true;
            }
        });
    }

    private String stripTags(String source) {
        int len = source.length();
        char[] chs = new char[len];
        int index = 0;
        boolean status = false;
        // Text from '<' to '>' is dropped, as is any stray '>'. Entities such as &amp; pass
        // through undecoded, and "<a href=u>Terms</a>" becomes "Terms".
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
        // The state is set before the listener is attached, so loading item.checked does not
        // trigger the required check.
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking a required item is undone at once; the nested setChecked(true) fires
                // this listener again with isChecked true, which does nothing.
                if (item_.required == true && isChecked == false) {//必须选择
                    checkBox.setChecked(true);
                }
            }
        });

    }

    /**
     * Null or empty html returns early in setHtml, leaving the previous text, link range and
     * listener in place.
     */
    public void setContent(String msg) {
        setHtml(msg);
    }

    @Override
    public void recycle() {

    }

    @Override
    public String getValue() {
        // Reports "true" or "false" as a string, or an empty string for an unchecked required item.
        if (item != null && item.required && !checkBox.isChecked())
            return "";
        return String.valueOf(checkBox.isChecked());
    }

    public String getSummary() {
        return null;
    }

    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public String getValuesName() {
        return getValue();
    }

    @Override
    public void setValue(String value) {
        // parseBoolean gives true only for "true" in any letter case, so null, "" or "yes" uncheck
        // the box; for a required item the listener then checks it again.
        checkBox.setChecked(Boolean.parseBoolean(value));
    }

}
