/*
 * Static drawing helpers for the statistics screens. They draw a pie bitmap for a percentage angle
 * and a bar chart bitmap of percentages over a grid, and they set a bitmap as a view background on
 * old and new API levels.
 */
package com.meldatia.app.memorypower;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class Utils {
	/**
	 * Returns null for angle 0. Otherwise it draws a width by width bitmap: a full red disc, then a green
	 * wedge starting at the top (-90) and running clockwise for angle degrees. The gradient radius
	 * is hw minus 4: width 100 gives 46, while the drawn disc radius is 42.
	 */
	public static Bitmap getPieBitmap(int width, int angle) {
		Bitmap mBitmap = null;
		if (angle != 0) {
			int hw = width/2;
			int gap = 8;
			int r = hw-gap/2;
			mBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(mBitmap);
			RadialGradient green_gradient = new RadialGradient(hw, hw, r, 
					0x9900FF00, 0xFF006600, Shader.TileMode.CLAMP);
			RadialGradient red_gradient = new RadialGradient(hw, hw, r, 
					0x99FF0000, 0xFF660000, Shader.TileMode.CLAMP);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			// With a shader set, the paint's color adds only its alpha, which here is fully
			// opaque.
			paint.setColor(0xFF00FF00);
			paint.setShader(red_gradient);
			// The red full disc is drawn first and the green wedge is drawn over it, so red shows
			// only in the remaining 360 minus angle degrees.
			canvas.drawArc(new RectF(gap, gap, width-gap, width-gap), 0, 360, true, paint);
			paint.setShader(green_gradient);
			canvas.drawArc(new RectF(gap, gap, width-gap, width-gap), -90, angle, true, paint);
		}
		return mBitmap;
	}

	static Bitmap getTrendChart(
			int width, 
			int height, 
			int min_bars, 
			int[] percentages, 
			int bar_color) {
		if (percentages == null || percentages.length == 0) return null; 
		// Bars never number fewer than min_bars, and width is trimmed to a multiple of the bar
		// width. Width 305, min_bars 10 and 4 values give 10 bars 30 px wide, a width of 300, and
		// 6 empty slots at the end.
		int num_bars = Math.max(min_bars, percentages.length);
		int bar_width = width/num_bars;
		width = bar_width*num_bars;
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		
		// draw the bars
		Paint paint = new Paint();

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(bar_color);
		int gap = bar_width/16;
		// The bar inset is a sixteenth of the bar width, at least 2 px: width 30 gives 2 and width
		// 64 gives 4.
		gap = (gap > 2) ? gap : 2;
		for (int i=0; i < percentages.length; i++) {
			// Converts percent to pixels: 50 at height 200 gives a bar 100 px tall rising from the
			// bottom.
			int bar_height = percentages[i]*height/100;
			canvas.drawRect(
					bar_width*i+gap, 
					height-bar_height, 
					bar_width*(i+1)-gap, 
					height, 
					paint);
		}
		
		// partition the background
		Paint lpaint = new Paint();
		lpaint.setStyle(Paint.Style.STROKE);
		lpaint.setColor(Color.BLACK);
		// Draws lines at every bar boundary, both edges included. The line at x equal to width
		// lies outside the bitmap, which is why another line is drawn at width minus 1 below.
		for (int i=0; i <= num_bars; i++) {
			canvas.drawLine(
					bar_width*i, 
					0, 
					bar_width*i, 
					height, 
					lpaint);
		}
		
		int h = height/4;
		for (int i=0; i <= 4; i++) {
			canvas.drawLine(
					0, 
					h*i,
					width, 
					h*i, 
					lpaint);
		}
		canvas.drawLine(
				width-1, 
				0, 
				width-1, 
				height-1, 
				lpaint);
		
		return bmp;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	static void setBackground (Context context, View v, Bitmap bmp) {
		Drawable drw = 
				   new BitmapDrawable(context.getResources(), bmp);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { 
			    v.setBackground(drw); 
			} 
			else { 
			    v.setBackgroundDrawable(drw);
			}		
	}
}
