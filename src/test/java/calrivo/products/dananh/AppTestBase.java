package calrivo.products.dananh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity started next by the given one, created and resumed. */
    protected static Activity next(Activity from) {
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
}
