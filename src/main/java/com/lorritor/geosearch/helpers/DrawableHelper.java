/*
 * Converts drawables to bitmaps and tints drawables with a colour resource resolved through the
 * application context. The SRC_ATOP mode makes the colour cover only the pixels the drawable
 * actually draws. setBackgroundDrawableColor applies the mutating tint to both the background and
 * the image of an ImageView.
 */
package com.lorritor.geosearch.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;

import com.lorritor.geosearch.applications.GeoSearchApplication;

/**
 * some helper methods to work with drawables
 */

public class DrawableHelper {


    public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap;

        // A BitmapDrawable hands back the bitmap it already holds; any other drawable is rendered
        // at its intrinsic size, which must be positive for createBitmap to succeed.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;

            bitmap = bitmapDrawable.getBitmap();

        } else { //draw any other drawable onto a new bitmap
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }

        return bitmap;
    }


    public static Drawable setColorToDrawable(Drawable drawable, int colorResId){
        Drawable newDrawable = drawable;
        try{
            // mutate gives this drawable its own state, so the filter does not reach other
            // drawables loaded from the same resource; if anything throws, the original drawable
            // is returned untinted.
            Drawable mutated = drawable.mutate();
            mutated.setColorFilter(ContextCompat.getColor(GeoSearchApplication.getAppContext(),
                            colorResId),
                    PorterDuff.Mode.SRC_ATOP);
            newDrawable = mutated;

        } catch (Exception ex){
            ex.printStackTrace();
        }

        return newDrawable;
    }


    /**
     * Without mutate, the filter lands on any state this drawable shares with other drawables of
     * the same resource.
     */
    public static void setColorToDrawableWithoutMutate(Drawable drawable, int colorResId){
        try{
            drawable.setColorFilter(ContextCompat.getColor(GeoSearchApplication.getAppContext(),
                            colorResId),
                    PorterDuff.Mode.SRC_ATOP);

        } catch (Exception ex){
            ex.printStackTrace();
        }
    }



    public static void setBackgroundDrawableColor(ImageView layout, int colorResId){

        Drawable background = layout.getBackground();
        if(background != null){
            background = setColorToDrawable(background, colorResId);
            // The possibly new mutated instance is set back on the view so that the view shows the
            // tinted drawable.
            layout.setBackground(background);
        }

        Drawable drawable = layout.getDrawable();
        if(drawable != null){
            drawable = setColorToDrawable(drawable, colorResId);
            layout.setImageDrawable(drawable);
        }

    }

}
