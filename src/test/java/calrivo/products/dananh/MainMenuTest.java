/*
 * Checks MainActivity, the menu opened after login. It covers which cards are shown for a user's
 * role flags, which screen each card starts, and which Cache mode fields each card sets first. It
 * also covers three ways the menu closes: the back key, the ACTION_FINISH_BUTTON_PLUS broadcast,
 * and logout. Most tests store a user directly and set the activity up. The role test goes through
 * the real login form so that the flags come from the service's answer.
 */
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

    /**
     * Robolectric's getNextStartedActivity removes the intent it returns, so each call reads the
     * activity started since the previous call.
     */
    private static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void cardsOpenTheirScreensWithTheirModes() {
        storeUser();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rela1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line2).getVisibility());

        // Cards 2 and 4 open the same route list and differ only in the Cache modes they set
        // first. Card 6 also resets POSITION to an empty string, so the mode left by card 4 does
        // not carry over.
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

    /** Logs in through the form; cards 1-3 are the delivery section, 4-6 the sales section. */
    private static MainActivity menuAfterLogin(String user, String password, boolean delivery, boolean sales) throws Exception {
        final DangNhapActivity login = login(user, password);
        waitUntil(() -> login.isFinishing());
        MainActivity menu = (MainActivity) next(login);
        int[] cards = {R.id.card_view1, R.id.card_view2, R.id.card_view3, R.id.card_view4, R.id.card_view5, R.id.card_view6};
        for (int i = 0; i < cards.length; i++) {
            // isShown is true only when the card and every ancestor are VISIBLE, so hiding a
            // section's container hides all three of its cards.
            assertEquals(user + " card " + (i + 1), i < 3 ? delivery : sales, menu.findViewById(cards[i]).isShown());
        }
        return menu;
    }

    @Test
    public void sectionsFollowTheRoleFlagsTheServiceReturned() throws Exception {
        // nv01 gets both sections. After logout is confirmed and the login form it opens is
        // consumed, gh02 gets only the delivery cards.
        MainActivity menu = menuAfterLogin("nv01", "123456", true, true);
        menu.findViewById(R.id.card_viewLogout).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        next(menu);
        menuAfterLogin("gh02", "654321", true, false);
    }

    @Test
    public void backAsksBeforeClosingAndTheBroadcastCloses() {
        storeUser();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Back returns true and only shows a confirm dialog. The activity finishes only after the
        // positive button.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(activity.isFinishing());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());

        MainActivity other = Robolectric.setupActivity(MainActivity.class);
        other.sendBroadcast(new Intent(MainActivity.ACTION_FINISH_BUTTON_PLUS));
        // Idling the main looper delivers the broadcast to the receiver the menu registered, which
        // then finishes it.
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
        // The login form stays open because the user row was deleted. With a stored user it
        // finishes itself at setup, as LoginTest shows.
        assertFalse(login.isFinishing());
    }
}
