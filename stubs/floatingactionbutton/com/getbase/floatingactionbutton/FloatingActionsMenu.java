/*
 * Stand-in for com.getbase.floatingactionbutton's FloatingActionsMenu, with mAddButton and
 * mExpanded public as the app uses them: the add button toggles the buttons the menu holds between
 * shown and hidden.
 */
package com.getbase.floatingactionbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout {
    public FloatingActionButton mAddButton;
    public boolean mExpanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mAddButton = new FloatingActionButton(context);
        mAddButton.setIcon(android.R.drawable.ic_input_add);
        mAddButton.setContentDescription("+");
        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mAddButton);
        showButtons();
    }

    public void toggle() {
        mExpanded = !mExpanded;
        showButtons();
    }

    public void collapse() {
        mExpanded = false;
        showButtons();
    }

    private void showButtons() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mAddButton) {
                // Hidden buttons become GONE at once here, while the library animates expanding
                // and collapsing.
                child.setVisibility(mExpanded ? VISIBLE : GONE);
            }
        }
    }
}
