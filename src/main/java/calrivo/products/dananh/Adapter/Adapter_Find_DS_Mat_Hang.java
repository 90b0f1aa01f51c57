/*
 * Shows a searchable list of items (name, code and sale price) in a RecyclerView and lets the user
 * tick rows, reporting every change by broadcast. Ticking is tracked twice: per holder in isClick,
 * and for the whole adapter in checkList, which stores row positions as strings. Because holders
 * are reused for other rows, onBindViewHolder rebuilds each holder's tick state from checkList.
 * Ticking or unticking sends ACTION_CHECKBOX_ITEM with the selection list and a copy of the row's
 * Item. The edit icon sends ACTION_EDIT_MAT_HANG. Binding the last row of a list whose size is a
 * multiple of 20 sends ACTION_LOAD_MORE.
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

public class Adapter_Find_DS_Mat_Hang extends RecyclerView.Adapter<Adapter_Find_DS_Mat_Hang.DataObjectHolder> {

    /**
     * The caller's list, held by reference. Rows are read from it by bind-time position whenever a
     * click happens, so changes to it show up in those reads.
     */
    ArrayList<Item> arrayList;
    /**
     * Set by every holder's constructor, so it holds the context of the most recently created
     * holder. Only the load-more broadcast uses it.
     */
    Context mContext;
    /**
     * Replaced on every click with a fresh Item copied from the clicked row, then sent in a
     * broadcast. Between clicks it keeps whatever the last click built.
     */
    Item item;
    /**
     * Positions of ticked rows as decimal strings, e.g. row 3 is stored as "3". It starts empty,
     * so a new adapter shows nothing ticked.
     */
    ArrayList<String> checkList;

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Local mirror of the tick state for the row this holder currently shows. Each bind resets
         * it from checkList.
         */
        boolean isClick = false;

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
            // onBindViewHolder replaces this listener with a per-row one, so this holder's empty
            // onClick does not run on checkbox taps once the row is bound.
            cbMatHang.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public Adapter_Find_DS_Mat_Hang(ArrayList<Item> myDataset) {
        arrayList = myDataset;
        checkList = new ArrayList<>();

    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_custom_ds_mat_hang, parent, false);
        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {

        holder.txtMatHang.setText(arrayList.get(position).getItemName());
        holder.txtMaMatHang.setText(arrayList.get(position).getItemCode());
        holder.txtGiaMatHang.setText(Utilities.formatSaleTotal(arrayList.get(position).getItemSale()).toString() + " vnđ");

        holder.relaItemMatHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The new state comes from flipping isClick, not from reading the view. For a
                // checkbox tap, the CheckBox has already toggled itself, and setChecked then sets
                // it to the isClick value.
                if (holder.isClick == false) {
                    holder.isClick = true;
                    holder.cbMatHang.setChecked(true);
                } else {
                    holder.isClick = false;
                    holder.cbMatHang.setChecked(false);
                }

                if (holder.cbMatHang.isChecked() == true) {
                    // Adds the position string. The untick branch uses remove(Object), which
                    // deletes the first equal string, e.g. "3".
                    checkList.add(position + "");
                    setCheckList(checkList);
                    holder.imageEditMatHang.setVisibility(View.VISIBLE);
                    item = new Item();
                    item.setPositionItem(position + "");
                    item.setItemId(arrayList.get(position).getItemId());
                    item.setItemCode(arrayList.get(position).getItemCode());
                    item.setItemName(arrayList.get(position).getItemName());
                    item.setItemBuy(arrayList.get(position).getItemBuy());
                    item.setItemSale(arrayList.get(position).getItemSale());
                    item.setItemUnit(arrayList.get(position).getItemUnit());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_CHECKBOX_ITEM");
                    // The extras are the whole live selection list, the int position, and an Item
                    // whose id, code, name, buy price, sale price and unit are copied from the
                    // row.
                    intent.putExtra("checkList", getCheckList());
                    intent.putExtra("position", position);
                    intent.putExtra("Item", item);
                    holder.cbMatHang.getContext().sendBroadcast(intent);
                } else {
                    checkList.remove(position + "");
                    setCheckList(checkList);
                    holder.imageEditMatHang.setVisibility(View.GONE);
                    item = new Item();
                    item.setPositionItem(position + "");
                    item.setItemId(arrayList.get(position).getItemId());
                    item.setItemCode(arrayList.get(position).getItemCode());
                    item.setItemName(arrayList.get(position).getItemName());
                    item.setItemBuy(arrayList.get(position).getItemBuy());
                    item.setItemSale(arrayList.get(position).getItemSale());
                    item.setItemUnit(arrayList.get(position).getItemUnit());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_CHECKBOX_ITEM");
                    intent.putExtra("checkList", getCheckList());
                    intent.putExtra("position", position);
                    intent.putExtra("Item", item);
                    holder.cbMatHang.getContext().sendBroadcast(intent);
                }
            }
        });


        // Repeats the row-tap logic, so tapping the checkbox and tapping the row have the same
        // effect.
        holder.cbMatHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (holder.isClick == false) {
                    holder.isClick = true;
                    holder.cbMatHang.setChecked(true);
                } else {
                    holder.isClick = false;
                    holder.cbMatHang.setChecked(false);
                }

                if (holder.cbMatHang.isChecked() == true) {
                    checkList.add(position + "");
                    setCheckList(checkList);
                    holder.imageEditMatHang.setVisibility(View.VISIBLE);
                    item = new Item();
                    item.setPositionItem(position + "");
                    item.setItemId(arrayList.get(position).getItemId());
                    item.setItemCode(arrayList.get(position).getItemCode());
                    item.setItemName(arrayList.get(position).getItemName());
                    item.setItemBuy(arrayList.get(position).getItemBuy());
                    item.setItemSale(arrayList.get(position).getItemSale());
                    item.setItemUnit(arrayList.get(position).getItemUnit());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_CHECKBOX_ITEM");
                    intent.putExtra("checkList", getCheckList());
                    intent.putExtra("position", position);
                    intent.putExtra("Item", item);
                    holder.cbMatHang.getContext().sendBroadcast(intent);
                } else {
                    checkList.remove(position + "");
                    setCheckList(checkList);
                    holder.imageEditMatHang.setVisibility(View.GONE);
                    item = new Item();
                    item.setPositionItem(position + "");
                    item.setItemId(arrayList.get(position).getItemId());
                    item.setItemCode(arrayList.get(position).getItemCode());
                    item.setItemName(arrayList.get(position).getItemName());
                    item.setItemBuy(arrayList.get(position).getItemBuy());
                    item.setItemSale(arrayList.get(position).getItemSale());
                    item.setItemUnit(arrayList.get(position).getItemUnit());

                    Intent intent = new Intent();
                    intent.setAction("ACTION_CHECKBOX_ITEM");
                    intent.putExtra("checkList", getCheckList());
                    intent.putExtra("position", position);
                    intent.putExtra("Item", item);
                    holder.cbMatHang.getContext().sendBroadcast(intent);
                }
            }
        });


        // A reused holder may still show another row's tick. The state comes only from checkList:
        // "5" in the list means row 5 is ticked and its edit icon is visible.
        if (getCheckList().contains(position + "")) {
            holder.isClick = true;
            holder.cbMatHang.setChecked(true);
            holder.imageEditMatHang.setVisibility(View.VISIBLE);
        } else {
            holder.isClick = false;
            holder.cbMatHang.setChecked(false);
            holder.imageEditMatHang.setVisibility(View.GONE);
        }

        holder.imageEditMatHang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the same Item copy as a tick, but sends the position as a String under
                // "posMatHang", unlike the int "position" in the checkbox broadcast.
                item = new Item();
                item.setPositionItem(position + "");
                item.setItemId(arrayList.get(position).getItemId());
                item.setItemCode(arrayList.get(position).getItemCode());
                item.setItemName(arrayList.get(position).getItemName());
                item.setItemBuy(arrayList.get(position).getItemBuy());
                item.setItemSale(arrayList.get(position).getItemSale());
                item.setItemUnit(arrayList.get(position).getItemUnit());

                Intent intent = new Intent();
                intent.setAction("ACTION_EDIT_MAT_HANG");
                intent.putExtra("posMatHang", position + "");
                intent.putExtra("Item", item);
                holder.imageEditMatHang.getContext().sendBroadcast(intent);
            }
        });

        // Ask for the next page when the last row of a full page is shown
        if (position == arrayList.size() - 1) {
            // Example: with 40 rows, binding row 39 sends the request, since 40 % 20 == 0. With 35
            // rows, nothing is sent. An empty list binds no rows, so it never sends.
            if (arrayList.size() % 20 == 0) {
                Intent intent = new Intent();
                intent.setAction("ACTION_LOAD_MORE");
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Returns the live list itself, so a caller's changes affect what onBindViewHolder restores.
     */
    public ArrayList<String> getCheckList() {
        return checkList;
    }

    /**
     * Replaces the selection list. Within this class it is only passed the list already held.
     */
    public void setCheckList(ArrayList<String> arrayList) {
        this.checkList = arrayList;
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
