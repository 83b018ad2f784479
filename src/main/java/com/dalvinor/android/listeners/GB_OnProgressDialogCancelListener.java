package com.dalvinor.android.listeners;

public interface GB_OnProgressDialogCancelListener {
    public void GB_progressDialogCancel();
}
