package com.lorritor.geosearch.widgets;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Full-screen cover with the app icon in the middle. It takes every touch while it is shown.
 */
public class SplashScreen extends FrameLayout {

    private static final int FADE_DURATION = 300;

    public SplashScreen(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        ImageView icon = new ImageView(context);
        icon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Fades out, leaves its parent, then runs onRemoved.
     */
    public void removeAnimated(Runnable onRemoved) {
        animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(() -> {
            ((ViewGroup) getParent()).removeView(this);
            onRemoved.run();
        });
    }
}
