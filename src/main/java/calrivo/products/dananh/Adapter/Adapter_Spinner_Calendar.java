/*
 * Spinner adapter whose entries are fixed period labels. The collapsed spinner shows the date or
 * date range for the chosen label, built by Utilities, while the drop-down shows the labels
 * themselves. For "Theo ngày", the shown text is whatever date the caller last stored with
 * setNgayChon.
 */
package calrivo.products.dananh.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Utilities;

public class Adapter_Spinner_Calendar extends ArrayAdapter<String> {

    private ArrayList<String> arrayList;
    private Context c;
    /**
     * Text shown for "Theo ngày". It stays null until setNgayChon is called.
     */
    private String ngayChon;

    public String getNgayChon() {
        return ngayChon;
    }

    public void setNgayChon(String ngayChon) {
        this.ngayChon = ngayChon;
    }

    public Adapter_Spinner_Calendar(Context context, ArrayList<String> arr) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView==null){
            convertView= ((LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_rows, null);
        }

        TextView txtNameItem =(TextView) convertView.findViewById(R.id.txtNameItem);

        // Labels map to text: "Hôm nay" shows one date, "Hôm qua" shows the previous date, and
        // "Tuần này" and "Tháng này" show a start date, " - ", and today. A label outside these
        // five leaves the text the row already had.
        if (arrayList.get(position).toString().equals("Hôm nay")) {
            txtNameItem.setText(Utilities.DateCurrentCa());
        } else if (arrayList.get(position).toString().equals("Hôm qua")) {
            txtNameItem.setText(Utilities.getPreviousDate());
        } else if (arrayList.get(position).toString().equals("Tuần này")) {
            txtNameItem.setText(Utilities.getFirstDayWeek() + " - " + Utilities.DateCurrentCa());
        } else if (arrayList.get(position).toString().equals("Tháng này")) {
            txtNameItem.setText(Utilities.getFirstMounthCurrent() + " - " + Utilities.DateCurrentCa());
        } else if (arrayList.get(position).toString().equals("Theo ngày")) {
            txtNameItem.setText(getNgayChon());
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // Uses spinner_rows_exp rather than spinner_rows and shows the raw label, so the list
        // offers periods while the closed spinner shows dates.
        if(convertView==null){
            convertView= ((LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.spinner_rows_exp, null);
        }
        TextView txtNameItem =(TextView) convertView.findViewById(R.id.txtNameItem);
        txtNameItem.setText(arrayList.get(position).toString());
        return convertView;
    }



}
