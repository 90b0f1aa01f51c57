/*
 * Shows the routes for the logged-in staff member. onCreate sets the toolbar title from the
 * position values in Cache and wires the navigation and floating buttons. It then starts a
 * getListRouter task, which fetches routes through WebServices off the UI thread and hands them to
 * Adapter_DS_Tuyen. To leave, the screen starts another activity, broadcasts
 * ACTION_FINISH_BUTTON_PLUS and finishes. A receiver registered in onCreate lets other screens
 * close this one with ACTION_FINISH_ACTIVITY, and onDestroy cancels the running task and
 * unregisters that receiver.
 */
package calrivo.products.dananh.Public;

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
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;

import calrivo.products.dananh.Adapter.Adapter_DS_Tuyen;
import calrivo.products.dananh.DangNhapActivity;
import calrivo.products.dananh.MainActivity;
import calrivo.products.dananh.Model.ListRouter;
import calrivo.products.dananh.NhanVienBanHang.NVBH_Thong_Ke_Doanh_So;
import calrivo.products.dananh.ProgressBar.ProgressWheel;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

public class Danh_Sach_Tuyen extends ActionBarActivity {

    WebServices ws;
    RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    Database db;
    ProgressWheel pw;
    RelativeLayout rela;
    FloatingActionsMenu btnCong;
    FloatingActionButton btnItemHome, btnItemLogout, btnTraTongTien;
    RelativeLayout relaButtonCong;

    private BroadcastReceiver receiver;
    /**
     * This action is both listened for here and public, so other screens can broadcast it to close
     * this activity.
     */
    public static final String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";

    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_main);

        //Set Toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle(null);
        // There are three outcomes: position "NVGH" with POSITION_NVGH also "NVGH" gives the first
        // title, "NVGH" with any other POSITION_NVGH gives the second, and any other position
        // gives the third.
        if("NVGH".equals(Cache.POSITION)) { // Vị trí là nhân viên giao hàng
            if("NVGH".equals(Cache.POSITION_NVGH)){ // Nếu là nhân viên giao hàng
                toolbar_title.setText("Danh sách tuyến giao hàng");
            }else{
                toolbar_title.setText("Danh sách tuyến thu tiền");
            }
        }else{
            toolbar_title.setText("Danh sách tuyến bán hàng");
        }

        // Back navigation
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty position opens the statistics screen before closing. Any other position
                // only finishes, which returns to the activity below in the back stack.
                if (Cache.POSITION.equals("")) {
                    //Đến thống kê doanh số
                    Intent intent = new Intent(Danh_Sach_Tuyen.this, NVBH_Thong_Ke_Doanh_So.class);
                    startActivity(intent);
                }

                    finish();

            }
        });

        ws = new WebServices(this);
        db = Database.getInstance(this);

        // The receiver is registered before any button can broadcast, and it is paired with
        // unregisterReceiver in onDestroy.
        registerReceiver();

        btnTraTongTien = (FloatingActionButton) findViewById(R.id.action_Tra_Tong_Tien);
        // This is the one visible action button. It gets the home icon and does what the menu's
        // home item does, without collapsing a menu.
        btnTraTongTien.setVisibility(View.VISIBLE);
        btnTraTongTien.setIcon(R.drawable.ic_home);
        btnTraTongTien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Danh_Sach_Tuyen.this, MainActivity.class);
                startActivity(intent);
                Intent intentBroadcast = new Intent();
                intentBroadcast.setAction("ACTION_FINISH_BUTTON_PLUS");
                Danh_Sach_Tuyen.this.sendBroadcast(intentBroadcast);
                finish();
            }
        });
        //init btnCong
        btnCong = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        // The expandable menu starts hidden, but the listeners below are attached to it and its
        // items anyway.
        btnCong.setVisibility(View.GONE);
        relaButtonCong = (RelativeLayout) findViewById(R.id.backgroud_button_cong);
        btnItemHome = (FloatingActionButton) findViewById(R.id.action_item2);
        btnItemLogout = (FloatingActionButton) findViewById(R.id.action_item1);


        btnCong.mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnCong.toggle();

                // mExpanded is read after toggle, so it holds the new state: the dimmed background
                // shows while the menu is expanded and hides when it collapses.
                if (btnCong.mExpanded) {
                    relaButtonCong.setVisibility(View.VISIBLE);
                } else {
                    relaButtonCong.setVisibility(View.GONE);
                }
            }
        });

        btnItemHome.setOnClickListener(onClick);
        btnItemLogout.setOnClickListener(onClick);

        // Tapping the background behind the open menu collapses it through the shared onClick
        // listener.
        relaButtonCong.setOnClickListener(onClick);


        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        pw = (ProgressWheel) findViewById(R.id.progressBar);
        rela = (RelativeLayout) findViewById(R.id.reRecyclerView);

        // Loading runs only with a connection. Without one, an alert is shown and the progress
        // wheel and list layout keep whatever visibility the layout gives them.
        if (Utilities.checkInternetConnection(Danh_Sach_Tuyen.this)) {
            // A new task starts only when none exists or the previous one has finished, because an
            // AsyncTask instance can execute only once.
            if (taskListRouter == null) {
                taskListRouter = new getListRouter();
                taskListRouter.execute();
            } else if (taskListRouter.getStatus() == AsyncTask.Status.FINISHED) {
                taskListRouter = new getListRouter();
                taskListRouter.execute();
            }
        } else {
            Utilities.showAlertDialog(Danh_Sach_Tuyen.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }


    }

    /**
     * One listener serves the two menu items and the background. Each case hides the background
     * and collapses the menu before anything else.
     */
    public View.OnClickListener onClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.backgroud_button_cong:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    break;
                case R.id.action_item2:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    Intent intent = new Intent(Danh_Sach_Tuyen.this, MainActivity.class);
                    startActivity(intent);
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction("ACTION_FINISH_BUTTON_PLUS");
                    Danh_Sach_Tuyen.this.sendBroadcast(intentBroadcast);
                    finish();
                    break;
                case R.id.action_item1:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    //xóa user trong sqlite, đăng xuất ra
                    db.deleteUser(db.getUserId());
                    Intent intent1 = new Intent(Danh_Sach_Tuyen.this, DangNhapActivity.class);
                    startActivity(intent1);
                    Intent intentBroadcast1 = new Intent();
                    intentBroadcast1.setAction("ACTION_FINISH_BUTTON_PLUS");
                    Danh_Sach_Tuyen.this.sendBroadcast(intentBroadcast1);
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    private void registerReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // Only ACTION_FINISH_ACTIVITY closes the activity, and the filter registered below
                // limits deliveries to that action.
                if (intent.getAction().equals(ACTION_FINISH_ACTIVITY)) {
                    finish();
                }
            }
        };
        this.registerReceiver(receiver, new IntentFilter(ACTION_FINISH_ACTIVITY));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a task that has not finished is cancelled, with interruption. A cancelled AsyncTask
        // skips onPostExecute, so it does not touch the views of a destroyed activity.
        if (taskListRouter != null) {
            if (taskListRouter.getStatus() != AsyncTask.Status.FINISHED) {
                taskListRouter.cancel(true);
            }
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * The task is kept in a field so onCreate can avoid starting a second load and onDestroy can
     * cancel it.
     */
    private getListRouter taskListRouter;

    public class getListRouter extends AsyncTask<Void, Void, ArrayList<ListRouter>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The wheel spins and the list stays hidden until onPostExecute runs on the UI thread.
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<ListRouter> doInBackground(Void... params) {
            // This runs on a background thread. The result may be null, and onPostExecute handles
            // that case.
            return ws.getListRouter();
        }

        @Override
        protected void onPostExecute(ArrayList<ListRouter> returnResult) {
            super.onPostExecute(returnResult);
            // Every outcome hides the wheel and shows the list layout. Only a non-empty list
            // installs a new adapter, so a null or empty result leaves the previous adapter in
            // place, which is none on the first load.
            if (returnResult != null) {
                if (returnResult.size() > 0) {
                    pw.setVisibility(View.GONE);
                    rela.setVisibility(View.VISIBLE);
                    mAdapter = new Adapter_DS_Tuyen(returnResult);
                    mRecyclerView.setAdapter(mAdapter);
                } else {
                    pw.setVisibility(View.GONE);
                    rela.setVisibility(View.VISIBLE);
                }

            } else {
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }
        }
    }
}
