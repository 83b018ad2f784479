package com.dalvinor.android.listeners;

/**
 * Follows a download; the Long is the number of bytes received so far.
 */
public interface GB_OnDownLoadListener {

    public void GB_downLoadDidCanceled(int tag, Long received);

    public void GB_downLoadDidFailed(int tag, Long received);

    /**
     * Receives the whole file and the path it was saved to.
     */
    public void GB_downLoadDidFinished(byte[] data, String path, Long received);

    public void GB_fileSizeChanged(int tag, int received, int total);
}
