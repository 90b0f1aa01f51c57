/*
 * Holder of the day type the date picker's parts share.
 */
package calrivo.products.dananh.DatePickerDialogLib;

public class SimpleMonthAdapter {

    // A selected day; month counts from 0 as in Calendar
    public static class CalendarDay {
        int year;
        int month;
        int day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }
    }
}
