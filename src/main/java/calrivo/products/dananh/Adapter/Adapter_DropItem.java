/*
 * Feeds product-group names into a spinner: the closed spinner uses spinner_rows and the open list
 * uses spinner_rows_exp, and each shows the group's getS_Name.
 */
package calrivo.products.dananh.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.Model.MLS_ProductGroups;
import calrivo.products.dananh.R;

public class Adapter_DropItem extends ArrayAdapter<MLS_ProductGroups>{
    private Context c;
    /**
     * This is the same list passed to the superclass; getCount and both view methods read it.
     */
    private ArrayList<MLS_ProductGroups> arrayList;

    public Adapter_DropItem(Context context, ArrayList<MLS_ProductGroups> arr) {
        super(context, R.layout.spinner_rows, arr);
        c = context;
        arrayList = arr;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled view is given; the text is set on every call either way.
        if (convertView == null) {
            convertView = ((LayoutInflater)  c.getSystemService(c.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_rows,null);
        }
        TextView txtNameItem = (TextView) convertView.findViewById(R.id.txtNameItem);
        txtNameItem.setText(arrayList.get(position).getS_Name());
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater)  c.getSystemService(c.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_rows_exp,null);
        }
        TextView txtNameItem = (TextView) convertView.findViewById(R.id.txtNameItem);
        txtNameItem.setText(arrayList.get(position).getS_Name());
        RelativeLayout relaLine = (RelativeLayout) convertView.findViewById(R.id.relaLine);
        // Hides the divider under the last row only; e.g. with 4 groups, position 3 hides it.
        // Recycled views may arrive with it hidden, so the else branch shows it again.
        if(position==arrayList.size()-1){
            relaLine.setVisibility(View.GONE);
        }
        else {
            relaLine.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
