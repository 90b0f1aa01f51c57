/*
 * Shows a purchase order passed in through the launching intent, lets the user change or remove
 * its items, attach a location and a camera photo, and sends the order to a web service. onCreate
 * reads the POModel, binds its item list to a RecyclerView and computes the total as quantity
 * times price. A broadcast receiver, registered in onCreate and unregistered in onDestroy, handles
 * delete, edit and row-height actions. A GoogleApiClient that connects in onStart supplies the
 * last known location; loadMap stores posDinhVi and address, and the upload task later reads these
 * fields together with bytesHinh. Static Cache fields (THEM_HANG_HOA, FILE_PATH_CAMERA) keep the
 * map and photo state across instances of the activity.
 */
package calrivo.products.dananh.NhanVienBanHang;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import calrivo.products.dananh.Adapter.NVBH_DS_Mat_Hang_Don_HangAdapter;
import calrivo.products.dananh.Model.PODetailModel;
import calrivo.products.dananh.Model.POModel;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

/**
 * Implements the connection callbacks so that the client built in buildGoogleApiClient reports
 * connect, suspend and failure events to this activity.
 */
public class NVBH_Don_Hang extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code passed to startActivityForResult for the camera; onActivityResult reacts only
     * to this code.
     */
    static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * Action strings matched by the receiver from registerReceiver; ACTION_HEIGHT_ITEM_PH carries
     * a row height in pixels under the extra key Cache.HEIGHT_TIEM_PH.
     */
    public static final String ACTION_DELETE_MAT_HANG = "ACTION_DELETE_MAT_HANG";
    public static final String ACTION_EDIT_MAT_HANG = "ACTION_EDIT_MAT_HANG";
    public static final String ACTION_HEIGHT_ITEM_PH = "ACTION_HEIGHT_ITEM_PH";
    private LinearLayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;
    RecyclerView mRecyclerView;
    Toolbar toolbar;
    ImageView imagUpload;
    POModel poModel;
    /**
     * Assigned from poModel.getLstItem() in onCreate; removals and replacements are made on this
     * list and then written back with poModel.setLstItem.
     */
    ArrayList<PODetailModel> arr_poDetailModel;
    MapFragment mapFragment;
    FloatingActionButton btnThemHang;
    NestedScrollView nestedScrollViewDonHang;
    RelativeLayout relaDeleteCamera, relaDeleteMap;
    CardView cvMap, cvCamera;
    NVBH_DS_Mat_Hang_Don_HangAdapter itemAdapter;

    TextView txtTenNhanVien, txtTenKhachHang, txtCountListMatHang, txtTuyen,
            txtTongTien;
    WebServices ws;
    Database db;
    GoogleApiClient mGoogleApiClient;
    /**
     * Order total in whole currency units, sent as a string through poModel.setTotal; it is
     * recomputed after each delete or edit, and int arithmetic limits it to about 2.1 billion.
     */
    int OrderTotal = 0;
    ImageView imageViTri, imageCamera, imageChup;
    Marker marker = null;
    /**
     * file_capture holds the absolute path of the file created for the current camera request, or
     * an empty string when none was created; appFolder is the directory in which those image files
     * are created.
     */
    String file_capture = "", appFolder = "";
    /**
     * Encoded photo from Utilities.convertToBase64, sent with the order; null when no photo is
     * attached.
     */
    byte[] bytesHinh = null;
    private BroadcastReceiver receiver;
    /**
     * posDinhVi holds "latitude,longitude" and address holds the geocoded text; both stay empty
     * while no location is attached, and that is what gets uploaded then.
     */
    String posDinhVi="",address = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_don_hang);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        getSupportActionBar().setTitle(null);
        toolbar_title.setText("Đơn hàng");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // Back arrow asks for confirmation; only the negative button leaves, resetting the map
        // flag and deleting the cached photo file, while the positive button's handler does
        // nothing, so the dialog just closes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NVBH_Don_Hang.this);

                alertDialogBuilder.setMessage("Bạn có muốn gửi dữ liệu lên hệ thống");
                alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });

                alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // finish() only schedules teardown, so the two lines after it still run
                        // and clear the shared Cache state.
                        finish();
                        Cache.THEM_HANG_HOA = false;
                        xoaImageChup(Cache.FILE_PATH_CAMERA);
                    }
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        imagUpload = (ImageView) findViewById(R.id.imageUploadServer);
        imagUpload.setVisibility(View.VISIBLE);
        imageViTri = (ImageView) findViewById(R.id.imageViTri);
        imageViTri.setVisibility(View.VISIBLE);
        imageCamera = (ImageView) findViewById(R.id.imageCamera);
        imageChup = (ImageView) findViewById(R.id.imageChup);
        txtCountListMatHang = (TextView) findViewById(R.id.txtCountListMatHang);
        btnThemHang = (FloatingActionButton) findViewById(R.id.action_Them_Hang);

        //scroll
        nestedScrollViewDonHang = (NestedScrollView) findViewById(R.id.nestedScrollViewDonHang);
        nestedScrollViewDonHang.setSmoothScrollingEnabled(true);

        db = Database.getInstance(NVBH_Don_Hang.this);
        ws = new WebServices(NVBH_Don_Hang.this);
        arr_poDetailModel = new ArrayList<>();

        txtTuyen = (TextView) findViewById(R.id.txtTuyen);
        txtTenKhachHang = (TextView) findViewById(R.id.txtTenKhachHang);
        txtTenNhanVien = (TextView) findViewById(R.id.txtTenNhanVienBanHang);
        txtTongTien = (TextView) findViewById(R.id.txtTongTien);
        relaDeleteCamera = (RelativeLayout) findViewById(R.id.relaDeleteCamera);
        relaDeleteMap = (RelativeLayout) findViewById(R.id.relaDeleteMap);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mRecyclerView.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(NVBH_Don_Hang.this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(mLayoutManager);


        // Map fragment declared in the layout; loadMap draws into it through getMapAsync.
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.frmentDinhVi);
        cvMap = (CardView) findViewById(R.id.cvMap);
        cvCamera = (CardView) findViewById(R.id.cvCamera);

        // Folder for photo files; createImageFile creates each capture inside it.
        appFolder = Utilities.createMedinetFolder(NVBH_Don_Hang.this);

        // Registered before poModel is read, which works because broadcasts arrive on the main
        // thread only after onCreate returns, and the receiver reads poModel at that time.
        registerReceiver();

        poModel = new POModel();
        // Precondition: the intent must carry a POModel under this key with a non-null item list,
        // or the next line throws.
        poModel = (POModel) getIntent().getSerializableExtra("mpr_purchaseOrderDetailArrayList");
        arr_poDetailModel = poModel.getLstItem();

        if (arr_poDetailModel.size() > 0) {
            for (int i = 0; i < arr_poDetailModel.size(); i++) {
                OrderTotal += Integer.parseInt(arr_poDetailModel.get(i).getItemPrice().replace(",", ""));
            }
        }
        // The client is built only when Play services are available, so mGoogleApiClient can stay
        // null; onStart, onStop and currentLocation all check for that.
        if (checkPlayServices()) {
            buildGoogleApiClient();
        }

        txtTuyen.setText(Cache.ROUTERNAME);
        txtTenKhachHang.setText(Cache.CLIENTNAME);
        txtTenNhanVien.setText(db.getUserId());

        mAdapter = new NVBH_DS_Mat_Hang_Don_HangAdapter(poModel.getLstItem());

        mRecyclerView.setAdapter(mAdapter);

        txtCountListMatHang.setText(String.valueOf(poModel.getLstItem().size()));

        // Explicit height of 320 pixels per row, e.g. 3 items give 960; an ACTION_HEIGHT_ITEM_PH
        // broadcast later replaces it using the row height it carries.
        mRecyclerView.getLayoutParams().height = (poModel.getLstItem().size()*320);
        itemAdapter = (NVBH_DS_Mat_Hang_Don_HangAdapter) mAdapter;

        // Total is the sum of quantity times price with thousands commas removed, e.g. price
        // "12,000" and quantity "3" give 36000, shown as formatSaleTotal("36000") plus the
        // currency suffix; OrderTotal takes the running sum at each step, so it ends equal to
        // temp. Integer.parseInt throws if any field holds anything but digits after the commas
        // are removed.
        int price = 0;
        int temp = 0;
        for (int i = 0; i < poModel.getLstItem().size(); i++) {
            price = Integer.parseInt(poModel.getLstItem().get(i).
                    getItemPrice().replace(",", ""));
            temp += Integer.parseInt(poModel.getLstItem().get(i).
                    getItemQty().replace(",", "")) * price;
            OrderTotal = temp;
        }
        txtTongTien.setText(Utilities.formatSaleTotal(String.valueOf(temp)) + " vnđ");

        // Hands the current order to the item list screen under the key "arr" and closes this
        // screen, so unsaved edits travel only inside that POModel.
        btnThemHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NVBH_Don_Hang.this, NVBH_DS_Mat_Hang.class);
                intent.putExtra("arr", poModel);
                startActivity(intent);
                finish();
            }
        });

        // Upload requires at least one item; header fields are filled from Cache and the database
        // before the confirmation is shown, so they are set even if the user declines.
        imagUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poModel.getLstItem().size() > 0) {
                    poModel.setClientId(Cache.CLIENTID);
                    poModel.setEmpId(db.getEmployees());
                    poModel.setUserId(db.getUserId());
                    poModel.setTotal(String.valueOf(OrderTotal));
                    poModel.setNote("");
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NVBH_Don_Hang.this);

                    alertDialogBuilder.setMessage("Bạn có muốn gửi dữ liệu lên hệ thống");
                    alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            // The photo file is deleted and its Cache path cleared before the
                            // upload, but bytesHinh already holds the encoded image, so the photo
                            // is still sent.
                            Cache.THEM_HANG_HOA = false;
                            xoaImageChup(Cache.FILE_PATH_CAMERA);

                            // Without a connection only an alert is shown and the order stays on
                            // screen for another try.
                            if (Utilities.checkInternetConnection(NVBH_Don_Hang.this) == true) {
                                new savePurchaseOrderTask().execute(poModel);
                            } else {
                                Utilities.showAlertDialog(NVBH_Don_Hang.this,
                                        "Thông báo", "Không có Internet. Vui lòng kết nối internet!");
                            }
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NVBH_Don_Hang.this);
                    alertDialogBuilder.setMessage("Không có mặt hàng nào. Vui lòng chọn mặt hàng!");
                    alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent(NVBH_Don_Hang.this, NVBH_DS_Mat_Hang.class);
                            intent.putExtra("arr", poModel);
                            startActivity(intent);
                            finish();
                        }
                    });
                    alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        Log.e("FILE_PATH_CAMERA", ": " + Cache.FILE_PATH_CAMERA);
        // A non-empty Cache.FILE_PATH_CAMERA means a photo was taken earlier, possibly by a
        // previous instance; it is shown again and re-encoded into bytesHinh.
        if (!TextUtils.isEmpty(Cache.FILE_PATH_CAMERA)) {
            cvCamera.setVisibility(View.VISIBLE);
            handleCameraPhoto(imageChup, Cache.FILE_PATH_CAMERA);
            imageCamera.setVisibility(View.GONE);
        } else {
            cvCamera.setVisibility(View.GONE);
            imageCamera.setVisibility(View.VISIBLE);
        }

        // Attaching a location needs location enabled and a connected client with a last known
        // location; if currentLocation returns null, nothing visible happens. THEM_HANG_HOA is set
        // so that onConnected in a later instance shows the map again.
        imageViTri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utilities.isLocationEnabled(NVBH_Don_Hang.this)) {
                    Location location = currentLocation();
                    if (location != null) {
                        if (Utilities.isLocationEnabled(NVBH_Don_Hang.this)) {
                            loadMap(location);
                        }
                        imageViTri.setVisibility(View.GONE);
                        cvMap.setVisibility(View.VISIBLE);
                        Cache.THEM_HANG_HOA = true;
                    }
                } else {
                    // Location is off: a non-cancellable dialog whose only button opens the system
                    // location settings.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NVBH_Don_Hang.this);
                    alertDialogBuilder.setMessage("Xin vui lòng bật chức năng định vị để sử dụng chức năng định vị");
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder
                            .setPositiveButton(getText(R.string.yes).toString(),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            startActivity(new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                                        }
                                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        });

        // dispatchTakePictureIntent sets file_capture as soon as the file is created, before the
        // camera returns, so the photo card appears even if the user then cancels the capture.
        imageCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakePictureIntent();
                if (!file_capture.equals("")) {
                    imageCamera.setVisibility(View.GONE);
                    cvCamera.setVisibility(View.VISIBLE);
                }
            }
        });

        // Clearing the location empties both upload fields and the flag; the map keeps its marker
        // but its card is hidden.
        relaDeleteMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posDinhVi="";
                address="";
                imageViTri.setVisibility(View.VISIBLE);
                cvMap.setVisibility(View.GONE);
                Cache.THEM_HANG_HOA = false;
            }
        });

        // Clearing the photo nulls the upload bytes, deletes the file, clears the Cache path and
        // releases the Glide load on the preview.
        relaDeleteCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bytesHinh = null;
                imageCamera.setVisibility(View.VISIBLE);
                cvCamera.setVisibility(View.GONE);
                xoaImageChup(Cache.FILE_PATH_CAMERA);
                Glide.clear(imageChup);
            }
        });

    }

    /**
     * A single receiver serves the three actions and branches on the intent action; each branch
     * works on the current poModel.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(ACTION_DELETE_MAT_HANG)) {
                    // Looks up the first item whose id equals the broadcast item's id; when none
                    // matches, nothing is removed, but the count and total are still refreshed.
                    PODetailModel mpr = (PODetailModel) intent.getSerializableExtra("arrayList");
                    boolean temp = false;
                    int index = 0;
                    for (int i = 0; i < poModel.getLstItem().size(); i++) {
                        if (mpr.getItemId().equals(poModel.getLstItem().get(i).getItemId())) {
                            temp = true;
                            index = i;
                            break;
                        } else {
                            temp = false;
                        }
                    }
                    if (temp) {
                        arr_poDetailModel.remove(index);
                        poModel.setLstItem(arr_poDetailModel);
                    }
                    txtCountListMatHang.setText(String.valueOf(poModel.getLstItem().size()));
                    mAdapter.notifyDataSetChanged();
                    int price = 0;
                    int tempT = 0;
                    // Recomputes the total after removal; here only the price has commas removed,
                    // so quantities must be plain digits, e.g. "2" at price "1,500" adds 3000.
                    for (int i = 0; i < poModel.getLstItem().size(); i++) {
                        price = Integer.parseInt(poModel.getLstItem().get(i).
                                getItemPrice().replace(",", ""));
                        tempT += Integer.parseInt(poModel.getLstItem().get(i).
                                getItemQty()) * price;
                    }
                    OrderTotal = tempT;
                    txtTongTien.setText(Utilities.formatSaleTotal(String.valueOf(tempT)) + " vnđ");
                } else if (intent.getAction().equals(ACTION_EDIT_MAT_HANG)) {
                    final PODetailModel mpr = (PODetailModel) intent.getSerializableExtra("arrayList");
                    boolean temp = false;
                    int index = 0;
                    for (int i = 0; i < poModel.getLstItem().size(); i++) {
                        Log.e("getItemId", "" + poModel.getLstItem().get(i).getItemId());
                        Log.e("getItemId size", "" + poModel.getLstItem().size());
                        if (mpr.getItemId().equals(poModel.getLstItem().get(i).getItemId())) {
                            temp = true;
                            index = i;
                            break;
                        } else {
                            temp = false;
                        }
                    }
                    if (temp) {
                        showDialogUpdateOrice(context, index, poModel.getLstItem().get(index));
                    }

                } else if (intent.getAction().equals(ACTION_HEIGHT_ITEM_PH)) {
                    // New height is row height times item count, e.g. 250 pixels times 4 items
                    // gives 1000; a missing extra falls back to 0 and yields a zero height.
                    Log.e("height item Recycler", "" + intent.getExtras().getInt(Cache.HEIGHT_TIEM_PH, 0));
                    Log.e("height RecyclerView", "" + intent.getExtras().getInt(Cache.HEIGHT_TIEM_PH, 0)* poModel.getLstItem().size());
                    mRecyclerView.getLayoutParams().height = intent.getExtras().getInt(Cache.HEIGHT_TIEM_PH, 0)* poModel.getLstItem().size();
                }
            }
        };
        // The same receiver is registered three times, once per action; the single
        // unregisterReceiver in onDestroy removes all three.
        registerReceiver(receiver, new IntentFilter(ACTION_DELETE_MAT_HANG));
        registerReceiver(receiver, new IntentFilter(ACTION_EDIT_MAT_HANG));
        registerReceiver(receiver, new IntentFilter(ACTION_HEIGHT_ITEM_PH));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    /**
     * Dialog for changing the quantity, price and note of the row at viTri; on confirm it replaces
     * that row with a new PODetailModel and recomputes the total.
     */
    private void showDialogUpdateOrice(Context v, final int viTri, final PODetailModel mPoDetailModel) {
        final Dialog dialog = new Dialog(v);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dieu_chinh_gia_ban);
        // Keeps the soft keyboard open while the dialog is shown, since the dialog is for typing
        // values.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        final EditText edSoLuong = (EditText) dialog.findViewById(R.id.edSoLuong);
        final EditText edGiaBan = (EditText) dialog.findViewById(R.id.edGiaBan);
        final EditText edGhiChu = (EditText) dialog.findViewById(R.id.edGhiChu);
        ImageView imageChonDialog = (ImageView) dialog.findViewById(R.id.imageChon);
        ImageView imageDeleteDialog = (ImageView) dialog.findViewById(R.id.imageDelete);

        edGiaBan.setText(mPoDetailModel.getItemPrice());
        edSoLuong.setText(mPoDetailModel.getItemQty());
        edGhiChu.setText(mPoDetailModel.getItemNote());
        edSoLuong.setSelection(edSoLuong.getText().toString().length());//set vi tri cursor tai so luong hang

        TextView txt = (TextView) dialog.findViewById(R.id.txtTitle);
        final TextView txt1 = (TextView) dialog.findViewById(R.id.txt1);
        final TextView txt2 = (TextView) dialog.findViewById(R.id.txt2);
        final TextView txtDonVi = (TextView) dialog.findViewById(R.id.txtDonVi);

        txt.setText(mPoDetailModel.getItemName());
        if (TextUtils.isEmpty(mPoDetailModel.getItemUnit())) {
            txtDonVi.setText("");
        } else {
            txtDonVi.setText(mPoDetailModel.getItemUnit());
        }

        imageChonDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Accepts only when both price and quantity are filled in; the new model copies
                // id, code, name and unit from the old row and takes the typed quantity, price and
                // note.
                if (edGiaBan.getText().toString().equals("") == false &&
                        edSoLuong.getText().toString().equals("") == false) {
                    PODetailModel poDetailModel = new PODetailModel();
                    poDetailModel.setItemId(poDetailModel.getItemId());
                    poDetailModel.setItemId(mPoDetailModel.getItemId());
                    poDetailModel.setItemCode(mPoDetailModel.getItemCode());
                    poDetailModel.setItemName(mPoDetailModel.getItemName());
                    poDetailModel.setItemQty(edSoLuong.getText().toString());
                    poDetailModel.setItemPrice(edGiaBan.getText().toString());
                    poDetailModel.setItemNote(edGhiChu.getText().toString());
                    poDetailModel.setItemUnit(mPoDetailModel.getItemUnit());

                    // Remove then add at the same index keeps the row order and the adapter
                    // positions unchanged.
                    arr_poDetailModel.remove(viTri);
                    arr_poDetailModel.add(viTri, poDetailModel);
                    poModel.setLstItem(arr_poDetailModel);
                    mAdapter.notifyDataSetChanged();

                    // txt1 and txt2 are the error labels for quantity and price; a successful save
                    // hides both.
                    txt2.setVisibility(View.GONE);
                    txt1.setVisibility(View.GONE);

                    InputMethodManager imm = (InputMethodManager) NVBH_Don_Hang.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow((edGiaBan.getWindowToken()), 0);

                    int price = 0;
                    int temp = 0;
                    // Same total rule as in the receiver: commas are stripped from the price only,
                    // e.g. quantity "5" at price "2,000" gives 10000.
                    for (int i = 0; i < poModel.getLstItem().size(); i++) {
                        price = Integer.parseInt(poModel.getLstItem().get(i).
                                getItemPrice().replace(",", ""));
                        temp += Integer.parseInt(poModel.getLstItem().get(i).
                                getItemQty()) * price;
                    }
                    OrderTotal = temp;
                    txtTongTien.setText(Utilities.formatSaleTotal(String.valueOf(temp)) + " vnđ");
                    dialog.dismiss();

                } else if (edGiaBan.getText().toString().equals("") == true &&
                        edSoLuong.getText().toString().equals("") == false) {
                    txt2.setVisibility(View.VISIBLE);
                    txt1.setVisibility(View.GONE);
                } else if (edGiaBan.getText().toString().equals("") == false &&
                        edSoLuong.getText().toString().equals("") == true) {
                    txt2.setVisibility(View.GONE);
                    txt1.setVisibility(View.VISIBLE);
                }

            }
        });

        // Closes the dialog and leaves the row unchanged.
        imageDeleteDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Runs after the client connected in onStart; when a location was attached earlier (flag set),
     * the map is shown again using the fresh last location, which may be null.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.e("onConnected", "onConnected");
        Location location = currentLocation();

        if (Cache.THEM_HANG_HOA) {
            cvMap.setVisibility(View.VISIBLE);
            imageViTri.setVisibility(View.GONE);
            loadMap(location);
        } else {
            cvMap.setVisibility(View.GONE);
            imageViTri.setVisibility(View.VISIBLE);
        }

    }
    /**
     * Reverse-geocodes one result and joins at most its first four address lines with ", ", e.g.
     * lines "12 A" and "Ward 3" give "12 A, Ward 3"; a null location, an IOException or no result
     * returns an empty string.
     */
    private String getGeocoderAddress(Location location) {
        String strAddress = "";
        if (location != null) {
            Geocoder gcd = new Geocoder(NVBH_Don_Hang.this, Locale.getDefault());
            List<Address> addresses = null;
            try {
                addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                for (int i = 0; i < 4 && addresses.get(0).getAddressLine(i) != null; i++) {
                    strAddress = strAddress + (i > 0 ? ", " : "") + addresses.get(0).getAddressLine(i);
                }
                Log.e("strAddress", "" + addresses.toString());
            }
        }
        return strAddress;
    }
    /**
     * posDinhVi changes only for a non-null location, e.g. 10.5 and 106.7 give "10.5,106.7", but
     * address is always replaced, so a null location leaves address empty while posDinhVi keeps
     * its older value.
     */
    private void loadMap(final Location location) {
        final String finalStrAddress = getGeocoderAddress(location);
        if (location != null) {
            posDinhVi = String.valueOf(location.getLatitude())+","+ String.valueOf(location.getLongitude());
        }
        address=finalStrAddress;
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                if (location != null) {
                    LatLng sydney = new LatLng(location.getLatitude(), location.getLongitude());
                    googleMap.setMyLocationEnabled(false);
                    googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(sydney, 16));
                    marker = googleMap.addMarker(new MarkerOptions().title(finalStrAddress).anchor(0.3f, 0.3f).position(sydney));
                    marker.showInfoWindow();
                }
            }
        });
    }

    /**
     * Reconnects at once so that currentLocation can work again.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("onPause", "onPause");
    }

    /**
     * Connection is tied to visibility: connect here and disconnect in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    /**
     * Checks Play services again, which can show a recovery dialog or close the screen; the result
     * is not used here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkPlayServices();
        Log.e("onResume", "onResume");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Hardware back leaves without the confirmation the toolbar arrow asks for, resetting the map
     * flag and deleting the cached photo before the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            Cache.THEM_HANG_HOA = false;
            xoaImageChup(Cache.FILE_PATH_CAMERA);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null when the client is missing or not connected; getLastLocation can also return
     * null when no fix is known.
     */
    private Location currentLocation() {
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return null;
        }
        Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        return location;
    }

    /**
     * Builds the location client with this activity as listener; it first connects in onStart.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Returns false when Play services are missing; a recoverable error shows the library's dialog
     * with request code 1000, and any other error shows a toast and finishes the activity.
     */
    private boolean checkPlayServices() {
        boolean available = true;
        int resultCode = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        1000).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            available = false;
        }
        return available;
    }

    /**
     * After a successful capture, the photo is shown and encoded only if the file exists at
     * file_capture; a cancelled capture leaves file_capture and the possibly empty file in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            Log.d("file_capture", "la:" + file_capture);
            if (!file_capture.equals("")) {
                File file = new File(file_capture);
                if (file.exists()) {
                    handleCameraPhoto(imageChup, file_capture);
                }
            }
        }
    }

    /**
     * Runs only when some app can handle the capture intent; the file is created first so that its
     * URI can go into EXTRA_OUTPUT, which tells the camera where to write the image.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                file_capture = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                // Error occurred while creating the File
                file_capture = "";
                Toast.makeText(this, "Không tạo được tệp ảnh", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    /**
     * createTempFile builds the name from the yyyyMMdd date prefix, random digits and ".jpg"
     * inside appFolder, so repeated captures on one day do not collide; it throws IOException if
     * the folder cannot hold the file.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File storageDir = new File(appFolder);
        File image = File.createTempFile(
                timeStamp,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    /**
     * Saves the path in Cache so that later instances can restore the photo, decodes the whole
     * image for encoding into bytesHinh, and lets Glide load a preview sized to screen width by
     * two-thirds of screen height, e.g. 1080x1920 gives 1080x1280; both caches are skipped, so a
     * reused path always shows the current file.
     */
    public void handleCameraPhoto(ImageView imageView, String path) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int width = displaymetrics.widthPixels;
        int height = displaymetrics.heightPixels;
        if (path != null) {
            Cache.FILE_PATH_CAMERA = path;

            BitmapFactory.Options bmOptions = new BitmapFactory.Options();

            Bitmap bmp = BitmapFactory.decodeFile(path, bmOptions);

            bytesHinh = Utilities.convertToBase64(bmp);

            Glide.with(NVBH_Don_Hang.this)
                    .load(path)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true).override(width, height * 2 / 3)
                    .into(imageView);
        }
    }

    /**
     * Deletes the file at the path (delete returns false rather than throwing when it is absent)
     * and clears the shared Cache path, so onCreate no longer restores a photo.
     */
    private void xoaImageChup(String path) {
        File f = new File(path);
        f.delete();
        Cache.FILE_PATH_CAMERA = "";
    }

    /**
     * Sends the order off the main thread while a progress dialog is shown; the web service result
     * string "true" means success.
     */
    public class savePurchaseOrderTask extends AsyncTask<POModel, Void, String> {
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(NVBH_Don_Hang.this);
            pd.setMessage("Đang thực hiện . . .");
            pd.show();
        }

        @Override
        protected String doInBackground(POModel... params) {
            // address, posDinhVi and bytesHinh are read from the activity fields when this runs,
            // not when execute was called.
            return ws.savePurchaseOrder(params[0].getClientId(), params[0].getEmpId(), params[0].getUserId(),
                    params[0].getTotal(), params[0].getNote(),
                    params[0].getLstItem(), address, posDinhVi,bytesHinh);
        }

        @Override
        protected void onPostExecute(String returnResult) {
            super.onPostExecute(returnResult);
            pd.dismiss();
            // A null or empty result and any text other than "true" are treated as failure.
            if (returnResult != null && !returnResult.equals("")) {
                if (returnResult.equals("true")) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NVBH_Don_Hang.this);
                    alertDialogBuilder.setMessage("Gửi dữ liệu lên hệ thống thành công!");
                    // The success dialog cannot be cancelled, and its only button closes the order
                    // screen.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            finish();
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NVBH_Don_Hang.this);
                    alertDialogBuilder.setMessage("Gửi dữ liệu lên hệ thống thất bại!");
                    // The failure button only closes the dialog, so the order stays on screen and
                    // can be sent again.
                    alertDialogBuilder.setPositiveButton("Thoát", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }


            } else {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(NVBH_Don_Hang.this);
                alertDialogBuilder.setMessage("Gửi dữ liệu lên hệ thống thất bại!");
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
