/*
 * Registers a listener on a view's tree observer, which calls it on each global layout pass; it is
 * never removed here.
 */
package com.zaldevia.coach.utils;

import android.view.View;
import android.view.ViewTreeObserver;

public class UIUtil {

    public static void addOnGlobalLayoutListener(View v, ViewTreeObserver.OnGlobalLayoutListener listener) {
        ViewTreeObserver vto = v.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(listener);
    }

}
