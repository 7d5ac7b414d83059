/*
 * Holds the paints, path and color values used to draw a shadow; setShadowColor derives the
 * ambient, spot and umbra colors from one base color.
 */
package app.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import color.ColorAlpha;

public final class ShadowPainter {
    public int ambientAlpha;
    public int spotAlpha;
    public final Paint blurPaint;
    public int umbraAlpha;
    public final Paint spotPaint;
    public final Path path = new Path();
    public final Paint clearPaint = new Paint();
    public final Paint ambientPaint = new Paint();
    public static final int[] threeColors = new int[3];
    public static final float[] threeStops = {0.0f, 0.5f, 1.0f};
    public static final int[] fourColors = new int[4];
    public static final float[] fourStops = {0.0f, 0.0f, 0.5f, 1.0f};

    public ShadowPainter() {
        // -16777216 is opaque black as an ARGB int; ambientPaint is already built by its field
        // initializer when this runs.
        setShadowColor(-16777216);
        this.clearPaint.setColor(0);
        // Flag 4 is Paint.DITHER_FLAG; spotPaint copies this paint's flags and fill style.
        Paint paint = new Paint(4);
        this.blurPaint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.spotPaint = new Paint(paint);
    }

    public final void setShadowColor(int color) {
        // The same base color is passed to withAlpha with 68, 20 and 0; only ambientPaint receives
        // one of the results here.
        this.ambientAlpha = ColorAlpha.withAlpha(color, 68);
        this.spotAlpha = ColorAlpha.withAlpha(color, 20);
        this.umbraAlpha = ColorAlpha.withAlpha(color, 0);
        this.ambientPaint.setColor(this.ambientAlpha);
    }
}
