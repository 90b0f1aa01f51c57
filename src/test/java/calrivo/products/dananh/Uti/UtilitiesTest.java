/*
 * Checks the string helpers in Utilities: grouping money with commas, dates for today and for
 * earlier days in two forms, cutting at "T" or ".", and removing Vietnamese marks. Date forms are
 * yyyy-MM-dd, as LocalDate.toString gives, and dd/MM/yyyy for display.
 */
package calrivo.products.dananh.Uti;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;

public class UtilitiesTest {

    @Test
    public void amountsGroupThousandsAndDropDecimals() {
        assertEquals("1,500,000", Utilities.formatSaleTotal("1500000"));
        // A ".0" fraction is dropped before grouping, so "30000.0" gives "30,000".
        assertEquals("30,000", Utilities.formatSaleTotal("30000.0"));
        assertEquals("500", Utilities.formatSaleTotal("500"));
    }

    @Test
    public void datesUseTheServiceAndDisplayForms() throws Exception {
        LocalDate today = LocalDate.now();
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        // Expected dates are built from today with java.time, so the test holds on any day.
        // previousOrSame makes a Monday its own week start.
        LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertEquals(today.toString(), Utilities.DateCurrent());
        assertEquals(today.minusDays(1).toString(), Utilities.getPreviousDateAsy());
        assertEquals(monday.toString(), Utilities.getFirstDayWeekAsy());
        assertEquals(today.withDayOfMonth(1).toString(), Utilities.getFirstMounthCurrentAsy());
        assertEquals(today.format(shown), Utilities.DateCurrentCa());
        assertEquals(today.minusDays(1).format(shown), Utilities.getPreviousDate());
        assertEquals(monday.format(shown), Utilities.getFirstDayWeek());
        assertEquals(today.withDayOfMonth(1).format(shown), Utilities.getFirstMounthCurrent());
        // formatDate keeps only the date part of a date-time string.
        assertEquals("2026-11-20", Utilities.formatDate("2026-11-20T08:30:00"));
    }

    @Test
    public void cutHelpersKeepWhatStandsBefore() {
        assertEquals("2026-12-01", Utilities.CutT("2026-12-01T16:00:00"));
        // With no "T" in the text, CutT returns it whole; CutCham does the same with no ".".
        assertEquals("2026-12-01", Utilities.CutT("2026-12-01"));
        assertEquals("50000", Utilities.CutCham("50000.0"));
        assertEquals("50000", Utilities.CutCham("50000"));
    }

    @Test
    public void vietnameseMarksAreDropped() {
        assertEquals("sua dac co duong", Utilities.getUnsignedString("sữa đặc có đường"));
        // "Đ" becomes "D", and letter case is kept.
        assertEquals("Dai ly Bao Chau", Utilities.getUnsignedString("Đại lý Bảo Châu"));
    }
}
