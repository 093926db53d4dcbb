/*
 * Makes a tinted copy of a bitmap by drawing it through a single colour-matrix filter that chains
 * a channel mix, a saturation of 1.2 and a shift of -40 per colour channel. The matrices and the
 * paint are static and reset on each call, so every call shares them.
 */
package app.circle.render;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.tjbaobao.framework.utils.ImageUtil;
import com.tjbaobao.framework.utils.LogUtil;

public class TintBitmapUtil {
    private static final PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static ColorMatrix tintMatrix = new ColorMatrix();
    private static ColorMatrix saturationMatrix = new ColorMatrix();
    private static ColorMatrix spareMatrix = new ColorMatrix();
    private static ColorMatrix contrastMatrix = new ColorMatrix();

    private static ColorMatrix combinedMatrix = new ColorMatrix();

    public static Bitmap tintBitmap(Bitmap sourceBitmap, int color) {
        if (!ImageUtil.isOk(sourceBitmap)) return null;

        // Rows of five (R, G, B, A, offset): each colour output is source red plus source green
        // times one tint component, and alpha out is source blue; for orange 0xFF8000, R = R + G,
        // G = R + 0.502G, B = R.
        float[] array = new float[20];
        array[0] = 1;
        array[4] = 0;
        array[1] = Color.red(color) / 255f;
        array[5] = 1;
        array[6] = Color.green(color) / 255f;
        array[10] = 1;
        array[11] = Color.blue(color) / 255f;
        array[17] = 1;

        array[15] = 0;
        array[16] = 0;
        array[18] = 0;
        array[19] = 0;

        Bitmap newBitmap = null;

        try {
            newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            // Same density as the source, or drawBitmap below would scale it (a 160 dpi texture on a 320 dpi canvas shows a quarter).
            newBitmap.setDensity(sourceBitmap.getDensity());
            Canvas canvas = new Canvas(newBitmap);
            canvas.setDrawFilter(drawFilter);

            tintMatrix.reset();
            tintMatrix.set(array);

            saturationMatrix.reset();
            // 1.2 raises saturation; setSaturation holds the channel weights.
            setSaturation(saturationMatrix, 1.2f);

            contrastMatrix.reset();
            // Subtracts 40 from each colour channel on the 0-255 scale and leaves alpha as it is.
            contrastMatrix.set(new float[]{1, 0, 0, 0, -40,
                    0, 1, 0, 0, -40,
                    0, 0, 1, 0, -40,
                    0, 0, 0, 1, 0});

            // postConcat applies each matrix after the one before, so the order is mix, then
            // saturation, then the -40 shift.
            combinedMatrix.reset();
            combinedMatrix.postConcat(tintMatrix);
            combinedMatrix.postConcat(saturationMatrix);
            combinedMatrix.postConcat(contrastMatrix);

            paint.setAntiAlias(true);
            paint.setColorFilter(new ColorMatrixColorFilter(combinedMatrix));
            if (ImageUtil.isOk(sourceBitmap)) {
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
            } else {
                newBitmap = null;
            }
        } catch (OutOfMemoryError e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            newBitmap = null;
        }
        return newBitmap;
    }

    private static void setSaturation(ColorMatrix cm, float saturation) {
        cm.reset();

        // getArray returns the matrix's own backing array, so writing m changes cm directly, and
        // entries not set here keep their reset values.
        float[] m = cm.getArray();

        // For saturation 1.2, invSat is -0.2, giving off-diagonal weights -0.0146, -0.003 and
        // -0.0144, and 1.1854 on the red diagonal.
        float invSat = 1 - saturation;
        float R = 0.073f * invSat;
        float G = 0.015f * invSat;
        float B = 0.072f * invSat;

        m[0] = R + saturation;
        m[1] = G;
        m[2] = B;
        m[5] = R;
        m[6] = G + saturation;
        m[7] = B;
        m[10] = R;
        m[11] = G;
        m[12] = B + saturation;
    }
}
