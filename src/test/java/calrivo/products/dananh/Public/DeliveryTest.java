/*
 * Tests the delivery staff's order list for a client, DS_Don_Hang_Khach, where choosing a row
 * opens a dialog with two radio choices. Choosing radioTronVen records a whole delivery: the order
 * leaves the list and its stored State and Owed change. Choosing radioRotToa opens NVGH_Rot_Toa
 * for that order. That screen sends a reason and a photo, finishing only when both are present.
 * One test adds 40 orders to check that the list loads page by page and that a delivery reloads
 * the first page.
 */
package calrivo.products.dananh.Public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;


import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.util.HashSet;

import calrivo.products.dananh.AppTestBase;
import calrivo.products.dananh.NhanVienGiaoHang.NVGH_Rot_Toa;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;

public class DeliveryTest extends AppTestBase {

    /**
     * Shared setup for both failed-delivery tests: it opens the list as "NVGH", clicks the first
     * row and picks radioRotToa. It then checks that the started screen carries orderID "1", so
     * each of those tests acts on order 1.
     */
    private NVGH_Rot_Toa failedDelivery() throws Exception {
        DS_Don_Hang_Khach activity = clientOrders("NVGH");
        row(activity.mRecyclerView, 0).performClick();
        ((RadioButton) latestDialog().findViewById(R.id.radioRotToa)).performClick();
        NVGH_Rot_Toa rotToa = (NVGH_Rot_Toa) next(activity);
        assertEquals("1", rotToa.getIntent().getStringExtra("orderID"));
        return rotToa;
    }

    @Test
    public void deliveringAnOrderWholeTakesItOffTheList() throws Exception {
        final DS_Don_Hang_Khach activity = clientOrders("NVGH");
        assertEquals("DH00001", activity.arrListOrder.get(0).getCode());
        row(activity.mRecyclerView, 0).performClick();
        ((RadioButton) latestDialog().findViewById(R.id.radioTronVen)).performClick();
        // The wait ends when one row is left; DH00002 must then head the list, and order 1 must
        // have State 1 and 150000 owed.
        waitUntil(() -> count(activity.mRecyclerView) == 1);
        assertEquals("DH00002", activity.arrListOrder.get(0).getCode());
        assertEquals(1, order(1).get("State").getAsInt());
        assertEquals(150000, order(1).get("Owed").getAsLong());
    }

    @Test
    public void moreOrdersComePageByPageAndADeliveryReloadsTheFirstPage() throws Exception {
        // Forty extra orders, with ids "100" to "139", give enough rows to need more than two
        // pages of 20.
        for (int i = 100; i < 140; i++) {
            addOrder(String.valueOf(i), "2026-11-01", i * 10);
        }
        storeUser();
        Cache.POSITION = "NVGH";
        Cache.POSITION_NVGH = "NVGH";
        final DS_Don_Hang_Khach activity = start(DS_Don_Hang_Khach.class,
                new Intent(RuntimeEnvironment.getApplication(), DS_Don_Hang_Khach.class).putExtra("clientID", "C01"));
        // The row count grows 20, 40, 42 as rows 19 and 39 are fetched, without a click, in turn;
        // the last page holds only 2 rows.
        waitUntil(() -> count(activity.mRecyclerView) == 20);
        row(activity.mRecyclerView, 19);
        waitUntil(() -> count(activity.mRecyclerView) == 40);
        row(activity.mRecyclerView, 39);
        waitUntil(() -> count(activity.mRecyclerView) == 42);
        // A set of 42 distinct codes shows that no order came back twice across the three pages.
        HashSet<String> codes = new HashSet<>();
        for (int i = 0; i < 42; i++) {
            codes.add(activity.arrListOrder.get(i).getCode());
        }
        assertEquals(42, codes.size());

        row(activity.mRecyclerView, 0).performClick();
        ((RadioButton) latestDialog().findViewById(R.id.radioTronVen)).performClick();
        // The list goes back to 20 rows with DH00002 first, not 41, so the delivery reloaded the
        // first page rather than dropping one row from the 42.
        waitUntil(() -> count(activity.mRecyclerView) == 20 && "DH00002".equals(activity.arrListOrder.get(0).getCode()));
        // Expected total is 320000 + 20710 = 340710 for the reloaded first page.
        assertEquals(320000 + 19 * 1090, activity.totalMoney);
    }

    @Test
    public void failedDeliverySendsReasonAndPhoto() throws Exception {
        final NVGH_Rot_Toa rotToa = failedDelivery();
        ((EditText) rotToa.findViewById(R.id.edLyDo)).setText("Khách đóng cửa");
        takePhoto(rotToa, rotToa.findViewById(R.id.btnChupHinh), true);
        rotToa.findViewById(R.id.btnGuiLenServer).performClick();
        waitUntil(() -> rotToa.isFinishing());
        assertEquals(3, order(1).get("State").getAsInt());
        assertEquals("Khách đóng cửa", order(1).get("Reason").getAsString());
        assertFalse(order(1).get("Img").getAsString().isEmpty());
    }

    @Test
    public void failedDeliveryWithoutReasonOrPhotoSendsNothing() throws Exception {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // an empty file decodes to nothing, as on a device
        NVGH_Rot_Toa rotToa = failedDelivery();
        ((EditText) rotToa.findViewById(R.id.edLyDo)).setText("Khách đóng cửa");
        // Three sends, each lacking something: a reason but no photo yet, then a photo step passed
        // false, then a photo but an empty reason.
        rotToa.findViewById(R.id.btnGuiLenServer).performClick();
        takePhoto(rotToa, rotToa.findViewById(R.id.btnChupHinh), false);
        rotToa.findViewById(R.id.btnGuiLenServer).performClick();
        ((EditText) rotToa.findViewById(R.id.edLyDo)).setText("");
        takePhoto(rotToa, rotToa.findViewById(R.id.btnChupHinh), true);
        rotToa.findViewById(R.id.btnGuiLenServer).performClick();
        // None of the three may finish the screen, and order 1 must keep State 0.
        settle();
        assertFalse(rotToa.isFinishing());
        assertEquals(0, order(1).get("State").getAsInt());
    }
}
