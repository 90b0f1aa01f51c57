/*
 * Shows order line items (PODetailModel) in a RecyclerView, each row with name, code, quantity,
 * price, unit and edit and delete buttons. Edit and delete never change the list here: they
 * broadcast ACTION_EDIT_MAT_HANG or ACTION_DELETE_MAT_HANG with the row's item under the key
 * "arrayList". Before sending, they store the tapped position in vitriClick so a receiver holding
 * this adapter can read it through getVitriClick. Delete first asks for confirmation. After every
 * bind, the row's measured height is broadcast as ACTION_HEIGHT_ITEM_PH, and the footer section is
 * shown only on the last row.
 */
package calrivo.products.dananh.Adapter;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.Model.PODetailModel;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;

public class NVBH_DS_Mat_Hang_Don_HangAdapter extends RecyclerView.Adapter<NVBH_DS_Mat_Hang_Don_HangAdapter.DataObjectHolder> {

    /**
     * SoLuong and GiaBan are overwritten on every bind, so they always hold the quantity and price
     * of whichever row RecyclerView bound most recently, not of a tapped row.
     */
    String SoLuong;
    String GiaBan;
    /**
     * Tapped position as a decimal string, for example "2" for the third row; it stays null until
     * the first edit or confirmed delete.
     */
    String vitriClick;
    /**
     * Height in pixels of the row measured last; every posted measurement overwrites it.
     */
    int cellHeight = 0;
    public void setSoLuong(String soLuong) {
        this.SoLuong = soLuong;
    }

    public String getSoLuong() {
        return SoLuong;
    }

    public String getGiaBan() {
        return GiaBan;
    }

    public void setGiaBan(String giaBan) {
        GiaBan = giaBan;
    }

    public void setVitriClick(String vitriClick) {
        this.vitriClick = vitriClick;
    }

    public String getVitriClick(){return vitriClick;}
    ArrayList<PODetailModel> arrayList;
    final ArrayList<String> checkList;


    public NVBH_DS_Mat_Hang_Don_HangAdapter(ArrayList<PODetailModel> myDataset) {
        this.arrayList = myDataset;
        this.checkList = new ArrayList<>();
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtMatHang, txtMaMatHang, txtSoLuong, txtDonVi, txtGiaBan;
        RelativeLayout relaEdit, relaDelete;
        RelativeLayout relaFooter;

        public DataObjectHolder(View itemView) {
            super(itemView);
            txtMatHang = (TextView) itemView.findViewById(R.id.txtMatHang);
            txtMaMatHang = (TextView) itemView.findViewById(R.id.txtMaMatHang);
            txtSoLuong = (TextView) itemView.findViewById(R.id.txtSoLuong);
            txtGiaBan = (TextView) itemView.findViewById(R.id.txtGiaMatHang);
            relaEdit = (RelativeLayout) itemView.findViewById(R.id.relaEdit);
            relaDelete = (RelativeLayout) itemView.findViewById(R.id.relaDelete);
            relaFooter = (RelativeLayout) itemView.findViewById(R.id.relaFooter);
            txtDonVi = (TextView) itemView.findViewById(R.id.txtDonVi);
        }

        @Override
        public void onClick(View v) {

        }

    }

    public NVBH_DS_Mat_Hang_Don_HangAdapter.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_custom_ds_mat_hang_don_hang, parent, false);

        NVBH_DS_Mat_Hang_Don_HangAdapter.DataObjectHolder dataObjectHolder = new NVBH_DS_Mat_Hang_Don_HangAdapter.DataObjectHolder(view);
        return dataObjectHolder;
    }

    /**
     * The click listeners below capture this bind-time position, so any change to arrayList needs
     * a notify call that rebinds the rows; otherwise a click can reach a different item.
     */
    public void onBindViewHolder(final NVBH_DS_Mat_Hang_Don_HangAdapter.DataObjectHolder holder, final int position) {
        Log.e("arr size onBindView",": " + arrayList.size());
        setSoLuong(arrayList.get(position).getItemQty());
        setGiaBan(arrayList.get(position).getItemPrice());
        holder.txtMatHang.setText(arrayList.get(position).getItemName());
        holder.txtMaMatHang.setText(arrayList.get(position).getItemCode());
        holder.txtSoLuong.setText(getSoLuong());
        holder.txtGiaBan.setText(getGiaBan());
        holder.txtDonVi.setText(arrayList.get(position).getItemUnit());

        // setOnClickListener replaces the listener left by the row's previous binding, so a
        // recycled row never keeps a stale position.
        holder.relaDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
                alertDialogBuilder.setMessage("  Bạn có xóa mặt hàng '" + arrayList.get(position).getItemName() + "' ?");
                alertDialogBuilder.setPositiveButton("Có",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intent = new Intent();
                        intent.setAction("ACTION_DELETE_MAT_HANG");
                        // vitriClick is set only after "Có" is chosen and before the broadcast is
                        // sent, so a receiver that reads getVitriClick sees the position for this
                        // delete.
                        setVitriClick(String.valueOf(position));
                        intent.putExtra("arrayList",arrayList.get(position));
                        holder.relaDelete.getContext().sendBroadcast(intent);
                    }
                });
                // Choosing "Không" only closes the dialog; no broadcast is sent and vitriClick
                // keeps its old value.
                alertDialogBuilder.setNegativeButton("Không",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,int which) {

                    }
                });

                AlertDialog alertDialog = alertDialogBuilder.create();

                alertDialog.show();

            }
        });

        holder.relaEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("ACTION_EDIT_MAT_HANG");
                setVitriClick(String.valueOf(position));
                intent.putExtra("arrayList",arrayList.get(position));
                holder.relaEdit.getContext().sendBroadcast(intent);
            }
        });

        // Both branches set visibility because rows are recycled; a view last bound as the final
        // row would otherwise keep its footer visible at another position.
        if(position == arrayList.size()-1) {
            holder.relaFooter.setVisibility(View.VISIBLE);
        }
        else {
            holder.relaFooter.setVisibility(View.GONE);
        }


        // Posting defers the measurement until the view has been laid out, so getHeight returns
        // the real height instead of 0 for a freshly inflated row. It runs once per bind, so
        // scrolling sends repeated height broadcasts.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                cellHeight = holder.itemView.getHeight();
                Intent intent = new Intent();
                intent.setAction("ACTION_HEIGHT_ITEM_PH");
                intent.putExtra(Cache.HEIGHT_TIEM_PH, cellHeight);
                holder.itemView.getContext().sendBroadcast(intent);
                Log.e("height ph adapter", ":" + cellHeight);
            }

        });

    }

    public int getItemCount() {
        return arrayList.size();
    }
}
