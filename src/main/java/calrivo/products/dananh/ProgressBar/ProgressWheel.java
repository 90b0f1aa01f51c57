/*
 * The progress view the screens show while a service call runs; spin() sets it spinning.
 */
package calrivo.products.dananh.ProgressBar;

import android.content.Context;
import android.util.AttributeSet;

public class ProgressWheel extends android.widget.ProgressBar {

    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void spin() {
        setIndeterminate(true);
    }
}
