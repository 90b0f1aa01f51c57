/*
 * Shows a list of goods, each row with its name, code and price, and turns user taps into
 * broadcasts that a host screen can listen for. Tapping a row or its checkbox flips the item's
 * select flag, adds or removes the row position in a shared list of selected positions, shows or
 * hides the edit icon, and broadcasts ACTION_CHECKBOX_ITEM with that list and a copy of the item.
 * The edit icon broadcasts ACTION_EDIT_MAT_HANG. Binding the last row of a list whose size is a
 * multiple of 20 broadcasts ACTION_LOAD_MORE. Selection is kept as position strings, so it follows
 * row order rather than item identity.
 */
package calrivo.products.dananh.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.Model.Item;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Utilities;

public class Adapter_DS_Mat_Hang extends RecyclerView.Adapter<Adapter_DS_Mat_Hang.DataObjectHolder>{
    /**
     * This is the caller's own list, not a copy; getItemCount and every bind read it directly, so
     * items added to that same list by other code are seen here.
     */
    ArrayList<Item> arrayList;
    /**
     * Holds the selected rows as decimal position strings, e.g. row 3 is "3"; bind reads it to
     * restore the checkbox and edit icon on recycled views, and it is sent whole with each
     * checkbox broadcast.
     */
    ArrayList<String> checkList;
    /**
     * A scratch copy rebuilt on each tap just before it is sent as an extra; only the latest copy
     * is kept.
     */
    Item item = null;
    /**
     * Set from each new holder's view, so it holds the context of the most recently created row;
     * the load-more broadcast goes through it.
     */
    Context mContext;
    public Adapter_DS_Mat_Hang(ArrayList<Item> myDataset) {
        this.arrayList = myDataset;
        this.checkList = new ArrayList<>();
    }
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_custom_ds_mat_hang, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        holder.txtMatHang.setText(arrayList.get(position).getItemName());
        holder.txtMaMatHang.setText(arrayList.get(position).getItemCode());
        // The formatted sale value gets a " vnđ" suffix; the formatting itself is done by
        // Utilities.
        holder.txtGiaMatHang.setText(Utilities.formatSaleTotal(arrayList.get(position).getItemSale()).toString()+" vnđ");

        // Row tap and checkbox tap run the same toggle. Both listeners capture this bind's
        // position, which is also the key stored in checkList.
        holder.relaItemMatHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model flag is flipped first and the checkbox is forced to match it, so the
                // view follows the model rather than its own toggle.
                if(arrayList.get(position).isSelect()==false){
                    arrayList.get(position).setSelect(true);
                    holder.cbMatHang.setChecked(true);
                }
                else{
                    arrayList.get(position).setSelect(false);
                    holder.cbMatHang.setChecked(false);
                }
                // This branches on the new state: selected adds the position string, unselected
                // removes it.
                if(arrayList.get(position).isSelect()){
                    checkList.add(String.valueOf(position));
                    setCheckList(checkList);
                    holder.imageEditMatHang.setVisibility(View.VISIBLE);
                    // A fresh Item carries the row's fields plus its position as a string;
                    // putExtra accepts it only because Item is Serializable or Parcelable.
                    item = new Item();
                    item.setPositionItem(String.valueOf(position));
                    item.setItemId(arrayList.get(position).getItemId());
                    item.setItemCode(arrayList.get(position).getItemCode());
                    item.setItemName(arrayList.get(position).getItemName());
                    item.setItemBuy(arrayList.get(position).getItemBuy());
                    item.setItemSale(arrayList.get(position).getItemSale());
                    item.setItemUnit(arrayList.get(position).getItemUnit());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_CHECKBOX_ITEM");
                    intent.putExtra("checkList",getCheckList());
                    intent.putExtra("position",position);
                    intent.putExtra("Item",item);
                    // Select and unselect share one action name, so a receiver can only tell them
                    // apart from the extras, for example whether checkList still holds the
                    // position.
                    holder.itemView.getContext().sendBroadcast(intent);

                }else{
                    // remove(Object) drops the first equal string, e.g. "3"; a position not in the
                    // list leaves it unchanged.
                    checkList.remove(String.valueOf(position));
                    setCheckList(checkList);
                    holder.imageEditMatHang.setVisibility(View.GONE);
                    item = new Item();
                    item.setPositionItem(String.valueOf(position));
                    item.setItemId(arrayList.get(position).getItemId());
                    item.setItemCode(arrayList.get(position).getItemCode());
                    item.setItemName(arrayList.get(position).getItemName());
                    item.setItemBuy(arrayList.get(position).getItemBuy());
                    item.setItemSale(arrayList.get(position).getItemSale());
                    item.setItemUnit(arrayList.get(position).getItemUnit());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_CHECKBOX_ITEM");
                    intent.putExtra("checkList",getCheckList());
                    intent.putExtra("position",position);
                    intent.putExtra("Item",item);
                    holder.cbMatHang.getContext().sendBroadcast(intent);

                }
            }
        });
        // A CheckBox has already toggled itself when this runs; the setChecked calls below
        // overwrite that with the model flag.
        holder.cbMatHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(arrayList.get(position).isSelect()==false){
                    arrayList.get(position).setSelect(true);
                    holder.cbMatHang.setChecked(true);
                }
                else{
                    arrayList.get(position).setSelect(false);
                    holder.cbMatHang.setChecked(false);
                }
                if(arrayList.get(position).isSelect()){
                    checkList.add(String.valueOf(position));
                    setCheckList(checkList);
                    holder.imageEditMatHang.setVisibility(View.VISIBLE);
                    item = new Item();
                    item.setPositionItem(String.valueOf(position));
                    item.setItemId(arrayList.get(position).getItemId());
                    item.setItemCode(arrayList.get(position).getItemCode());
                    item.setItemName(arrayList.get(position).getItemName());
                    item.setItemBuy(arrayList.get(position).getItemBuy());
                    item.setItemSale(arrayList.get(position).getItemSale());
                    item.setItemUnit(arrayList.get(position).getItemUnit());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_CHECKBOX_ITEM");
                    intent.putExtra("checkList",getCheckList());
                    intent.putExtra("position",position);
                    intent.putExtra("Item",item);
                    holder.cbMatHang.getContext().sendBroadcast(intent);

                }else{
                    checkList.remove(String.valueOf(position));
                    setCheckList(checkList);
                    holder.imageEditMatHang.setVisibility(View.GONE);
                    item = new Item();
                    item.setPositionItem(String.valueOf(position));
                    item.setItemId(arrayList.get(position).getItemId());
                    item.setItemCode(arrayList.get(position).getItemCode());
                    item.setItemName(arrayList.get(position).getItemName());
                    item.setItemBuy(arrayList.get(position).getItemBuy());
                    item.setItemSale(arrayList.get(position).getItemSale());
                    item.setItemUnit(arrayList.get(position).getItemUnit());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_CHECKBOX_ITEM");
                    intent.putExtra("checkList",getCheckList());
                    intent.putExtra("position",position);
                    intent.putExtra("Item",item);
                    holder.cbMatHang.getContext().sendBroadcast(intent);

                }
            }
        });
        // Recycled holders keep the previous row's check state and icon, so both are reset here
        // from checkList on every bind, with each branch setting them explicitly.
        if(getCheckList().contains(String.valueOf(position))) {
            holder.cbMatHang.setChecked(true);
            holder.imageEditMatHang.setVisibility(View.VISIBLE);
        }
        else {
            holder.cbMatHang.setChecked(false);
            holder.imageEditMatHang.setVisibility(View.GONE);
        }
        // The edit icon, visible only on selected rows, sends the item copy and its position under
        // ACTION_EDIT_MAT_HANG.
        holder.imageEditMatHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item = new Item();
                item.setPositionItem(String.valueOf(position));
                item.setItemId(arrayList.get(position).getItemId());
                item.setItemCode(arrayList.get(position).getItemCode());
                item.setItemName(arrayList.get(position).getItemName());
                item.setItemBuy(arrayList.get(position).getItemBuy());
                item.setItemSale(arrayList.get(position).getItemSale());
                item.setItemUnit(arrayList.get(position).getItemUnit());

                Intent intent = new Intent();
                intent.setAction("ACTION_EDIT_MAT_HANG");
                intent.putExtra("posMatHang",position);
                intent.putExtra("Item",item);
                holder.imageEditMatHang.getContext().sendBroadcast(intent);
            }
        });
        // Last row of a full page: ask the host to load the next page
        if(position==arrayList.size()-1&&arrayList.size()%20==0){
            // Example: with 40 items, binding row 39 sends the broadcast, since 40 % 20 is 0; with
            // 35 items nothing is sent. Binding that same row again sends it again.
            Intent intent = new Intent();
            intent.setAction("ACTION_LOAD_MORE");
            mContext.sendBroadcast(intent);
        }
    }

    /**
     * Returns the live list, not a copy, so callers that change it change what bind shows.
     */
    public ArrayList<String> getCheckList() {
        return checkList;
    }

    public void setCheckList(ArrayList<String> checkList) {
        this.checkList = checkList;
    }

    /**
     * Looks up the row views once per inflated layout; the constructor also records its context
     * into the adapter's mContext.
     */
    public class DataObjectHolder extends RecyclerView.ViewHolder{
        TextView txtMatHang;
        TextView txtMaMatHang;
        TextView txtGiaMatHang;
        CheckBox cbMatHang;
        ImageView imageEditMatHang;
        RelativeLayout relaItemMatHang;
        CardView cardView;
        public DataObjectHolder(View itemView) {
            super(itemView);
            mContext = itemView.getContext();
            txtMatHang = (TextView) itemView.findViewById(R.id.txtMatHang);
            txtMaMatHang = (TextView) itemView.findViewById(R.id.txtMaMatHang);
            txtGiaMatHang = (TextView) itemView.findViewById(R.id.txtGiaMatHang);
            cbMatHang = (CheckBox) itemView.findViewById(R.id.cbChon);
            imageEditMatHang = (ImageView) itemView.findViewById(R.id.imageEditMatHang);
            relaItemMatHang = (RelativeLayout) itemView.findViewById(R.id.relaItemMatHang);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
        }

    }
    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
