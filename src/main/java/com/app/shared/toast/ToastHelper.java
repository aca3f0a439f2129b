/*
 * Shows a short message as a full-screen popup that ignores touches, and removes it after a delay.
 * showText builds a centred, shadowed TextView, wraps it in a PopupWindow sized to the screen,
 * shows it over the given parent view and posts a Dismisser to a shared static Handler. Screen
 * metrics are read from the first activity passed in and kept in a static field for every later
 * call.
 */
package com.app.shared.toast;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbevel.common.AppResources;

public final class ToastHelper {
	/**
	 * Bound to the looper of the thread that first loads this class, so delayed dismissals run on
	 * that thread.
	 */
	private static Handler handler = new Handler();
	public static int colorRed = Color.RED;
	public static int colorGreen = Color.GREEN;
	public static int colorBlue = Color.BLUE;
	public static int colorCyan = Color.CYAN;
	public static int colorYellow = Color.YELLOW;
	public static int colorWhite = Color.WHITE;
	
	private static DisplayMetrics metrics = null;
	
	/**
	 * Fills the metrics only on the first call; later calls return the same object and ignore
	 * their activity argument.
	 */
	private static DisplayMetrics getDisplayMetrics(Activity activity){
		if(metrics == null){
			metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		}
		
		return metrics;
		
	}

	/**
	 * Duration goes to postDelayed, so it is in milliseconds; any failure while building or
	 * showing the popup is swallowed.
	 */
	public static void showText(Activity activity, View parent, String msg, int color, int textSize, int duration, Typeface typeface) {
 		int animationStyle = AppResources.Anims.popupStyle;
		// Returning false from onTouchEvent means the text never consumes a touch.
		TextView textView = new TextView(activity){

			@Override 
			public boolean onTouchEvent(MotionEvent event) {
				return false;
			}

			
		};
		textView.setText(msg);
		textView.setTextSize(textSize);
		textView.setTextColor(color);
		textView.setTypeface(typeface);
		textView.setPadding(0, 0, 0, 0);
		textView.setGravity(Gravity.CENTER);
		
		textView.setShadowLayer(3.0f, 0, 0, Color.BLACK);
		try{
	        	// A finishing activity is skipped because its window can no longer host a popup.
	        	if(!activity.isFinishing()){
	        		// The popup spans the full cached screen width and height and is created
	        		// non-focusable, so it does not take input focus.
	        		PopupWindow popup = new PopupWindow(textView, getDisplayMetrics(activity).widthPixels, getDisplayMetrics(activity).heightPixels, false);
	        		// Together with setTouchable(false), the interceptor returning false lets
	        		// touches reach the window underneath.
	        		popup.setTouchInterceptor( new OnTouchListener() {
	
	        			@Override
	        			public boolean onTouch(View view, MotionEvent event) {
	        				return false;
	        			}
	
	        		} );
	
	        		popup.setTouchable(false);
	
	        		// A style of -1 means no custom animation, so the popup's default is kept.
	        		if (animationStyle != -1) {
	        			popup.setAnimationStyle(animationStyle);
	        		}
	        		

	        		popup.showAtLocation(parent, Gravity.CENTER, 0, 0);
	        		
	        		Dismisser dismisser = new Dismisser(popup);
	        		handler.postDelayed(dismisser, duration);

	        	}
        }catch(Exception ex){
        	// the popup could not be shown; ignored
        }
	}
	
	/**
	 * Runnable posted after the delay; it dismisses its popup and prints, rather than rethrows,
	 * any exception dismiss raises.
	 */
	public final static class Dismisser implements Runnable{
		PopupWindow popup;
		
		public Dismisser(PopupWindow popup){
			this.popup=popup;
		};
		
		@Override
		public void run(){
			if(popup != null){
    			try{
    				popup.dismiss();
    			}catch(Exception ex){
    				ex.printStackTrace();
    			}
    		}
		}
	}
}
