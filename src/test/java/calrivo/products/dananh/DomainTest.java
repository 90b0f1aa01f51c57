/*
 * Checks the domain field of DomainActivity under Robolectric. Typing a first character adds the
 * fixed suffix after it, and later characters go in before that suffix. The clear button puts back
 * the default address, and a field emptied by hand gets the suffix again on its next first
 * character.
 */
package calrivo.products.dananh;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DomainTest extends AppTestBase {

    @Test
    public void firstCharacterGetsTheSuffixAndClearResets() {
        DomainActivity activity = Robolectric.setupActivity(DomainActivity.class);
        EditText field = activity.edDomain.getTextField();
        field.getText().insert(0, "a");
        assertEquals("a.service.example/", field.getText().toString());
        // Selection 1 means the cursor sits right after the typed "a", not after the suffix that
        // was added.
        assertEquals(1, field.getSelectionStart());
        assertEquals(View.GONE, activity.findViewById(R.id.user_input_blocker).getVisibility());
        field.getText().insert(1, "b");
        assertEquals("ab.service.example/", field.getText().toString());

        View clear = activity.findViewById(R.id.clear_button);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("api.service.example/", field.getText().toString());

        field.setText("");
        field.getText().insert(0, "c");
        assertEquals("c.service.example/", field.getText().toString());
    }
}
