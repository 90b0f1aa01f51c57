/*
 * Exercises the sales order flow. NVBH_DS_Mat_Hang lists a client's items; ticking one opens a
 * quantity dialog and adds a line to poModel, and its check icon opens NVBH_Don_Hang. That screen
 * edits, deletes, locates, photographs and uploads the order. Each test first sets the Cache
 * fields for a sales user and a client, and the service's items, groups and orders tables feed the
 * lists and receive the upload. This lets a test grow a table before starting, or read back what
 * was saved.
 */
package calrivo.products.dananh.NhanVienBanHang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;

import calrivo.products.dananh.AppTestBase;
import calrivo.products.dananh.Model.Order;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.websevice.WebServices;

public class SalesOrderTest extends AppTestBase {

    /**
     * Sets the Cache globals before the screen starts, then waits until the list shows as many
     * rows as the service's items table holds.
     */
    private NVBH_DS_Mat_Hang items(String clientId) throws Exception {
        storeUser();
        Cache.POSITION = "NVBH";
        Cache.CLIENTID = clientId;
        Cache.CLIENTNAME = "Tạp hóa Minh Anh";
        Cache.ROUTERNAME = "Tuyến Quận 1";
        final NVBH_DS_Mat_Hang activity = start(NVBH_DS_Mat_Hang.class, null);
        waitUntil(() -> count(activity.mRecyclerView) == service.table("items").size());
        return activity;
    }

    private static void priceDialog(String quantity) {
        // The main looper is idled first so that the dialog opened by the preceding tick is
        // showing before latestDialog looks it up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.edSoLuong)).setText(quantity);
        dialog.findViewById(R.id.imageChon).performClick();
    }

    /** Ticks the given rows with the given quantities and opens the order. */
    private NVBH_Don_Hang order(String clientId, String... quantities) throws Exception {
        NVBH_DS_Mat_Hang items = items(clientId);
        // Row i gets quantities[i], so order("C01", "1", "2") makes two lines from rows 0 and 1.
        // The check icon then opens the order screen, which next reads back.
        for (int i = 0; i < quantities.length; i++) {
            tick(items, i);
            priceDialog(quantities[i]);
        }
        items.findViewById(R.id.imageChonCheckBox).performClick();
        return (NVBH_Don_Hang) next(items);
    }

    private static void tick(NVBH_DS_Mat_Hang items, int position) {
        // The looper is idled so that any dialog or toolbar change caused by the click is in place
        // when this returns.
        row(items.mRecyclerView, position).findViewById(R.id.relaItemMatHang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the screen out; the view must lie inside the toolbar with a width, clear of the search icon. */
    private static void assertInToolbarBesideSearch(NVBH_DS_Mat_Hang activity, int id) {
        View decor = activity.getWindow().getDecorView();
        // A measure and layout pass at exactly 480 by 800 gives the views real sizes and
        // positions. Without it every width is zero and the rectangle checks would mean nothing.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Rect toolbar = onScreen(activity.findViewById(R.id.toolbar));
        Rect view = onScreen(activity.findViewById(id));
        assertTrue(view.width() > 0 && toolbar.contains(view));
        assertFalse(Rect.intersects(view, onScreen(activity.findViewById(R.id.imageSearch))));
    }

    /** Taps the toolbar's navigation button. */
    private static void toolbarBack(NVBH_DS_Mat_Hang activity) {
        android.view.ViewGroup toolbar = (android.view.ViewGroup) activity.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton, so clicking the ImageButton children
        // reaches the back arrow.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // getLocationInWindow gives the top-left corner. Adding width and height yields the view's
        // rectangle in window coordinates, which can be compared across views.
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void upload(NVBH_Don_Hang order) throws Exception {
        order.findViewById(R.id.imageUploadServer).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // The success and failure messages share this prefix, so the wait ends on either outcome
        // and the caller asserts which one it was.
        waitUntil(() -> message().startsWith("Gửi dữ liệu lên hệ thống"));
    }

    @Test
    public void pickingItemsBuildsTheOrderLines() throws Exception {
        NVBH_DS_Mat_Hang activity = items("C01");
        assertInToolbarBesideSearch(activity, R.id.spNhomHang);
        // Position 0 is the all-groups entry, ahead of the groups from the service.
        assertEquals("Tất cả", activity.arrSpinner.get(0).getS_Name());
        assertEquals("Bánh kẹo", activity.arrSpinner.get(1).getS_Name());
        assertEquals("Sữa", activity.arrSpinner.get(3).getS_Name());

        View first = row(activity.mRecyclerView, 0);
        first.findViewById(R.id.relaItemMatHang).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog shows the first item's price with a thousands separator: 5,000.
        assertEquals("5,000", text(latestDialog().getWindow().getDecorView(), R.id.edGiaBan));
        priceDialog("3");
        // After one tick the toolbar title counts one chosen item, and the check icon must then
        // fit beside the search icon.
        assertEquals("Chọn 1 mặt hàng", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        assertInToolbarBesideSearch(activity, R.id.imageChonCheckBox);
        assertIconsShowWords(activity.getWindow().getDecorView());
        assertEquals("3", activity.poModel.getLstItem().get(0).getItemQty());

        first.findViewById(R.id.imageEditMatHang).performClick();
        priceDialog("4");
        // Editing the same row replaces its quantity instead of adding a line, so there is still
        // one line, now with quantity 4.
        assertEquals(1, activity.poModel.getLstItem().size());
        assertEquals("4", activity.poModel.getLstItem().get(0).getItemQty());

        activity.findViewById(R.id.imageChonCheckBox).performClick();
        NVBH_Don_Hang order = (NVBH_Don_Hang) next(activity);
        assertEquals("1", text(order.getWindow().getDecorView(), R.id.txtCountListMatHang));
        // The order total is 4 × 5,000 = 20,000.
        assertEquals("20,000 vnđ", text(order.getWindow().getDecorView(), R.id.txtTongTien));
    }

    @Test
    public void orderHoldsTheTickedItemsAndTheLinesFromBeforeAnAdd() throws Exception {
        NVBH_DS_Mat_Hang items = items("C01");
        // Rows 0 and 1 are ticked with quantities and then ticked again to drop them. Only row 2,
        // with quantity 3, remains, so the single line is I03.
        tick(items, 0);
        priceDialog("1");
        tick(items, 1);
        priceDialog("2");
        tick(items, 0);
        tick(items, 1);
        tick(items, 2);
        priceDialog("3");
        assertEquals(1, items.poModel.getLstItem().size());
        assertEquals("I03", items.poModel.getLstItem().get(0).getItemId());

        items.findViewById(R.id.imageChonCheckBox).performClick();
        NVBH_Don_Hang order = (NVBH_Don_Hang) next(items);
        order.findViewById(R.id.action_Them_Hang).performClick();
        // Adding items opens a new item list that starts with the order's lines. Once its eight
        // rows load, ticking row 2, the I03 row, still leaves one line with quantity 3.
        final NVBH_DS_Mat_Hang more = (NVBH_DS_Mat_Hang) next(order);
        waitUntil(() -> count(more.mRecyclerView) == 8);
        tick(more, 2);
        assertEquals(1, more.poModel.getLstItem().size());
        assertEquals("3", more.poModel.getLstItem().get(0).getItemQty());
    }

    @Test
    public void groupSpinnerAndSearchNarrowTheItems() throws Exception {
        final NVBH_DS_Mat_Hang activity = items("C01");
        // Position 3 is group G3, for which the service returns two items.
        activity.spNhomHang.setSelection(3);
        waitUntil(() -> count(activity.mRecyclerView) == 2);
        assertEquals("G3", activity.S_ID);

        activity.findViewById(R.id.imageSearch).performClick();
        ((EditText) activity.findViewById(R.id.edSearch)).setText("sữa");
        ((EditText) activity.findViewById(R.id.edSearch)).setText("sữa đặc");
        // Two queries are typed in a row, and only the later one's result may remain: a single
        // match.
        waitUntil(() -> count(activity.mRecyclerViewFind) == 1);
        assertEquals("Sữa đặc có đường", activity.arrItemByGroupFind.get(0).getItemName());
    }

    @Test
    public void backAfterASearchReturnsToTheOrder() throws Exception {
        NVBH_Don_Hang order = order("C01", "1");
        order.findViewById(R.id.action_Them_Hang).performClick();
        final NVBH_DS_Mat_Hang more = (NVBH_DS_Mat_Hang) next(order);
        waitUntil(() -> count(more.mRecyclerView) == 8);
        // The first toolbar tap only closes the search, since the order screen is expected only
        // after the second tap. In between, row 1 is ticked with quantity 2 and then ticked again
        // to drop it, so the order still counts one line.
        more.findViewById(R.id.imageSearch).performClick();
        toolbarBack(more);
        tick(more, 1);
        priceDialog("2");
        tick(more, 1);
        toolbarBack(more);
        NVBH_Don_Hang back = (NVBH_Don_Hang) next(more);
        assertEquals("1", text(back.getWindow().getDecorView(), R.id.txtCountListMatHang));
    }

    @Test
    public void endOfTheListAndAnEmptyGroupLeaveNoStaleRows() throws Exception {
        for (int i = 10; i < 22; i++) {
            // Twelve copies of the first item, I10 to I21, are added so the list is long enough to
            // load more. deepCopy leaves the source row untouched.
            JsonObject item = service.table("items").get(0).getAsJsonObject().deepCopy();
            item.addProperty("ItemId", "I" + i);
            service.table("items").add(item);
        }
        // The new group G9 has no items and sits at spinner position 4.
        JsonObject group = service.table("groups").get(0).getAsJsonObject().deepCopy();
        group.addProperty("s_ID", "G9");
        group.addProperty("s_Name", "Đồ gia dụng");
        service.table("groups").add(group);
        final NVBH_DS_Mat_Hang activity = items("C01");
        // Fetching row 19 reaches the end of the loaded rows. The test waits for isLoadMore, then
        // for the footer to hide once the load finishes.
        row(activity.mRecyclerView, 19);
        waitUntil(() -> activity.isLoadMore);
        waitUntil(() -> activity.relaFooter.getVisibility() == View.GONE);

        activity.spNhomHang.setSelection(4);
        // The empty group must give zero rows, with none of the previous group's rows left behind.
        waitUntil(() -> count(activity.mRecyclerView) == 0);
        assertEquals("G9", activity.S_ID);
    }

    @Test
    public void sentOrderCarriesPositionAndPhotoAndIsListed() throws Exception {
        final NVBH_Don_Hang order = order("C01", "4");
        LocationManager lm = (LocationManager) order.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled with a last known fix, so the position button has a location
        // for the map marker.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(10.7769);
        fix.setLongitude(106.7009);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        order.findViewById(R.id.imageViTri).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.cvMap).getVisibility());
        assertNotNull(order.marker);
        takePhoto(order, order.findViewById(R.id.imageCamera), true);
        assertNotNull(order.bytesHinh);
        assertIconsShowWords(order.getWindow().getDecorView());

        upload(order);
        assertEquals("Gửi dữ liệu lên hệ thống thành công!", message());
        // The orders table holds seven rows before the upload, as the refused-order test confirms,
        // so the new order is at index 7.
        JsonObject saved = service.table("orders").get(7).getAsJsonObject();
        assertEquals("C01", saved.get("ClientId").getAsString());
        // The total 4 × 5,000 = 20,000 is sent as a plain number. The position is sent as latitude
        // and longitude joined by a comma, and the line price unformatted as 5000.
        assertEquals(20000, saved.get("Total").getAsLong());
        assertEquals("10.7769,106.7009", saved.get("Pos").getAsString());
        assertEquals("5000", saved.getAsJsonArray("Lines").get(0).getAsJsonObject().get("ItemPrice").getAsString());
        assertFalse(saved.get("Img").getAsString().isEmpty());

        // The sent order comes back in the client's undelivered orders for today, fetched from
        // offset 0, at index 2.
        ArrayList<Order> toDeliver = inBackground(() -> new WebServices(order)
                .getListOrderNotDelivery("C01", Utilities.DateCurrentAsy(), 0));
        assertEquals(saved.get("Code").getAsString(), toDeliver.get(2).getCode());
    }

    @Test
    public void linesCanBeEditedAndDeleted() throws Exception {
        NVBH_Don_Hang order = order("C01", "1", "2");
        // Row 0 at 1 × 5,000 plus row 1 at 2 × 10,000 gives 25,000. Raising row 1 to 3 gives 5,000
        // + 30,000 = 35,000, and deleting row 0 leaves 30,000 on one line.
        assertEquals("25,000 vnđ", text(order.getWindow().getDecorView(), R.id.txtTongTien));
        row(order.mRecyclerView, 1).findViewById(R.id.relaEdit).performClick();
        priceDialog("3");
        assertEquals("35,000 vnđ", text(order.getWindow().getDecorView(), R.id.txtTongTien));
        row(order.mRecyclerView, 0).findViewById(R.id.relaDelete).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", text(order.getWindow().getDecorView(), R.id.txtCountListMatHang));
        assertEquals("30,000 vnđ", text(order.getWindow().getDecorView(), R.id.txtTongTien));
    }

    @Test
    public void refusedOrderShowsTheFailureDialog() throws Exception {
        // The service refuses client C99. The failure message shows, the orders table stays at
        // seven rows, and the order screen stays open.
        NVBH_Don_Hang order = order("C99", "1");
        upload(order);
        assertEquals("Gửi dữ liệu lên hệ thống thất bại!", message());
        assertEquals(7, service.table("orders").size());
        assertTrue(!order.isFinishing());
    }
}
