/*
 * Loads one client's orders from a web service in pages and lists them in a RecyclerView, in one
 * of two modes picked by comparing Cache.POSITION_NVGH with "NVGH": a delivery list on
 * Adapter_DS_Don_Hang_Giao_Khach, or a collecting list on Adapter_DS_Don_Hang_Thu_Khach. onCreate
 * wires the toolbar, floating buttons and a broadcast receiver, then starts getListOrderByClient
 * with the "clientID" extra; later broadcasts restart that load from the first page or fetch the
 * next page. In collecting mode, showDialogEditMoney spreads a typed amount over the loaded orders
 * as MPR_NumberIncome entries on the adapter, and the upload icon sends the adapter's entries
 * through payDebt, which reloads on a "true" reply. The fields indexCurrent, totalMoney and
 * isLoadMore hold the paging offset, the sum of loaded order totals and whether the next result
 * appends.
 */
package calrivo.products.dananh.Public;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.text.ParseException;
import java.util.ArrayList;

import calrivo.products.dananh.Adapter.Adapter_DS_Don_Hang_Giao_Khach;
import calrivo.products.dananh.Adapter.Adapter_DS_Don_Hang_Thu_Khach;
import calrivo.products.dananh.DangNhapActivity;
import calrivo.products.dananh.MainActivity;
import calrivo.products.dananh.Model.MPR_NumberIncome;
import calrivo.products.dananh.Model.Order;
import calrivo.products.dananh.ProgressBar.ProgressWheel;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

/**
 * The receiver registered in onCreate stays live until onDestroy unregisters it, and onDestroy
 * also cancels any unfinished order load.
 */
public class DS_Don_Hang_Khach extends ActionBarActivity {

    /**
     * Broadcast that resets paging and money state and reloads the list from the first page.
     */
    public static final String ACTION_REFESH_SCREEN_DON_HANG_GIAO = "ACTION_REFESH_SCREEN_DON_HANG_GIAO";
    /**
     * Broadcast that repaints the toolbar amount from the collecting adapter's stored amount.
     */
    public static final String ACTION_TIEN_THU = "ACTION_TIEN_THU";
    /**
     * Broadcast that sets isLoadMore and fetches the next page at offset indexCurrent.
     */
    public static final String ACTION_LOAD_MORE_GIAO_HANG = "ACTION_LOAD_MORE_GIAO_HANG";
    /**
     * Registered with the receiver, but its branch there runs no code.
     */
    public static final String ACTION_LOAD_MORE_THU_TIEN = "ACTION_LOAD_MORE_THU_TIEN";
    Toolbar toolbar;
    FloatingActionButton btnTraTongTien;
    FloatingActionsMenu btnCong;
    RelativeLayout relaButtonCong;
    FloatingActionButton btnItemHome,btnItemLogout;
    /**
     * Entries rebuilt from scratch by each accepted amount in showDialogEditMoney and then handed
     * to ad.
     */
    ArrayList<MPR_NumberIncome> arrMPR_NumberIncome;
    WebServices ws;
    TextView toolbar_title,toolbar_title_tong_tien;
    /**
     * Replaced by each first-page result, including a null one, and extended by load-more pages;
     * the amount split walks it in order.
     */
    ArrayList<Order> arrListOrder;
    /**
     * At most one load runs at a time: a new task starts only when this is null or FINISHED,
     * otherwise the request is dropped.
     */
    private getListOrderByClient taskListOrderByClient;
    /**
     * Set only when a first page builds the collecting adapter; the dialog, the ACTION_TIEN_THU
     * branch and payDebt all read it.
     */
    Adapter_DS_Don_Hang_Thu_Khach ad;
    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Database db;
    private BroadcastReceiver receiver;
    /**
     * Offset sent to the web service with each page request; it is reset to 0 by a refresh
     * broadcast or a successful payment.
     */
    int indexCurrent = 0;
    String clientID = "";
    /**
     * Running sum of getTotal() over every order loaded since the last reset, used as the upper
     * bound for an amount typed in the dialog.
     */
    int totalMoney = 0;
    /**
     * Stays true after a load-more broadcast until a refresh or a successful payment clears it, so
     * every load in between appends.
     */
    boolean isLoadMore = false;
    ProgressWheel pw;
    RelativeLayout rela;
    ImageView imageUploadServer;
    /**
     * Last text typed in the amount dialog, kept as a field so the OK handler can read it.
     */
    String strTraTongTien = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_main);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title_tong_tien = (TextView) findViewById(R.id.toolbar_title_tong_tien);

        // Clears the built-in action bar title so that only the two toolbar TextViews show text.
        getSupportActionBar().setTitle(null);

        if(Cache.POSITION_NVGH == "NVGH"){
            toolbar_title.setText("Giao hàng ");
        }
        // Starts at zero and is rewritten from the adapter's collected amount after each accepted
        // entry.
        toolbar_title_tong_tien.setText("0 vnđ");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnTraTongTien = (FloatingActionButton) findViewById(R.id.action_Tra_Tong_Tien);
        // Hidden until onPostExecute shows it for a non-empty collecting-mode result.
        btnTraTongTien.setVisibility(View.GONE);
        // The same button goes home in delivery mode and opens the amount dialog in collecting
        // mode; its click handler below branches on the same test.
        if(Cache.POSITION_NVGH.equals("NVGH")){
            btnTraTongTien.setIcon(R.drawable.ic_home);
        }else{
            btnTraTongTien.setIcon(R.drawable.ic_ghi_tra_tien1);
        }
        btnCong = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        // The expandable menu starts hidden; relaButtonCong works as a backdrop behind it when
        // expanded.
        btnCong.setVisibility(View.GONE);
        relaButtonCong = (RelativeLayout) findViewById(R.id.backgroud_button_cong);
        btnItemHome = (FloatingActionButton) findViewById(R.id.action_item2);
        btnItemLogout = (FloatingActionButton) findViewById(R.id.action_item1);

        // Toggles the menu and matches the backdrop to its new expanded state, so tapping the
        // backdrop can collapse it again.
        btnCong.mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnCong.toggle();
                if(btnCong.mExpanded){
                    relaButtonCong.setVisibility(View.VISIBLE);
                }else {
                    relaButtonCong.setVisibility(View.GONE);
                }


            }
        });

        // One shared listener serves both menu items and the backdrop, dispatching on the view id.
        btnItemHome.setOnClickListener(onClick);
        btnItemLogout.setOnClickListener(onClick);
        relaButtonCong.setOnClickListener(onClick);


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        pw = (ProgressWheel) findViewById(R.id.progressBar);
        rela = (RelativeLayout) findViewById(R.id.reRecyclerView);
        imageUploadServer = (ImageView) findViewById(R.id.imageUploadServer);
        // The upload icon starts hidden in the "NVTT" mode and is shown once a non-empty result
        // arrives.
        if(Cache.POSITION_NVGH == "NVTT"){imageUploadServer.setVisibility(View.GONE);}

        ws = new WebServices(this);
        db = Database.getInstance(this);

        arrMPR_NumberIncome = new ArrayList<MPR_NumberIncome>();
        arrListOrder = new ArrayList<Order>();

        // Registered before the first load, and removed again in onDestroy.
        registerReceiver();

        // Sent as params[0] to each load task and as the client in payDebt; null when the
        // launching intent lacks the extra.
        clientID = getIntent().getStringExtra("clientID");
        if(Utilities.checkInternetConnection(this)){
            // Starts a load only when no task exists or the last one has FINISHED; while one is
            // running, this request is skipped.
            if (taskListOrderByClient == null) {
                taskListOrderByClient = new getListOrderByClient();
                taskListOrderByClient.execute(clientID);
            } else if (taskListOrderByClient.getStatus() == getListOrderByClient.Status.FINISHED) {
                taskListOrderByClient = new getListOrderByClient();
                taskListOrderByClient.execute(clientID);
            }
        }else {
            // Without a connection nothing loads and the progress wheel keeps its layout state.
            Utilities.showAlertDialog(this,"Thông báo","Không có Internet. Vui lòng kết nói internet!");
        }
        btnTraTongTien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Cache.POSITION_NVGH.equals("NVGH")){
                    Intent intent = new Intent(DS_Don_Hang_Khach.this,MainActivity.class);
                    startActivity(intent);
                    // Sends ACTION_FINISH_BUTTON_PLUS once and ACTION_FINISH_ACTIVITY twice to
                    // receivers elsewhere in the app before this screen closes.
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction("ACTION_FINISH_BUTTON_PLUS");
                    sendBroadcast(intentBroadcast);
                    Intent intentBroadcasttt = new Intent();
                    intentBroadcasttt.setAction("ACTION_FINISH_ACTIVITY");
                    sendBroadcast(intentBroadcasttt);
                    Intent intentBroadcastttt = new Intent();
                    intentBroadcastttt.setAction("ACTION_FINISH_ACTIVITY");
                    sendBroadcast(intentBroadcastttt);
                    finish();
                }else {
                    // Opens the amount dialog with this activity as its context.
                    showDialogEditMoney(v.getContext(), "Thu tổng", "Tổng số tiền khách hàng trả: ");
                    //Thu tổng;
                }
            }
        });
        imageUploadServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the entries gathered on the current adapter, cast to the collecting
                // adapter type.
                final Adapter_DS_Don_Hang_Thu_Khach adapter = (Adapter_DS_Don_Hang_Thu_Khach) mAdapter;
                // With no entries gathered, a message is shown instead of the upload prompt.
                if (adapter.getArrMPR_NumberIncome().size() > 0) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DS_Don_Hang_Khach.this);
                    alertDialogBuilder.setMessage("Bạn có muốn gửi dữ liệu lên hệ thống");
                    alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Connectivity is checked when the user confirms, not when the dialog
                            // opens.
                            if(Utilities.checkInternetConnection(DS_Don_Hang_Khach.this)){
                                new payDebt().execute(adapter.getArrMPR_NumberIncome());
                            }else {
                                Utilities.showAlertDialog(DS_Don_Hang_Khach.this,"Thông báo","Không có Internet. Vui lòng kết nói internet!");
                            }

                        }
                    });
                    alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DS_Don_Hang_Khach.this);
                    alertDialogBuilder.setMessage("Vui lòng chọn phiếu thu");
                    alertDialogBuilder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

            }
        });
    }
    /**
     * Shows a dialog with an amount field; on OK a non-empty amount up to totalMoney is split over
     * arrListOrder into entries stored on ad and shown in the toolbar, while a larger amount
     * brings up an alert that can reopen this dialog.
     */
    public void showDialogEditMoney(Context mContext, String title,String text) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_phieu_thu_tien);
        // Keeps the soft keyboard open so the amount can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTemp1);
        txtTitle.setText(title);
        TextView txt = (TextView) dialog.findViewById(R.id.txtTemp2);
        txt.setText(text);

        Button btn = (Button) dialog.findViewById(R.id.btnOK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the adapter's collected amount first, so each accepted entry replaces the
                // previous total rather than adding to it.
                ad.setSoTienDaThu("");
                strTraTongTien = ((EditText)dialog.findViewById(R.id.edTienTra)).getText().toString();

                // Empty input skips all processing and only closes the dialog.
                if(!strTraTongTien.equals("")){
                    // Double.parseDouble throws NumberFormatException for text that is not a
                    // number, which would end the click handler before the dismiss.
                    double TongTienTemp = Double.parseDouble(strTraTongTien);
                    // An amount equal to totalMoney is accepted; only a strictly larger one is
                    // refused.
                    if(Double.parseDouble(strTraTongTien) <= totalMoney){

                        // Entries from an earlier split are dropped so the list matches only the
                        // new amount.
                        if(arrMPR_NumberIncome.size()> 0){arrMPR_NumberIncome.clear();}
                        // Spread the paid amount over the orders in turn; the first order it no longer covers gets the remainder
                        for (int i = 0; i < arrListOrder.size();i++){
                            // Example with totals 100, 200, 300 and amount 250: after the first
                            // order 150 remains and it gets a full entry of "100"; the second
                            // leaves -50, so it gets 200 + -50 = "150.0" and the loop stops. An
                            // amount of 300 ends exactly on the second order and still adds the
                            // third with "0.0".
                            TongTienTemp = TongTienTemp - Integer.parseInt(arrListOrder.get(i).getTotal());
                            if(TongTienTemp >= 0){
                                MPR_NumberIncome mpr_numberIncome = new MPR_NumberIncome();
                                // Records the order's position in arrListOrder next to its ID and
                                // amount.
                                mpr_numberIncome.setIdItemArr(String.valueOf(i));
                                mpr_numberIncome.setS_NumberID(arrListOrder.get(i).getID());
                                mpr_numberIncome.setM_Total(arrListOrder.get(i).getTotal());
                                arrMPR_NumberIncome.add(mpr_numberIncome);
                            }else {
                                // The negative remainder is added back to this order's total,
                                // giving the part of it that the amount still covers.
                                double TienTemp = Double.parseDouble(arrListOrder.get(i).getTotal()) + TongTienTemp;
                                MPR_NumberIncome mpr_numberIncome = new MPR_NumberIncome();
                                mpr_numberIncome.setIdItemArr(String.valueOf(i));
                                mpr_numberIncome.setS_NumberID(arrListOrder.get(i).getID());
                                mpr_numberIncome.setM_Total(String.valueOf(TienTemp));
                                arrMPR_NumberIncome.add(mpr_numberIncome);
                                break;
                            }
                        }
                        // Stays empty only when arrListOrder is empty, in which case the adapter
                        // and toolbar are left unchanged.
                        if(arrMPR_NumberIncome.size()> 0){
                            ad.setArrMPR_NumberIncome(arrMPR_NumberIncome);
                            if(ad.getSoTienDaThu().equals("")){
                                ad.setSoTienDaThu(strTraTongTien);
                            }else {
                                ad.setSoTienDaThu(String.valueOf(Integer.parseInt(strTraTongTien) + Integer.parseInt(strTraTongTien)));
                            }
                            // Toolbar shows the adapter's stored amount, formatted, followed by "
                            // vnđ".
                            toolbar_title_tong_tien.setText(Utilities.formatSaleTotal(ad.getSoTienDaThu()) + " vnđ");
                            mAdapter.notifyDataSetChanged();

                        }

                    }else {
                        // The entered amount exceeds totalMoney: "Có" reopens the amount dialog,
                        // and "Không" only hides the keyboard.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DS_Don_Hang_Khach.this);
                        alertDialogBuilder.setMessage("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại");
                        alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                showDialogEditMoney(DS_Don_Hang_Khach.this, "Thu tổng", "Tổng số tiền khách hàng trả: ");
                            }
                        });
                        alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }

                }
                // Runs on every OK path, including empty input and the over-limit alert, so the
                // dialog always closes.
                dialog.dismiss();
            }
        });
        dialog.show();

    }
    /**
     * One receiver object is registered under four filters and branches on the intent's action.
     */
    private void registerReceiver(){
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // This literal has the same value as ACTION_REFESH_SCREEN_DON_HANG_GIAO.
                if (intent.getAction().equals("ACTION_REFESH_SCREEN_DON_HANG_GIAO")) {
                    if(Utilities.checkInternetConnection(DS_Don_Hang_Khach.this)){
                        // Zeroing the offset, total and append flag makes the next result replace
                        // the list instead of adding to it.
                        indexCurrent = 0;
                        totalMoney = 0;
                        isLoadMore = false;
                        if (taskListOrderByClient == null) {
                            taskListOrderByClient = new getListOrderByClient();
                            taskListOrderByClient.execute(clientID);
                        } else if (taskListOrderByClient.getStatus() == getListOrderByClient.Status.FINISHED) {
                            taskListOrderByClient = new getListOrderByClient();
                            taskListOrderByClient.execute(clientID);
                        }
                    }else {
                        Utilities.showAlertDialog(DS_Don_Hang_Khach.this,"Thông báo","Không có Internet. Vui lòng kết nói internet!");
                    }
                }else if(intent.getAction().equals(ACTION_TIEN_THU)){
                    // Repaints from ad, which exists only after the collecting adapter has been
                    // built.
                    toolbar_title_tong_tien.setText(Utilities.formatSaleTotal(ad.getSoTienDaThu()) + " vnđ");
                }else if (intent.getAction().equals(ACTION_LOAD_MORE_GIAO_HANG)){
                    // The flag is set even when no load starts because there is no connection or a
                    // task is still running.
                    isLoadMore = true;
                    if(Utilities.checkInternetConnection(DS_Don_Hang_Khach.this)){
                        if (taskListOrderByClient == null) {
                            taskListOrderByClient = new getListOrderByClient();
                            taskListOrderByClient.execute(clientID);
                        } else if (taskListOrderByClient.getStatus() == getListOrderByClient.Status.FINISHED) {
                            taskListOrderByClient = new getListOrderByClient();
                            taskListOrderByClient.execute(clientID);
                        }
                    }else {
                        Utilities.showAlertDialog(DS_Don_Hang_Khach.this,"Thông báo","Không có Internet. Vui lòng kết nói internet!");
                    }
                }else if (intent.getAction().equals(ACTION_LOAD_MORE_THU_TIEN)){

                }


            }
        };
        // Four registrations of the same receiver; the single unregisterReceiver call in onDestroy
        // removes it for every filter.
        registerReceiver(receiver, new IntentFilter("ACTION_REFESH_SCREEN_DON_HANG_GIAO"));
        registerReceiver(receiver, new IntentFilter(ACTION_TIEN_THU));
        registerReceiver(receiver, new IntentFilter(ACTION_LOAD_MORE_GIAO_HANG));
        registerReceiver(receiver, new IntentFilter(ACTION_LOAD_MORE_THU_TIEN));
    }
    /**
     * Backdrop taps collapse the menu; action_item1 deletes the stored user and opens the login
     * screen; action_item2 opens the home screen; both items then broadcast the finish actions and
     * close this screen.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.backgroud_button_cong:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    break;
                case R.id.action_item1:

                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    // Removes the stored user record for the current id before the login screen
                    // opens.
                    db.deleteUser(db.getUserId());
                    Intent intent = new Intent(DS_Don_Hang_Khach.this,DangNhapActivity.class);
                    startActivity(intent);
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction("ACTION_FINISH_BUTTON_PLUS");
                    sendBroadcast(intentBroadcast);
                    Intent intentBroadcastt = new Intent();
                    intentBroadcastt.setAction("ACTION_FINISH_ACTIVITY");
                    sendBroadcast(intentBroadcastt);
                    Intent intentBroadcasttt = new Intent();
                    intentBroadcasttt.setAction("ACTION_FINISH_ACTIVITY");
                    sendBroadcast(intentBroadcasttt);
                    finish();
                    break;
                case R.id.action_item2:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    Intent intent1 = new Intent(DS_Don_Hang_Khach.this,MainActivity.class);
                    startActivity(intent1);
                    Intent intentBroadcast1 = new Intent();
                    intentBroadcast1.setAction("ACTION_FINISH_BUTTON_PLUS");
                    sendBroadcast(intentBroadcast1);
                    Intent intentBroadcast2 = new Intent();
                    intentBroadcast2.setAction("ACTION_FINISH_ACTIVITY");
                    sendBroadcast(intentBroadcast2);
                    Intent intentBroadcast3 = new Intent();
                    intentBroadcast3.setAction("ACTION_FINISH_ACTIVITY");
                    sendBroadcast(intentBroadcast3);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Fetches one page of the client's orders in the background and, on the UI thread, either
     * builds a fresh adapter or appends to the current list, and updates totalMoney and
     * indexCurrent.
     */
    public class getListOrderByClient extends AsyncTask<String, Void, ArrayList<Order>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the spinning wheel and hides the list until onPostExecute restores it.
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<Order> doInBackground(String... params) {
            // Stays null when date parsing throws a ParseException; onPostExecute then takes the
            // empty-result branch.
            ArrayList<Order> arrOrder = null;
            if(Cache.POSITION_NVGH == "NVGH"){
                try {
                    // Delivery mode asks for undelivered orders on the current date at offset
                    // indexCurrent; the other mode asks for unpaid orders at the same offset.
                    arrOrder  = ws.getListOrderNotDelivery(params[0],Utilities.DateCurrent().toString(), indexCurrent);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }else {
                arrOrder = ws.getListOrderNotPay(params[0], indexCurrent);
            }
            return arrOrder;
        }

        @Override
        protected void onPostExecute(ArrayList<Order> returnResult) {
            super.onPostExecute(returnResult);

            // A first-page load replaces arrListOrder with the result object itself, which is null
            // when the request fails; load-more keeps the list for appending below.
            if(!isLoadMore){arrListOrder = returnResult;}

            if(returnResult != null && returnResult.size() > 0){
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                if(Cache.POSITION_NVGH == "NVTT"){imageUploadServer.setVisibility(View.VISIBLE);}
                for(int i = 0; i < returnResult.size(); i++){
                    // Adds each order's total with Integer.parseInt, which throws
                    // NumberFormatException on a total that is not a whole number; totals
                    // accumulate across pages until a reset.
                    totalMoney = totalMoney + Integer.parseInt(returnResult.get(i).getTotal());
                    if(Cache.POSITION_NVGH == "NVTT"){
                        toolbar_title.setText("Số tiền đã thu:");
                        toolbar_title_tong_tien.setVisibility(View.VISIBLE);
                    }
                }
                // The total button and the list adapters are handled only when Cache.POSITION
                // compares equal to "NVGH"; in the other case the list is simply shown.
                if(Cache.POSITION == "NVGH"){
                    if(Cache.POSITION_NVGH == "NVGH"){
                        btnTraTongTien.setVisibility(View.GONE);
                    }else {
                        btnTraTongTien.setVisibility(View.VISIBLE);
                    }
                }

                if(Cache.POSITION == "NVGH"){
                    if(Cache.POSITION_NVGH == "NVGH"){
                        if(!isLoadMore){
                            // The offset moves past the rows received: a first page of 20 sets it
                            // to 20, and a following load-more page of 20 raises it to 40.
                            indexCurrent = returnResult.size();
                            mAdapter = new Adapter_DS_Don_Hang_Giao_Khach(arrListOrder);
                            mRecyclerView.setAdapter(mAdapter);
                        }else{
                            indexCurrent = indexCurrent + returnResult.size();
                            arrListOrder.addAll(returnResult);
                            mAdapter.notifyDataSetChanged();
                        }
                    }else {
                        if(!isLoadMore){
                            // The collecting adapter is built on returnResult, the same list
                            // object that arrListOrder was set to above, and ad keeps it for the
                            // amount dialog.
                            mAdapter = new Adapter_DS_Don_Hang_Thu_Khach(returnResult,clientID);
                            mRecyclerView.setAdapter(mAdapter);
                            ad = (Adapter_DS_Don_Hang_Thu_Khach)mAdapter;
                        }else{
                            indexCurrent = indexCurrent + returnResult.size();
                            arrListOrder.addAll(returnResult);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }else {
                    pw.setVisibility(View.GONE);
                    rela.setVisibility(View.VISIBLE);
                }



            }else{
                // An empty or null first page still installs a delivery adapter on arrListOrder,
                // which may be null or empty; an empty load-more page leaves the list as it is.
                if(!isLoadMore){
                    mAdapter = new Adapter_DS_Don_Hang_Giao_Khach(arrListOrder);
                    mRecyclerView.setAdapter(mAdapter);
                }
                imageUploadServer.setVisibility(View.GONE);
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                // Tells other screens through ACTION_REFRESH_ACTIVITY that this client had no
                // orders to return.
                Intent intent = new Intent();
                intent.setAction("ACTION_REFRESH_ACTIVITY");
                sendBroadcast(intent);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a load that has not finished so that it does not return into a destroyed
        // activity.
        if(taskListOrderByClient != null && taskListOrderByClient.getStatus() != AsyncTask.Status.FINISHED){
            taskListOrderByClient.cancel(true);
        }
        if(receiver != null){
            unregisterReceiver(receiver);
        }

    }
    /**
     * Sends the gathered entries to the web service while a progress dialog shows, then reports
     * success or failure to the user.
     */
    public class payDebt extends AsyncTask<ArrayList<MPR_NumberIncome>, Void, String> {

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(DS_Don_Hang_Khach.this);
            pd.setMessage("Đang gửi dữ liệu . . .");
            pd.show();
        }

        @Override
        protected String doInBackground(ArrayList<MPR_NumberIncome>... params) {

            // Sends the client id, the stored user id and employee data from the local database,
            // and the entries list.
            String returnResult = ws.payDebt(clientID, db.getUserId(), db.getEmployees(), params[0]);

            return returnResult;
        }

        @Override
        protected void onPostExecute(String returnResult) {
            super.onPostExecute(returnResult);
            pd.dismiss();

            // A null or empty reply closes the progress dialog and shows no message.
            if(returnResult != null && returnResult != ""){
                // Only the reply "true" counts as success: it zeroes the toolbar amount and ad's
                // stored amount, reloads from the first page and shows the success message; any
                // other reply shows the failure message.
                if(returnResult.equals("true")){
                    toolbar_title_tong_tien.setText("0 vnđ");
                    ad.setSoTienDaThu("");
                    if(Utilities.checkInternetConnection(DS_Don_Hang_Khach.this)){
                        indexCurrent = 0;
                        totalMoney = 0;
                        isLoadMore = false;
                        new getListOrderByClient().execute(clientID);
                    }else {
                        Utilities.showAlertDialog(DS_Don_Hang_Khach.this,"Thông báo","Không có Internet. Vui lòng kết nói internet!");
                    }
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DS_Don_Hang_Khach.this);
                    alertDialogBuilder.setMessage("Đã gửi dữ liệu lên hệ thống thành công!");
                    alertDialogBuilder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DS_Don_Hang_Khach.this);
                    alertDialogBuilder.setMessage("Đã gửi dữ liệu lên hệ thống thất bại!");
                    alertDialogBuilder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }

        }
    }
}
