/*
 * Scales a photo for display: crops it to the target's aspect ratio, scales it to the target size
 * and turns it by the orientation its EXIF data records.
 */
package calrivo.products.dananh.Uti;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * The methods are static and keep no state, so calls are independent.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        CROP
    }

    /**
     * Cuts the centred part of the source that has the target's aspect ratio, draws it into a new
     * bitmap of exactly the target size, and then turns the result by the given degrees.
     */
    public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight,
                                            ScalingLogic scalingLogic, int orientation) {
        int srcWidth = unscaledBitmap.getWidth();
        int srcHeight = unscaledBitmap.getHeight();
        Rect src;
        // The float division keeps fractional ratios that integer division would truncate, for
        // example 4/3 against 1.
        if ((float) srcWidth / srcHeight > (float) dstWidth / dstHeight) {
            // The source is wider than the target, so the full height is kept and the sides are
            // trimmed. For 4000×3000 to 400×400, width is 3000 and left is 500, giving columns 500
            // to 3500.
            int width = srcHeight * dstWidth / dstHeight;
            int left = (srcWidth - width) / 2;
            src = new Rect(left, 0, left + width, srcHeight);
        } else {
            // The source is taller, or has the same ratio, so the full width is kept and the top
            // and bottom are trimmed equally.
            int height = srcWidth * dstHeight / dstWidth;
            int top = (srcHeight - height) / 2;
            src = new Rect(0, top, srcWidth, top + height);
        }
        Bitmap scaled = Bitmap.createBitmap(dstWidth, dstHeight, Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(unscaledBitmap, src, new Rect(0, 0, dstWidth, dstHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        // Zero returns the scaled bitmap directly without making a second one.
        if (orientation == 0) {
            return scaled;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        // For 90 or 270 degrees the output swaps its sides, so 400×300 becomes 300×400.
        return Bitmap.createBitmap(scaled, 0, 0, dstWidth, dstHeight, matrix, true);
    }

    // Degrees the picture must be turned, from the file's EXIF orientation
    public static int getFileOrientation(String path) {
        try {
            // A file with no orientation tag reads as ORIENTATION_NORMAL and yields 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Flipped and transposed EXIF values also land here, so they are not turned.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // A file that cannot be read yields 0, so its picture is left unturned.
            return 0;
        }
    }
}
