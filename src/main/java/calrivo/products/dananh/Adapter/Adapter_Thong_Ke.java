/*
 * Read-only RecyclerView adapter for revenue rows. Each row shows the order code, client name,
 * total amount and state from one Revenue entry in the caller's list, with no click handling
 * attached.
 */
package calrivo.products.dananh.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.Model.Revenue;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Utilities;

public class Adapter_Thong_Ke extends RecyclerView.Adapter<Adapter_Thong_Ke.DataObjectHolder> {
    ArrayList<Revenue> arrayList;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtMaDonHang;
        TextView txtTenKhachHang;
        TextView txtTotalTien;
        TextView txtTinhTrang;

        public DataObjectHolder(View itemView) {
            super(itemView);

            txtMaDonHang = (TextView) itemView.findViewById(R.id.txtMaDonHang);
            txtTenKhachHang = (TextView)itemView.findViewById(R.id.txtTenKhachHang);
            txtTotalTien = (TextView)itemView.findViewById(R.id.txtTotalTien);
            txtTinhTrang = (TextView)itemView.findViewById(R.id.txtTinhTrang);

        }

        @Override
        public void onClick(View v) {

        }
    }

    public Adapter_Thong_Ke(ArrayList<Revenue> myDataset) {
        arrayList = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_thong_ke, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        // Fills all four texts from the entry at this position. The total goes through
        // Utilities.formatSaleTotal with " vnđ" appended, and the code, client name and state are
        // shown as given.
        holder.txtMaDonHang.setText(arrayList.get(position).getCode());
        holder.txtTenKhachHang.setText(arrayList.get(position).getClientName());
        holder.txtTotalTien.setText(Utilities.formatSaleTotal(arrayList.get(position).getTotal()) + " vnđ");
        holder.txtTinhTrang.setText(arrayList.get(position).getState());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
