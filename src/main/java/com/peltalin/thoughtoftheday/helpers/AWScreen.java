/*
 * Reads screen and bar sizes in pixels from an Activity's display, window and theme, converts
 * between dp, sp and pixels, and compares the on-screen positions of two views. The Context
 * constructor fills every field once through the static getters, so an instance is a snapshot
 * taken when it is built. The no-argument constructor leaves all fields at 0. The size and bar
 * getters cast or expect an Activity, while the converters and view helpers can be used on their
 * own.
 */
package com.peltalin.thoughtoftheday.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

public class AWScreen {
	// Device real height and width dimensions
	private int height;
	private int width;

	// Bars dimensions
	private int statusBarHeight;
	private int actionBarHeight;
	private int softButtonsBarHeight;

	private int heightAlternative;
	
	public AWScreen() {
		// default constructor
	}
	
	/**
	 * The context must be an Activity; any other Context makes the casts throw ClassCastException.
	 */
	public AWScreen(Context context) {
		height = getScreenHeight(context);
		width = getScreenWidth(context);
		statusBarHeight = getStatusBarHeight((Activity) context);
		actionBarHeight = getActionBarHeight((Activity) context);
		softButtonsBarHeight = getSoftButtonsBarHeight((Activity) context);
		heightAlternative = getScreenHeightAlternative(context);
	}

	public int getHeight() {
		return height;
	}
	
	public int getHeightAlternative() { return heightAlternative; }

	public int getWidth() {
		return width;
	}

	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public int getActionBarHeight() {
		return actionBarHeight;
	}

	public int getSoftButtonsBarHeight() {
		return softButtonsBarHeight;
	}

	////////////////////////////////////////////////////////////////

    private static int getScreenHeightAlternative(Context context) {
        // This comes from the resource display metrics rather than the real display size, so it
        // can differ from height.
        return context.getResources().getDisplayMetrics().heightPixels;
    }

	// this method calculates the device real width dimension, soft buttons included
	public static int getScreenWidth(Context context) {
		int screenWidth = 0;
		Point point = new Point();

		try {
			// getRealSize needs API 17, so older devices get the app's usable width from
			// getMetrics instead of the full physical width.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				screenWidth = displayMetrics.widthPixels;
 			} else {
				((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(point);
				screenWidth = point.x;
			}
		} catch (NoSuchMethodError e) {
			// just in case, you never know ...
			e.printStackTrace();
		}

		// A NoSuchMethodError leaves 0 here, and getScreenHeight does the same.
		return screenWidth;
	}

	// this method calculates the device real height dimension, soft buttons included
	static int getScreenHeight(Context context) {
		int screenHeight = 0;
		Point point = new Point();

		try {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
				// for versions below SDK 17
				DisplayMetrics displayMetrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
				screenHeight = displayMetrics.heightPixels;
 			} else {
				// for version SDK 17 and above
				((Activity) context).getWindowManager().getDefaultDisplay().getRealSize(point);
				screenHeight = point.y;
			}
		} catch (NoSuchMethodError e) {
			// just in case, you never know ...
			e.printStackTrace();
		}

		return screenHeight;
	}
	

	// values expressed in pixels
	public static int getStatusBarHeight(Activity activity) {
		int result = 0;
		// getIdentifier returns 0 when the platform has no such dimension, which leaves the result
		// at 0.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");

		if (resourceId > 0) {
			result = activity.getResources().getDimensionPixelSize(resourceId);
		}

		return result;
	}

	private static int getActionBarHeight(Activity activity) {
		TypedValue tv = new TypedValue();
		int actionBarHeight = 0;

		// resolveAttribute returns false when the theme has no action bar size, which leaves 0.
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
		}

		return actionBarHeight;
	}

	private static int getSoftButtonsBarHeight(Activity activity) {
		int actualHeight = 0;

		// this works only for SDK 17 and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int usableHeight = displayMetrics.heightPixels;
			// getRealMetrics overwrites the same object, so the usable height must be read before
			// this call.
			activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
			int realHeight = displayMetrics.heightPixels;

			// For example, a real height of 2400 and a usable height of 2274 give 126; equal
			// heights give 0.
			if (realHeight > usableHeight) { actualHeight = (realHeight - usableHeight); }
		}

		return actualHeight;
	}
	
	public static int dp2px(int dp, Context context)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values: 10 dp at density 2.75 gives 27.5 +
		// 0.5, so 28.
		return (int) (dp * scale + 0.5f);
	}
	
	public static int px2dp(int px)
	{
		// This uses the system resources and truncates: 100 px at density 2.75 gives 36.36,
		// returned as 36.
		return (int) (px / Resources.getSystem().getDisplayMetrics().density);
	}
	
	public static int sp2px(float sp, Context context) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
	}
	
	static int getDensity(Context context)
	{
		// The density is returned as a rounded percentage: 2.75 becomes 275.
		return Math.round(context.getResources().getDisplayMetrics().density * 100f);		
	}	
	
	////////////////////////////////////////////////////////////////////////////////////

	public static boolean isViewOverlapping2(View firstView, View secondView, int margin) {
		// Only the top edges are compared and heights are ignored: a first top of 100 plus a
		// margin of 20 against a second top of 110 gives true.
		int[] first = new int[2]; 
		int[] second = new int[2]; 

		firstView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));

		firstView.getLocationOnScreen(first); 

		secondView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
			
			secondView.getLocationOnScreen(second); 	
			int first_top=first[1];

			int second_top=second[1];

            return ((first_top + margin) > second_top);
	}
	
	public static int viewsOverlapHeight(View firstView, View secondView, int margin) {
		int[] first = new int[2]; 
		int[] second = new int[2]; 

		firstView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));

		firstView.getLocationOnScreen(first); 
		// first_top actually holds the first view's bottom edge.
		int first_top=first[1] + firstView.getHeight();

		secondView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY));
			
			secondView.getLocationOnScreen(second); 	
			int second_top=second[1];
			int over = (first_top + margin);

			// Example: a top of 200, a height of 50 and a margin of 10 give 260; a second top of
			// 240 returns 20, and a second top of 300 returns 0.
			return (over > second_top) ? over - second_top : 0;
	}
	
	//////////////////////////////////////////////////////////////////////////////
}
