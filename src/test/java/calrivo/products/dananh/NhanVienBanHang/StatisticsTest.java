/*
 * Tests NVBH_Thong_Ke_Doanh_So, whose mode comes from Cache.THONG_KE; TKDS, TKDH and TKPT are used
 * here. A period is chosen through the spCalendar listener, and position 4 or the calendar text
 * opens a date picker. The resulting dateFrom and dateTo drive a load whose totals appear in
 * txtTotalThucThu and txtTotalSoKhachHang. A client filter comes either from extras on the
 * starting intent or from picking a client through the route and client lists.
 */
package calrivo.products.dananh.NhanVienBanHang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import calrivo.products.dananh.AppTestBase;
import calrivo.products.dananh.DatePickerDialogLib.DatePickerDialog;
import calrivo.products.dananh.Public.DS_Khach_Hang_Tuyen;
import calrivo.products.dananh.Public.Danh_Sach_Tuyen;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;

public class StatisticsTest extends AppTestBase {

    /**
     * Cache.THONG_KE is set before start so the new screen sees the mode. settle then lets the
     * first load finish.
     */
    private NVBH_Thong_Ke_Doanh_So stats(String mode) throws Exception {
        storeUser();
        Cache.THONG_KE = mode;
        NVBH_Thong_Ke_Doanh_So activity = start(NVBH_Thong_Ke_Doanh_So.class, null);
        settle();
        return activity;
    }

    /**
     * The route and client screens share the recycler_view id, so one lookup serves both.
     */
    private static RecyclerView list(android.app.Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    /** Picks a period as the spinner's popup does (the host's setSelection would report it twice). */
    private static void choose(NVBH_Thong_Ke_Doanh_So activity, int position) {
        activity.spCalendar.getOnItemSelectedListener().onItemSelected(activity.spCalendar, null, position, position);
    }

    private static void pickDate(NVBH_Thong_Ke_Doanh_So activity, int year, int month, int day) {
        // The picker is a fragment shown by the preceding choice or click, so the looper is idled
        // before looking it up by DATEPICKER_TAG. The date is then set on its platform dialog and
        // confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(NVBH_Thong_Ke_Doanh_So.DATEPICKER_TAG);
        android.app.DatePickerDialog dialog = (android.app.DatePickerDialog) picker.getDialog();
        // The platform picker's months are zero-based, so month 10 is the eleventh month.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForTotals(final NVBH_Thong_Ke_Doanh_So activity, final String total, final String count) throws Exception {
        // Both texts are checked in one condition, so the wait ends only when the total and the
        // client count match together.
        waitUntil(() -> total.equals(((TextView) activity.findViewById(R.id.txtTotalThucThu)).getText().toString())
                && count.equals(((TextView) activity.findViewById(R.id.txtTotalSoKhachHang)).getText().toString()));
    }

    @Test
    public void salesOfAPickedDay() throws Exception {
        NVBH_Thong_Ke_Doanh_So activity = stats("TKDS");
        // Position 4 opens the picker. Month 10, zero-based, shows as 11 in dateFrom, and that day
        // gives one row and one client for 150,000.
        choose(activity, 4);
        pickDate(activity, 2026, 10, 20);
        assertEquals("2026-11-20", activity.dateFrom);
        waitForTotals(activity, "150,000 vnđ", "1");
        assertEquals(1, count(activity.mRecyclerView));
    }

    @Test
    public void totalsPastTwoBillionAddUp() throws Exception {
        // Each order is 1,500,000,000, so their sum of 3,000,000,000 is past Integer.MAX_VALUE,
        // 2,147,483,647. The expected text appears only if the addition is carried out beyond int
        // range.
        addOrder("90", LocalDate.now().toString(), 1500000000L);
        addOrder("91", LocalDate.now().toString(), 1500000000L);
        NVBH_Thong_Ke_Doanh_So activity = stats("TKDS");
        waitForTotals(activity, "3,000,000,000 vnđ", "2");
    }

    @Test
    public void offlineScreenOpenedForAClientShowsTheNotice() {
        storeUser();
        Cache.THONG_KE = "TKDS";
        // With no active network, the screen is opened for one client through the clientID and
        // FullName extras and must show the no-Internet notice.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        start(NVBH_Thong_Ke_Doanh_So.class, new Intent(RuntimeEnvironment.getApplication(), NVBH_Thong_Ke_Doanh_So.class)
                .putExtra("clientID", "C01").putExtra("FullName", "Tạp hóa Minh Anh"));
        assertEquals("Không có Internet. Vui lòng kết nói internet!", message());
    }

    @Test
    public void periodsGiveTheirDateRanges() throws Exception {
        NVBH_Thong_Ke_Doanh_So activity = stats("TKDS");
        LocalDate today = LocalDate.now();
        assertEquals(today.toString(), activity.dateFrom);
        // Positions 1 to 3 give: yesterday for both ends; Monday of this week to today; and the
        // first of the month to today. Position 0, the starting choice, gives today.
        choose(activity, 1);
        settle();
        assertEquals(today.minusDays(1).toString(), activity.dateFrom);
        assertEquals(today.minusDays(1).toString(), activity.dateTo);
        choose(activity, 2);
        settle();
        assertEquals(today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)).toString(), activity.dateFrom);
        assertEquals(today.toString(), activity.dateTo);
        choose(activity, 3);
        settle();
        assertEquals(today.withDayOfMonth(1).toString(), activity.dateFrom);
        assertEquals(today.toString(), activity.dateTo);
    }

    @Test
    public void orderStatisticsOfAClientPickedThroughRoutes() throws Exception {
        NVBH_Thong_Ke_Doanh_So first = stats("TKDH");
        first.findViewById(R.id.lineUser).performClick();
        final Danh_Sach_Tuyen routes = (Danh_Sach_Tuyen) next(first);
        // Three routes load. Picking the first opens its clients, which are waited for until at
        // least twenty are listed.
        waitUntil(() -> count(list(routes)) == 3);
        row(list(routes), 0).performClick();
        final DS_Khach_Hang_Tuyen clients = (DS_Khach_Hang_Tuyen) next(routes);
        waitUntil(() -> count(list(clients)) >= 20);
        row(list(clients), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking a client finishes both list screens and starts a fresh statistics screen
        // carrying clientID C01 and the client's name.
        assertTrue(clients.isFinishing());
        assertTrue(routes.isFinishing());

        NVBH_Thong_Ke_Doanh_So filtered = (NVBH_Thong_Ke_Doanh_So) next(clients);
        assertEquals("C01", filtered.clientID);
        assertEquals("Tạp hóa Minh Anh", ((TextView) filtered.findViewById(R.id.txtTenUser)).getText().toString());
        settle();
        choose(filtered, 4);
        pickDate(filtered, 2026, 10, 25);
        // On the picked day, that client's orders total 320,000 from one client.
        waitForTotals(filtered, "320,000 vnđ", "1");
    }

    @Test
    public void receiptsOfAPickedDay() throws Exception {
        NVBH_Thong_Ke_Doanh_So activity = stats("TKPT");
        // In TKPT the calendar text opens the picker without the spinner. Afterwards it shows the
        // picked day number, 1.
        activity.findViewById(R.id.txtCalendar).performClick();
        pickDate(activity, 2026, 11, 1);
        waitForTotals(activity, "50,000 vnđ", "1");
        assertEquals("1", ((TextView) activity.findViewById(R.id.txtCalendar)).getText().toString());
    }
}
