package com.dalvinor.android.listeners;

import com.dalvinor.android.generics.GB_Response;

public interface GB_OnNetWorkListener {
    /**
     * The server answered; tag is the one the request was started with.
     */
    public void GB_requestDidSuccess(GB_Response response, int tag);

    /**
     * No answer: no connection, or the request threw.
     */
    public void GB_requestDidFailed(int tag);
}
