/*
 * Shows a username and password form, and skips straight to MainActivity when Database already
 * holds a user. Otherwise a button click runs the LogIn AsyncTask against WebServices. Each field
 * always shows a left icon, and shows a right-hand clear icon only while it holds text; lifting a
 * finger over that icon empties the field. A click starts a LogIn only when both fields are
 * non-empty, the connection check passes and no earlier task is still running. A non-null InfoUser
 * is stored as the service sent it and MainActivity replaces this screen; a null result brings the
 * form back.
 */
package calrivo.products.dananh;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import calrivo.products.dananh.Model.InfoUser;
import calrivo.products.dananh.ProgressBar.ProgressWheel;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

public class DangNhapActivity extends ActionBarActivity {
    Button btnDangNhap;
    EditText edUsername, edPassword;
    WebServices ws;
    Database db;
    ProgressWheel pw;
    RelativeLayout rela;
    /**
     * Holds the most recent LogIn. The click handler replaces it only when it is null or FINISHED,
     * so at most one login runs at a time; onDestroy cancels it if it has not finished.
     */
    private LogIn taskLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ws = new WebServices(this);
        db = Database.getInstance(this);
        rela = (RelativeLayout) findViewById(R.id.rela1);
        edUsername = (EditText) findViewById(R.id.edUsername);
        edPassword = (EditText) findViewById(R.id.edPassword);
        btnDangNhap = (Button) findViewById(R.id.btnDangNhap);
        pw = (ProgressWheel) findViewById(R.id.progressBar);
        // Loaded once and shared by every listener below; dr is the clear icon that goes in the
        // right-hand slot.
        final Drawable dl = getResources().getDrawable(R.drawable.ic_username);
        final Drawable dl2 = getResources().getDrawable(R.drawable.ic_password);
        final Drawable dr = getResources().getDrawable(R.drawable.ic_thoat);
        edUsername.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
        edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2, null, null, null);
        // Index 2 of getCompoundDrawables is the right slot, which is null while the field is
        // empty, so taps then fall through. The raw screen X is compared with getRight() minus the
        // icon width. For example, with getRight() 600 and an icon 48 wide, a lift at X 552 or
        // more clears the field. Returning true consumes the event; returning false keeps normal
        // focus and cursor handling.
        edUsername.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("event.getX()", event.getX() + "");
                Drawable d = null;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    d = edUsername.getCompoundDrawables()[2];
                    if (d != null && event.getRawX() >= (edUsername.getRight() - d.getBounds().width())) {
                        edUsername.setText("");
                        // The event is turned into a cancel before it is consumed, so the field
                        // does not treat the lift as a normal tap.
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return true;
                    }
                }
                return false;
            }
        });
        // The same clear-on-tap logic as for the username, applied to the password field with its
        // own bounds.
        edPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.e("event.getX()", event.getX() + "");
                Drawable d = null;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    d = edPassword.getCompoundDrawables()[2];
                    if (d != null && event.getRawX() >= (edPassword.getRight() - d.getBounds().width())) {
                        edPassword.setText("");
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return true;
                    }
                }
                return false;
            }
        });
        // Keeps the clear icon in step with the content. Before each edit the field drops back to
        // the left icon only, and dr is added again once the text is non-empty. afterTextChanged
        // repeats the check so the final state matches the edited text.
        edUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edUsername.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A local copy of the username icon that shadows the shared dl inside this
                // callback only.
                Drawable dl = getResources().getDrawable(R.drawable.ic_username);
                if (edUsername.getText().toString().length() > 0) {
                    edUsername.setCompoundDrawablesWithIntrinsicBounds(dl, null, dr, null);
                } else {
                    edUsername.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edUsername.getText().toString().length() > 0) {
                    edUsername.setCompoundDrawablesWithIntrinsicBounds(dl, null, dr, null);
                } else {
                    edUsername.setCompoundDrawablesWithIntrinsicBounds(dl, null, null, null);
                }
            }
        });
        // Same icon switching as for the username, using dl2 as the left icon.
        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2, null, null, null);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edPassword.getText().toString().length() > 0) {
                    edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2, null, dr, null);
                } else {
                    edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2, null, null, null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edPassword.getText().toString().length() > 0) {
                    edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2, null, dr, null);
                } else {
                    edPassword.setCompoundDrawablesWithIntrinsicBounds(dl2, null, null, null);
                }
            }
        });
        // A stored user means an earlier login succeeded, so the form is skipped. finish() does
        // not stop onCreate, so the click listener below is still attached before the activity
        // closes.
        if (db.IsExistsUser()) {
            Intent intent = new Intent(DangNhapActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
        btnDangNhap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields make the click do nothing and show no message.
                if (!edUsername.getText().toString().equals("") && !edPassword.getText().toString().equals("")){
                    if (Utilities.checkInternetConnection(DangNhapActivity.this)) {
                        // A tap while the task is pending or running is ignored. An AsyncTask can
                        // execute only once, so a finished task is replaced by a new instance
                        // instead of being reused.
                        if(taskLoad==null) {
                            taskLoad = new LogIn();
                            taskLoad.execute();
                        }else if(taskLoad.getStatus()==AsyncTask.Status.FINISHED){
                            taskLoad = new LogIn();
                            taskLoad.execute();
                        }
                    } else {
                        Utilities.showAlertDialog(DangNhapActivity.this, "Thông báo", "Không có Internet. Vui lòng kết nói internet!");
                    }
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) means onCancelled runs in place of onPostExecute, so a late result does not
        // start MainActivity from a destroyed screen.
        if (taskLoad != null && taskLoad.getStatus() != AsyncTask.Status.FINISHED) {
            taskLoad.cancel(true);
        }
    }

    /**
     * An inner class, so it uses the activity's views, WebServices and Database. The field
     * initialisers copy both texts when the task is built on the UI thread, so doInBackground
     * never reads the EditTexts.
     */
    public class LogIn extends AsyncTask<Void, Void, InfoUser> {
        String username = edUsername.getText().toString();
        String password = edPassword.getText().toString();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The form is hidden and the wheel spins until onPostExecute restores or leaves the
            // screen.
            pw.setVisibility(View.VISIBLE);
            rela.setVisibility(View.GONE);
            pw.spin();
        }

        @Override
        protected InfoUser doInBackground(Void... params) {
            // Runs off the UI thread; a null return is treated as a failed login.
            return ws.Login(username, password);
        }

        @Override
        protected void onPostExecute(InfoUser returnResult) {
            super.onPostExecute(returnResult);
            if (returnResult != null) {
                Log.e("Login: ","thành công");
                db.insertUser(returnResult);
                Intent intent = new Intent(DangNhapActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Log.e("Login: ","thất bại");
                // The form returns with the typed values intact, and no message is shown to the
                // user.
                pw.setVisibility(View.GONE);
                rela.setVisibility(View.VISIBLE);
            }

        }
    }
}
