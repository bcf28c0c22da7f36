/*
 * Static helpers for views, dialogs, bitmaps and lists that callers use one by one, with no shared
 * state. The bitmap path runs in a chain: getRoundedCornerBitmap first calls correctMaxImageSize,
 * which asks getRatioToFitIntoScreen how far to shrink, then masks the result to a circle using
 * the config from getPreferredBitmapConfig. The layout-listener helpers also work as a pair:
 * runAfterOnGlobalLayout registers a one-shot listener that unregisters itself through
 * removeGlobalLayoutListener before running its task.
 */
package com.galbeto.sdk.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.galbeto.sdk.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorInflater;

import java.util.ArrayList;
import java.util.List;

public class WidgetUtil {

	/**
	 * Setting a background resource can replace the view's padding with the drawable's own
	 * padding, so the four values are read first and applied again afterwards.
	 */
	public static void setBackgroundSavePadding(View view, int resource) {
		int lPadding = view.getPaddingLeft();
		int tPadding = view.getPaddingTop();
		int rPadding = view.getPaddingRight();
		int bPadding = view.getPaddingBottom();

		view.setBackgroundResource(resource);

		view.setPadding(lPadding, tPadding, rPadding, bPadding);
	}

	/**
	 * Takes the first child of the dialog window's decor view, which must use
	 * FrameLayout.LayoutParams or the cast fails, and centers it with gravity.
	 */
	public static void centerDialogContent(Dialog dialog) {
		// Very bad code for center message.
		View content = ((ViewGroup) dialog.getWindow().getDecorView())
				.getChildAt(0);
		FrameLayout.LayoutParams contentParams = (FrameLayout.LayoutParams) content
				.getLayoutParams();
		contentParams.gravity = Gravity.CENTER;
		content.setLayoutParams(contentParams);
	}

	/**
	 * Walks the whole view tree depth-first, so nested children change too, but the root itself
	 * keeps its enabled state.
	 */
	public static void setViewGroupEnabled(ViewGroup root, boolean isEnabled) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			child.setEnabled(isEnabled);
			if (child instanceof ViewGroup) {
				setViewGroupEnabled((ViewGroup) child, isEnabled);
			}
		}
	}

	/**
	 * Reads the attribute as a bit mask and keeps each available value whose bits are all set; for
	 * example, a mask of 5 with indices 1, 2 and 4 returns the values for 1 and 4. Returns null,
	 * not an empty list, when the attribute is 0 or absent.
	 */
	public static <U extends AttrValue> List<U> readAttrValues(
			TypedArray attributes, int attrName, U[] availableValues) {
		List<U> values = null;
		int valuesSumIndex = attributes.getInteger(attrName, 0);
		if (valuesSumIndex != 0) {
			values = new ArrayList<U>();
			for (U value : availableValues) {
				int valueIndex = value.getAttrIndex();
				if ((valuesSumIndex & valueIndex) == valueIndex) {
					values.add(value);
				}
			}
		}
		return values;
	}

	/**
	 * Get circle bitmap
	 * 
	 * @param imageBitmap
	 *            bitmap to convert
	 * @return circle bitmap
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap imageBitmap,
			Context context, float borderRatio) {
		// The input may come back as a new, smaller bitmap, with the original recycled, so callers
		// must not reuse the bitmap they passed in.
		imageBitmap = correctMaxImageSize(context, imageBitmap);

		// The output is a square whose side is the shorter edge; a 400x300 image gives a 300x300
		// square.
		int destWidth;
		if (imageBitmap.getWidth() >= imageBitmap.getHeight()) {
			destWidth = imageBitmap.getHeight();
		} else {
			destWidth = imageBitmap.getWidth();
		}

		Bitmap output = Bitmap.createBitmap(destWidth, destWidth,
				getPreferredBitmapConfig());
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas canvas = new Canvas(output);
		// Clears the canvas to fully transparent so that only the circle drawn next becomes
		// opaque.
		canvas.drawARGB(0, 0, 0, 0);

		// The border is taken from the image's full width, not from the square side, and it
		// shrinks the circle's radius.
		int borderWidth = (int) (imageBitmap.getWidth() * borderRatio);
		canvas.drawCircle(destWidth / 2, destWidth / 2, destWidth / 2
				- borderWidth, paint);

		// SRC_IN keeps bitmap pixels only where the circle was drawn, which clips the image to
		// that circle.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		Rect rect = new Rect(0, 0, destWidth, destWidth);

		// Using the same rect for source and destination crops the image's top-left square without
		// scaling it.
		canvas.drawBitmap(imageBitmap, rect, rect, paint);

		return output;
	}
	
	/**
	 * Below Honeycomb the 4444 config is used, which uses half the memory per pixel of 8888.
	 */
	public static Bitmap.Config getPreferredBitmapConfig() {
		Bitmap.Config config;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			config = Bitmap.Config.ARGB_4444;
		} else {
			config = Bitmap.Config.ARGB_8888;
		}
		
		return config;
	}

	/**
	 * Decrease size and save bitmap in size for avoid app oom error
	 * 
	 * @param bitmap
	 * @return Correct or the same bitmap
	 */
	public static Bitmap correctMaxImageSize(Context context, Bitmap bitmap) {
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();

		int maxSize = displayMetrics.widthPixels;

		float ratio = getRatioToFitIntoScreen(bitmap, maxSize);
		Bitmap correctImageBitmap = bitmap;
		if (ratio > 1) {
			int maxWidth = (int) (bitmap.getWidth() / ratio);
			int maxHeight = (int) (bitmap.getHeight() / ratio);
			correctImageBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth,
					maxHeight, true);
			// Copies the scaled bitmap before the source is recycled, so the result holds no
			// reference to the recycled original.
			correctImageBitmap = Bitmap.createBitmap(correctImageBitmap);
			bitmap.recycle();
		}
		return correctImageBitmap;
	}

	/**
	 * Returns 1 when the width already fits, otherwise width divided by maxSize, for example 2160
	 * / 1080 = 2.0.
	 */
	public static float getRatioToFitIntoScreen(Bitmap bitmap, int maxSize) {
		float ratio = 1;
		int bitmapWidth = bitmap.getWidth();
		if (bitmapWidth > maxSize) {
			ratio = (float) bitmapWidth / maxSize;
			Debug.logD("WidgetUtil", "Bitmap width more than screen. Ratio="
					+ ratio);
		}

		return ratio;
	}

	public static void animateListViewItem(View view) {
		Animator show = AnimatorInflater.loadAnimator(view.getContext(),
				R.anim.show_search_item);
		show.setTarget(view);
		show.start();
	}

	public interface AttrValue {
		int getAttrIndex();
	}
	
	/**
	 * Removes surrounding whitespace and every inner space character, so " a b " becomes "ab".
	 */
	public static String trimString(String str) {
		return str.trim().replace(" ", "");
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		if (view != null) {
			ViewTreeObserver vto = view.getViewTreeObserver();
			if (vto.isAlive()) {
				// API 16 renamed the removal method, so the older name is used only on earlier
				// versions.
				if (Build.VERSION.SDK_INT < 16) {
					vto.removeGlobalOnLayoutListener(listener);
				} else {
					vto.removeOnGlobalLayoutListener(listener);
				}
			}
		}
	}
	
	public static void runAfterOnGlobalLayout(View view, final Runnable runnable) {
		if (view != null) {
			final ViewTreeObserver vto = view.getViewTreeObserver();
			// The listener removes itself before running the task, so the task runs once, after
			// the next layout pass.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@Override
				public void onGlobalLayout() {
					if (view != null) {
						removeGlobalLayoutListener(view, this);
						runnable.run();
					}
				}
			});
		}
	}
	
	/**
	 * Returns false when the list has no children or its top lies below the screen bottom.
	 */
	public static boolean canScrollList(AbsListView listView, boolean directionDown) {
	    int childCount = listView.getChildCount();
	    if (childCount == 0) {
	        return false;
	    } else if (!isViewOnScreen(listView)) {
	    	return false;
	    }
	    
	    int firstPosition = listView.getFirstVisiblePosition();
	    int lastPosition = firstPosition + childCount;

	    if (directionDown) {
	        View lastChild = listView.getChildAt(childCount - 1);
	        int lastViewBottom = lastChild.getBottom();
	        int listBottom = listView.getHeight() - listView.getListPaddingBottom();

	        boolean isLastPositionVisible = lastPosition >= listView.getCount();
	        // Scrolling down is impossible only when the last adapter item is attached and its
	        // bottom sits inside the bottom padding; any other case counts as scrollable.
	        return isLastPositionVisible && lastViewBottom <= listBottom ? false : true;
	    } else {
	        int firstViewTop = listView.getChildAt(0).getTop();
	        int listTop = listView.getListPaddingTop();

	        boolean isFirstPosition = firstPosition <= 0;
	        // Scrolling up is impossible only at position 0 with the first child's top at or below
	        // the top padding.
	        return isFirstPosition && firstViewTop >= listTop ? false : true;
	    }
	}
	
	public static boolean isViewOnScreen(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int screenHeight = Utils.getScreenHeight(view.getContext());
		// Checks only that the view's top edge starts above the screen bottom; a view partly off
		// screen still counts.
		return location[1] < screenHeight;
	}
	
	public static int getActionBarHeight(Context context) {
		return context.getResources().getDimensionPixelSize(R.dimen.action_bar_height);
	}
	
	public static int getStatusBarHeight(Context context) {
	      int result = 0;
	      int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = context.getResources().getDimensionPixelSize(resourceId);
	      } else {
	    	  // Falls back to 25 dp when the platform dimension cannot be found; at density 2.0
	    	  // that gives 50 pixels.
	    	  result = (int) Math.ceil(25 * context.getResources().getDisplayMetrics().density);
	      }
	      return result;
	}
}
