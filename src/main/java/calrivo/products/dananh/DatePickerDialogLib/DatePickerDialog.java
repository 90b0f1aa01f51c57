/*
 * Date picker shown as a support DialogFragment. It is the DatePickerController of its package: it
 * holds the selected day and the year range offered, tells the registered listeners when the day
 * changes, and hands the confirmed date to its OnDateSetListener (month from 0).
 */
package calrivo.products.dananh.DatePickerDialogLib;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as the DatePickerController for its package. Date changes go through onDayOfMonthSelected,
 * which replaces the stored day, vibrates and then notifies every registered listener.
 */
public class DatePickerDialog extends DialogFragment implements DatePickerController {

    /**
     * Called once for each confirmation, after the stored day has been updated and the date-change
     * listeners have run.
     */
    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
    }

    public interface OnDateChangedListener {
        void onDateChanged();
    }

    private OnDateSetListener mCallBack;
    /**
     * Listeners are called in the order they were registered. A listener added twice stays in the
     * list twice and is called twice.
     */
    private final ArrayList<OnDateChangedListener> mListeners = new ArrayList<>();
    /**
     * Only newInstance and onDayOfMonthSelected set this field, and onCreateDialog reads it. An
     * instance must therefore come from newInstance before it is shown.
     */
    private SimpleMonthAdapter.CalendarDay mSelectedDay;
    private int mMinYear = 1900;
    private int mMaxYear = 2100;

    public static DatePickerDialog newInstance(OnDateSetListener onDateSetListener, int year, int month, int day) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.mCallBack = onDateSetListener;
        dialog.mSelectedDay = new SimpleMonthAdapter.CalendarDay(year, month, day);
        return dialog;
    }

    /**
     * The bounds are read only in onCreateDialog, so this must be called before the dialog is
     * created to take effect.
     */
    public void setYearRange(int minYear, int maxYear) {
        mMinYear = minYear;
        mMaxYear = maxYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Wraps the platform dialog and opens it on the stored day, with the month counted from 0.
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The stored day is updated first, so listeners and getSelectedDay already
                        // see the new date when mCallBack runs.
                        onDayOfMonthSelected(year, month, day);
                        mCallBack.onDateSet(DatePickerDialog.this, year, month, day);
                    }
                }, mSelectedDay.year, mSelectedDay.month, mSelectedDay.day);
        DatePicker picker = dialog.getDatePicker();
        picker.setFirstDayOfWeek(getFirstDayOfWeek());
        // Calendar.getInstance keeps today's clock time, so the bounds are that time of day. For
        // years 2000 to 2010 the range runs from 1 January 2000 to 31 December 2010.
        Calendar min = Calendar.getInstance();
        min.set(getMinYear(), Calendar.JANUARY, 1);
        Calendar max = Calendar.getInstance();
        max.set(getMaxYear(), Calendar.DECEMBER, 31);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        return dialog;
    }

    @Override
    public void onYearSelected(int year) {
        // Keeps the month and day and changes only the year. For example, 15 March 2020 with 2024
        // becomes 15 March 2024, and the change goes through the same notify path.
        onDayOfMonthSelected(year, mSelectedDay.month, mSelectedDay.day);
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        mSelectedDay = new SimpleMonthAdapter.CalendarDay(year, month, day);
        // The vibration happens before any listener runs.
        tryVibrate();
        for (OnDateChangedListener listener : mListeners) {
            listener.onDateChanged();
        }
    }

    @Override
    public void registerOnDateChangedListener(OnDateChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void tryVibrate() {
        // Needs the fragment to be attached, since getActivity supplies the system service. The
        // pulse lasts 5 ms.
        Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(5);
        }
    }

    @Override
    public SimpleMonthAdapter.CalendarDay getSelectedDay() {
        return mSelectedDay;
    }

    @Override
    public int getMinYear() {
        return mMinYear;
    }

    @Override
    public int getMaxYear() {
        return mMaxYear;
    }

    @Override
    public int getFirstDayOfWeek() {
        // The value is fixed, and onCreateDialog passes it to the picker, so weeks start on
        // Monday.
        return Calendar.MONDAY;
    }
}
