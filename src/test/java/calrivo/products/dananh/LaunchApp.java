/*
 * Launches the package's own launcher activity under Robolectric and prints the texts on its first
 * screen. A StandInService is created first and its URL is written to Cache.URL before the
 * activity is built, so the screen's setup calls go to it. The service is stopped once the dump is
 * done.
 */
package calrivo.products.dananh;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import calrivo.products.dananh.Uti.Cache;
import soapservice.StandInService;

/** Starts the app in its host: the launcher activity against the stand-in service, printing its texts. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        StandInService service = new StandInService(0);
        Cache.URL = service.url();
        // The launcher intent comes from the package manager, so the class started is the one the
        // manifest declares, not a class fixed in this test.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        System.out.println("Started " + intent.getComponent().getClassName() + " against " + Cache.URL);
        print(activity.getWindow().getDecorView());
        service.stop();
    }

    /**
     * Depth-first walk over the view tree. A view that is not VISIBLE is skipped together with its
     * whole subtree. Any TextView, including EditText and Button, prints its text, or its hint in
     * brackets when the text is empty.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
