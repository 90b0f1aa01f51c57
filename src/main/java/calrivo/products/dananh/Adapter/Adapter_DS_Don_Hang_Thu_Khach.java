/*
 * A RecyclerView adapter for a list of orders, where the user marks money collected from one
 * customer. Each row shows an order code and total. A checkbox or a tap on the row records the
 * full total, and a popup icon opens a dialog for a partial amount. Each recorded amount becomes
 * an MPR_NumberIncome entry in arrMPR_NumberIncome, keyed by row position as a string, and the sum
 * is kept as a string in soTienDaThu. Every change broadcasts ACTION_TIEN_THU so the host can read
 * getSoTienDaThu() and getArrMPR_NumberIncome(). onBindViewHolder rebuilds each row's look from
 * those entries, because recycled holders keep the state of earlier rows.
 */
package calrivo.products.dananh.Adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import calrivo.products.dananh.Model.MPR_NumberIncome;
import calrivo.products.dananh.Model.Order;
import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

/**
 * Shares the order list passed to the constructor by reference, so getItemCount and every lookup
 * by position see changes the caller makes to that list.
 */
public class Adapter_DS_Don_Hang_Thu_Khach extends RecyclerView.Adapter<Adapter_DS_Don_Hang_Thu_Khach.DataObjectHolder> {
    ArrayList<Order> arrayList;
    Context mContext;
    /**
     * Holds positions as decimal strings for rows checked in full. It only decides checkbox state
     * at bind time when arrMPR_NumberIncome is empty.
     */
    ArrayList<String> checkList;
    WebServices ws;
    Database db;
    MPR_NumberIncome mpr_numberIncome;
    /**
     * Running collected total as a plain integer string; "" means nothing has been recorded yet.
     * Every update goes through Integer.parseInt, so order totals must be digit-only strings when
     * added or subtracted here.
     */
    String soTienDaThu = "";
    ArrayList<MPR_NumberIncome> arrMPR_NumberIncome = new ArrayList<>();

    public String getSoTienDaThu() {
        return soTienDaThu;
    }

    public void setSoTienDaThu(String soTienDaThu) {
        this.soTienDaThu = soTienDaThu;
    }

    public class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        boolean isClick = false;
        TextView txtOrder, txtTien, txtTienTam, txtLine;
        ImageView imagePopup, imageFooter;
        CheckBox cbThuTien;
        RelativeLayout relaCV, rela1;

        /**
         * Each new holder reassigns the adapter's ws, db and mContext from its own view's context,
         * so all rows use whatever context the latest holder was created with.
         */
        public DataObjectHolder(View itemView) {
            super(itemView);
            ws = new WebServices(itemView.getContext());
            db = Database.getInstance(itemView.getContext());
            mContext = itemView.getContext();

            txtOrder = (TextView) itemView.findViewById(R.id.txtOrder);
            txtTien = (TextView) itemView.findViewById(R.id.txtTien);
            txtTienTam = (TextView) itemView.findViewById(R.id.txtTienTam);
            txtLine = (TextView) itemView.findViewById(R.id.txtLine);
            imagePopup = (ImageView) itemView.findViewById(R.id.imagePopup);
            imageFooter = (ImageView) itemView.findViewById(R.id.imageFooter);
            cbThuTien = (CheckBox) itemView.findViewById(R.id.chThuTien);
            relaCV = (RelativeLayout) itemView.findViewById(R.id.reT);
            rela1 = (RelativeLayout) itemView.findViewById(R.id.re1);

            // onBindViewHolder later replaces this listener with one that holds the collection
            // logic.
            cbThuTien.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Takes the orders to show and a client id, which is stored in clientID.
     */
    public Adapter_DS_Don_Hang_Thu_Khach(ArrayList<Order> myDataset, String cID) {
        arrayList = myDataset;
        checkList = new ArrayList<>();
        clientID = cID;
        arrMPR_NumberIncome = new ArrayList<>();
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.activity_custom_nvgh_tt_ds_phieu_thu, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(final DataObjectHolder holder, final int position) {
        // Every bind looks rows up by the position argument, which is also captured by the click
        // listeners below.
        holder.txtOrder.setText(arrayList.get(position).getCode());
        holder.txtTien.setText(Utilities.formatSaleTotal(arrayList.get(position).getTotal()).toString());


        // Only the last row shows the footer image, e.g. position 4 of 5 rows.
        if (position + 1 == arrayList.size()) {
            holder.imageFooter.setVisibility(View.VISIBLE);
        } else {
            holder.imageFooter.setVisibility(View.GONE);
        }

        Log.e("indext", "" + arrMPR_NumberIncome.size());
        // Restores the row from a recorded entry, if any. When arrMPR_NumberIncome is empty this
        // block is skipped and the checkList block further down sets the checkbox instead.
        if (arrMPR_NumberIncome.size() > 0) {
            int ii = -1;
            for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
                // Entries are matched by comparing the position, as a string, with the stored
                // getIdItemArr value.
                if (String.valueOf(position).equals(arrMPR_NumberIncome.get(i).getIdItemArr())) {
                    ii = i;
                    break;
                }
            }
            if (ii >= 0) {
                // The recorded amount and the order total are compared as strings. Total "150000"
                // with entry "150000" shows the row checked with no popup icon; entry "100000"
                // leaves it unchecked, keeps the popup and shows the partial amount.
                if (arrMPR_NumberIncome.get(ii).getM_Total().equals(arrayList.get(position).getTotal())) {
                    holder.cbThuTien.setChecked(true);
                    holder.imagePopup.setVisibility(View.GONE);
                    holder.rela1.setBackgroundResource(R.color.transparent);
                    holder.txtLine.setVisibility(View.VISIBLE);
                    holder.txtTienTam.setVisibility(View.VISIBLE);
                    holder.txtTienTam.setText(Utilities.formatSaleTotal(arrMPR_NumberIncome.get(ii).getM_Total()).toString());
                } else {
                    holder.cbThuTien.setChecked(false);
                    holder.imagePopup.setVisibility(View.VISIBLE);
                    holder.rela1.setBackgroundResource(R.drawable.stoke_click);
                    holder.txtLine.setVisibility(View.VISIBLE);
                    holder.txtTienTam.setVisibility(View.VISIBLE);
                    holder.txtTienTam.setText(Utilities.formatSaleTotal(arrMPR_NumberIncome.get(ii).getM_Total()).toString());
                }

            } else {
                holder.cbThuTien.setChecked(false);
                holder.imagePopup.setVisibility(View.VISIBLE);
                holder.rela1.setBackgroundResource(R.drawable.stoke_click);
                holder.txtLine.setVisibility(View.GONE);
                holder.txtTienTam.setVisibility(View.GONE);
            }
        }

        holder.imagePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the amount dialog with the order code as title and a fixed prompt. The
                // holder is passed so the dialog can update this row's views on dismiss.
                showDialogEditMoney(mContext, arrayList.get(position).getCode(), "Số tiền khách hàng trả:", position, holder);
            }
        });

        holder.cbThuTien.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click has already toggled the checkbox, so isChecked() here is the new
                // state.
                if (holder.cbThuTien.isChecked()) {
                    checkList.add(String.valueOf(position));
                    holder.imagePopup.setVisibility(View.GONE);
                    holder.rela1.setBackgroundResource(R.color.transparent);
                    holder.txtLine.setVisibility(View.VISIBLE);
                    holder.txtTienTam.setVisibility(View.VISIBLE);
                    holder.txtTienTam.setText(Utilities.formatSaleTotal(arrayList.get(position).getTotal()).toString());
                    // A full-payment entry records the position, the order ID and the full order
                    // total.
                    mpr_numberIncome = new MPR_NumberIncome();
                    mpr_numberIncome.setIdItemArr(String.valueOf(position));
                    mpr_numberIncome.setS_NumberID(arrayList.get(position).getID());
                    mpr_numberIncome.setM_Total(arrayList.get(position).getTotal());

                    boolean isTemp = false;
                    if (arrMPR_NumberIncome.size() > 0) {
                        int ii = 0;
                        for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
                            // Finds whether this position already has an entry, for example a
                            // partial amount entered through the dialog.
                            if (position == Integer.parseInt(arrMPR_NumberIncome.get(i).getIdItemArr())) {
                                isTemp = true;
                                ii = i;
                                break;
                            } else {
                                isTemp = false;
                            }
                        }
                        // Replacing an existing entry rebuilds the sum from every entry, with
                        // CutCham applied to each amount. Entries 50000 and 120000 give 170000. A
                        // sum of 0 leaves soTienDaThu unchanged.
                        if (isTemp == true) {
                            arrMPR_NumberIncome.remove(arrMPR_NumberIncome.get(ii));
                            arrMPR_NumberIncome.add(mpr_numberIncome);

                            int temp = 0;
                            for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
                                temp += Integer.parseInt(Utilities.CutCham(arrMPR_NumberIncome.get(i).getM_Total()).toString());
                            }
                            if (temp > 0) {
                                setSoTienDaThu(String.valueOf(temp));
                            }
                        } else {
                            // A new entry adds the order total to the running sum: "" becomes the
                            // total itself, and "50000" plus total "120000" becomes "170000".
                            if (getSoTienDaThu().equals("")) {
                                setSoTienDaThu(arrayList.get(position).getTotal());
                            } else {
                                setSoTienDaThu(String.valueOf(Integer.parseInt(getSoTienDaThu()) + Integer.parseInt(arrayList.get(position).getTotal())));

                            }
                            arrMPR_NumberIncome.add(mpr_numberIncome);
                        }
                    } else {
                        setSoTienDaThu(arrayList.get(position).getTotal());
                        arrMPR_NumberIncome.add(mpr_numberIncome);
                    }

                    // Tells the host the collected total changed. The host is expected to read
                    // getSoTienDaThu().
                    Intent intent = new Intent();
                    intent.setAction("ACTION_TIEN_THU");
                    mContext.sendBroadcast(intent);
                } else {
                    checkList.remove(String.valueOf(position));
                    holder.imagePopup.setVisibility(View.VISIBLE);
                    holder.rela1.setBackgroundResource(R.drawable.stoke_click);
                    holder.txtTienTam.setVisibility(View.GONE);
                    holder.txtLine.setVisibility(View.GONE);
                    // Unchecking subtracts the full order total from the running sum, whatever
                    // amount this row's entry held.
                    setSoTienDaThu(String.valueOf(Integer.parseInt(getSoTienDaThu()) - Integer.parseInt(arrayList.get(position).getTotal())));

                    Intent intent = new Intent();
                    intent.setAction("ACTION_TIEN_THU");
                    mContext.sendBroadcast(intent);
                    // Deletes this position's entry after the broadcast, so a listener that reads
                    // the list straight away still sees the entry.
                    for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
                        if (String.valueOf(position).equals(arrMPR_NumberIncome.get(i).getIdItemArr())) {
                            arrMPR_NumberIncome.remove(arrMPR_NumberIncome.get(i));
                        }
                    }
                }
            }
        });

        holder.relaCV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row flips the checkbox in code. setChecked does not fire the
                // checkbox's OnClickListener, so this listener repeats the same add and remove
                // steps itself.
                if (holder.cbThuTien.isChecked()) {
                    holder.cbThuTien.setChecked(false);
                } else {
                    holder.cbThuTien.setChecked(true);
                }
                if (holder.cbThuTien.isChecked()) {
                    checkList.add(String.valueOf(position));
                    holder.imagePopup.setVisibility(View.GONE);
                    holder.rela1.setBackgroundResource(R.color.transparent);
                    holder.txtLine.setVisibility(View.VISIBLE);
                    holder.txtTienTam.setVisibility(View.VISIBLE);
                    holder.txtTienTam.setText(Utilities.formatSaleTotal(arrayList.get(position).getTotal()).toString());
                    mpr_numberIncome = new MPR_NumberIncome();
                    mpr_numberIncome.setIdItemArr(String.valueOf(position));
                    mpr_numberIncome.setS_NumberID(arrayList.get(position).getID());
                    mpr_numberIncome.setM_Total(arrayList.get(position).getTotal());

                    boolean isTemp = false;
                    if (arrMPR_NumberIncome.size() > 0) {
                        int ii = 0;
                        for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
                            if (position == Integer.parseInt(arrMPR_NumberIncome.get(i).getIdItemArr())) {
                                isTemp = true;
                                ii = i;
                                break;
                            } else {
                                isTemp = false;
                            }
                        }
                        if (isTemp == true) {
                            arrMPR_NumberIncome.remove(arrMPR_NumberIncome.get(ii));
                            arrMPR_NumberIncome.add(mpr_numberIncome);

                            int temp = 0;
                            for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
                                temp += Integer.parseInt(Utilities.CutCham(arrMPR_NumberIncome.get(i).getM_Total()).toString());
                            }
                            if (temp > 0) {
                                setSoTienDaThu(String.valueOf(temp));
                            }
                        } else {
                            if (getSoTienDaThu().equals("")) {
                                setSoTienDaThu(arrayList.get(position).getTotal());
                            } else {
                                setSoTienDaThu(String.valueOf(Integer.parseInt(getSoTienDaThu()) + Integer.parseInt(arrayList.get(position).getTotal())));

                            }
                            arrMPR_NumberIncome.add(mpr_numberIncome);
                        }
                    } else {
                        setSoTienDaThu(arrayList.get(position).getTotal());
                        arrMPR_NumberIncome.add(mpr_numberIncome);
                    }

                    Intent intent = new Intent();
                    intent.setAction("ACTION_TIEN_THU");
                    mContext.sendBroadcast(intent);
                } else {
                    checkList.remove(String.valueOf(position));
                    holder.imagePopup.setVisibility(View.VISIBLE);
                    holder.rela1.setBackgroundResource(R.drawable.stoke_click);
                    holder.txtTienTam.setVisibility(View.GONE);
                    holder.txtLine.setVisibility(View.GONE);
                    // Unlike the checkbox path, the row tap also clears the partial-amount text.
                    // The dialog relies on empty text to know there is nothing to subtract.
                    holder.txtTienTam.setText("");
                    setSoTienDaThu(String.valueOf(Integer.parseInt(getSoTienDaThu()) - Integer.parseInt(arrayList.get(position).getTotal())));

                    Intent intent = new Intent();
                    intent.setAction("ACTION_TIEN_THU");
                    mContext.sendBroadcast(intent);
                    for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
                        if (String.valueOf(position).equals(arrMPR_NumberIncome.get(i).getIdItemArr())) {
                            arrMPR_NumberIncome.remove(arrMPR_NumberIncome.get(i));
                        }
                    }
                }
            }
        });

        // Without income entries, checkList alone decides the checkbox state, so recycled views
        // don't keep another row's check.
        if (arrMPR_NumberIncome.size() == 0) {
            if (checkList.contains(String.valueOf(position))) {
                holder.cbThuTien.setChecked(true);
            } else {
                holder.cbThuTien.setChecked(false);
            }
        }

        // a full page of orders asks the host to load more
        if (arrayList.size() == 20) {
            Intent intent = new Intent();
            intent.setAction("ACTION_LOAD_MORE_THU_TIEN");
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    public ArrayList<MPR_NumberIncome> getArrMPR_NumberIncome() {
        return arrMPR_NumberIncome;
    }

    /**
     * Replaces the list reference. Later binds and the click handlers work on the new list.
     */
    public void setArrMPR_NumberIncome(ArrayList<MPR_NumberIncome> arrMPR_NumberIncome) {
        this.arrMPR_NumberIncome = arrMPR_NumberIncome;
    }

    String clientID = "";
    String strTienTra = "";

    /**
     * Shows a dialog for a partial amount and does the work in its dismiss listener, so the OK
     * button, back or a tap outside all process the entered text. The return happens right after
     * show(), before any dismissal, so the caller gets strTienTra from an earlier dialog or "".
     */
    public String showDialogEditMoney(final Context mContext,
                                      final String title,
                                      final String text, final int position, final DataObjectHolder holder) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_phieu_thu_tien);
        // Opens the soft keyboard with the dialog so the amount can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTemp1);
        txtTitle.setText(title);


        TextView txt = (TextView) dialog.findViewById(R.id.txtTemp2);
        txt.setText(text);


        final EditText edTienTra = (EditText) dialog.findViewById(R.id.edTienTra);
        Button btn = (Button) dialog.findViewById(R.id.btnOK);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The entered text is stored in the adapter field strTienTra, which is also the
                // value later calls to this method return.
                strTienTra = edTienTra.getText().toString();

                // Empty input dismisses the dialog and changes nothing.
                if (strTienTra.length() > 0) {
                    // The amount may not exceed the order total. Both sides go through
                    // Integer.parseInt, so non-digit text throws NumberFormatException here.
                    if (Integer.parseInt(strTienTra) <= Integer.parseInt(arrayList.get(position).getTotal())) {

                        if (getSoTienDaThu().equals("") || getSoTienDaThu().equals("0")) {

                        } else {
                            Log.e("tien tam", "T " + holder.txtTienTam.getText().toString());
                            if (holder.txtTienTam.getText().toString().equals("")) {
                            } else {
                                // When the running sum is non-empty and the row already shows an
                                // amount, that amount (commas removed) is taken off first, so
                                // editing replaces rather than adds. A sum of 300000 with 100,000
                                // shown and a new 80000 entered becomes 200000, then 280000.
                                setSoTienDaThu(String.valueOf(Integer.parseInt(getSoTienDaThu().replace(",", "")) - Integer.parseInt(holder.txtTienTam.getText().toString().replace(",", ""))));
                            }
                        }
                        holder.txtTienTam.setVisibility(View.VISIBLE);
                        holder.txtLine.setVisibility(View.VISIBLE);
                        // The row now shows the entered amount, which later edits subtract and
                        // bind uses to restore the row.
                        holder.txtTienTam.setText("" + Utilities.formatSaleTotal(strTienTra).toString());

                        // The entry stores the typed amount instead of the order total. On rebind,
                        // a value not equal to the total shows the row as partially paid.
                        mpr_numberIncome = new MPR_NumberIncome();
                        mpr_numberIncome.setIdItemArr(String.valueOf(position));
                        mpr_numberIncome.setS_NumberID(arrayList.get(position).getID());
                        mpr_numberIncome.setM_Total(strTienTra);

                        // A sum of "" or "0" is replaced by the entered amount; any other sum has
                        // it added.
                        if (getSoTienDaThu().equals("") || getSoTienDaThu().equals("0")) {
                            setSoTienDaThu(strTienTra);
                        } else {
                            setSoTienDaThu(String.valueOf(Integer.parseInt(getSoTienDaThu()) + Integer.parseInt(strTienTra)));
                        }

                        Log.e("tien thu", "T " + getSoTienDaThu());

                        Intent intent = new Intent();
                        intent.setAction("ACTION_TIEN_THU");
                        mContext.sendBroadcast(intent);

                        // Same keyed replace-or-append as the checkbox path, but without
                        // recomputing the sum, which was already adjusted above.
                        boolean isTemp = false;
                        if (arrMPR_NumberIncome.size() > 0) {
                            int ii = 0;
                            for (int i = 0; i < arrMPR_NumberIncome.size(); i++) {
                                if (position == Integer.parseInt(arrMPR_NumberIncome.get(i).getIdItemArr())) {
                                    isTemp = true;
                                    ii = i;
                                    break;
                                } else {
                                    isTemp = false;
                                }
                            }
                            if (isTemp == true) {
                                arrMPR_NumberIncome.remove(arrMPR_NumberIncome.get(ii));
                                arrMPR_NumberIncome.add(mpr_numberIncome);
                            } else {
                                arrMPR_NumberIncome.add(mpr_numberIncome);
                            }
                        } else {
                            arrMPR_NumberIncome.add(mpr_numberIncome);
                        }
                    } else {
                        // Too large an amount opens an alert. "Có" reopens a fresh amount dialog
                        // with the same title, prompt, position and holder.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                        alertDialogBuilder.setMessage("Số tiền nhập vượt số tiền trả. Vui lòng nhập lại");

                        alertDialogBuilder.setPositiveButton("Có", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                showDialogEditMoney(mContext, title, text, position, holder);

                            }
                        });
                        alertDialogBuilder.setNegativeButton("Không", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // "Không" asks the input manager to show the keyboard for the
                                // EditText of the dialog that was just dismissed.
                                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(edTienTra, InputMethodManager.SHOW_IMPLICIT | InputMethodManager.SHOW_FORCED);
                            }
                        });
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                }

            }
        });

        return strTienTra;

    }
}
