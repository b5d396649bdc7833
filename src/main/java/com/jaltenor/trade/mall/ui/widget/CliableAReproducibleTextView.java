/*
 * A TextView whose touch handling finds the ClickableSpan under the finger, selects it on press
 * and fires it on release, unless the press lasted longer than the long-press timeout.
 * handleLinkTouch does that work, and onTouchEvent always passes the event on to TextView's own
 * handling afterwards.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public class CliableAReproducibleTextView extends TextView {  
	  
    public CliableAReproducibleTextView(Context context) {  
        super(context);  
    }  
  
    public CliableAReproducibleTextView(Context context, AttributeSet attrs) {  
        super(context, attrs);  
    }  
  
    public CliableAReproducibleTextView(Context context, AttributeSet attrs,  
            int defStyle) {  
        super(context, attrs, defStyle);  
    }  
    /**
     * Time of the last ACTION_DOWN on a link, compared on ACTION_UP. It is -1 until the first
     * press.
     */
    private long lastPressTime = -1;
    private boolean handleLinkTouch(TextView widget, Spannable buffer,  
            MotionEvent event) {  
        int action = event.getAction();  
  
        if (action == MotionEvent.ACTION_UP ||  
            action == MotionEvent.ACTION_DOWN) {  
            int x = (int) event.getX();  
            int y = (int) event.getY();  
  
            // Converts the touch point to layout coordinates by subtracting padding and adding
            // scroll. For example, a touch at x=50 with 20 px left padding and 10 px horizontal
            // scroll gives x=40, which getOffsetForHorizontal maps to a character offset on that
            // line.
            x -= widget.getTotalPaddingLeft();  
            y -= widget.getTotalPaddingTop();  
  
            x += widget.getScrollX();  
            y += widget.getScrollY();  
  
            Layout layout = widget.getLayout();  
            int line = layout.getLineForVertical(y);  
            int off = layout.getOffsetForHorizontal(line, x);  
  
            // Spans covering that offset. An empty array means the touch was not on a link.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);  
  
            Log.i("test","link.length="+link.length+"   action="+action);
            if (link.length != 0) {  
                if (action == MotionEvent.ACTION_UP) {  
                	long  time=System.currentTimeMillis();  
                	Log.i("test",time+"-"+lastPressTime+"="+(time-lastPressTime));
                	Log.i("test","ViewConfiguration.getLongPressTimeout="+ViewConfiguration.getLongPressTimeout());
                	// a press held longer than the long-press timeout does not trigger the link
                	if(	time-lastPressTime>ViewConfiguration.getLongPressTimeout()){
                		return true;
                	}
                   
                    link[0].onClick(widget);  
                    Selection.removeSelection(buffer);  
                } else if (action == MotionEvent.ACTION_DOWN) {  
                    // Highlights the whole link span while pressed. The selection is cleared again
                    // after the click on release.
                    Selection.setSelection(buffer,  
                                           buffer.getSpanStart(link[0]),  
                                           buffer.getSpanEnd(link[0]));  
                    lastPressTime=System.currentTimeMillis();
                }
               
                return true;  
            }   
        }  
  
        return true;  
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        CharSequence text = getText();  
        if (text != null && text instanceof Spannable) {  
            	// Its return value is not used, so links are handled here in addition to
            	// TextView's normal touch behaviour.
            	handleLinkTouch(this, (Spannable) text, event);
        }  
        return super.onTouchEvent(event);  
    }  
  
}
