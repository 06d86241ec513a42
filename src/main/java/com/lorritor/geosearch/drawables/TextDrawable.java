/*
 * Draws a bitmap and then one line of text centered over the drawable's bounds, in the given color
 * at a fixed size of 22 pixels.
 */
package com.lorritor.geosearch.drawables;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

public class TextDrawable extends BitmapDrawable
{
	public static final float DEFAULT_TEXT_SIZE = 22f;

	private String text = "";
	private Paint textPaint;

	public TextDrawable(Resources resources, Bitmap bitmap, String text, int textColor)
	{
		super(resources, bitmap);
		this.text = text;
		// A null text becomes empty so that getTextBounds and drawText in draw never receive null.
		if (this.text == null)
		{
			this.text = "";
		}
		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setFilterBitmap(true);
		textPaint.setDither(true);
		textPaint.setColor(textColor);
		textPaint.setTextSize(DEFAULT_TEXT_SIZE);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		Rect bounds = getBounds();
		Rect textBounds = new Rect();
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		int h = textBounds.height();
		int w = textBounds.width();
		float x = (bounds.right + bounds.left) / 2.f;
		float y = (bounds.bottom + bounds.top) / 2.f;
		// Example: bounds 0..100 by 0..60 and text 40 wide and 16 high give center (50, 30), left
		// edge 50-20=30 and baseline 30-8+16=38, so the glyph box sits centered.
		int xT = (int) (x - (w / 2.f));
		int yT = (int) (y - (h / 2.f)) + h;
		canvas.drawText(text, xT, yT, textPaint);
	}
}
