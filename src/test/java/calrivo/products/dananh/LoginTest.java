package calrivo.products.dananh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import calrivo.products.dananh.database.Database;

public class LoginTest extends AppTestBase {

    private DangNhapActivity login(String user, String password) throws Exception {
        final DangNhapActivity activity = Robolectric.setupActivity(DangNhapActivity.class);
        ((EditText) activity.findViewById(R.id.edUsername)).setText(user);
        ((EditText) activity.findViewById(R.id.edPassword)).setText(password);
        activity.findViewById(R.id.btnDangNhap).performClick();
        return activity;
    }

    @Test
    public void validLoginStoresUserAndOpensMainMenu() throws Exception {
        final DangNhapActivity activity = login("nv01", "123456");
        waitUntil(() -> activity.isFinishing());
        Database db = Database.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("nv01", db.getUserId());
        assertEquals("E01", db.getEmployees());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
