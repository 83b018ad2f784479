/*
 * Callback that hands a Bitmap to its receiver with an Object key and int position.
 */
package com.dalvinor.android.listeners;

import android.graphics.Bitmap;

public interface GB_OnLoadImageListener {
    public void GB_loadImageDidFinish(Bitmap bitmap, Object key,int position);
}
