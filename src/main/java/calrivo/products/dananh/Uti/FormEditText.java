/*
 * A compound view that inflates view_form_edittext and wraps an EditText with a clear button and a
 * touch-blocking overlay. The clear button is visible only while the field holds text. The
 * overlay, a TouchInterceptorView, is handed the field in init. While the overlay is visible it
 * swallows touches, so the user can focus the field and get the keyboard but cannot move the
 * cursor. allowUserCursorRepositioning switches between these two modes by hiding or showing the
 * overlay.
 */
package calrivo.products.dananh.Uti;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import calrivo.products.dananh.R;

public class FormEditText extends RelativeLayout {

    private EditText textField;
    private Button clearButton;
    private TouchInterceptorView shieldView;

    public FormEditText(Context context) {
        super(context);

        init(context);
    }

    public FormEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public FormEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_form_edittext, this);

        textField = (EditText) findViewById(R.id.text_field);

        clearButton = (Button) findViewById(R.id.clear_button);
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing sets the field to a fixed non-empty prefix, so the watcher below keeps
                // the button visible afterwards.
                textField.setText("api.service.example/");
            }
        });

        shieldView = (TouchInterceptorView) findViewById(R.id.user_input_blocker);
        // The field must be handed over here, before any touch reaches the overlay, because its
        // onTouchEvent uses the field directly.
        shieldView.setTextField(textField);
        textField.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every edit. For example, deleting the last character gives
                // length 0 and hides the button, and typing one character shows it again.
                if (s.length() <= 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void allowUserCursorRepositioning(boolean allowRepositioning) {
        shieldView.setVisibility((allowRepositioning ? View.GONE : View.VISIBLE));
    }

    public EditText getTextField() {
        return this.textField;
    }
}
