/*
 * Lets a delivery worker report a problem with an order by typing a reason, taking a camera photo
 * and sending both to a web service. The order ID comes from the launching intent's "orderID"
 * extra. The camera writes to a temp file whose path is kept in file_capture; on return,
 * handleCameraPhoto decodes it, stores its bytes in bytesHinh, shows a cropped preview and deletes
 * the file. The send button requires a non-empty reason and a decoded photo, then runs
 * getStateOfOrder in the background and closes the screen when the server answers "true".
 */
package calrivo.products.dananh.NhanVienGiaoHang;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import calrivo.products.dananh.R;
import calrivo.products.dananh.Uti.ScalingUtilities;
import calrivo.products.dananh.Uti.Utilities;
import calrivo.products.dananh.database.Database;
import calrivo.products.dananh.websevice.WebServices;

public class NVGH_Rot_Toa extends ActionBarActivity {

    Toolbar toolbar;
    EditText edSearch, edLyDo;
    Button btnChupHinh, btnUploadServer;
    WebServices ws;
    ImageView imageChup;
    ProgressDialog pd;
    Database db;
    /**
     * Screen size in pixels, set in onCreate; used both to pick the decode sample size and as the
     * preview target size.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Absolute path the camera is told to write to; empty means no capture was started. Saved in
     * onSaveInstanceState so the path survives if the activity is recreated while the camera app
     * is in front.
     */
    String file_capture = "";
    String orderID = "";
    static final int REQUEST_TAKE_PHOTO = 1;
    public static String appFolder;
    /**
     * Photo bytes sent to the server; null until a photo has been decoded, and the send button
     * ignores clicks while it is null.
     */
    byte[] bytesHinh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nvgh_rot_toa);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        edSearch = (EditText) findViewById(R.id.edSearch);
        getSupportActionBar().setTitle(null);
        toolbar_title.setText("Rớt toa");
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edSearch.setVisibility(View.GONE);

        edLyDo = (EditText) findViewById(R.id.edLyDo);
        btnChupHinh = (Button) findViewById(R.id.btnChupHinh);
        imageChup = (ImageView) findViewById(R.id.imageChup);
        btnUploadServer = (Button) findViewById(R.id.btnGuiLenServer);
        appFolder = Utilities.createMedinetFolder(this);
        ws = new WebServices(this);
        db = Database.getInstance(this);
        orderID = getIntent().getStringExtra("orderID");
        // Restores the pending capture path so onActivityResult can still find the photo after
        // recreation.
        if (savedInstanceState != null) {
            file_capture = savedInstanceState.getString("file_capture", "");
        }
        btnChupHinh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchTakePictureIntent();
            }
        });
        btnUploadServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an empty reason or no photo the click does nothing, with no message to the
                // user.
                if (!edLyDo.getText().toString().equals("") && bytesHinh != null) {
                    if (Utilities.checkInternetConnection(v.getContext())) {
                        // orderID becomes params[0] of the task; it is null if the intent carried
                        // no "orderID" extra.
                        new getStateOfOrder().execute(orderID);
                    } else {
                        Utilities.showAlertDialog(v.getContext(), "Thông báo", "Không có Internet. Vui lòng kết nối internet!");
                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("file_capture", file_capture);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            Log.d("file_capture", "la:" + file_capture);
            // The result intent is not used to locate the photo; the path recorded before launch
            // is checked and the file must exist.
            if (!file_capture.equals("")) {
                File file = new File(file_capture);
                if (file.exists()) {
                    handleCameraPhoto(imageChup, file_capture);
                }
            }
        }
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                // The path is recorded before launching the camera because the photo will be read
                // back from this file.
                file_capture = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                Toast.makeText(this, "Không tạo được tệp ảnh", Toast.LENGTH_LONG).show();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile));
                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
            }
        }
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd").format(new Date());
        File storageDir = new File(appFolder);
        // createTempFile appends a unique part to the date prefix, so several photos on the same
        // day get distinct names in the app folder.
        File image = File.createTempFile(timeStamp,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    public void handleCameraPhoto(ImageView imageView, String path) {
        if (path != null) {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            // This first pass reads only the image dimensions into outWidth and outHeight, without
            // allocating pixels.
            bmOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bmOptions);
            // Integer ratio of photo size to a target of full screen width by two thirds of screen
            // height, using the smaller axis and never below 1. Example: 4000x3000 photo on a
            // 720x1280 screen gives 4000/720=5 and 3000/853=3, so 3; the decoder may round this
            // down to a power of two.
            bmOptions.inSampleSize = Math.max(1, Math.min(bmOptions.outWidth / width, bmOptions.outHeight / (height * 2 / 3)));
            bmOptions.inJustDecodeBounds = false;
            Bitmap bmp = BitmapFactory.decodeFile(path, bmOptions);
            if (bmp == null) {
                return;
            }
            // The uploaded bytes come from the downsampled bitmap, before the crop below, so they
            // are not limited to the preview size.
            bytesHinh = Utilities.convertToBase64(bmp);
            // Orientation is read from the file here, which must happen before the file is deleted
            // below.
            Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bmp, width, height * 2 / 3, ScalingUtilities.ScalingLogic.CROP, ScalingUtilities.getFileOrientation(path));
            bmp.recycle();
            imageView.setImageBitmap(scaledBitmap);
            File f = new File(path);
            // Once deleted, file_capture points to a missing file until the next capture.
            f.delete();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and share the activity's pd dialog;
     * doInBackground makes the network call.
     */
    public class getStateOfOrder extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(NVGH_Rot_Toa.this);
            pd.setMessage("Đang cập nhật . . .");
            pd.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                // Sends the employees from the database, the order ID, the current date, the fixed
                // code 3, the reason and the photo bytes. A ParseException leaves result null.
                result = ws.getStateOfOrder(db.getEmployees(), params[0], Utilities.DateCurrent(), 3, edLyDo.getText().toString(), bytesHinh);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String returnResult) {
            super.onPostExecute(returnResult);
            pd.dismiss();
            // A null result only dismisses the dialog, with no message to the user.
            if (returnResult != null) {
                // Only the exact string "true" counts as success; any other reply shows a failure
                // message and keeps the screen open.
                if (returnResult.equals("true")) {
                    Toast.makeText(NVGH_Rot_Toa.this, "Cập nhật thành công", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    Toast.makeText(NVGH_Rot_Toa.this, "Cập nhật thất bại", Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
