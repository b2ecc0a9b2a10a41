/*
 * An ImageView that draws a horizontal progress bar by masking a bar image with a background
 * image. init scales both drawables into bitmaps of one size derived from the screen and
 * composites them into dstBmp through a SRC_IN paint. setProgress redraws that composite with the
 * bar shifted left, so only part of the bar shows.
 */
package com.rallalia.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.rallalia.base.R;

@SuppressLint("AppCompatCustomView")
public class MaskImage extends ImageView {
    private Bitmap srcBmp;
    private Bitmap dstBmp;
    private Bitmap shadeBmp;
    private int srcWidth;
    private int srcHeight;
    private Paint paint;
    private Canvas canvas;

    public MaskImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // This is integer arithmetic on the display size: a height of 1344 pixels gives w =
        // 1344*550/672 = 1100, and a width of 1120 pixels gives h = 37.
        int w = dm.heightPixels * 550 / 672;
        int h = dm.widthPixels * 37 / 1120;
        Bitmap source = BitmapFactory.decodeResource(getResources(), R.drawable.img_pro_bar);
        srcWidth = Math.round(w);
        srcHeight = Math.round(h);
        srcBmp = Bitmap.createBitmap(srcWidth, srcHeight, source.getConfig());
        Canvas canvas = new Canvas(srcBmp);
        Matrix matrix = new Matrix();
        // The same matrix is reused for the background image below, so the two drawables end up
        // the same size only if their source pixel sizes match.
        matrix.setScale((float) (srcWidth * 1.0 / source.getWidth()), (float) (srcHeight * 1.0 / source.getHeight()));
        canvas.drawBitmap(source, matrix, null);

        source = BitmapFactory.decodeResource(getResources(), R.drawable.img_pro_bg);
        shadeBmp = Bitmap.createBitmap(srcWidth, srcHeight, source.getConfig());
        canvas = new Canvas(shadeBmp);
        canvas.drawBitmap(source, matrix, null);

        dstBmp = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.canvas = new Canvas(dstBmp);
        // SRC_IN keeps bar pixels only where the background already drawn into dstBmp has alpha,
        // so the bar takes the background's shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // draw bitmap2 (shadeBmp)
        this.canvas.drawBitmap(shadeBmp, 0, 0, null);
        // draw bitmap1 (srcBmp)
        this.canvas.drawBitmap(srcBmp, 0, 0, paint);

        setImageBitmap(dstBmp);
        setScaleType(ScaleType.CENTER);
    }

    public void setProgress(int progress) {
        float left = 0;
        if (progress <= 100) {
            // left runs from -srcWidth at progress 0 to 0 at progress 100. With srcWidth 500 and
            // progress 40, left = 500*(0.4-1) = -300, which leaves 200 pixels of bar visible.
            // Values above 100 keep left at 0, which shows the full bar.
            left = srcWidth * (float) (progress * 0.01 - 1);
        }
        canvas.drawBitmap(shadeBmp, 0, 0, null);
        canvas.drawBitmap(srcBmp, left, 0, paint);
        setImageBitmap(dstBmp);
    }

}
