package com.dalvinor.android.listeners;

public interface GB_OnRefreshListener {
    /**
     * The list was pulled down at its top.
     */
    public void onRefresh();
}
