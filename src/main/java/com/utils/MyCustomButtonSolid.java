/*
 * An AppCompatButton subclass that adds no behaviour of its own; both constructors pass straight
 * to the parent, so it works in code and in layouts.
 */
package com.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's solid button.
 */
public class MyCustomButtonSolid extends AppCompatButton {
    public MyCustomButtonSolid(Context context) {
        super(context);
    }

    public MyCustomButtonSolid(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
