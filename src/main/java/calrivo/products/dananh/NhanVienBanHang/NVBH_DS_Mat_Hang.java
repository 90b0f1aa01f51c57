/*
 * Lets a sales employee pick products for a purchase order. The screen first loads product groups
 * into a spinner. Picking a group loads that group's items in pages. Typing in the search box runs
 * a server search scoped to the same group. The list adapters report checkbox taps and edit
 * requests by broadcast. The receiver answers by opening a dialog where quantity, price and note
 * are entered, and each entry is added to or replaced in the order lines held by poModel.
 * Confirming sends poModel to NVBH_Don_Hang. S_ID, indexCurrent, isLoadMore and isSerach are
 * shared between the UI listeners, the receiver and the three AsyncTask classes, and tie their
 * calls together.
 */
package calrivo.products.dananh.NhanVienBanHang;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import calrivo.products.dananh.Adapter.Adapter_DS_Mat_Hang;
import calrivo.products.dananh.Adapter.Adapter_DropItem;
import calrivo.products.dananh.Adapter.Adapter_Find_DS_Mat_Hang;
import calrivo.products.dananh.Model.Item;
import calrivo.products.dananh.Model.MLS_ProductGroups;
import calrivo.products.dananh.Model.PODetailModel;
import calrivo.products.dananh.Model.POModel;
import calrivo.products.dananh.ProgressBar.ProgressWheel;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

/**
 * Activity whose state lives in the fields below and is changed from the UI thread by listeners,
 * the broadcast receiver and the AsyncTask callbacks.
 */
public class NVBH_DS_Mat_Hang extends ActionBarActivity{

    Database db;
    Toolbar toolbar;
    TextView toolbar_title;
    RelativeLayout relaFooter,rela;
    ProgressWheel  pw,pwFooter;

    FloatingActionsMenu btnCong;
    FloatingActionButton btnTraTongTien;
    ImageView imageChonCheckBox,imageDeleteCheckBox,imageSearch;
    EditText edSearch;
    Spinner spNhomHang;
    RecyclerView mRecyclerView;
    /**
     * Adapter for the paged group list; it is replaced on every fresh load and kept across
     * load-more pages.
     */
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    RecyclerView mRecyclerViewFind;
    /**
     * Adapter for search results; it is null until the first search completes, and each search
     * result replaces it.
     */
    RecyclerView.Adapter mAdapterFind;
    RecyclerView.LayoutManager mLayoutManagerFind;

    WebServices ws;
    /**
     * arrItemByGroup is the paged list shown for the selected group, arrItemByGroupFind holds the
     * current search results, and arrItemTemp receives each Item confirmed in the add dialog.
     */
    ArrayList<Item> arrItemByGroup,arrItemByGroupFind,arrItemTemp;
    /**
     * Spinner entries: a synthetic "Tất cả" group with an empty S_ID at index 0, followed by the
     * server's groups sorted by name.
     */
    ArrayList<MLS_ProductGroups> arrSpinner;
    /**
     * Order lines being built; every change is written back with poModel.setLstItem, and the
     * indices found in poModel.getLstItem() are used to remove or replace entries here.
     */
    ArrayList<PODetailModel> arr_poDetailModel;
    POModel poModel;
    /**
     * Checked list positions as strings, replaced wholesale by each ACTION_CHECKBOX_ITEM
     * broadcast; its size drives the "Chọn N mặt hàng" title.
     */
    ArrayList<String> arrCheckList;
    /**
     * Position of the item from the latest checkbox broadcast; the add dialog's delete button
     * looks it up in arrCheckList.
     */
    int posCheckList;
    /**
     * Broadcast actions the receiver registered in registerReceiver filters on.
     */
    public static final String ACTION_CHECKBOX_ITEM        = "ACTION_CHECKBOX_ITEM";
    public static final String ACTION_EDIT_MAT_HANG        = "ACTION_EDIT_MAT_HANG";
    public static final String ACTION_LOAD_MORE        = "ACTION_LOAD_MORE";

    private getListItemGroupByUserId taskListItemGroupByUserId;
    private getListItemByGroupId taskListItemByGroupId;
    private getListFindItem taskListFindItem;
    private BroadcastReceiver receiver;
    /**
     * Offset sent to the item web service, equal to the number of items loaded so far for the
     * current group; it is reset to 0 on every spinner selection.
     */
    int indexCurrent = 0;
    /**
     * isLoadMore tells getListItemByGroupId to append rather than replace. isSerach is true while
     * the search box is open and chooses which adapter the add dialog updates.
     */
    boolean isLoadMore = false,isSerach = false;
    /**
     * Id of the selected group; an empty string is the "Tất cả" entry. Load-more and search both
     * reuse it.
     */
    String S_ID = "";
    /**
     * Set when the activity was started with an existing order in the "arr" extra; back navigation
     * then reopens NVBH_Don_Hang with the edited order.
     */
    boolean isDonHangInten = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view_main);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        imageChonCheckBox = (ImageView) findViewById(R.id.imageChonCheckBox);
        imageDeleteCheckBox  = (ImageView) findViewById(R.id.imageDeleteCheckBox);
        imageSearch = (ImageView) findViewById(R.id.imageSearch);
        edSearch = (EditText) findViewById(R.id.edSearch);


        // The action bar title is cleared so that only the custom toolbar_title view shows text.
        getSupportActionBar().setTitle(null);
        // isSerach still holds its initial false here, so this default back handler is always
        // installed at creation.
        if(isSerach == false) {
            toolbar.setNavigationIcon(R.drawable.ic_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                          Log.e("toolbar click",isSerach+"");
                    // When opened from an order, the edited poModel is passed back under the same
                    // extra key that the confirm button uses, before this activity finishes.
                    if(isDonHangInten) {
                        Intent intent = new Intent(NVBH_DS_Mat_Hang.this, NVBH_Don_Hang.class);
                        intent.putExtra("mpr_purchaseOrderDetailArrayList", poModel);
                        startActivity(intent);
                    }
                    finish();
                }
            });
        }

        imageSearch.setVisibility(View.VISIBLE);
        btnTraTongTien = (FloatingActionButton) findViewById(R.id.action_Tra_Tong_Tien);
        // Both floating buttons from the shared layout are hidden on this screen.
        btnTraTongTien.setVisibility(View.GONE);
        btnCong = (FloatingActionsMenu) findViewById(R.id.multiple_actions);
        btnCong.setVisibility(View.GONE);
        pw = (ProgressWheel) findViewById(R.id.progressBar);
        pwFooter = (ProgressWheel) findViewById(R.id.progressBarFooter);
        rela = (RelativeLayout) findViewById(R.id.reRecyclerView);
        relaFooter = (RelativeLayout) findViewById(R.id.relaFooter);


        // Two recycler views share one area: the group list and the search results. Only one of
        // them is made visible at a time.
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerViewFind = (RecyclerView) findViewById(R.id.recycler_view_find);
        mRecyclerViewFind.setHasFixedSize(true);
        mLayoutManagerFind = new LinearLayoutManager(this);
        mRecyclerViewFind.setLayoutManager(mLayoutManagerFind);

        ws = new WebServices(this);
        db = Database.getInstance(this);
        poModel = new POModel();
        arr_poDetailModel = new ArrayList<>();
        arrSpinner = new ArrayList<>();
        arrItemByGroup = new ArrayList<>();
        arrItemByGroupFind = new ArrayList<>();
        arrItemTemp = new ArrayList<>();
        arrCheckList = new ArrayList<>();

        // Registered before any loading starts; the receiver is unregistered in onDestroy.
        registerReceiver();
        spNhomHang = (Spinner) findViewById(R.id.spNhomHang);
        spNhomHang.setVisibility(View.VISIBLE);

        // dl is the search icon and dr is the clear icon; the listeners below swap them on the
        // search box depending on whether it holds text.
        final Drawable dl = getResources().getDrawable(R.drawable.ic_search2);
        final Drawable dr = getResources().getDrawable(R.drawable.ic_thoat);

        edSearch.setHint("Tên mặt hàng");
        edSearch.setFocusableInTouchMode(true);
        edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dl, null);

        // A tap on the right-hand drawable clears the search text and hides the keyboard
        edSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of getCompoundDrawables is the right-hand drawable; the tap counts
                    // only when one is set.
                    Drawable d = edSearch.getCompoundDrawables()[2];
                    if (d != null) {
                        // Hit test in screen coordinates. For example, if the box's right edge is
                        // at 1000 and the icon is 48 wide, an ACTION_UP at raw x 952 or more
                        // counts as a tap on the icon.
                        if (event.getRawX() >= (edSearch.getRight() - d.getBounds().width())) {
                            edSearch.setText("");
                            // The event is turned into a cancel and consumed, so the EditText does
                            // not also treat the tap as a click.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                            edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dl, null);
                            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            im.hideSoftInputFromWindow(edSearch.getWindowToken(), 0);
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
                // The search icon is moved to the left while the text changes; onTextChanged and
                // afterTextChanged then set the final right-hand icon.
                edSearch.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Each non-empty edit switches to the results view and starts a fresh server
                // search.
                if (edSearch.getText().toString().length() > 0) {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
                    mRecyclerView.setVisibility(View.GONE);
                    mRecyclerViewFind.setVisibility(View.VISIBLE);
                    if (Utilities.checkInternetConnection(NVBH_DS_Mat_Hang.this)) {
                        // Cancelling the previous search means only the newest query's results
                        // reach onPostExecute, because a cancelled AsyncTask runs onCancelled
                        // instead.
                        if (taskListFindItem != null) {
                            taskListFindItem.cancel(true);
                        }
                        taskListFindItem = new getListFindItem();
                        // The query is lower-cased and passed through Utilities.getUnsignedString
                        // before being sent.
                        taskListFindItem.execute(Utilities.getUnsignedString(edSearch.getText().toString().toLowerCase()));
                    } else {
                        Utilities.showAlertDialog(NVBH_DS_Mat_Hang.this, "Thông báo", "Không có Internet. Vui lòng kết nối internet!");
                    }
                } else {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box brings back the group list; the last search results stay in their
                // adapter until the next search.
                if (edSearch.getText().toString().length() > 0) {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null);
                } else {
                    edSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, dl, null);
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mRecyclerViewFind.setVisibility(View.GONE);
                }
            }
        });

        spNhomHang.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position",""+position);
                Log.e("ma spinner: ",""+arrSpinner.get(position).getS_ID());
                // The group id is saved before the load starts, so a later ACTION_LOAD_MORE or
                // search uses this group even when no new load is started here.
                NVBH_DS_Mat_Hang.this.S_ID = arrSpinner.get(position).getS_ID();
                // Resetting the offset and the append flag makes the next getListItemByGroupId
                // replace the list starting from the first item.
                indexCurrent = 0;
                isLoadMore = false;
                if(Utilities.checkInternetConnection(NVBH_DS_Mat_Hang.this)) {
                    // A new load starts only when there is no previous task or the previous one
                    // has finished. A selection made while a load is still running starts no
                    // fetch.
                    if(taskListItemByGroupId == null ) {
                        taskListItemByGroupId = new getListItemByGroupId();
                        taskListItemByGroupId.execute(arrSpinner.get(position).getS_ID());
                    }
                    else if(taskListItemByGroupId.getStatus() == AsyncTask.Status.FINISHED){
                        taskListItemByGroupId = new getListItemByGroupId();
                        taskListItemByGroupId.execute(arrSpinner.get(position).getS_ID());
                    }
                }
                else{
                    Utilities.showAlertDialog(NVBH_DS_Mat_Hang.this,"Thông báo","Không có Internet. Vui lòng kết nối internet!");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // An existing order passed in becomes poModel, and its line list becomes
        // arr_poDetailModel, so new lines are appended to it.
        if(getIntent().getSerializableExtra("arr") != null ){
              isDonHangInten = true;
              poModel = (POModel) getIntent().getSerializableExtra("arr");
              arr_poDetailModel = poModel.getLstItem();
        }


        // Leaves selection mode: the toolbar is restored to its browsing state and both adapters
        // get a new empty check list.
        imageDeleteCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageChonCheckBox.setVisibility(View.GONE);
                imageDeleteCheckBox.setVisibility(View.GONE);
                edSearch.setVisibility(View.GONE);
                imageSearch.setVisibility(View.VISIBLE);
                spNhomHang.setVisibility(View.VISIBLE);
                toolbar.setNavigationIcon(R.drawable.ic_back);
                toolbar_title.setVisibility(View.GONE);
                mRecyclerViewFind.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                InputMethodManager im  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(edSearch.getWindowToken(),0);

                // The group list was made visible just above, so its adapter always receives the
                // reset here.
                if(mRecyclerView.getVisibility() == View.VISIBLE) {
                    Adapter_DS_Mat_Hang ad = (Adapter_DS_Mat_Hang) mAdapter;
                    ArrayList<String> checkList = new ArrayList<String>();
                    ad.setCheckList(checkList);
                    ad.notifyDataSetChanged();
                }

                if(mAdapterFind != null){
                    Adapter_Find_DS_Mat_Hang adf = (Adapter_Find_DS_Mat_Hang) mAdapterFind;
                    ArrayList<String> checkList = new ArrayList<String>();
                    adf.setCheckList(checkList);
                    adf.notifyDataSetChanged();
                }
            }
        });


        // Enters search mode: the spinner and selection icons are hidden, the keyboard is forced
        // open, and the results view replaces the group list.
        imageSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSerach = true;
                spNhomHang.setVisibility(View.GONE);
                edSearch.setVisibility(View.VISIBLE);
                imageSearch.setVisibility(View.GONE);
                imageChonCheckBox.setVisibility(View.GONE);
                toolbar_title.setVisibility(View.GONE);
                imageDeleteCheckBox.setVisibility(View.GONE);
                edSearch.setFocusable(true);
                edSearch.requestFocus();

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

                mRecyclerView.setVisibility(View.GONE);
                mRecyclerViewFind.setVisibility(View.VISIBLE);

                // Results from an earlier search are cleared, and any old query text is erased, so
                // the view opens empty.
                if (arrItemByGroupFind.size() > 0 && arrItemByGroupFind != null) {
                    if (!edSearch.getText().toString().equals("")) {
                        edSearch.setText("");
                        edSearch.setFocusable(true);
                    }
                    Log.e("mang find", arrItemByGroupFind.size() + "");
                    arrItemByGroupFind.clear();
                    mAdapterFind.notifyDataSetChanged();
                }


                    // While searching, the navigation icon leaves search mode instead of leaving
                    // the activity.
                    toolbar.setNavigationIcon(R.drawable.ic_back2);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isSerach = false;
                            edSearch.setVisibility(View.GONE);
                            toolbar.setNavigationIcon(R.drawable.ic_back);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            mRecyclerViewFind.setVisibility(View.GONE);

                            edSearch.setVisibility(View.GONE);
                            imageSearch.setVisibility(View.VISIBLE);

                            // After search, the selection toolbar is restored if the order already
                            // has lines; otherwise the browsing toolbar returns.
                            if (poModel.getLstItem() != null && poModel.getLstItem().size() > 0) {
                                imageChonCheckBox.setVisibility(View.VISIBLE);
                                toolbar_title.setVisibility(View.VISIBLE);
                                imageDeleteCheckBox.setVisibility(View.VISIBLE);
                                spNhomHang.setVisibility(View.GONE);
                                toolbar.setNavigationIcon(null);
                            } else {
                                imageChonCheckBox.setVisibility(View.GONE);
                                toolbar_title.setVisibility(View.GONE);
                                imageDeleteCheckBox.setVisibility(View.GONE);
                                spNhomHang.setVisibility(View.VISIBLE);
                                InputMethodManager im  = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                im.hideSoftInputFromWindow(edSearch.getWindowToken(),0);
                            }
                            Log.e("toolbar click 2",isSerach+"");
                            // Reinstalls the back-out handler, so the next navigation tap leaves
                            // the activity the same way the one set in onCreate does.
                            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(isDonHangInten) {
                                        Intent intent = new Intent(NVBH_DS_Mat_Hang.this, NVBH_Don_Hang.class);
                                        intent.putExtra("mpr_purchaseOrderDetailArrayList", poModel);
                                        startActivity(intent);
                                    }
                                    finish();
                                }
                            });
                        }
                    });
            }
        });

        imageChonCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirms the selection by handing the current poModel to the order screen and
                // closing this one.
                Intent intent = new Intent(NVBH_DS_Mat_Hang.this, NVBH_Don_Hang.class);
                intent.putExtra("mpr_purchaseOrderDetailArrayList", poModel);
                startActivity(intent);
                finish();
            }
        });

        // Loading the groups starts the chain: filling the spinner leads to the first item load.
        if(Utilities.checkInternetConnection(NVBH_DS_Mat_Hang.this)) {
            if(taskListItemGroupByUserId == null ) {
                taskListItemGroupByUserId = new getListItemGroupByUserId();
                taskListItemGroupByUserId.execute();
            }
            else if(taskListItemGroupByUserId.getStatus() == AsyncTask.Status.FINISHED){
                taskListItemGroupByUserId = new getListItemGroupByUserId();
                taskListItemGroupByUserId.execute();
            }
        }
        else{
            Utilities.showAlertDialog(NVBH_DS_Mat_Hang.this,"Thông báo","Không có Internet. Vui lòng kết nối internet!");
        }

        mRecyclerViewFind.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling the results down by more than 15 pixels in one step hides the
                // keyboard.
                if (dy>15){
                    Utilities.hideSoftKeyboard(NVBH_DS_Mat_Hang.this,edSearch);
                }
            }
        });

    }


    private void registerReceiver(){
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // The adapter sends the tapped Item, its full current check list and the tapped
                // position; the list replaces arrCheckList.
                if(intent.getAction().equals(ACTION_CHECKBOX_ITEM)){
                    Item item = (Item) intent.getSerializableExtra("Item");
                    arrCheckList = (ArrayList<String>) intent.getSerializableExtra("checkList");
                    posCheckList = intent.getIntExtra("position",0);
                    Log.e("arrCheckList size",arrCheckList.size()+"");

                    // Any checked position switches the toolbar to selection mode; for example,
                    // three checked positions show "Chọn 3 mặt hàng".
                    if(arrCheckList.size() > 0){
                        imageChonCheckBox.setVisibility(View.VISIBLE);
                        imageDeleteCheckBox.setVisibility(View.VISIBLE);
                        edSearch.setVisibility(View.GONE);
                        imageSearch.setVisibility(View.VISIBLE);
                        spNhomHang.setVisibility(View.GONE);
                        toolbar.setNavigationIcon(null);
                        toolbar_title.setVisibility(View.VISIBLE);
                        toolbar_title.setText("Chọn " + arrCheckList.size() + " mặt hàng");

                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(edSearch.getWindowToken(),0);
                    }
                    else{
                        imageChonCheckBox.setVisibility(View.GONE);
                        imageDeleteCheckBox.setVisibility(View.GONE);
                        edSearch.setVisibility(View.GONE);
                        spNhomHang.setVisibility(View.VISIBLE);
                        imageSearch.setVisibility(View.VISIBLE);
                        toolbar.setNavigationIcon(R.drawable.ic_back);
                        toolbar_title.setVisibility(View.GONE);
                    }
                    if(item != null){
                        // Whether this tap checked or unchecked the item is read from the new
                        // list. For example, position 4 with list ["1","4"] gives checked = true.
                        boolean checked = arrCheckList.contains(String.valueOf(posCheckList));
                        if(poModel.getLstItem() != null && poModel.getLstItem().size() > 0){
                            boolean temp = false;
                            int ii = 0;
                            // Linear search for an order line with the same item id; ii keeps the
                            // index of the first match.
                            for (int i = 0; i < poModel.getLstItem().size() ; i++) {
                                if(item.getItemId().equals(poModel.getLstItem().get(i).getItemId())){
                                    temp = true;
                                    ii = i;
                                    break;
                                }
                                else{
                                    temp = false;
                                }
                            }

                            // An item that is already in the order and now unchecked loses its
                            // line. A new item that is now checked opens the dialog for its
                            // quantity and price. Other combinations change nothing.
                            if(temp && !checked){
                                arr_poDetailModel.remove(ii);
                                poModel.setLstItem(arr_poDetailModel);

                            }
                            else if(!temp && checked){
                                showDialogEditPrice(context, item);
                            }
                        }
                        else if(checked){
                            showDialogEditPrice(context, item);
                        }
                    }
                }

                else if(intent.getAction().equals(ACTION_EDIT_MAT_HANG)){
                    boolean temp = false;
                    int ii = 0;
                    int i = intent.getIntExtra("posMatHang",0);
                    Item item = (Item) intent.getSerializableExtra("Item");
                    // An edit request is honoured only when the item already has an order line;
                    // the match index is passed so the dialog can replace that line in place.
                    for (int j = 0; j < poModel.getLstItem().size(); j++) {
                        if(item.getItemId().equals(poModel.getLstItem().get(j).getItemId())) {
                            temp = true;
                            ii = j;
                            break;
                        }
                        else{
                            temp = false;
                        }
                    }
                    if(temp){
                         showDialogUpdateOrice(context,item,poModel.getLstItem().get(ii),ii);
                    }
                }

                else if(intent.getAction().equals(ACTION_LOAD_MORE)) {

                    // Fetches the next page for the current group starting at indexCurrent. The
                    // append flag makes onPostExecute add to the list instead of replacing it.
                    isLoadMore = true;
                    taskListItemByGroupId = new getListItemByGroupId();
                    taskListItemByGroupId.execute(S_ID);
                }
            }
        };

        // The one receiver is registered three times, once for each action, and onReceive tells
        // them apart by action string.
        registerReceiver(receiver, new IntentFilter(ACTION_CHECKBOX_ITEM));
        registerReceiver(receiver,new IntentFilter(ACTION_LOAD_MORE));
        registerReceiver(receiver,new IntentFilter(ACTION_EDIT_MAT_HANG));
    }

    /**
     * Add dialog for a newly checked item: the price is prefilled with the item's formatted sale
     * price, the quantity with 1, and the unit is shown beside it.
     */
    private void showDialogEditPrice(Context v , final Item item){

        final Dialog dialog = new Dialog(v);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dieu_chinh_gia_ban);
        dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText edSoLuong = (EditText) dialog.findViewById(R.id.edSoLuong);
        final EditText edGiaBan = (EditText) dialog.findViewById(R.id.edGiaBan);
        final EditText edGhiChu = (EditText) dialog.findViewById(R.id.edGhiChu);
        ImageView imageChonDialog = (ImageView) dialog.findViewById(R.id.imageChon);
        ImageView imageDeleteDialog = (ImageView) dialog.findViewById(R.id.imageDelete);
        TextView txtDonVi = (TextView) dialog.findViewById(R.id.txtDonVi);

        edGiaBan.setText(Utilities.formatSaleTotal(item.getItemSale()));
        edSoLuong.setText("1");
        txtDonVi.setText(item.getItemUnit());

        // Puts the cursor after the prefilled "1".
        edSoLuong.setSelection(1);

        TextView txt = (TextView) dialog.findViewById(R.id.txtTitle);
        final TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
        final TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);

        txt.setText(item.getItemName());

        imageChonDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A line is created only when both price and quantity are non-empty; the fields
                // are stored as the raw entered strings.
                if(!edGiaBan.getText().toString().equals("") && !edSoLuong.getText().toString().equals("")) {
                    PODetailModel poDetailModel = new PODetailModel();
                    poDetailModel.setItemId(item.getItemId());
                    poDetailModel.setItemCode(item.getItemCode());
                    poDetailModel.setItemName(item.getItemName());
                    poDetailModel.setItemUnit(item.getItemUnit());
                    poDetailModel.setItemQty(edSoLuong.getText().toString());
                    poDetailModel.setItemPrice(edGiaBan.getText().toString());
                    poDetailModel.setItemNote(edGhiChu.getText().toString());

                    arrItemTemp .add(item);
                    arr_poDetailModel.add(poDetailModel);
                    poModel.setLstItem(arr_poDetailModel);
                    txt2.setVisibility(View.GONE);
                    txt1.setVisibility(View.GONE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edGiaBan.getWindowToken(),0);
                    dialog.dismiss();
                }
                else if(edGiaBan.getText().toString().equals("") && !edSoLuong.getText().toString().equals("")){
                    txt2.setVisibility(View.VISIBLE);
                    txt1.setVisibility(View.GONE);
                }
                else if(!edGiaBan.getText().toString().equals("") && edSoLuong.getText().toString().equals("")){
                    txt2.setVisibility(View.GONE);
                    txt1.setVisibility(View.VISIBLE);
                }
            }
        });

        // Cancelling the add dialog unchecks the item: its position is removed from arrCheckList,
        // and the toolbar and count are rebuilt from the remaining list.
        imageDeleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                boolean temp = false;
                int ii = 0;
                for (int i = 0; i < arrCheckList.size(); i++) {
                    if(String.valueOf(posCheckList).equals(arrCheckList.get(i).toString())){
                        temp = true;
                        ii = i;
                        break;
                    }
                    else{
                        temp = false;
                    }
                }

                // remove(Object) drops the first entry equal to the position string.
                if(temp) arrCheckList.remove(arrCheckList.get(ii));

                Adapter_Find_DS_Mat_Hang adF = (Adapter_Find_DS_Mat_Hang) mAdapterFind;
                Adapter_DS_Mat_Hang ad = (Adapter_DS_Mat_Hang) mAdapter;

                // Only the adapter that is on screen gets the shortened check list, chosen by
                // whether search mode is open.
                if(isSerach){
                    adF.setCheckList(arrCheckList);
                    mAdapterFind.notifyDataSetChanged();
                }
                else {
                    ad.setCheckList(arrCheckList);
                    mAdapter.notifyDataSetChanged();
                }

                if(arrCheckList.size() > 0){
                    imageChonCheckBox.setVisibility(View.VISIBLE);
                    imageDeleteCheckBox.setVisibility(View.VISIBLE);
                    edSearch.setVisibility(View.GONE);
                    imageSearch.setVisibility(View.VISIBLE);
                    spNhomHang.setVisibility(View.GONE);
                    toolbar.setNavigationIcon(null);
                    toolbar_title.setVisibility(View.VISIBLE);

                    if(isSerach)
                        toolbar_title.setText("Chọn " + adF.getCheckList().size() + " mặt hàng");
                    else
                        toolbar_title.setText("Chọn " + ad.getCheckList().size() + " mặt hàng");
                }
                else{
                    imageChonCheckBox.setVisibility(View.GONE);
                    imageDeleteCheckBox.setVisibility(View.GONE);
                    edSearch.setVisibility(View.GONE);
                    spNhomHang.setVisibility(View.VISIBLE);
                    imageSearch.setVisibility(View.VISIBLE);
                    toolbar.setNavigationIcon(R.drawable.ic_back);
                    toolbar_title.setVisibility(View.GONE);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Edit dialog for an existing order line: the fields are prefilled from that line, and
     * confirming rebuilds the line from the item plus the entered values.
     */
    private void showDialogUpdateOrice(Context v , final Item item , final PODetailModel  poDetailModel ,final int ii){

        final Dialog dialog = new Dialog(v);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dieu_chinh_gia_ban);
        dialog.getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        final EditText edSoLuong = (EditText) dialog.findViewById(R.id.edSoLuong);
        final  EditText edGiaBan = (EditText) dialog.findViewById(R.id.edGiaBan);
        final EditText edGhiChu = (EditText) dialog.findViewById(R.id.edGhiChu);
        ImageView imageChonDialog = (ImageView) dialog.findViewById(R.id.imageChon);
        ImageView imageDeleteDialog = (ImageView) dialog.findViewById(R.id.imageDelete);

        edGiaBan.setText(poDetailModel.getItemPrice());
        edSoLuong.setText(poDetailModel.getItemQty());
        edGhiChu.setText(poDetailModel.getItemNote());

        // Puts the cursor at the end of the prefilled quantity.
        edSoLuong.setSelection(poDetailModel.getItemQty().length());

        TextView txt = (TextView) dialog.findViewById(R.id.txtTitle);
        final TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
        final TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);

        txt.setText(item.getItemName());

        imageChonDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(!edGiaBan.getText().toString().equals("") && !edSoLuong.getText().toString().equals("")) {

                    PODetailModel poDetailModel = new PODetailModel();
                    poDetailModel.setItemId(item.getItemId());
                    poDetailModel.setItemCode(item.getItemCode());
                    poDetailModel.setItemName(item.getItemName());
                    poDetailModel.setItemUnit(item.getItemUnit());
                    poDetailModel.setItemQty(edSoLuong.getText().toString());
                    poDetailModel.setItemPrice(edGiaBan.getText().toString());
                    poDetailModel.setItemNote(edGhiChu.getText().toString());

                    // Remove-then-insert at the same index replaces the line without changing the
                    // order of the other lines.
                    arr_poDetailModel.remove(ii);
                    arr_poDetailModel.add(ii,poDetailModel);
                    poModel.setLstItem(arr_poDetailModel);

                    txt2.setVisibility(View.GONE);
                    txt1.setVisibility(View.GONE);

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(edGiaBan.getWindowToken(),0);

                    dialog.dismiss();
                }
                else if(edGiaBan.getText().toString().equals("") && !edSoLuong.getText().toString().equals("")){
                    txt2.setVisibility(View.VISIBLE);
                    txt1.setVisibility(View.GONE);
                }
                else if(!edGiaBan.getText().toString().equals("") && edSoLuong.getText().toString().equals("")){
                    txt2.setVisibility(View.GONE);
                    txt1.setVisibility(View.VISIBLE);
                }
            }
        });

        imageDeleteDialog.setOnClickListener(new View.OnClickListener() {
            // Cancelling the edit keeps the existing line unchanged.
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the group task is cancelled, and only when it has not finished; the receiver is
        // then unregistered so no more broadcasts reach this activity.
        if(taskListItemGroupByUserId != null && taskListItemGroupByUserId.getStatus() != AsyncTask.Status.FINISHED){
            taskListItemGroupByUserId.cancel(true);
        }
        if(receiver != null)unregisterReceiver(receiver);
    }

    /**
     * Loads the user's product groups and builds the spinner from them.
     */
    public class getListItemGroupByUserId extends AsyncTask<Void, Void, ArrayList<MLS_ProductGroups>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress wheel covers the list area until loading finishes. On success it stays
            // up, and the first item load hides it.
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<MLS_ProductGroups> doInBackground(Void... params) {
            return ws.getListItemGroupByUserId(db.getUserId());
        }

        @Override
        protected void onPostExecute(ArrayList<MLS_ProductGroups> returnResult) {
            super.onPostExecute(returnResult);
            if( returnResult != null && returnResult.size() > 0){
                // The "Tất cả" entry is added first with an empty id, so it stays at index 0 while
                // the server groups are sorted after it.
                MLS_ProductGroups mls_productGroups = new MLS_ProductGroups();
                mls_productGroups.setS_ID("");
                mls_productGroups.setS_Name("Tất cả");
                arrSpinner.add(mls_productGroups);

                Collections.sort(returnResult, new Comparator<MLS_ProductGroups>() {
                    @Override
                    public int compare(MLS_ProductGroups lhs, MLS_ProductGroups rhs) {

                        // Sorting uses String.compareTo, which orders names by UTF-16 code units
                        // and so is case-sensitive.
                        return lhs.getS_Name().compareTo(rhs.getS_Name()) ;
                    }
                });

                for (int i = 0; i < returnResult.size(); i++) {
                    arrSpinner.add(returnResult.get(i));
                }
                Adapter_DropItem adapter = new Adapter_DropItem(NVBH_DS_Mat_Hang.this, arrSpinner);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                // Android usually reports the first entry as selected once an adapter is set,
                // which runs onItemSelected for "Tất cả" and starts the first item load.
                spNhomHang.setAdapter(adapter);


            }else{
                // With no groups, the wheel is hidden and the empty list area is shown.
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Fetches one page of items for a group, starting at offset indexCurrent, and either replaces
     * or extends arrItemByGroup depending on isLoadMore.
     */
    public class getListItemByGroupId extends AsyncTask<String, Void, ArrayList<Item>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Only a load-more shows the footer wheel; a fresh load relies on the main wheel
            // already being up.
            if(isLoadMore) {
                relaFooter.setVisibility(View.VISIBLE);
                pwFooter.spin();
            }

        }

        @Override
        protected ArrayList<Item> doInBackground(String... params) {
            return ws.getListItemByGroupId(db.getUserId(), params[0], indexCurrent);
        }

        @Override
        protected void onPostExecute(ArrayList<Item> returnResult) {
            super.onPostExecute(returnResult);
            Log.e("returnResult size: ", (returnResult != null ? returnResult.size() : 0) + "");

            if (returnResult != null && returnResult.size() > 0) {
                Log.e("isLoadMore: " , isLoadMore +"");
                // A fresh load sets the offset to the page size and attaches a new adapter. For
                // example, 20 items give indexCurrent 20, and one 20-item load-more then gives 40.
                if(isLoadMore == false) {
                    indexCurrent = returnResult.size();
                    pw.setVisibility(View.GONE);
                    rela.setVisibility(View.VISIBLE);
                    arrItemByGroup = returnResult;
                    // Every item starts unselected, whatever the server returned.
                    for (int i = 0; i < arrItemByGroup.size(); i++) {
                        arrItemByGroup.get(i).setSelect(false);
                    }
                    mAdapter = new Adapter_DS_Mat_Hang(arrItemByGroup);
                    mRecyclerView.setAdapter(mAdapter);
                }else{
                    relaFooter.setVisibility(View.GONE);
                    indexCurrent = indexCurrent + returnResult.size();
                    for (int i = 0; i < returnResult.size(); i++) {
                        returnResult.get(i).setSelect(false);
                    }
                    // Appending to the list the current adapter already holds lets
                    // notifyDataSetChanged show the new page without losing the scroll position.
                    arrItemByGroup.addAll(returnResult);
                    mAdapter.notifyDataSetChanged();

                }

            } else {
                // An empty page during load-more just hides the footer and keeps the list. An
                // empty fresh load replaces the list with an empty adapter.
                relaFooter.setVisibility(View.GONE);
                if(isLoadMore == false) {
                    arrItemByGroup.clear();
                    mAdapter = new Adapter_DS_Mat_Hang(arrItemByGroup);
                    mRecyclerView.setAdapter(mAdapter);
                }
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs one server search for the typed query within the current group and shows the results in
     * the search list.
     */
    public class getListFindItem extends AsyncTask<String, Void, ArrayList<Item>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected ArrayList<Item> doInBackground(String... params) {
            // S_ID limits the search to the selected group; it is empty when "Tất cả" is selected.
            return ws.findItemByUserId_GroupId(params[0], db.getUserId(), S_ID);
        }

        @Override
        protected void onPostExecute(ArrayList<Item> returnResult) {
            super.onPostExecute(returnResult);
            if (returnResult != null && returnResult.size() > 0) {
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
                // Each search result list replaces the previous one, with a new adapter, and all
                // items start unselected.
                arrItemByGroupFind = returnResult;
                for (int i = 0; i < arrItemByGroupFind.size(); i++) {
                    arrItemByGroupFind.get(i).setSelect(false);
                }
                mAdapterFind = new Adapter_Find_DS_Mat_Hang(arrItemByGroupFind);
                mRecyclerViewFind.setAdapter(mAdapterFind);

            } else {
                // No results clears the previous list and attaches an empty adapter, so stale
                // matches are not left on screen.
                arrItemByGroupFind.clear();
                mAdapterFind = new Adapter_Find_DS_Mat_Hang(arrItemByGroupFind);
                mRecyclerViewFind.setAdapter(mAdapterFind);

                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }
        }
    }
}
