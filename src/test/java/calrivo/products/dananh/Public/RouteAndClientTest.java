/*
 * Tests the route list Danh_Sach_Tuyen and the route's client list DS_Khach_Hang_Tuyen. The checks
 * cover which screen a row or menu item starts and with what extras, and how the static Cache
 * fields set before start choose the client type. They also cover paging by 20, search and logout.
 * Each test stores a user first, and clients() starts a fresh list for a route id. This lets one
 * test change Cache and open a second list.
 */
package calrivo.products.dananh.Public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import calrivo.products.dananh.AppTestBase;
import calrivo.products.dananh.DangNhapActivity;
import calrivo.products.dananh.MainActivity;
import calrivo.products.dananh.NhanVienBanHang.NVBH_DS_Mat_Hang;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.database.Database;

public class RouteAndClientTest extends AppTestBase {

    /**
     * Starts a new DS_Khach_Hang_Tuyen with the "routerID" extra; each call builds a separate
     * instance.
     */
    private DS_Khach_Hang_Tuyen clients(String routerId) {
        return start(DS_Khach_Hang_Tuyen.class,
                new Intent(RuntimeEnvironment.getApplication(), DS_Khach_Hang_Tuyen.class).putExtra("routerID", routerId));
    }

    /**
     * Takes the next started intent off Robolectric's queue and returns only its class name; if
     * nothing was started, the null intent throws.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void routeRowOpensItsClientsAndHomeReturns() throws Exception {
        storeUser();
        Cache.POSITION = "NVGH";
        Cache.POSITION_NVGH = "NVGH";
        final Danh_Sach_Tuyen routes = start(Danh_Sach_Tuyen.class, null);
        assertEquals("Danh sách tuyến giao hàng", ((TextView) routes.findViewById(R.id.toolbar_title)).getText().toString());
        // Of the three routes, row 1 is the second; its click must pass routerID "R2" and leave
        // its name in Cache.ROUTERNAME.
        waitUntil(() -> count(routes.mRecyclerView) == 3);
        row(routes.mRecyclerView, 1).performClick();
        Intent intent = shadowOf(routes).getNextStartedActivity();
        assertEquals(DS_Khach_Hang_Tuyen.class.getName(), intent.getComponent().getClassName());
        assertEquals("R2", intent.getStringExtra("routerID"));
        assertEquals("Tuyến Thủ Đức", Cache.ROUTERNAME);

        // The toolbar action returns home: it starts MainActivity and finishes the route list.
        routes.findViewById(R.id.action_Tra_Tong_Tien).performClick();
        assertEquals(MainActivity.class.getName(), started(routes));
        assertTrue(routes.isFinishing());
    }

    @Test
    public void salesAfterCollectionListsEveryClientTwentyAPage() throws Exception {
        storeUser();
        // The test sets no Cache field itself here; the two card clicks on the main menu come
        // before the list starts and must lead to the NVBH client type asserted below.
        MainActivity menu = start(MainActivity.class, null);
        menu.findViewById(R.id.card_view2).performClick();
        menu.findViewById(R.id.card_view4).performClick();
        final DS_Khach_Hang_Tuyen activity = clients("R1");
        // indexCurrent follows the rows loaded: 20 after the first page, 23 after row 19 is
        // fetched, so route R1 has 23 clients in this mode.
        waitUntil(() -> count(activity.mRecyclerView) >= 20);
        assertEquals(20, activity.indexCurrent);
        row(activity.mRecyclerView, 19);
        waitUntil(() -> count(activity.mRecyclerView) == 23);
        assertEquals(23, activity.indexCurrent);
        assertEquals(DS_Khach_Hang_Tuyen.NVBH, activity.iTypeClient);
        assertIconsShowWords(activity.getWindow().getDecorView());

        // The third row's client, "C03", is put in Cache.CLIENTID, and the product list
        // NVBH_DS_Mat_Hang is started.
        row(activity.mRecyclerView, 2).performClick();
        assertEquals(NVBH_DS_Mat_Hang.class.getName(), started(activity));
        assertEquals("C03", Cache.CLIENTID);
    }

    @Test
    public void modeChoosesTheClientType() throws Exception {
        storeUser();
        Cache.POSITION = "NVGH";
        Cache.POSITION_NVGH = "NVGH";
        final DS_Khach_Hang_Tuyen delivery = clients("R1");
        waitUntil(() -> count(delivery.mRecyclerView) == 2);
        assertEquals(DS_Khach_Hang_Tuyen.NVGH, delivery.iTypeClient);
        assertEquals("C02", delivery.arrClient.get(1).getID());

        // Only POSITION_NVGH changes here, while POSITION stays "NVGH". The same route then lists
        // one client, and its row opens that client's orders instead.
        Cache.POSITION_NVGH = "NVTT";
        final DS_Khach_Hang_Tuyen collection = clients("R1");
        waitUntil(() -> count(collection.mRecyclerView) == 1);
        row(collection.mRecyclerView, 0).performClick();
        Intent intent = shadowOf(collection).getNextStartedActivity();
        assertEquals(DS_Don_Hang_Khach.class.getName(), intent.getComponent().getClassName());
        assertEquals("C01", intent.getStringExtra("clientID"));
    }

    @Test
    public void searchFieldFindsClients() throws Exception {
        storeUser();
        Cache.POSITION = "NVBH";
        final DS_Khach_Hang_Tuyen activity = clients("R1");
        waitUntil(() -> count(activity.mRecyclerView) >= 20);
        ((EditText) activity.findViewById(R.id.edSearch)).setText("cua hang");
        ((EditText) activity.findViewById(R.id.edSearch)).setText("hong phuc");
        // Two texts are typed, and only the last, "hong phuc", decides the result. This unaccented
        // lowercase query must find the one accented name and show the separate result list.
        waitUntil(() -> count(activity.mRecyclerViewFind) == 1);
        assertEquals(View.VISIBLE, activity.mRecyclerViewFind.getVisibility());
        assertEquals("Cửa hàng Hồng Phúc", activity.arrClientFind.get(0).getFullName());
    }

    @Test
    public void menuLogoutDeletesTheUser() throws Exception {
        storeUser();
        Cache.POSITION = "NVBH";
        DS_Khach_Hang_Tuyen activity = clients("R1");
        // Opening the floating menu shows its backdrop and the logout item. Clicking that item
        // deletes the stored user, starts the login screen and finishes the list.
        activity.btnCong.mAddButton.performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backgroud_button_cong).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.action_item1).getVisibility());
        activity.findViewById(R.id.action_item1).performClick();
        assertFalse(Database.getInstance(activity).IsExistsUser());
        assertEquals(DangNhapActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }
}
