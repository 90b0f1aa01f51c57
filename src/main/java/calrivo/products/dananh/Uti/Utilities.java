/*
 * Helpers shared by the screens: the connection check and the one-button alert, money and date
 * texts (the service's yyyy-MM-dd form and the dd/MM/yyyy form shown to the user), text cutting,
 * Vietnamese mark removal, the keyboard, the photo folder and bytes, and the location check.
 */
package calrivo.products.dananh.Uti;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * All members are static. The date helpers come in pairs that differ only in the pattern they pass
 * to format.
 */
public class Utilities {

    /**
     * DATE_SERVICE is the form used in service requests, and DATE_SHOWN is the form shown in the
     * UI.
     */
    private static final String DATE_SERVICE = "yyyy-MM-dd";
    private static final String DATE_SHOWN = "dd/MM/yyyy";

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns false when there is no active network or when the active network is not
        // connected.
        return info != null && info.isConnected();
    }

    public static void showAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // The single button only closes the dialog and runs no other action.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // "1500000" -> "1,500,000"; any decimals are dropped: "30000.0" -> "30,000"
    public static String formatSaleTotal(String total) {
        // US symbols make the grouping mark a comma whatever the device locale. For example,
        // "-2500.9" gives "-2,500".
        DecimalFormat format = new DecimalFormat("#,##0", DecimalFormatSymbols.getInstance(Locale.US));
        // CutCham runs first because parseLong rejects a decimal point. Empty text or text with
        // grouping marks, such as "1,500", throws NumberFormatException.
        return format.format(Long.parseLong(CutCham(total)));
    }

    public static String DateCurrent() throws ParseException {
        // Gives today in the service form, for example "2024-03-05".
        return format(Calendar.getInstance(), DATE_SERVICE);
    }

    public static String DateCurrentAsy() {
        return format(Calendar.getInstance(), DATE_SERVICE);
    }

    /**
     * Gives yesterday in the service form. Calendar.add rolls the month and year back, so 1 March
     * gives the last day of February.
     */
    public static String getPreviousDateAsy() {
        return format(previousDay(), DATE_SERVICE);
    }

    public static String getFirstDayWeekAsy() {
        return format(firstDayOfWeek(), DATE_SERVICE);
    }

    /**
     * Gives the first day of the current month in the service form.
     */
    public static String getFirstMounthCurrentAsy() {
        return format(firstDayOfMonth(), DATE_SERVICE);
    }

    /**
     * Gives today in the shown form, for example "05/03/2024".
     */
    public static String DateCurrentCa() {
        return format(Calendar.getInstance(), DATE_SHOWN);
    }

    public static String getPreviousDate() {
        return format(previousDay(), DATE_SHOWN);
    }

    public static String getFirstDayWeek() {
        return format(firstDayOfWeek(), DATE_SHOWN);
    }

    public static String getFirstMounthCurrent() {
        return format(firstDayOfMonth(), DATE_SHOWN);
    }

    // The service's "yyyy-MM-ddTHH:mm:ss" -> "yyyy-MM-dd"
    public static String formatDate(String date) throws ParseException {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // The time part is required for parsing and then dropped. Text without the "T" time part
        // throws ParseException.
        return new SimpleDateFormat(DATE_SERVICE, Locale.US).format(in.parse(date));
    }

    public static String CutT(String text) {
        // Keeps the text before the first 'T', so "2024-03-05T08:00:00" gives "2024-03-05". Text
        // with no 'T' is returned unchanged.
        int i = text.indexOf('T');
        return i < 0 ? text : text.substring(0, i);
    }

    public static String CutCham(String text) {
        // Keeps only the text before the first '.', so "30000.50" gives "30000".
        int i = text.indexOf('.');
        return i < 0 ? text : text.substring(0, i);
    }

    public static String getUnsignedString(String text) {
        // NFD splits a letter such as "ễ" into its base letter and combining marks, and the next
        // step removes the marks, so "Nguyễn" becomes "Nguyen".
        String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
        return decomposed.replaceAll("\\p{InCombiningDiacriticalMarks}+", "")
                .replace('đ', 'd').replace('Đ', 'D');
    }

    public static void hideSoftKeyboard(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view supplies the window token, so it should be attached to a window for the
        // keyboard to close.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Folder for the photos taken with the camera; created when missing
    public static String createMedinetFolder(Context context) {
        File folder = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is not checked, and it returns false when the folder already
        // exists. The path is returned in either case.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    // The picture as JPEG bytes; the SOAP layer sends them base64-encoded
    public static byte[] convertToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compresses at JPEG quality 80, trading some detail for a smaller payload.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either the GPS provider or the network provider is on.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static String format(Calendar calendar, String pattern) {
        // Each call makes a new SimpleDateFormat, because that class is not thread-safe to share.
        return new SimpleDateFormat(pattern, Locale.US).format(calendar.getTime());
    }

    private static Calendar previousDay() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries over month and year boundaries, unlike set.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar;
    }

    // Weeks start on Monday
    private static Calendar firstDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. Sunday gives (1+5)%7 = 6 days back,
        // Monday gives 0, and Saturday gives 5, so the result always lands on Monday.
        int back = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -back);
        return calendar;
    }

    private static Calendar firstDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        // Only the day changes, so the month, the year and the clock time stay as they are now.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar;
    }
}
