package calrivo.products.dananh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import calrivo.products.dananh.NhanVienBanHang.NVBH_Thong_Ke_Doanh_So;
import calrivo.products.dananh.Public.Danh_Sach_Tuyen;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.database.Database;

public class MainMenuTest extends AppTestBase {

    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cardsOpenTheirScreensWithTheirModes() {
        storeUser();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rela1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line2).getVisibility());

        activity.findViewById(R.id.card_view2).performClick();
        assertEquals(Danh_Sach_Tuyen.class.getName(), started(activity));
        assertEquals("NVGH", Cache.POSITION);
        assertEquals("NVTT", Cache.POSITION_NVGH);

        activity.findViewById(R.id.card_view4).performClick();
        assertEquals(Danh_Sach_Tuyen.class.getName(), started(activity));
        assertEquals("NVBH", Cache.POSITION);

        activity.findViewById(R.id.card_view6).performClick();
        assertEquals(NVBH_Thong_Ke_Doanh_So.class.getName(), started(activity));
        assertEquals("TKDH", Cache.THONG_KE);
        assertEquals("", Cache.POSITION);
    }

    @Test
    public void sectionsFollowTheStoredRoleFlags() {
        final DangNhapActivity login = Robolectric.setupActivity(DangNhapActivity.class);
        login.db.insertUser(salesOnlyUser());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.GONE, activity.findViewById(R.id.rela1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.line1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rela2).getVisibility());
    }

    private static calrivo.products.dananh.Model.InfoUser salesOnlyUser() {
        calrivo.products.dananh.Model.InfoUser user = new calrivo.products.dananh.Model.InfoUser();
        user.setUID("nv01");
        user.setIsSale("true");
        user.setIsDelivery("false");
        return user;
    }

    @Test
    public void backAsksBeforeClosingAndTheBroadcastCloses() {
        storeUser();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        MainActivity other = Robolectric.setupActivity(MainActivity.class);
        other.sendBroadcast(new Intent(MainActivity.ACTION_FINISH_BUTTON_PLUS));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void logoutCardDeletesTheUserAndShowsTheForm() {
        storeUser();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.card_viewLogout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertFalse(Database.getInstance(RuntimeEnvironment.getApplication()).IsExistsUser());
        DangNhapActivity login = (DangNhapActivity) next(activity);
        assertFalse(login.isFinishing());
    }
}
