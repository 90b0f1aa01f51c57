/*
 * Shows the clients of one route, whose id arrives as the "routerID" intent extra, in a paged list
 * that background tasks fetch from the web service. Typing in the search field swaps in a second
 * list, filled by a find task that is restarted on every text change. Broadcasts drive three
 * actions: load more (append the next page from the offset indexCurrent), refresh (reset to the
 * first page) and finish. The fields indexCurrent, isLoadMore and iTypeClient are shared between
 * the tasks and the receiver. A list task sets iTypeClient, and the find task then reads it.
 */
package calrivo.products.dananh.Public;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;

import calrivo.products.dananh.Adapter.Adapter_DS_Khach_Hang_Tuyen_Next;
import calrivo.products.dananh.Adapter.Adapter_Find_Khach_Hang_Tuyen_Next;
import calrivo.products.dananh.DangNhapActivity;
import calrivo.products.dananh.MainActivity;
import calrivo.products.dananh.Model.Client;
import calrivo.products.dananh.ProgressBar.ProgressWheel;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

public class DS_Khach_Hang_Tuyen extends ActionBarActivity {
    /**
     * Broadcast actions this screen's receiver handles. ACTION_FINISH_ACTIVITY is also sent from
     * here before leaving, so any receiver registered for it finishes its screen as well.
     */
    public static final String ACTION_FINISH_ACTIVITY = "ACTION_FINISH_ACTIVITY";
    public static final String ACTION_REFRESH_ACTIVITY = "ACTION_REFRESH_ACTIVITY";
    public static final String ACTION_LOAD_MORE = "ACTION_LOAD_MORE";
    Toolbar toolbar;
    RecyclerView mRecyclerView,mRecyclerViewFind;
    RecyclerView.Adapter mAdapter,mAdapterFind;
    RecyclerView.LayoutManager mLayoutManager,mLayoutManagerFind;
    ArrayList<Client> arrClient,arrClientFind;
    private getListClient taskListClient;
    private getListFindClient taskListFindClient;
    WebServices ws;
    Database db;
    ProgressWheel pw,pwFooter;
    EditText edSearch;
    /**
     * Offset sent to the web service for paging, counting the clients loaded so far. A fresh load
     * sets it to the page size and each appended page adds its size, e.g. 20 then 20 gives 40. A
     * refresh resets it to 0.
     */
    int indexCurrent = 0;
    /**
     * Replaced in onCreate by the intent extra, which is null if the extra is absent.
     */
    String routerID = "";
    RelativeLayout rela,relaFooter;
    /**
     * Chooses whether getListClient replaces the list (false) or appends to it (true). It stays
     * true after a load-more until a refresh resets it.
     */
    boolean isLoadMore = false;
    /**
     * Client-type code sent to the web service. It starts as NVBH and is rewritten by each
     * getListClient run, and getListFindClient reuses whatever value was last set.
     */
    int iTypeClient = NVBH;

    /**
     * Type codes 0, 1 and 2, chosen in getListClient from the cached position strings.
     */
    public static int NVBH = 0;
    public static int NVGH = 1;
    public static int NVTT = 2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        edSearch = (EditText) findViewById(R.id.edSearch);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        edSearch.setVisibility(View.VISIBLE);
        // The floating button is reused as a home button. It opens MainActivity, broadcasts two
        // finish actions, then closes this screen.
        btnTraTongTien = (FloatingActionButton) findViewById(R.id.action_Tra_Tong_Tien);
        btnTraTongTien.setVisibility(View.VISIBLE);
        btnTraTongTien.setIcon(R.drawable.ic_home);
        btnTraTongTien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DS_Khach_Hang_Tuyen.this, MainActivity.class);
                startActivity(intent);
                Intent intentBroadcast = new Intent();
                intentBroadcast.setAction("ACTION_FINISH_BUTTON_PLUS");
                sendBroadcast(intentBroadcast);
                Intent intentBroadcastt = new Intent();
                intentBroadcastt.setAction(ACTION_FINISH_ACTIVITY);
                sendBroadcast(intentBroadcastt);
                finish();
            }
        });
        // The plus menu is hidden, but its toggle, backdrop and item listeners are still wired
        // below.
        btnCong = (FloatingActionsMenu)findViewById(R.id.multiple_actions);
        btnCong.setVisibility(View.GONE);
        relaButtonCong = (RelativeLayout)findViewById(R.id.backgroud_button_cong);
        btnItemHome = (FloatingActionButton)findViewById(R.id.action_item2);
        btnItemLogout = (FloatingActionButton)findViewById(R.id.action_item1);
        btnCong.mAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggle first, then read mExpanded, so the backdrop's visibility matches the
                // menu's new state.
                btnCong.toggle();
                if (btnCong.mExpanded) {
                    relaButtonCong.setVisibility(View.VISIBLE);
                } else {
                    relaButtonCong.setVisibility(View.GONE);
                }

            }
        });
        btnItemHome.setOnClickListener(onClick);
        btnItemLogout.setOnClickListener(onClick);
        relaButtonCong.setOnClickListener(onClick);
        // Two lists share the screen: the route list and the search-result list. The text watcher
        // and the clear tap keep exactly one of them visible.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerViewFind = (RecyclerView) findViewById(R.id.recycler_view_find);
        mRecyclerViewFind.setHasFixedSize(true);
        mLayoutManagerFind = new LinearLayoutManager(this);
        mRecyclerViewFind.setLayoutManager(mLayoutManagerFind);
        rela = (RelativeLayout) findViewById(R.id.reRecyclerView);
        relaFooter = (RelativeLayout) findViewById(R.id.relaFooter);
        pw = (ProgressWheel) findViewById(R.id.progressBar);
        pwFooter = (ProgressWheel) findViewById(R.id.progressBarFooter);
        ws = new WebServices(this);
        db = Database.getInstance(this);
        arrClient = new ArrayList<Client>();
        arrClientFind = new ArrayList<Client>();
        // Must run after the footer views are found, because the receiver's load-more branch uses
        // relaFooter and pwFooter.
        registerReceiver();
        final Drawable dl = getResources().getDrawable(R.drawable.ic_search2);
        final Drawable dr = getResources().getDrawable(R.drawable.ic_thoat);
        // Sets the Drawables (if any) to appear to the left of, above, to the right of, and below the text.
        edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dl, null);
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of the compound drawables is the right-hand one, the clear or search
                    // icon.
                    Drawable d = edSearch.getCompoundDrawables()[2];
                    if (d != null) {
                        // Tap on the right drawable clears the search
                        if (event.getRawX() >= (edSearch.getRight() - d.getBounds().width())) {
                            // Clearing the text also fires the TextWatcher, whose empty-text
                            // branches restore the search icon and the main list.
                            edSearch.setText("");
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dl, null);
                            edSearch.requestFocus();
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerViewFind.setVisibility(View.GONE);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        edSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the search icon on the left while the text changes. onTextChanged then
                // moves an icon back to the right.
                edSearch.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty edit searches with the full current text, not just the changed
                // part.
                if (edSearch.getText().toString().length() > 0) {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
                    mRecyclerView.setVisibility(View.GONE);
                    mRecyclerViewFind.setVisibility(View.VISIBLE);
                    if (Utilities.checkInternetConnection(DS_Khach_Hang_Tuyen.this)) {
                        if (taskListFindClient != null) {
                            // Cancelling the earlier search keeps its onPostExecute from running,
                            // so a slow older query cannot overwrite a newer query's results.
                            taskListFindClient.cancel(true);
                        }
                        taskListFindClient = new getListFindClient();
                        taskListFindClient.execute(edSearch.getText().toString());
                    } else {
                        Utilities.showAlertDialog(DS_Khach_Hang_Tuyen.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                    }
                } else {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dl, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edSearch.getText().toString().length() > 0) {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
                } else {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dl, null);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerViewFind.setVisibility(View.GONE);
                }
            }
        });
        routerID = getIntent().getStringExtra("routerID");
        Log.e("routerID",""+routerID);
        if (Utilities.checkInternetConnection(DS_Khach_Hang_Tuyen.this)) {
            // On a fresh onCreate taskListClient is still null, so the first branch runs. The
            // FINISHED check only stops a second task from starting while one is running.
            if (taskListClient == null) {
                taskListClient = new getListClient();
                taskListClient.execute(routerID);
            } else if (taskListClient.getStatus() == AsyncTask.Status.FINISHED) {
                taskListClient = new getListClient();
                taskListClient.execute(routerID);
            }
        } else {
            Utilities.showAlertDialog(DS_Khach_Hang_Tuyen.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
        }
        mRecyclerViewFind.addOnScrollListener(new RecyclerView.OnScrollListener(){
            public void onScrolled(RecyclerView recyclerView, int dx, int dy){
                super.onScrolled(recyclerView, dx, dy);
                // A downward scroll of more than 15 pixels in one step hides the keyboard so more
                // results show.
                if(dy > 15){
                    Utilities.hideSoftKeyboard(DS_Khach_Hang_Tuyen.this,edSearch);
                }
            }
        });
    }
    /**
     * One receiver instance is registered under three separate filters. onDestroy removes it with
     * a single unregisterReceiver call.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_LOAD_MORE)) {
                    Log.e("loadMore","loadMore");
                    // A load-more shows only the footer spinner. Setting isLoadMore makes
                    // onPreExecute skip the full-screen spinner and makes onPostExecute append.
                    // The request starts at the current indexCurrent.
                    relaFooter.setVisibility(View.VISIBLE);
                    pwFooter.spin();
                    isLoadMore = true;
                    taskListClient = new getListClient();
                    taskListClient.execute(routerID);
                } else if (intent.getAction().equals(ACTION_FINISH_ACTIVITY)) {
                    finish();
                } else if(intent.getAction().equals(ACTION_REFRESH_ACTIVITY)){
                    if (Utilities.checkInternetConnection(DS_Khach_Hang_Tuyen.this)) {
                        // Resetting both fields makes the next result replace the list from offset
                        // 0.
                        indexCurrent = 0;
                        isLoadMore = false;
                        taskListClient = new getListClient();
                        taskListClient.execute(routerID);
                    } else {
                        Utilities.showAlertDialog(DS_Khach_Hang_Tuyen.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                    }
                }
            }
        };
        registerReceiver(receiver, new IntentFilter(ACTION_LOAD_MORE));
        registerReceiver(receiver, new IntentFilter(ACTION_FINISH_ACTIVITY));
        registerReceiver(receiver, new IntentFilter(ACTION_REFRESH_ACTIVITY));
    }
    FloatingActionsMenu btnCong;
    RelativeLayout relaButtonCong;
    FloatingActionButton btnItemHome,btnItemLogout,btnTraTongTien;
    /**
     * Shared by the backdrop, logout and home buttons. Each branch collapses the plus menu and
     * hides its backdrop first.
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
                    // Logout deletes the stored user row for the current user id, opens the login
                    // screen and sends the same finish broadcasts as home.
                    db.deleteUser(db.getUserId());
                    Intent intent = new Intent(DS_Khach_Hang_Tuyen.this, DangNhapActivity.class);
                    startActivity(intent);
                    Intent intentBroadcast = new Intent();
                    intentBroadcast.setAction("ACTION_FINISH_BUTTON_PLUS");
                    sendBroadcast(intentBroadcast);
                    Intent intentBroadcastt = new Intent();
                    intentBroadcastt.setAction(ACTION_FINISH_ACTIVITY);
                    sendBroadcast(intentBroadcastt);
                    finish();
                    break;

                case R.id.action_item2:
                    relaButtonCong.setVisibility(View.GONE);
                    btnCong.collapse();
                    Intent intent1 = new Intent(DS_Khach_Hang_Tuyen.this, MainActivity.class);
                    startActivity(intent1);
                    Intent intentBroadcast1 = new Intent();
                    intentBroadcast1.setAction("ACTION_FINISH_BUTTON_PLUS");
                    sendBroadcast(intentBroadcast1);
                    Intent intentBroadcast2 = new Intent();
                    intentBroadcast2.setAction(ACTION_FINISH_ACTIVITY);
                    sendBroadcast(intentBroadcast2);
                    finish();
                    break;
            }
        }
    };
    // *****************************************************  BroadcastReceiver
    private BroadcastReceiver receiver;
    /**
     * Searches the route's clients for the typed text, using the same route id, employees and
     * iTypeClient as the main list. The full-screen spinner hides the list container while it
     * runs.
     */
    public class getListFindClient extends AsyncTask<String, Void, ArrayList<Client>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<Client> doInBackground(String... params) {
            // Runs off the UI thread, so it may touch only the web service and database, not
            // views.
            ArrayList<Client> arrClient = ws.findClient(params[0],routerID, db.getEmployees(),iTypeClient);
            return arrClient;
        }

        @Override
        protected void onPostExecute(ArrayList<Client> returnResult) {
            super.onPostExecute(returnResult);
            // Any non-empty result replaces the search list with a new adapter.
            if (returnResult != null && returnResult.size() > 0) {
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                arrClientFind = returnResult;
                mAdapterFind = new Adapter_Find_Khach_Hang_Tuyen_Next(arrClientFind);
                mRecyclerViewFind.setAdapter(mAdapterFind);
            } else {
                // A null or empty result clears the old matches and sets an empty adapter, so no
                // stale rows remain.
                arrClientFind.clear();
                mAdapterFind = new Adapter_Find_Khach_Hang_Tuyen_Next(arrClientFind);
                mRecyclerViewFind.setAdapter(mAdapterFind);
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Loads one page of the route's clients, either as a new list or as a page appended to the
     * current one, depending on isLoadMore.
     */
    public class getListClient extends AsyncTask<String, Void, ArrayList<Client>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!isLoadMore){
                pw.setVisibility(View.VISIBLE);
                rela.setVisibility(View.GONE);
                pw.spin();
            }
        }

        @Override
        protected ArrayList<Client> doInBackground(String... params) {
            // Chooses the client type from the cache. A POSITION other than "NVGH" gives NVBH.
            // Otherwise POSITION_NVGH decides: "NVGH" gives NVGH, "NVTT" gives NVTT, and anything
            // else falls back to NVBH.
            if(!"NVGH".equals(Cache.POSITION)){
                iTypeClient = NVBH;
            }else if(Cache.POSITION_NVGH.equals("NVGH")){
                iTypeClient = NVGH;
            }else if(Cache.POSITION_NVGH.equals("NVTT")){
                iTypeClient = NVTT;
            }else{
                iTypeClient = NVBH;
            }
            // indexCurrent is read here when the task runs, so it is the offset after every
            // earlier page has been counted.
            ArrayList<Client> arrClient = ws.getListClientByRouterId_EmpId(params[0], db.getEmployees(), indexCurrent,iTypeClient);
            return arrClient;
        }

        @Override
        protected void onPostExecute(ArrayList<Client> returnResult) {
            super.onPostExecute(returnResult);
            if (returnResult != null && returnResult.size() > 0) {
                if(!isLoadMore){
                    // A fresh load of, say, 20 clients sets the offset to 20 and installs a new
                    // adapter over the returned list.
                    indexCurrent = returnResult.size();
                    pw.setVisibility(View.GONE);
                    rela.setVisibility(View.VISIBLE);
                    arrClient = returnResult;
                    mAdapter = new Adapter_DS_Khach_Hang_Tuyen_Next(arrClient);
                    mRecyclerView.setAdapter(mAdapter);
                }else{
                    // An appended page is added to arrClient, the list mAdapter was built from,
                    // and the adapter is then told to redraw.
                    relaFooter.setVisibility(View.GONE);
                    indexCurrent+=returnResult.size();
                    arrClient.addAll(returnResult);
                    mAdapter.notifyDataSetChanged();
                }
            } else {
                // A null or empty page hides both spinners and leaves the list, indexCurrent and
                // isLoadMore unchanged, so the next load-more asks for the same offset.
                relaFooter.setVisibility(View.GONE);
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling unfinished tasks keeps their onPostExecute from touching views after the
        // activity is gone.
        if (taskListClient != null && taskListClient.getStatus() != AsyncTask.Status.FINISHED) {
            taskListClient.cancel(true);
        }
        if(taskListFindClient != null && taskListFindClient.getStatus() != AsyncTask.Status.FINISHED){
            taskListFindClient.cancel(true);
        }
        // The receiver is set in onCreate, so this check only matters if onCreate failed before
        // registering it.
        if (receiver != null)
            unregisterReceiver(receiver);
    }
}
