/*
 * Lists route customers with their code, name and phone, and opens a different screen on tap
 * depending on the role stored in Cache. Each tap resolves the customer from the holder's current
 * adapter position. A tap sends delivery staff to the customer's order list, sends sales staff to
 * the item list with the customer kept in Cache, and sends the statistics modes to the sales
 * statistics screen. Binding the last row broadcasts a load-more request, using the context
 * captured when a holder is created.
 */
package calrivo.products.dananh.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.Model.Client;
import calrivo.products.dananh.NhanVienBanHang.NVBH_DS_Mat_Hang;
import calrivo.products.dananh.NhanVienBanHang.NVBH_Thong_Ke_Doanh_So;
import calrivo.products.dananh.Public.DS_Don_Hang_Khach;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;

public class Adapter_DS_Khach_Hang_Tuyen_Next extends RecyclerView.Adapter<Adapter_DS_Khach_Hang_Tuyen_Next.DataObjectHolder> {
    ArrayList<Client> arrayList;
    Context mContext;
    public class DataObjectHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        TextView txtMaKhachHang, txtNameKhachHang,txtSDT;
        ImageView imagePopup;
        RelativeLayout rela;
        LinearLayout line2;
        public DataObjectHolder(View itemView) {
            super(itemView);
            // Stored on the adapter for the load-more broadcast in onBindViewHolder, so at least
            // one holder must exist before binding.
            mContext=itemView.getContext();
            txtMaKhachHang=(TextView)itemView.findViewById(R.id.txtMaKhachHang);
            txtNameKhachHang=(TextView)itemView.findViewById(R.id.txtNameKhachHang);
            txtSDT=(TextView)itemView.findViewById(R.id.txtSDT);
            imagePopup=(ImageView)itemView.findViewById(R.id.imagePopup);
            rela=(RelativeLayout)itemView.findViewById(R.id.rela);
            line2=(LinearLayout)itemView.findViewById(R.id.line2);
            imagePopup.setOnClickListener(this);
            txtNameKhachHang.setOnClickListener(this);
            rela.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
           // The role checks run in order. Only when POSITION is neither "NVGH" nor "NVBH" is
           // THONG_KE consulted, and if it matches neither value, the tap does nothing.
           if ("NVGH".equals(Cache.POSITION)){
               // Both branches open DS_Don_Hang_Khach with the same clientID extra.
               if ("NVGH".equals(Cache.POSITION_NVGH)){
                   Intent i = new Intent(v.getContext(), DS_Don_Hang_Khach.class);
                   i.putExtra("clientID",arrayList.get(getAdapterPosition()).getID());
                   v.getContext().startActivity(i);
               }else {
                   Intent i = new Intent(v.getContext(), DS_Don_Hang_Khach.class);
                   i.putExtra("clientID",arrayList.get(getAdapterPosition()).getID());
                   v.getContext().startActivity(i);
               }
           }else if ("NVBH".equals(Cache.POSITION)){
               Intent i = new Intent(v.getContext(), NVBH_DS_Mat_Hang.class);
               // The next screen receives the customer through these static Cache fields rather
               // than intent extras.
               Cache.CLIENTNAME=arrayList.get(getAdapterPosition()).getFullName();
               Cache.CLIENTID=arrayList.get(getAdapterPosition()).getID();
               v.getContext().startActivity(i);
           }else if (Cache.THONG_KE.equals("TKPT")|| Cache.THONG_KE.equals("TKDH")){
               Intent i = new Intent(v.getContext(), NVBH_Thong_Ke_Doanh_So.class);
               i.putExtra("clientID",arrayList.get(getAdapterPosition()).getID());
               i.putExtra("FullName",arrayList.get(getAdapterPosition()).getFullName());
               v.getContext().startActivity(i);
               // Right after the statistics screen is started, a broadcast asks listening screens
               // to finish.
               Intent intent = new Intent();
               intent.setAction("ACTION_FINISH_ACTIVITY");
               v.getContext().sendBroadcast(intent);
           }

        }
    }
    public Adapter_DS_Khach_Hang_Tuyen_Next(ArrayList<Client> myDataset) {
        arrayList=myDataset;
    }
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_custom_khach_hang_tuyen_next, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }
    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.txtMaKhachHang.setText(arrayList.get(position).getClientCode());
        holder.txtNameKhachHang.setText(arrayList.get(position).getFullName());
        // An empty or missing phone shows "..." instead.
        if (!TextUtils.isEmpty(arrayList.get(position).getPhone())){
            holder.txtSDT.setText(arrayList.get(position).getPhone());
        }else {
            holder.txtSDT.setText("...");
        }
        Log.e("arrayList.size()",""+arrayList.size());
        // Fires every time the last row is bound, whatever the list size. For example, with 15
        // customers, binding position 14 sends the broadcast again on each rebind.
        if (position==arrayList.size()-1){
            Intent intent = new Intent();
            intent.setAction("ACTION_LOAD_MORE");
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
