package com.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * A WebView that remembers where it was last touched, so a long-press menu can be placed there.
 */
public class Acc12BrowserTouchableWebView extends WebView {
    /** The last touch point, in this view's coordinates. */
    public int clickX;
    public int clickY;

    public Acc12BrowserTouchableWebView(Context context) {
        super(context);
    }

    public Acc12BrowserTouchableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        clickX = (int) event.getX();
        clickY = (int) event.getY();
        return super.onTouchEvent(event);
    }
}
