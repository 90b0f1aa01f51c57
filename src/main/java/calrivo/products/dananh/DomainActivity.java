/*
 * Edits a single text field taken from a FormEditText and appends a fixed suffix string resource
 * to it. A text watcher adds the suffix after the first typed character. A focus listener puts the
 * caret just before the suffix and forces the soft keyboard to stay visible.
 */
package calrivo.products.dananh;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import calrivo.products.dananh.Uti.DefaultTextWatcher;
import calrivo.products.dananh.Uti.FormEditText;

public class DomainActivity extends AppCompatActivity {
	  FormEditText edDomain;
   EditText storeDomainField;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_domain);
		 edDomain= (FormEditText) findViewById(R.id.edDomain);
	    storeDomainField = edDomain.getTextField();
		storeDomainField.requestFocus();
        storeDomainField.addTextChangedListener(new DefaultTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                int selection = storeDomainField.getSelectionStart();
                // The watcher removes itself before appending, so the append does not call it
                // again, and adds itself back afterwards.
                storeDomainField.removeTextChangedListener(this);
                String suffix = storeDomainField.getResources().getString(R.string.myshopify_suffix);
                // The caret must be at index 1 or more. For example, typing "a" leaves the caret
                // at 1, the suffix is appended, and setSelection(1) puts the caret back so typing
                // continues before the suffix.
                if ((selection >= 1) && (!editable.toString().contains(suffix))) {
                    editable.append(suffix);
                    storeDomainField.setSelection(selection);
                    edDomain.allowUserCursorRepositioning(true);
                }
                storeDomainField.addTextChangedListener(this);

            }
        });
        storeDomainField
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view,
                                              boolean hasFocus) {

                        String text = edDomain.getTextField().getText().toString();

                        if (hasFocus) {

                            if (text != null) {
                                // On gaining focus, the caret moves to where the suffix starts so
                                // new input goes in front of it; when the suffix is absent (-1)
                                // the caret stays where it was.
                                int suffixStart = text.indexOf(edDomain.getTextField().getResources().getString(R.string.myshopify_suffix));
                                if (suffixStart != -1) {
                                    edDomain.getTextField().setSelection(suffixStart);
                                }
                            }
                            getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }

                    }
                });
	}
	
}
