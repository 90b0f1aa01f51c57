/*
 * Lists delivery routes by name and opens the customer list for a route when the user taps its
 * name, its row area or its arrow image. The tap handler puts the route id in the routerID extra.
 * Before starting that screen, it stores the route name in the static Cache.ROUTERNAME, where
 * other code can read it.
 */
package calrivo.products.dananh.Adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.Model.ListRouter;
import calrivo.products.dananh.Public.DS_Khach_Hang_Tuyen;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;

public class Adapter_DS_Tuyen extends RecyclerView.Adapter<Adapter_DS_Tuyen.DataObjectHolder> {
    ArrayList<ListRouter> arrayList;
    public Adapter_DS_Tuyen(ArrayList<ListRouter> myDataset) {
        this.arrayList = myDataset;
    }
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_custom_nvgh_ds_tuyen_giao_hang, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.txtNameTuyen.setText(arrayList.get(position).getRouterName());
    }

    /**
     * One handler serves all three views, so every tap target on a row behaves the same.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txtNameTuyen;
        RelativeLayout relaTuyenGiaoHang;
        ImageView imageNext;
        public DataObjectHolder(View itemView) {
            super(itemView);
            txtNameTuyen = (TextView) itemView.findViewById(R.id.txtTuyenGiaoHang);
            relaTuyenGiaoHang = (RelativeLayout) itemView.findViewById(R.id.relaTuyenGiaoHang);
            imageNext = (ImageView) itemView.findViewById(R.id.imagePopup);
            txtNameTuyen.setOnClickListener(this);
            relaTuyenGiaoHang.setOnClickListener(this);
            imageNext.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at tap time, so the id and name match the row's current
            // place in the list, not the position it was bound at.
            Intent intent = new Intent(v.getContext(),DS_Khach_Hang_Tuyen.class);
            intent.putExtra("routerID",arrayList.get(getAdapterPosition()).getRouterId());
            // Cache.ROUTERNAME is static and overwritten on each tap, so it holds only the last
            // route opened.
            Cache.ROUTERNAME = arrayList.get(getAdapterPosition()).getRouterName();
            v.getContext().startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
