package calrivo.products.dananh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import calrivo.products.dananh.Model.InfoUser;
import calrivo.products.dananh.Uti.Cache;
import calrivo.products.dananh.database.Database;
import soapservice.StandInService;

/** Starts the stand-in service for each test and points Cache.URL at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInService service;

    @Before
    public void startService() throws Exception {
        service = new StandInService(0);
        Cache.URL = service.url();
        Cache.POSITION = "";
        Cache.POSITION_NVGH = "";
        Cache.THONG_KE = "";
        Cache.THEM_HANG_HOA = false;
        Cache.FILE_PATH_CAMERA = "";
        Field instance = Database.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopService() {
        running.clear();
        service.stop();
    }

    /** Idles the main looper until the condition holds, letting AsyncTasks finish in between. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    /** Lets every running AsyncTask finish and idles the main looper. */
    protected static void settle() throws Exception {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A seed order as the stand-in service holds it now. */
    protected com.google.gson.JsonObject order(int id) {
        return service.table("orders").get(id - 1).getAsJsonObject();
    }

    /** Adds an undelivered order of client C01, taken by nv01 (E01) on the given day. */
    protected void addOrder(String id, String day, long total) {
        com.google.gson.JsonObject o = new com.google.gson.JsonObject();
        o.addProperty("ID", id);
        o.addProperty("Code", "DH" + id);
        o.addProperty("ClientId", "C01");
        o.addProperty("EmpId", "E01");
        o.addProperty("UserId", "nv01");
        o.addProperty("CreateDate", day + "T08:00:00");
        o.addProperty("Total", total);
        o.addProperty("Owed", 0);
        o.addProperty("State", 0);
        service.table("orders").add(o);
    }

    /** Opens client C01's orders in a delivery mode ("NVGH" deliver, "NVTT" collect) and waits for both. */
    protected static calrivo.products.dananh.Public.DS_Don_Hang_Khach clientOrders(String mode) throws Exception {
        storeUser();
        Cache.POSITION = "NVGH";
        Cache.POSITION_NVGH = mode;
        final calrivo.products.dananh.Public.DS_Don_Hang_Khach activity = start(calrivo.products.dananh.Public.DS_Don_Hang_Khach.class,
                new Intent(RuntimeEnvironment.getApplication(), calrivo.products.dananh.Public.DS_Don_Hang_Khach.class)
                        .putExtra("clientID", "C01"));
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntil(() -> count(list) == 2);
        return activity;
    }

    /** Stores the sales and delivery user as the login screen does. */
    protected static void storeUser() {
        InfoUser user = new InfoUser();
        user.setEmpName("Nguyễn Văn An");
        user.setUID("nv01");
        user.setEmployees("E01");
        user.setIsSale("true");
        user.setIsDelivery("true");
        Database.getInstance(RuntimeEnvironment.getApplication()).insertUser(user);
    }

    /** Fills the login form with the given texts and taps the login button. */
    protected static DangNhapActivity login(String user, String password) {
        DangNhapActivity activity = start(DangNhapActivity.class, null);
        ((android.widget.EditText) activity.findViewById(R.id.edUsername)).setText(user);
        ((android.widget.EditText) activity.findViewById(R.id.edPassword)).setText(password);
        activity.findViewById(R.id.btnDangNhap).performClick();
        return activity;
    }

    private static final java.util.List<ActivityController<?>> running = new java.util.ArrayList<>();

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        return controller.get();
    }

    /** Destroys the activities that finished, as the system does. */
    protected static void destroyFinished() {
        for (java.util.Iterator<ActivityController<?>> it = running.iterator(); it.hasNext(); ) {
            ActivityController<?> controller = it.next();
            if (controller.get().isFinishing()) {
                controller.pause().stop().destroy();
                it.remove();
            }
        }
    }

    /** The activity started next by the given one, created and resumed. */
    protected static Activity next(Activity from) {
        destroyFinished();
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no activity started");
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(type, intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The item view of a list row, laying the list out first when the row is not bound yet. */
    protected static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 6000);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        return holder.itemView;
    }

    /** Runs a service call off the main thread, as the app's tasks do. */
    protected static <T> T inBackground(Callable<T> call) throws Exception {
        return java.util.concurrent.Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** The message of the latest alert dialog, or "" when it has none. */
    protected static String message() {
        android.widget.TextView message = (android.widget.TextView) latestDialog().findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a button of the latest support AlertDialog. */
    protected static void answer(int which) {
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button that opens the camera and answers, with a picture written to its file or the file left empty. */
    protected static void takePhoto(Activity activity, View button, boolean written) throws Exception {
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        ComponentName camera = new ComponentName("camera.host", "camera.host.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);
        button.performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(capture.getAction())) {
            capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        }
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            if (written) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
    }

    /** Fails unless each shown tappable icon of the app carries a word: ink that reads on its shape's colour. */
    protected static void assertIconsShowWords(View view) {
        if (!view.isShown()) {
            return;
        }
        boolean bare = !(view instanceof android.view.ViewGroup) || ((android.view.ViewGroup) view).getChildCount() == 0;
        java.util.List<Drawable> icons = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            icons.addAll(java.util.Arrays.asList(((TextView) view).getCompoundDrawables()));
        } else if (bare) {
            icons.add(view.getBackground());
        }
        if (view instanceof ImageView) {
            icons.add(((ImageView) view).getDrawable());
        }
        for (Drawable icon : icons) {
            // the app's own art (package 0x7f), not the framework's signs
            if (view.isClickable() && icon != null && shadowOf(icon).getCreatedFromResId() >>> 24 == 0x7f) {
                assertTrue(view + " shows a bare shape", showsWord(icon));
            }
        }
        for (int i = 0; !bare && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            assertIconsShowWords(((android.view.ViewGroup) view).getChildAt(i));
        }
    }

    /** Whether the picture holds, beside its shape's colour, enough ink of a colour that reads on it. */
    private static boolean showsWord(Drawable icon) {
        if (!(icon instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
        java.util.Map<Integer, Integer> counts = new java.util.HashMap<>();
        int opaque = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) == 255) {
                    counts.merge(bitmap.getPixel(x, y), 1, Integer::sum);
                    opaque++;
                }
            }
        }
        int shape = java.util.Collections.max(counts.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
        int ink = 0;
        for (java.util.Map.Entry<Integer, Integer> colour : counts.entrySet()) {
            ink += ColorUtils.calculateContrast(colour.getKey(), shape) >= 3 ? colour.getValue() : 0;
        }
        return ink > opaque / 20;
    }

    /**
     * The device's media provider: on SDK 35 a file:// camera output of an app targeting below 30
     * is scanned first; this one answers with the file's own URI.
     */
    public static class MediaScanner extends android.content.ContentProvider {
        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
