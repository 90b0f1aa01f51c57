/*
 * Stand-in for com.getbase.floatingactionbutton's FloatingActionButton, whose served build does
 * not match how the app calls the library: an image button whose icon is set with setIcon.
 */
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context) {
        super(context);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(int icon) {
        setImageResource(icon);
    }
}
