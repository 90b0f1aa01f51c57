/*
 * Lists clients by code, name and phone, and opens a screen chosen from static Cache values when a
 * row is tapped. The holder sends taps on the popup icon, the name and the row layout to one
 * onClick, which reads the client at getAdapterPosition() at tap time. Depending on
 * Cache.POSITION, it opens the client's order list, the item screen with the client stored in
 * Cache, or a statistics screen followed by a finish broadcast. Binding the last row of a list
 * sized as a multiple of 20 asks for more data by broadcast, but only in the NVGH mode.
 */
package calrivo.products.dananh.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.Model.Client;
import calrivo.products.dananh.NhanVienBanHang.NVBH_DS_Mat_Hang;
import calrivo.products.dananh.NhanVienBanHang.NVBH_Thong_Ke_Doanh_So;
import calrivo.products.dananh.Public.DS_Don_Hang_Khach;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Cache;

public class Adapter_Find_Khach_Hang_Tuyen_Next extends RecyclerView.Adapter<Adapter_Find_Khach_Hang_Tuyen_Next.DataObjectHolder> {

    /**
     * Overwritten by each holder's constructor, so the load-more broadcast uses the context of the
     * last holder created.
     */
    Context mContext;
    ArrayList<Client> arrayList;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView txtNameKhachHang;
        TextView txtMaKhachHang;
        TextView txtSDT;
        ImageView imagePopup;
        RelativeLayout rela;

        public DataObjectHolder(View itemView) {
            super(itemView);

            mContext = itemView.getContext();

            txtNameKhachHang = (TextView) itemView.findViewById(R.id.txtNameKhachHang);
            txtMaKhachHang = (TextView) itemView.findViewById(R.id.txtMaKhachHang);
            txtSDT = (TextView) itemView.findViewById(R.id.txtSDT);
            imagePopup = (ImageView) itemView.findViewById(R.id.imagePopup);
            rela = (RelativeLayout) itemView.findViewById(R.id.rela);

            imagePopup.setOnClickListener(this);
            txtNameKhachHang.setOnClickListener(this);
            rela.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Cache.POSITION is checked first. "NVGH" opens DS_Don_Hang_Khach with "clientID", and
            // either value of Cache.POSITION_NVGH leads to that same screen and extra. "NVBH"
            // takes the next branch. Any other value falls through to the Cache.THONG_KE checks.
            if (Cache.POSITION == "NVGH") {
                if (Cache.POSITION_NVGH == "NVGH") {
                    Intent intent = new Intent(v.getContext(), DS_Don_Hang_Khach.class);
                    intent.putExtra("clientID", arrayList.get(getAdapterPosition()).getID());
                    v.getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(v.getContext(), DS_Don_Hang_Khach.class);
                    intent.putExtra("clientID", arrayList.get(getAdapterPosition()).getID());
                    v.getContext().startActivity(intent);
                }
            } else if (Cache.POSITION == "NVBH") {
                Intent intent = new Intent(v.getContext(), NVBH_DS_Mat_Hang.class);
                // The client reaches NVBH_DS_Mat_Hang through static Cache fields rather than
                // intent extras. They stay set after this screen until something else assigns
                // them.
                Cache.CLIENTNAME = arrayList.get(getAdapterPosition()).getFullName();
                Cache.CLIENTID = arrayList.get(getAdapterPosition()).getID();
                v.getContext().startActivity(intent);
            } else if (Cache.THONG_KE.equals("TKPT") || Cache.THONG_KE.equals("TKDH")) {
                Intent intent = new Intent(v.getContext(), NVBH_Thong_Ke_Doanh_So.class);
                intent.putExtra("clientID", arrayList.get(getAdapterPosition()).getID());
                intent.putExtra("FullName", arrayList.get(getAdapterPosition()).getFullName());
                v.getContext().startActivity(intent);

                // Sent after startActivity so the statistics screen is launched before the finish
                // request goes out.
                Intent intent11 = new Intent();
                intent11.setAction("ACTION_FINISH_ACTIVITY");
                v.getContext().sendBroadcast(intent11);

            }
        }
    }

    public Adapter_Find_Khach_Hang_Tuyen_Next(ArrayList<Client> myDataset) {
        arrayList = myDataset;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_khach_hang_tuyen_next, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, final int position) {
        holder.txtMaKhachHang.setText(arrayList.get(position).getClientCode());
        holder.txtNameKhachHang.setText(arrayList.get(position).getFullName());
        holder.txtSDT.setText(arrayList.get(position).getPhone());

        // Example: with 20 clients, binding row 19 logs 20 and, if Cache.POSITION_NVGH is "NVGH",
        // sends ACTION_LOAD_MORE. With 19 clients, nothing is sent.
        if (position == arrayList.size() - 1) {
            Log.e("arrayList.size()", arrayList.size() + "");
            if (arrayList.size() % 20 == 0) {
                if (Cache.POSITION_NVGH == "NVGH") {
                    Intent intent = new Intent();
                    intent.setAction("ACTION_LOAD_MORE");
                    mContext.sendBroadcast(intent);
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
