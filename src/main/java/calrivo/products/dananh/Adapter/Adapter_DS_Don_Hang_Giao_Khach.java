/*
 * Lists delivery orders, showing each order's code and its total with " vnđ" appended, and lets
 * the user record how an order was delivered. Tapping the popup icon, the card or the order code
 * saves the order's formatted creation date and opens a radio-choice dialog for that order ID. One
 * choice opens NVGH_Rot_Toa for the order. The other two set a state code and run getStateOfOrder,
 * which sends the update through WebServices. The adapter fields dateOrderClick, isState, pd and
 * mContext carry the values between the click, the dialog and that task.
 */
package calrivo.products.dananh.Adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.ParseException;
import java.util.ArrayList;

import calrivo.products.dananh.Model.Order;
import calrivo.products.dananh.NhanVienGiaoHang.NVGH_Rot_Toa;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

public class Adapter_DS_Don_Hang_Giao_Khach extends RecyclerView.Adapter<Adapter_DS_Don_Hang_Giao_Khach.DataObjectHolder> {
    ArrayList<Order> arrayList;
    Context mContext;
    Database db;
    WebServices ws;
    ProgressDialog pd;
    /**
     * Delivery state for the pending update: showChon sets it to 1 or 2 just before
     * getStateOfOrder runs, and doInBackground reads it.
     */
    int isState=0;
    /**
     * Creation date of the last tapped order, written by the click listeners before the dialog
     * opens and read later by the background task.
     */
    String dateOrderClick="";
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtDonHang;
        ImageView imagePopup;
        RelativeLayout relaCarView;
        TextView txtTongTien;
        public DataObjectHolder(View itemView) {
            super(itemView);
            // Every new holder reassigns the adapter-wide ws and db, so the task uses whichever
            // instances the latest holder created.
            ws = new WebServices(itemView.getContext());
            db = Database.getInstance(itemView.getContext());
            txtDonHang = (TextView) itemView.findViewById(R.id.txtDonHang);
            imagePopup = (ImageView) itemView.findViewById(R.id.imagePopup);
            relaCarView = (RelativeLayout) itemView.findViewById(R.id.relaCarView);
            txtTongTien = (TextView) itemView.findViewById(R.id.txtTongTien);
            txtDonHang.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public Adapter_DS_Don_Hang_Giao_Khach(ArrayList<Order> myDataset) {
        arrayList = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_custom_ds_don_hang_khach, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        // Stored after the holder is built; the load-more broadcast and the task's toasts and
        // refresh broadcast all rely on it.
        mContext = parent.getContext();
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.txtDonHang.setText(arrayList.get(position).getCode());
        holder.txtTongTien.setText(Utilities.formatSaleTotal(arrayList.get(position).getTotal()) + " vnđ");
        // The three listeners below do the same thing and capture the bound position, so each tap
        // acts on the order at the position it was bound for.
        holder.imagePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If parsing fails, dateOrderClick keeps the value from an earlier tap, or its
                    // initial value on the first tap.
                    dateOrderClick=Utilities.formatDate(arrayList.get(position).getCreateDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                showChon(v, arrayList.get(position).getID());
            }
        });

        holder.relaCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dateOrderClick=Utilities.formatDate(arrayList.get(position).getCreateDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                showChon(v, arrayList.get(position).getID());
            }
        });
        // This replaces the holder's own click listener on the code text, so its empty onClick
        // never runs.
        holder.txtDonHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dateOrderClick=Utilities.formatDate(arrayList.get(position).getCreateDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                showChon(v, arrayList.get(position).getID());
            }
        });
        // Asks for the next page only when the last row is bound and the list size is a multiple
        // of 20. For example, 40 orders fire at position 39, while 35 orders never fire, because a
        // short page means no more data.
        if (position == arrayList.size() - 1 && arrayList.size() % 20 == 0){
            Intent intent = new Intent();
            intent.setAction("ACTION_LOAD_MORE_GIAO_HANG");
            mContext.sendBroadcast(intent);
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
    /**
     * Builds a new title-less dialog with a transparent background on each call and closes it as
     * soon as any radio option is checked.
     */
    private void showChon(final View v, final String orderID) {
        final Dialog dialog = new Dialog(v.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_popup);
        RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioHT);
        // Cleared before the listener is attached, so clearing cannot trigger a choice.
        radioGroup.clearCheck();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioRotToa:
                        Intent i = new Intent(v.getContext(), NVGH_Rot_Toa.class);
                        i.putExtra("orderID",orderID);
                        v.getContext().startActivity(i);
                        break;
                    case R.id.radioTronVen:
                        isState=1;
                        // Without a connection the progress dialog and the task are skipped, and
                        // only an alert is shown.
                        if (Utilities.checkInternetConnection(v.getContext())) {
                            pd = new ProgressDialog(v.getContext());
                            pd.setMessage("loading");
                            pd.show();
                            new getStateOfOrder().execute(orderID);
                        } else {
                            Utilities.showAlertDialog(v.getContext(), "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                        }
                        break;
                    case R.id.radioMotPhan:
                        isState=2;
                        if (Utilities.checkInternetConnection(v.getContext())) {
                            pd = new ProgressDialog(v.getContext());
                            pd.setMessage("loading");
                            pd.show();
                            new getStateOfOrder().execute(orderID);
                        } else {
                            Utilities.showAlertDialog(v.getContext(), "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                        }
                        break;

                }
                // Runs for every checked option, including the one that starts NVGH_Rot_Toa.
                dialog.dismiss();

            }

        });
        dialog.show();
    }
    /**
     * Sends the state update off the main thread and reports the outcome on it.
     */
    public class getStateOfOrder extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // Passes the employees from the database, the order ID, the saved date, the chosen
            // state, an empty string and null.
            return ws.getStateOfOrder(
                    db.getEmployees(),
                    params[0],
                    dateOrderClick,
                    isState,
                    "", null
            );
        }

        @Override
        protected void onPostExecute(String returnResult) {
            super.onPostExecute(returnResult);
            // Closes the progress dialog most recently stored in pd.
            pd.dismiss();
            // A null result only closes the progress dialog, with no toast. Any text other than
            // "true" counts as a failure.
            if (returnResult != null) {
                if (returnResult.equals("true")) {
                    Toast.makeText(mContext,"Cập nhật thành công", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    // Tells the delivery-orders screen to reload after a successful update.
                    intent.setAction("ACTION_REFESH_SCREEN_DON_HANG_GIAO");
                    mContext.sendBroadcast(intent);
                } else {
                    Toast.makeText(mContext,"Cập nhật thất bại", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
