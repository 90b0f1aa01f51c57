/*
 * Drives the DangNhapActivity login form against the service the base class runs, and checks what
 * lands in the app's Database. A valid login stores the user id, employee code and delivery flag,
 * finishes the form and starts MainActivity. An empty field or a wrong password leaves the form
 * open and stores nothing. A user already stored skips the form at setup, and the clear icon
 * empties the username field.
 */
package calrivo.products.dananh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import calrivo.products.dananh.database.Database;

public class LoginTest extends AppTestBase {

    private static Database db() {
        return Database.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void validLoginStoresUserAndOpensMainMenu() throws Exception {
        final DangNhapActivity activity = login("nv01", "123456");
        waitUntil(() -> activity.isFinishing());
        assertEquals("nv01", db().getUserId());
        assertEquals("E01", db().getEmployees());
        // The delivery flag is stored as the text "true", not as a boolean.
        assertEquals("true", db().getIsDelivery());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFieldMakesTheClickDoNothing() throws Exception {
        DangNhapActivity activity = login("nv01", "");
        settle();
        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rela1).getVisibility());
        // settle is used instead of waitUntil because nothing is expected to change: the form
        // stays shown and no user row exists.
        assertFalse(db().IsExistsUser());
    }

    @Test
    public void wrongPasswordBringsTheFormBack() throws Exception {
        final DangNhapActivity activity = login("nv01", "sai");
        // Right after the click the form panel rela1 is hidden while the request runs. It shows
        // again once the refusal comes back, with the typed password still in place.
        assertEquals(View.GONE, activity.findViewById(R.id.rela1).getVisibility());
        waitUntil(() -> activity.findViewById(R.id.rela1).getVisibility() == View.VISIBLE);
        assertFalse(activity.isFinishing());
        assertFalse(db().IsExistsUser());
        assertEquals("sai", ((EditText) activity.findViewById(R.id.edPassword)).getText().toString());
    }

    @Test
    public void storedUserSkipsTheForm() {
        storeUser();
        DangNhapActivity activity = Robolectric.setupActivity(DangNhapActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void clearIconEmptiesTheField() {
        DangNhapActivity activity = Robolectric.setupActivity(DangNhapActivity.class);
        EditText username = (EditText) activity.findViewById(R.id.edUsername);
        username.setText("nv01");
        // Index 2 of getCompoundDrawables is the right-hand drawable, the clear icon, which
        // appears once the field holds text.
        assertTrue(username.getCompoundDrawables()[2] != null);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x = getRight(), y = 1 lands on the icon's side of the field. Afterwards
        // the text is empty and the icon is gone again.
        username.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, username.getRight(), 1, 0));
        assertEquals("", username.getText().toString());
        assertNull(username.getCompoundDrawables()[2]);
    }
}
