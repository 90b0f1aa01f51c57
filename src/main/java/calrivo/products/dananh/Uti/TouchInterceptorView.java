/*
 * A childless ViewGroup placed over a text field that takes every touch aimed at that area. Each
 * touch only focuses the field and asks the input method to show the keyboard, so the caret is
 * never placed by the touch point. setTextField must be called before the first touch.
 */
package calrivo.products.dananh.Uti;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TouchInterceptorView extends ViewGroup {

    private EditText textField;

    public TouchInterceptorView(Context context) {
        super(context);
    }

    public TouchInterceptorView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public TouchInterceptorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true keeps any children from ever receiving touches.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        textField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(textField, InputMethodManager.SHOW_IMPLICIT);
        // Returning true consumes the event, so the text field underneath never sees it and its
        // cursor stays where it was.
        return true;
    }

    public void setTextField(EditText textField) {
        this.textField = textField;
    }
}
