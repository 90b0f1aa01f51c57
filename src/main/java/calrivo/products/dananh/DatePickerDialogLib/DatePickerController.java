/*
 * Interface through which the date picker's parts report year and day picks, register for
 * date-change callbacks, and read the shared selection, the allowed year range and the first
 * weekday.
 */
package calrivo.products.dananh.DatePickerDialogLib;

/**
 * Controller class to communicate among the various components of the date picker dialog.
 */
interface DatePickerController {

    void onYearSelected(int year);

    void onDayOfMonthSelected(int year, int month, int day);

    void registerOnDateChangedListener(DatePickerDialog.OnDateChangedListener listener);

    void tryVibrate();

    SimpleMonthAdapter.CalendarDay getSelectedDay();

    int getMinYear();

    int getMaxYear();

    int getFirstDayOfWeek();

}
