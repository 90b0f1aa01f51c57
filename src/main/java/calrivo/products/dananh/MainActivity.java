/*
 * Home menu built from cards. Each card starts another screen and writes mode strings into the
 * static Cache fields, which act as state shared across screens. Logout deletes the stored user
 * through Database and goes back to DangNhapActivity. onCreate shows or hides two section groups
 * from string flags in Database. Back asks for confirmation before finishing. A broadcast carrying
 * ACTION_FINISH_BUTTON_PLUS also finishes the activity; the receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package calrivo.products.dananh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import calrivo.products.dananh.NhanVienBanHang.NVBH_Thong_Ke_Doanh_So;
import calrivo.products.dananh.Public.Danh_Sach_Tuyen;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.database.Database;

public class MainActivity extends ActionBarActivity {
    Database db;
    RelativeLayout relaNVGH, relaNVBH;
    LinearLayout lineGH, lineBH;
    CardView cvNVGiaoHang, cvNVThuTien, cvNVBanHang, cvDS, cvDSPhieuThu, cvLogout, cvThongKe;
    private BroadcastReceiver receiver;
    /**
     * The only action the receiver's filter accepts; broadcasting it closes this menu.
     */
    public static final String ACTION_FINISH_BUTTON_PLUS = "ACTION_FINISH_BUTTON_PLUS";
    /**
     * One listener is shared by all seven cards and dispatches on the view id. Cache is written
     * after startActivity, but the new activity is created later on the UI thread, after this
     * handler returns, so it sees the values set here.
     */
    public View.OnClickListener OnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.card_view1:
                    Intent intent1=new Intent(MainActivity.this,Danh_Sach_Tuyen.class);
                    startActivity(intent1);
                    // Cards 1 and 2 both open Danh_Sach_Tuyen with POSITION "NVGH"; only
                    // POSITION_NVGH tells the two apart.
                    Cache.POSITION = "NVGH";
                    Cache.POSITION_NVGH = "NVGH";
                    break;
                case R.id.card_view2:
                    Intent intent2=new Intent(MainActivity.this,Danh_Sach_Tuyen.class);
                    startActivity(intent2);
                    Cache.POSITION = "NVGH";
                    Cache.POSITION_NVGH = "NVTT";
                    break;
                case R.id.card_view3:
                    Intent intent3 = new Intent(MainActivity.this,NVBH_Thong_Ke_Doanh_So.class);
                    startActivity(intent3);
                    // Cards 3, 5 and 6 open the same statistics screen and differ only in
                    // THONG_KE. POSITION is cleared to an empty string each time.
                    Cache.THONG_KE = "TKPT";
                    Cache.POSITION = "";
                    break;
                case R.id.card_view4:
                    Intent intent4=new Intent(MainActivity.this,Danh_Sach_Tuyen.class);
                    startActivity(intent4);
                    Cache.POSITION = "NVBH";
                    break;
                case R.id.card_view5:
                    Intent intent5 = new Intent(MainActivity.this,NVBH_Thong_Ke_Doanh_So.class);
                    startActivity(intent5);
                    Cache.THONG_KE = "TKDS";
                    Cache.POSITION = "";
                    break;
                case R.id.card_view6:
                    Intent intent6 = new Intent(MainActivity.this,NVBH_Thong_Ke_Doanh_So.class);
                    startActivity(intent6);
                    Cache.THONG_KE = "TKDH";
                    Cache.POSITION = "";
                    break;
                case R.id.card_viewLogout:
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);

                    alertDialogBuilder.setMessage("Bạn có muốn đăng xuất?");
                    alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // Removing the stored user makes DangNhapActivity's IsExistsUser check
                            // fail, so it shows the form instead of coming straight back here.
                            db.deleteUser(db.getUserId());
                            Intent intent = new Intent(MainActivity.this, DangNhapActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                    alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only hides the soft keyboard; the dialog dismisses itself.
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cvNVGiaoHang=(CardView)findViewById(R.id.card_view1);
        cvNVThuTien=(CardView)findViewById(R.id.card_view2);
        cvDSPhieuThu=(CardView)findViewById(R.id.card_view3);
        cvNVBanHang=(CardView)findViewById(R.id.card_view4);
        cvThongKe = (CardView) findViewById(R.id.card_view5);
        cvDS = (CardView) findViewById(R.id.card_view6);
        cvLogout = (CardView) findViewById(R.id.card_viewLogout);
        relaNVGH = (RelativeLayout) findViewById(R.id.rela1);
        relaNVBH = (RelativeLayout) findViewById(R.id.rela2);
        lineGH = (LinearLayout) findViewById(R.id.line1);
        lineBH = (LinearLayout) findViewById(R.id.line2);
        db = Database.getInstance(this);
        registerReceiver();
        // The flags are strings compared with "true" and "false". A combination not matched below,
        // such as both "false", leaves every section at its inflated visibility.
        if (db.getIsSale().equals("true") && db.getIsDelivery().equals("true")) {
            relaNVGH.setVisibility(View.VISIBLE);
            lineGH.setVisibility(View.VISIBLE);
            relaNVBH.setVisibility(View.VISIBLE);
            lineBH.setVisibility(View.VISIBLE);
        } else if (db.getIsSale().equals("true") && db.getIsDelivery().equals("false")) {
            relaNVGH.setVisibility(View.GONE);
            lineGH.setVisibility(View.GONE);
            relaNVBH.setVisibility(View.VISIBLE);
            lineBH.setVisibility(View.VISIBLE);
        } else if (db.getIsSale().equals("false") && db.getIsDelivery().equals("true")) {
            relaNVGH.setVisibility(View.VISIBLE);
            lineGH.setVisibility(View.VISIBLE);
            relaNVBH.setVisibility(View.GONE);
            lineBH.setVisibility(View.GONE);
        }
        cvNVGiaoHang.setOnClickListener(OnClick);
        cvNVThuTien.setOnClickListener(OnClick);
        cvDSPhieuThu.setOnClickListener(OnClick);
        cvNVBanHang.setOnClickListener(OnClick);
        cvThongKe.setOnClickListener(OnClick);
        cvDS.setOnClickListener(OnClick);
        cvLogout.setOnClickListener(OnClick);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 stops a held Back key from stacking dialogs. Returning true consumes
        // the key, so the default back handling does not close the activity before the user
        // answers.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            alertDialogBuilder.setMessage("Bạn có muốn thoát ứng dụng?");
            alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    finish();
                }
            });

            alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A private no-argument helper; inside it, this.registerReceiver calls the Context overload
     * that takes a receiver and a filter.
     */
    private void registerReceiver() {
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter matches only this action, so every delivered intent reaches finish().
                if (intent.getAction().equals(ACTION_FINISH_BUTTON_PLUS)) {
                    finish();
                }
            }
        };
        this.registerReceiver(receiver, new IntentFilter(ACTION_FINISH_BUTTON_PLUS));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check lets onDestroy run even if onCreate stopped before registerReceiver was
        // called.
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }
}
