/*
 * Tests collecting money on DS_Don_Hang_Khach, a client's unpaid orders opened in NVTT mode.
 * Ticking a row pays that order's whole balance, the row popup pays part of one order, and the
 * toolbar action spreads one amount over the orders in turn. The running sum shows in the toolbar
 * title. Uploading sends the payments; the service's orders table then holds the new balances, a
 * receipt is added, and paid orders leave the list.
 */
package calrivo.products.dananh.Public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import calrivo.products.dananh.AppTestBase;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Utilities;

public class CollectionTest extends AppTestBase {

    private static String total(DS_Don_Hang_Khach activity) {
        return ((TextView) activity.findViewById(R.id.toolbar_title_tong_tien)).getText().toString();
    }

    /**
     * Writes the amount into the newest dialog, presses OK, and idles the looper so the list and
     * total update before the caller checks them.
     */
    private static void enterAmount(String amount) {
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edTienTra)).setText(amount);
        dialog.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for the sent message, then for the list to shrink to the given number of unpaid
     * orders, then settles any follow-up work.
     */
    private static void upload(final DS_Don_Hang_Khach activity, final int left) throws Exception {
        activity.findViewById(R.id.imageUploadServer).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> message().startsWith("Đã gửi dữ liệu"));
        waitUntil(() -> count(activity.mRecyclerView) == left);
        settle();
    }

    @Test
    public void tickedOrdersArePaidAndTheirReceiptRecorded() throws Exception {
        DS_Don_Hang_Khach activity = clientOrders("NVTT");
        row(activity.mRecyclerView, 0).findViewById(R.id.chThuTien).performClick();
        row(activity.mRecyclerView, 1).findViewById(R.id.chThuTien).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Rows 0 and 1 are orders 3 and 4, owing 150,000 and 90,000, so ticking both sums to
        // 240,000.
        assertEquals("240,000 vnđ", total(activity));
        assertIconsShowWords(activity.getWindow().getDecorView());
        upload(activity, 0);
        assertEquals(0, order(3).get("Owed").getAsLong());
        assertEquals(0, order(4).get("Owed").getAsLong());
        // The receipts table held one row before, so index 1 is the new receipt. Its CreateDate,
        // cut at the T, must be today's date.
        JsonObject receipt = service.table("receipts").get(1).getAsJsonObject();
        assertEquals(240000, receipt.get("Total").getAsLong());
        assertEquals(Utilities.DateCurrentAsy(), Utilities.CutT(receipt.get("CreateDate").getAsString()));
        assertEquals("0 vnđ", total(activity));
        // With every order paid, the list is empty, the total is back to 0, and the upload button
        // is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.imageUploadServer).getVisibility());
    }

    @Test
    public void partAmountIsPaidOnItsOrder() throws Exception {
        DS_Don_Hang_Khach activity = clientOrders("NVTT");
        row(activity.mRecyclerView, 1).findViewById(R.id.imagePopup).performClick();
        enterAmount("30000");
        // Paying 30,000 of row 1's 90,000 shows on the row and in the total, and leaves order 4
        // owing 60,000 after upload.
        assertEquals("30,000", ((TextView) row(activity.mRecyclerView, 1).findViewById(R.id.txtTienTam)).getText().toString());
        assertEquals("30,000 vnđ", total(activity));
        upload(activity, 2);
        assertEquals(60000, order(4).get("Owed").getAsLong());
    }

    @Test
    public void amountsStayOnTheirRowsWhenTheRowsAreBoundAgain() throws Exception {
        DS_Don_Hang_Khach activity = clientOrders("NVTT");
        row(activity.mRecyclerView, 1).findViewById(R.id.imagePopup).performClick();
        enterAmount("90000");
        // Rebinding every row must keep row 1 ticked with its 90,000, and keep the amount field
        // hidden on row 0.
        activity.mRecyclerView.getAdapter().notifyDataSetChanged();
        View paid = row(activity.mRecyclerView, 1);
        assertTrue(((CheckBox) paid.findViewById(R.id.chThuTien)).isChecked());
        assertEquals("90,000", ((TextView) paid.findViewById(R.id.txtTienTam)).getText().toString());
        assertEquals(View.GONE, row(activity.mRecyclerView, 0).findViewById(R.id.txtTienTam).getVisibility());
    }

    @Test
    public void totalIsSpreadOverTheOrdersInTurn() throws Exception {
        DS_Don_Hang_Khach activity = clientOrders("NVTT");
        activity.findViewById(R.id.action_Tra_Tong_Tien).performClick();
        // 200,000 is applied in row order. 150,000 clears order 3, and the remaining 50,000 cuts
        // order 4 from 90,000 to 40,000, leaving one row.
        enterAmount("200000");
        assertEquals("200,000 vnđ", total(activity));
        upload(activity, 1);
        assertEquals(0, order(3).get("Owed").getAsLong());
        assertEquals(40000, order(4).get("Owed").getAsLong());
    }

    @Test
    public void amountOverWhatIsOwedIsRefused() throws Exception {
        DS_Don_Hang_Khach activity = clientOrders("NVTT");
        activity.findViewById(R.id.action_Tra_Tong_Tien).performClick();
        // 250,000 exceeds the 240,000 owed in all, and 90,001 exceeds row 1's 90,000. Each is
        // refused with the message and records nothing.
        enterAmount("250000");
        assertEquals("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại", message());
        assertTrue(activity.ad.getArrMPR_NumberIncome().isEmpty());

        row(activity.mRecyclerView, 1).findViewById(R.id.imagePopup).performClick();
        enterAmount("90001");
        assertEquals("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại", message());
        assertEquals("0 vnđ", total(activity));

        row(activity.mRecyclerView, 0).findViewById(R.id.chThuTien).performClick();
        // Once row 0 is paid only 90,000 remains, so a 100,000 total is refused and order 4 still
        // owes 90,000.
        upload(activity, 1);
        activity.findViewById(R.id.action_Tra_Tong_Tien).performClick();
        enterAmount("100000");
        assertEquals("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại", message());
        assertEquals(90000, order(4).get("Owed").getAsLong());
    }
}
