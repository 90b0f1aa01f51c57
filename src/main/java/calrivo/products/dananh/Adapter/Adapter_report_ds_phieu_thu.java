/*
 * Binds a list of InDebt records into RecyclerView rows. Each row shows the record's code, client
 * name, total and create date. The total goes through Utilities.formatSaleTotal with " vnđ"
 * appended, and the date goes through Utilities.CutT. getItemCount sets how many positions
 * RecyclerView asks onBindViewHolder to fill, so both methods read the same list.
 */
package calrivo.products.dananh.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.Model.InDebt;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Utilities;

public class Adapter_report_ds_phieu_thu extends RecyclerView.Adapter<Adapter_report_ds_phieu_thu.DataObjectHolder> {

    /**
     * This is the caller's list itself, not a copy, so edits the caller makes appear only after
     * the RecyclerView is told to refresh; a null list makes getItemCount throw
     * NullPointerException.
     */
    ArrayList<InDebt> arrayList;
    public Adapter_report_ds_phieu_thu(ArrayList<InDebt> myDataset) {
        this.arrayList = myDataset;
    }

    /**
     * Looks up the four text views once per inflated row, so binding only sets text and never
     * searches the view tree.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtMaDonHang, txtTenKhachHang, txtTotalTien, txtTinhTrang;
        public DataObjectHolder(View itemView) {
            super(itemView);
            txtMaDonHang = (TextView) itemView.findViewById(R.id.txtMaDonHang);
            txtTenKhachHang = (TextView) itemView.findViewById(R.id.txtTenKhachHang);
            txtTotalTien = (TextView) itemView.findViewById(R.id.txtTotalTien);
            txtTinhTrang = (TextView) itemView.findViewById(R.id.txtTinhTrang);
        }

        @Override
        public void onClick(View v) {

        }

    }

    public Adapter_report_ds_phieu_thu.DataObjectHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // the parent still lets the layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_custom_report_phieu_thu, parent, false);

        Adapter_report_ds_phieu_thu.DataObjectHolder dataObjectHolder = new Adapter_report_ds_phieu_thu.DataObjectHolder(view);
        return dataObjectHolder;
    }

    public void onBindViewHolder(Adapter_report_ds_phieu_thu.DataObjectHolder holder, int position) {
        holder.txtMaDonHang.setText(arrayList.get(position).getCode());
        holder.txtTenKhachHang.setText(arrayList.get(position).getClientName());
        holder.txtTotalTien.setText(Utilities.formatSaleTotal(arrayList.get(position).getTotal()) + " vnđ");
        // The create date is passed through Utilities.CutT, and whatever it returns is shown
        // through its toString.
        holder.txtTinhTrang.setText(Utilities.CutT(arrayList.get(position).getCreateDate()).toString());

    }

    public int getItemCount() {
        return arrayList.size();
    }
}
