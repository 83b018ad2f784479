/*
 * Configures a shared navigation bar inside the current activity's layout by looking up fixed view
 * ids. Each method needs the activity's content to include those views; otherwise findViewById
 * returns null and the following call throws. setBackBtn gives back behaviour, falling back to
 * popping ActivityManager's top activity when no listener is given. The two setRightBtn overloads
 * show the right button with either text or a background image and forward taps to the listener.
 */
package com.zaldevia.coach.global;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldevia.coach.BaseActivity;
import com.zaldevia.coach.R;
import com.zaldevia.coach.listener.NavListener;
import com.zaldevia.coach.utils.ActivityManager;
import com.zaldevia.coach.utils.UIUtil;

public class Nav {
	public static void setTitle(String title, final Activity activity){
		TextView tv = (TextView) activity.findViewById(R.id.nav_title);
		tv.setText(title);
	}
	
	public static void setBackBtn(final Activity activity, final NavListener listener){
		final Button btn = (Button) activity.findViewById(R.id.btn_back);
		View.OnClickListener l = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClickBack();
				}
				else{
					ActivityManager.getInstance().popActivity();
				}
			}
		};
		// The surrounding layout and the button share one listener, so a tap on either has the
		// same effect.
		activity.findViewById(R.id.btn_back_layout).setOnClickListener(l);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(l);
	}
	
	/**
	 * The listener must be non-null; unlike setBackBtn there is no fallback action.
	 */
	public static void setRightBtn(String text, final BaseActivity activity, final NavListener listener){
		final Button btn = (Button) activity.findViewById(R.id.btn_right);
		btn.setVisibility(View.VISIBLE);
		btn.setText(text);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClickRight();
			}
		});
	}
	
	public static void setRightBtn(final int resid, final BaseActivity activity, final NavListener listener){
		final Button btn = (Button) activity.findViewById(R.id.btn_right);
		btn.setVisibility(View.VISIBLE);
		btn.setBackgroundResource(resid);
		
		// Keep the button's aspect ratio matching the background drawable
		UIUtil.addOnGlobalLayoutListener(btn, new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// Cast requires the button's parent to be a LinearLayout; any other parent raises
				// ClassCastException.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btn.getLayoutParams();
				Drawable drawable = activity.getResources().getDrawable(resid);
				
				// Multiplying before dividing keeps integer precision: a 120px-wide button with a
				// 60x30 drawable gets 120*30/60 = 60, whereas 30/60 first would truncate to 0.
				lp.height = btn.getWidth() * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
				
				btn.setLayoutParams(lp);
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onClickRight();
			}
		});
	}
}
