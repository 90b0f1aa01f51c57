/*
 * Shows one of three sales reports for the logged-in employee, chosen by the shared Cache.THONG_KE
 * value: "TKDS" runs getReportSalesByUser, "TKDH" runs getPurchaseOrderByUserId, and any other
 * value runs getListInDebt. onCreate sets titles, labels and visibility for that mode, sets every
 * date to the current date, then starts the first fetch if a connection exists. The spinner, the
 * date picker and a clientID intent extra all rewrite the shared fields dateFrom, dateTo,
 * datePhieuThu and clientID before calling a refresh method. Each refresh starts a new AsyncTask,
 * which reads those fields in the background, then sums the row totals and fills the RecyclerView
 * and the two summary TextViews.
 */
package calrivo.products.dananh.NhanVienBanHang;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import calrivo.products.dananh.Adapter.Adapter_Spinner_Calendar;
import calrivo.products.dananh.Adapter.Adapter_Thong_Ke;
import calrivo.products.dananh.Adapter.Adapter_report_ds_phieu_thu;
import calrivo.products.dananh.DatePickerDialogLib.DatePickerDialog;
import calrivo.products.dananh.Model.InDebt;
import calrivo.products.dananh.Model.Revenue;
import calrivo.products.dananh.Public.Danh_Sach_Tuyen;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.Uti.MySpinner;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

/**
 * Implementing OnDateSetListener lets the single DatePickerDialog built in onCreate return its
 * result to onDateSet.
 */
public class NVBH_Thong_Ke_Doanh_So extends ActionBarActivity implements DatePickerDialog.OnDateSetListener{
    private BroadcastReceiver receiver;
    /**
     * Used as the fragment tag each time the picker is shown. ACTION_DIALOG_DATE below is the only
     * action the receiver's filter accepts.
     */
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String ACTION_DIALOG_DATE = "ACTION_DIALOG_DATE";
    Toolbar toolbar;
    WebServices ws;
    Calendar calendar;
    DatePickerDialog datePickerDialog;
    Database db;
    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    MySpinner spCalendar;
    TextView txtTenNhanVien,txtTotalThucThu,txtCalendar
            ,txtTotalSoKhachHang, txtUser,txtTextTotalThucThu,txtTextTotalPhieu;
    ImageView imageUser;
    Adapter_Spinner_Calendar adapter;
    /**
     * dateFrom and dateTo feed the two revenue tasks, and datePhieuThu feeds only getListInDebt.
     * clientID stays empty unless the launching intent carries it. The tasks read these fields
     * when doInBackground runs, not when they are created.
     */
    String dateFrom = "", dateTo = "", datePhieuThu = "", clientID ="";
    /**
     * Day of month from the last picker result. It stays 0 until onDateSet runs.
     */
    int _day = 0;
    LinearLayout lineUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thong_ke_doanh_so);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle(null);
        // Any value other than the two literals falls through to the third title, so the mode
        // check is a three-way split everywhere in this class.
        if(Cache.THONG_KE.equals("TKDS")) {
            toolbar_title.setText("Thống kê thực bán");
        }
        else if (Cache.THONG_KE.equals("TKDH")){
            toolbar_title.setText("Thống kê đơn hàng");
        }
        else
        {
            toolbar_title.setText("Thống kê phiếu thu");
        }
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Registered first so that onDestroy always has a receiver to unregister once onCreate has
        // run.
        registerReceiver();

        calendar = Calendar.getInstance();
        db = Database.getInstance(this);
        spCalendar = (MySpinner) findViewById(R.id.spCalendar);
        txtTenNhanVien = (TextView) findViewById(R.id.txtTenNhanVien);
        txtTotalThucThu = (TextView) findViewById(R.id.txtTotalThucThu);
        txtTotalSoKhachHang = (TextView) findViewById(R.id.txtTotalSoKhachHang);
        txtTextTotalThucThu = (TextView) findViewById(R.id.txt2);
        txtTextTotalPhieu = (TextView) findViewById(R.id.txt3);

        txtCalendar = (TextView) findViewById(R.id.txtCalendar);
        imageUser = (ImageView) findViewById(R.id.imageUser);
        txtUser = (TextView) findViewById(R.id.txtTenUser);
        lineUser = (LinearLayout) findViewById(R.id.lineUser);
        // In TKDH mode the toolbar title is hidden, txtCalendar becomes INVISIBLE (it keeps its
        // space) and the user row appears. The third mode shows txtCalendar and the user row but
        // leaves the spinner as the layout sets it.
        if(Cache.THONG_KE.equals("TKDS")) {
            txtTextTotalThucThu.setText("Tổng số tiền thực bán:");
            txtTextTotalPhieu.setText("Tổng số đơn hàng:");
            spCalendar.setVisibility(View.VISIBLE);
        }
        else if (Cache.THONG_KE.equals("TKDH")){
            txtTextTotalThucThu.setText("Tổng số tiền:");
            txtTextTotalPhieu.setText("Tổng số đơn hàng:");
            spCalendar.setVisibility(View.VISIBLE);
            imageUser.setVisibility(View.VISIBLE);
            txtUser.setVisibility(View.VISIBLE);
            toolbar_title.setVisibility(View.GONE);
            txtCalendar.setVisibility(View.INVISIBLE);
            lineUser.setVisibility(View.VISIBLE);
        }
        else
        {
            txtTextTotalThucThu.setText("Tổng số tiền phiếu thu:");
            txtTextTotalPhieu.setText("Tổng số phiếu thu:");
            imageUser.setVisibility(View.VISIBLE);
            txtCalendar.setVisibility(View.VISIBLE);
            lineUser.setVisibility(View.VISIBLE);
            toolbar_title.setVisibility(View.GONE);
        }


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        ws = new WebServices(this);

        // All three date strings start at the current date in the DateCurrentAsy form. txtCalendar
        // shows the DateCurrentCa form. onDateSet later overwrites the strings with its own
        // year-month-day text.
        dateTo = Utilities.DateCurrentAsy();
        dateFrom = Utilities.DateCurrentAsy();
        datePhieuThu = Utilities.DateCurrentAsy();
        txtCalendar.setText(Utilities.DateCurrentCa());

        txtTenNhanVien.setText(db.getUserId());
        // The picker starts on today's year, month and day from the calendar above, and this one
        // instance is reused for every show.
        datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The spinner adapter is attached only in the online revenue branches. Offline, or in the
        // third mode, adapter stays null.
        if (Utilities.checkInternetConnection(this)) {
            if(Cache.THONG_KE.equals("TKDS")) {
                new getReportSalesByUser().execute();
                // Built from arrSpinnerCalendar, the same list onItemSelected rebuilds to turn a
                // position back into its label.
                adapter = new Adapter_Spinner_Calendar(this, arrSpinnerCalendar());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spCalendar.setAdapter(adapter);
            }
            else if (Cache.THONG_KE.equals("TKDH")){
                new getPurchaseOrderByUserId().execute();
                adapter = new Adapter_Spinner_Calendar(this, arrSpinnerCalendar());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spCalendar.setAdapter(adapter);
            }
            else
            {
                new getListInDebt().execute();
            }
        } else {
            Utilities.showAlertDialog(this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }

        // Tapping the date text opens the shared picker. Its result goes to onDateSet, which
        // refetches for the current mode.
        txtCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.setYearRange(1975, 2028);
                datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
            }
        });

        spCalendar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the two revenue modes react here, because in other modes arrSpinnerCalendar
                // is empty. Each label sets the range before the fetch: today to today, previous
                // day to previous day, first day of the week to today, or first day of the month
                // to today.
                if(Cache.THONG_KE.equals("TKDS")||Cache.THONG_KE.equals("TKDH")) {
                    // The list is rebuilt for each selection and matched by label text, so
                    // positions must line up with the order in arrSpinnerCalendar.
                    if (arrSpinnerCalendar().get(position).toString().equals("Hôm nay")) {
                        dateFrom = Utilities.DateCurrentAsy();
                        dateTo = Utilities.DateCurrentAsy();
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar);
                        if(Cache.THONG_KE.equals("TKDS"))
                        {
                            refresh();
                        }
                        else
                        {
                            refreshDH();
                        }

                    } else if (arrSpinnerCalendar().get(position).toString().equals("Hôm qua")) {
                        dateFrom = Utilities.getPreviousDateAsy();
                        dateTo = Utilities.getPreviousDateAsy();
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar);
                        if(Cache.THONG_KE.equals("TKDS"))
                        {
                            refresh();
                        }
                        else
                        {
                            refreshDH();
                        }
                    } else if (arrSpinnerCalendar().get(position).toString().equals("Tuần này")) {
                        dateFrom = Utilities.getFirstDayWeekAsy();
                        dateTo = Utilities.DateCurrentAsy();
                        // Range choices switch the spinner background to ic_calendar2l. Single-day
                        // choices use ic_calendar.
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar2l);
                        if(Cache.THONG_KE.equals("TKDS"))
                        {
                            refresh();
                        }
                        else
                        {
                            refreshDH();
                        }
                    } else if (arrSpinnerCalendar().get(position).toString().equals("Tháng này")) {
                        dateFrom = Utilities.getFirstMounthCurrentAsy();
                        dateTo = Utilities.DateCurrentAsy();
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar2l);
                        if(Cache.THONG_KE.equals("TKDS"))
                        {
                            refresh();
                        }
                        else
                        {
                            refreshDH();
                        }
                    } else if (arrSpinnerCalendar().get(position).toString().equals("Theo ngày")) {
                        // No fetch happens here. The fetch waits until the user picks a date and
                        // onDateSet runs.
                        datePickerDialog.setYearRange(1975, 2037);
                        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
                        spCalendar.setBackgroundResource(R.drawable.ic_calendar);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // When the launching intent carries clientID, it is stored for getPurchaseOrderByUserId
        // and getListInDebt, which pass it to the web service; getReportSalesByUser does not. The
        // FullName extra is shown, and the current mode refetches. Because _day is still 0 at this
        // point, the spinner adapter receives "0".
        if(getIntent().getStringExtra("clientID")!=null)
        {
            clientID = getIntent().getStringExtra("clientID");
            String clientNam = getIntent().getStringExtra("FullName");
            txtUser.setText(clientNam);
            toolbar_title.setVisibility(View.GONE);
            if(Cache.THONG_KE.equals("TKDS"))
            {
                // adapter is null when onCreate found no connection, so the spinner update is
                // skipped.
                if(adapter != null) {
                    adapter.setNgayChon(String.valueOf(_day));
                    adapter.notifyDataSetChanged();
                }
                refresh();
            }
            else if (Cache.THONG_KE.equals("TKDH")){
                if(adapter != null) {
                    adapter.setNgayChon(String.valueOf(_day));
                    adapter.notifyDataSetChanged();
                }
                refreshDH();
            }
            else
            {
                refreshPhieuThu();
                txtCalendar.setText(Utilities.DateCurrentCa());
            }

        }

        // The user row opens Danh_Sach_Tuyen and finishes this activity, so returning here creates
        // a fresh instance with new intent extras.
        lineUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NVBH_Thong_Ke_Doanh_So.this, Danh_Sach_Tuyen.class);
                startActivity(intent);
                finish();
            }
        });
    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The picker's month is zero-based, hence +1, and no zero padding is added: month index 0
        // with day 5 gives year + "-1-5".
        String date = year + "-" + (month + 1) + "-" + day;
        // All three date fields are set, so a single pick serves whichever mode is active, and a
        // one-day range is used for the revenue tasks.
        dateFrom = date; dateTo = date;
        datePhieuThu = date;
        _day = day;
        if(Cache.THONG_KE.equals("TKDS"))
        {
            // The picked day is passed to the spinner adapter so it can show the chosen day, and
            // then the list is refetched.
            adapter.setNgayChon(String.valueOf(day));
            adapter.notifyDataSetChanged();
            refresh();
        }
        else if (Cache.THONG_KE.equals("TKDH")){
            adapter.setNgayChon(String.valueOf(day));
            adapter.notifyDataSetChanged();
            refreshDH();
        }
        else
        {
            refreshPhieuThu();
            // After a pick, txtCalendar shows only the day number, unlike the full DateCurrentCa
            // text set at start.
            txtCalendar.setText(String.valueOf(day));
        }

    }


    /**
     * Returns five labels in the two revenue modes and an empty list otherwise. The order of the
     * labels defines the spinner positions that onItemSelected relies on.
     */
    public ArrayList<String> arrSpinnerCalendar() {
        ArrayList<String> arr = new ArrayList<>();
        if(Cache.THONG_KE.equals("TKDS")||Cache.THONG_KE.equals("TKDH")) {
            arr.add("Hôm nay");
            arr.add("Hôm qua");
            arr.add("Tuần này");
            arr.add("Tháng này");
            arr.add("Theo ngày");
        }
        return arr;
    }

    /**
     * Each refresh method checks the connection again and creates a new task, because an AsyncTask
     * instance can be executed only once.
     */
    private void refresh() {
        if (Utilities.checkInternetConnection(this)) {
            new getReportSalesByUser().execute();
        } else {
            Utilities.showAlertDialog(this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
    }

    private void refreshDH() {
        if (Utilities.checkInternetConnection(this)) {
            new getPurchaseOrderByUserId().execute();
        } else {
            Utilities.showAlertDialog(this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
    }

    /**
     * Fetches revenue rows for db.getEmployees() between dateFrom and dateTo, and shows them with
     * Adapter_Thong_Ke.
     */
    public class getReportSalesByUser extends AsyncTask<Void, Void, ArrayList<Revenue>> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it. The list is hidden while loading.
            progressDialog = ProgressDialog.show(NVBH_Thong_Ke_Doanh_So.this, "",
                    "Đang tải dữ liệu");
            progressDialog.setCancelable(false);
            progressDialog.show();
            mRecyclerView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Revenue> doInBackground(Void... params) {
            // Runs off the UI thread and reads the date fields as they are at this moment.
            return ws.getReportSalesByUserId(db.getEmployees(), dateFrom, dateTo);
        }

        @Override
        protected void onPostExecute(ArrayList<Revenue> returnResult) {
            super.onPostExecute(returnResult);
            progressDialog.dismiss();
            mRecyclerView.setVisibility(View.VISIBLE);
            // A null or empty result hides the list and shows zeros. Otherwise each getTotal
            // string is parsed and summed as a long: totals "1500" and "2500" give 4000, shown
            // through formatSaleTotal with " vnđ". The row count goes to the second TextView. A
            // total that is not a valid long throws NumberFormatException on the UI thread.
            if (returnResult != null&& returnResult.size() > 0) {
                Log.e("returnResult", "" + returnResult.size());
                long temp=0;
                for (int i = 0; i < returnResult.size(); i++) {
                    temp += Long.parseLong(returnResult.get(i).getTotal());
                }
                txtTotalThucThu.setText(Utilities.formatSaleTotal(String.valueOf(temp)).toString() + " vnđ");
                txtTotalSoKhachHang.setText(String.valueOf(returnResult.size()));
                mAdapter = new Adapter_Thong_Ke(returnResult);
                mRecyclerView.setAdapter(mAdapter);
            }
            else {
                mRecyclerView.setVisibility(View.GONE);
                txtTotalThucThu.setText("0 vnđ");
                txtTotalSoKhachHang.setText("0");
            }
        }

    }

    /**
     * Same flow as getReportSalesByUser, but the query passes db.getUserId() and clientID along
     * with the date range.
     */
    public class getPurchaseOrderByUserId extends AsyncTask<Void, Void, ArrayList<Revenue>> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(NVBH_Thong_Ke_Doanh_So.this, "",
                    "Đang tải dữ liệu");
            progressDialog.setCancelable(false);
            progressDialog.show();
            mRecyclerView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Revenue> doInBackground(Void... params) {
            // An empty clientID is sent as is when no client was passed in the intent.
            return ws.getPurchaseOrderByUserId(db.getUserId(),clientID, dateFrom, dateTo);
        }

        @Override
        protected void onPostExecute(ArrayList<Revenue> returnResult) {
            super.onPostExecute(returnResult);
            progressDialog.dismiss();
            mRecyclerView.setVisibility(View.VISIBLE);
            // Summing and display work as in getReportSalesByUser: a null or empty result shows
            // zeros, and otherwise the parsed totals are added.
            if (returnResult != null&& returnResult.size() > 0) {
                Log.e("returnResult", "" + returnResult.size());
                long temp=0;
                for (int i = 0; i < returnResult.size(); i++) {
                    temp += Long.parseLong(returnResult.get(i).getTotal());
                }
                txtTotalThucThu.setText(Utilities.formatSaleTotal(String.valueOf(temp)).toString() + " vnđ");
                txtTotalSoKhachHang.setText(String.valueOf(returnResult.size()));
                mAdapter = new Adapter_Thong_Ke(returnResult);
                mRecyclerView.setAdapter(mAdapter);
            }
            else {
                mRecyclerView.setVisibility(View.GONE);
                txtTotalThucThu.setText("0 vnđ");
                txtTotalSoKhachHang.setText("0");
            }
        }

    }


    /**
     * Used by the third mode, both from onCreate's clientID branch and from onDateSet.
     */
    private void refreshPhieuThu() {
        if (Utilities.checkInternetConnection(this)) {
            new getListInDebt().execute();
        } else {
            Utilities.showAlertDialog(this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
    }


    /**
     * Fetches receipt rows for db.getEmployees(), clientID and the single date datePhieuThu, and
     * shows them with Adapter_report_ds_phieu_thu.
     */
    public class getListInDebt extends AsyncTask<Void, Void, ArrayList<InDebt>> {
        ProgressDialog progressDialog = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(NVBH_Thong_Ke_Doanh_So.this, "",
                    "Đang tải dữ liệu");
            progressDialog.setCancelable(false);
            progressDialog.show();
            mRecyclerView.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<InDebt> doInBackground(Void... params) {

            // Only datePhieuThu is used, so the spinner ranges never affect this report.
            return ws.getListInDebt(db.getEmployees(),clientID, datePhieuThu);
        }

        @Override
        protected void onPostExecute(ArrayList<InDebt> returnResult) {
            super.onPostExecute(returnResult);
            progressDialog.dismiss();
            mRecyclerView.setVisibility(View.VISIBLE);
            // Totals are parsed and summed the same way as in the revenue tasks, and an empty or
            // null result shows "0 vnđ" and a count of 0.
            if (returnResult != null&& returnResult.size() > 0) {
                long temp=0;
                for (int i = 0; i < returnResult.size(); i++) {
                    temp += Long.parseLong(returnResult.get(i).getTotal());
                }
                txtTotalThucThu.setText(Utilities.formatSaleTotal(String.valueOf(temp)).toString() + " vnđ");
                txtTotalSoKhachHang.setText(String.valueOf(returnResult.size()));
                mAdapter = new Adapter_report_ds_phieu_thu(returnResult);
                mRecyclerView.setAdapter(mAdapter);
            }
            else {
                mRecyclerView.setVisibility(View.GONE);
                txtTotalThucThu.setText("0 vnđ");
                txtTotalSoKhachHang.setText("0");
            }
        }
    }

    /**
     * The receiver is kept in a field so that onDestroy can unregister the same instance that was
     * registered here.
     */
    private void registerReceiver(){
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals(ACTION_DIALOG_DATE)){

                }
            }
        };
        registerReceiver(receiver, new IntentFilter(ACTION_DIALOG_DATE));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The null check covers an activity destroyed before registerReceiver assigned the field.
        // Unregistering avoids leaking the registration past this activity.
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
    }
}
