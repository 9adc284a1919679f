/*
 * Image view that draws its bitmap drawable as a circle, optionally framed by one or two colored
 * rings. Constructors that receive attributes read the two colors and the border width from the
 * roundedimageview styleable. onDraw then copies the drawable's bitmap and sizes a radius from the
 * shorter view side less the ring widths. It draws the rings, then crops and centers the bitmap
 * through circleCrop. viewWidth and viewHeight are taken from the first non-zero layout size and
 * kept, so later size changes do not update them, and super.onDraw is never called.
 */
package com.telrabex.pyramidphotoeditor.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telrabex.pyramidphotoeditor.R;

public class RoundImageView extends ImageView
{

    /**
     * Filled on the first draw with a non-zero size and never cleared, so drawing keeps using that
     * first size.
     */
    private int viewHeight = 0;
    private int viewWidth = 0;
    private int outerColor = 0;
    private int borderWidth = 0;
    /**
     * Marks a color attribute as not set; because opaque white is also the int -1, a ring color
     * set to exactly white is treated as unset.
     */
    private int unsetColor = -1;
    private int innerColor = 0;

    /**
     * No attributes are read here, so both colors stay 0 rather than unsetColor and borderWidth
     * stays 0. onDraw therefore takes the two-ring branch with fully transparent, zero-width
     * rings.
     */
    public RoundImageView(Context context)
    {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setCustomAttributes(attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        setCustomAttributes(attrs);
    }

    private void drawRing(Canvas canvas, int radius, int color)
    {
        // The stroke straddles the radius: it reaches borderWidth/2 inside and borderWidth/2
        // outside it.
        Paint paintRing = new Paint();
        paintRing.setAntiAlias(true);
        paintRing.setFilterBitmap(true);
        paintRing.setDither(true);
        paintRing.setColor(color);
        paintRing.setStyle(Paint.Style.STROKE);
        paintRing.setStrokeWidth(borderWidth);
        // The center uses integer division, so an odd size rounds it down by half a pixel.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, paintRing);
    }

    private void setCustomAttributes(AttributeSet attrs)
    {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.roundedimageview);
        outerColor = a.getColor(R.styleable.roundedimageview_round_outer_color, unsetColor);
        innerColor = a.getColor(R.styleable.roundedimageview_round_inner_color, unsetColor);
        borderWidth = a.getDimensionPixelSize(R.styleable.roundedimageview_round_border_width, 0);
        // The TypedArray must be recycled after reading; the values are copied into fields first.
        a.recycle();
    }

    /**
     * Center-crops the bitmap to a square, scales it to a side of 2*outerLimit and masks it to a
     * circle. Example: a 400x300 bitmap with outerLimit 100 is cropped from x=50 to a 300x300
     * square, then scaled to 200x200.
     */
    public Bitmap circleCrop(Bitmap mBitmap, int outerLimit)
    {
        int canvasSize = outerLimit * 2;
        Bitmap squareBitmap;
        int imageWidth = mBitmap.getWidth();

        int imageHeight = mBitmap.getHeight();
        if (imageHeight > imageWidth)
        {
            squareBitmap = Bitmap.createBitmap(mBitmap, 0,
                    (imageHeight - imageWidth) / 2, imageWidth, imageWidth);
        }
        else if (imageHeight < imageWidth)
        {
            squareBitmap = Bitmap.createBitmap(mBitmap,
                    (imageWidth - imageHeight) / 2, 0, imageHeight,
                    imageHeight);
        }
        else
        {
            squareBitmap = mBitmap;
        }

        Bitmap scaledBitmap;
        if (squareBitmap.getWidth() != canvasSize
                || squareBitmap.getHeight() != canvasSize)
        {
            scaledBitmap = Bitmap.createScaledBitmap(squareBitmap, canvasSize,
                    canvasSize, true);
        }
        else
        {
            scaledBitmap = squareBitmap;
        }

        Bitmap output = Bitmap.createBitmap(scaledBitmap.getWidth(),
                scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, scaledBitmap.getWidth(),
                scaledBitmap.getHeight());
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        // Clears the new bitmap to transparent so every pixel outside the circle stays
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(scaledBitmap.getWidth() / 2,
                scaledBitmap.getHeight() / 2, scaledBitmap.getWidth() / 2,
                paint);
        // SRC_IN keeps bitmap pixels only where the opaque circle was just drawn, which cuts the
        // image to a disc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(scaledBitmap, rect, rect, paint);

        // Free some memory
        if (!mBitmap.isRecycled() && mBitmap != null)
        {
            // The caller's bitmap is recycled here, so it must not be used after this call; onDraw
            // hands in a copy it made for this purpose.
            mBitmap.recycle();
        }
        else if (!squareBitmap.isRecycled() && squareBitmap != null)
        {
            squareBitmap.recycle();
        }
        else if (!scaledBitmap.isRecycled() && scaledBitmap != null)
        {
            scaledBitmap.recycle();
        }
        return output;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // An OutOfMemoryError anywhere in this block is swallowed, leaving the frame with whatever
        // rings were already drawn.
        try
        {
            Drawable drawable = getDrawable();
            // With no drawable or a zero size, nothing at all is drawn.
            if (drawable == null)
            {
                return;
            }

            if (getWidth() == 0 || getHeight() == 0)
            {
                return;
            }
            measure(0, 0);
            // Only the exact NinePatchDrawable class returns here, so a nine-patch shows nothing;
            // any other drawable is cast to BitmapDrawable below.
            if (drawable.getClass() == NinePatchDrawable.class)
            {
                return;
            }
            Bitmap b = ((BitmapDrawable) drawable).getBitmap();
            // A mutable ARGB_8888 copy is made because circleCrop recycles its input; the
            // drawable's own bitmap stays intact.
            Bitmap bitmap = b.copy(Bitmap.Config.ARGB_8888, true);

            if (viewWidth == 0)
            {
                viewWidth = getWidth();
            }

            if (viewHeight == 0)
            {
                viewHeight = getHeight();
            }

            int radius = 0;
            // Example: a 300x200 view with borderWidth 10 gives radius 100 - 20 = 80. The
            // outerColor ring is centered at 85 and covers 80 to 90, next to the image. The
            // innerColor ring at 95 covers 90 to 100 and reaches the short edge.
            if (outerColor != unsetColor && innerColor != unsetColor)
            {
                radius = (viewWidth < viewHeight ? viewWidth : viewHeight)
                        / 2 - 2 * borderWidth;

                // Draw the outer ring
                drawRing(canvas, borderWidth / 2 + radius, outerColor);

                // Draw the inner ring
                drawRing(canvas, borderWidth + radius + borderWidth / 2,
                        innerColor);
            }
            else if (outerColor != unsetColor && innerColor == unsetColor)
            {
                // Example: a 300x200 view with borderWidth 10 gives radius 90; the ring at 95
                // covers 90 to 100.
                radius = (viewWidth < viewHeight ? viewWidth : viewHeight)
                        / 2 - borderWidth;

                // Draw the outer ring
                drawRing(canvas, borderWidth / 2 + radius, outerColor);
            }
            else if (outerColor == unsetColor && innerColor != unsetColor)
            {
                radius = (viewWidth < viewHeight ? viewWidth : viewHeight)
                        / 2 - borderWidth;

                // Draw the inner ring
                drawRing(canvas, borderWidth / 2 + radius, innerColor);
            }
            else
            {
                // With no ring the image fills the shorter side: a 300x200 view gives radius 100.
                radius = (viewWidth < viewHeight ? viewWidth : viewHeight) / 2;
            }

            // The disc's top-left is placed at center minus radius; a 300x200 view with radius 100
            // draws it at (50, 0).
            Bitmap roundBitmap = circleCrop(bitmap, radius);
            canvas.drawBitmap(roundBitmap, viewWidth / 2 - radius, viewHeight
                    / 2 - radius, null);
        }
        catch (java.lang.OutOfMemoryError e)
        {
        }
    }
}
