package com.dalvinor.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvinor.android.listeners.GB_OnProgressDialogCancelListener;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps at most one progress dialog in a static field. Showing a new one first dismisses the
 * previous one.
 */
public class GB_ToolUtils {
    /**
     * show the modal for wait
     */
    private static ProgressDialog progressDialog;
    /**
     * 输入框取消第一响应
     * @param activity
     * @param editText
     */
    public static void resignFirstResponder(Activity activity,EditText editText){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
        // Hides the soft keyboard attached to the field's window before dropping its focus.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); 
        editText.clearFocus();
    }
    /**
     * 设置字体加粗
     * @param _TextView
     */
    @SuppressWarnings("deprecation")
    public static void setBoldText(TextView _TextView){
        _TextView.getPaint().setFakeBoldText(true);
    }
    /**
     * 检查数据为空
     * @param Object
     * Object to check
     * @return
     * boolean
     */
    public static boolean isBlank(Object object){
        // Null, empty JSONArray, JSONObject, List and Map count as blank. Every other non-null
        // object, including an empty String, counts as not blank.
        boolean flag = true;
        if(!isNull(object)){
            if(object instanceof JSONArray){
                /*JSONArray*/
                JSONArray obj = (JSONArray) object;
                if(obj.length() == 0){
                    return true;
                }
            }
            if(object instanceof JSONObject){
                /*JSONObject*/
                JSONObject obj = (JSONObject) object;
                if(obj.length() == 0){
                    return true;
                }
            }
            if(object instanceof List<?>){
                /*List*/
                List<?> obj = (List<?>) object;
                if(obj.size() == 0){
                    return true;
                }
            }
            if(object instanceof Map<?, ?>){
                /*Map*/
                Map<?,?> obj = (Map<?, ?>) object;
                if(obj.size() == 0){
                    return true;
                }
            }
            flag = isNull(object);
        }
        return flag;
    }
    /**
     * 检查数据不能为空
     * @param Object
     * Object to check
     * @return
     * boolean
     */
    public static boolean isNotBlank(Object object){
    	return !isBlank(object);
    }
    /**
     * 检查数据为空
     * @param Object
     * Object to check
     * @return
     * boolean
     */
    public static boolean isNull(Object object){
        return object==null;
    }
    /**
     * 检查数据不能为空
     * @param Object
     * Object to check
     * @return
     * boolean
     */
    public static boolean isNotNull(Object object){
        return !isNull(object);
    }
    /**
     * 运行apk
     */
    public static boolean runApk(String apkFilePath,boolean exit,Activity activity){
        boolean flag = false;
        File apkfile = new File(apkFilePath);  
        if (apkfile.exists()) {  
            Intent i = new Intent(Intent.ACTION_VIEW);  
            i.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");  
            activity.startActivity(i);  
            if(exit){
                System.exit(0);// 直接杀死程序 
            }
            flag = true;
        }
        return flag;
    }
    /**
     * 得到进度窗
     * @return
     */
    private static synchronized ProgressDialog getProgressDialog(
    		final GB_OnProgressDialogCancelListener listener,Activity activity){
        // Dismissing first ensures the static field never loses track of an older dialog that is
        // still showing. A null activity therefore returns null.
        dismissProgressDialog();// 先把之前的消除
        if(isNotNull(activity)){
        	progressDialog = new ProgressDialog(activity);
        	progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancelling the dialog, for example with the back button, aborts pending
                    // network requests.
                    GB_NetWorkUtils.cancelRequest();
                    if(listener!=null){
                        listener.GB_progressDialogCancel();
                    }
                    // Clearing the field here and on dismiss keeps isShowing and
                    // dismissProgressDialog away from a dialog the user already closed, but only
                    // while the field still holds this dialog and not a newer one.
                    if(progressDialog == dialog){
                        progressDialog = null;
                    }
                }
            });
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // An older dialog is told of its dismiss later, when the field may hold a
                    // newer one.
                    if(progressDialog == dialog){
                        progressDialog = null;
                    }
                }
            });
        }
        return progressDialog;
    }
    /**
     * 显示进度窗
     * @param activity
     */
    public static void showProgressDialog(Activity activity){
        showProgressDialog(null, "正在加载", null,activity);
    }
    /**
     * 显示进度窗
     * @param title 进度窗标题
     * @param message 进度窗内容
     * @param activity
     */
    public static void showProgressDialog(String title,String message,Activity activity){
        showProgressDialog(title, message, null , activity);
    }
    /**
     * 显示进度窗
     * @param title 进度窗标题
     * @param message 进度窗内容
     * @param listener 进度窗取消监听
     * @param activity
     */
    public static void showProgressDialog(
            final String title,
            final String message,
            final GB_OnProgressDialogCancelListener listener,
            final Activity activity){
        ProgressDialog dialog = getProgressDialog(listener, activity);
        if(dialog != null){
            if(GB_StringUtils.isNotBlank(title)){
                dialog.setTitle(title);
            }
            if(GB_StringUtils.isNotBlank(message)){
                dialog.setMessage(message);
            }
            dialog.show();
        }
    }
    /**
     * 取消进度窗
     */
    public static synchronized void dismissProgressDialog(){
    	// Shares the class lock with getProgressDialog, so dismissing and creating a dialog never
    	// interleave.
    	if(isNotNull(progressDialog)){
    		progressDialog.dismiss();
    		progressDialog = null;
        }
    }
    /**
     * 检查是否有进度在显示
     * @return
     */
    public static boolean isShowing(){
    	if(isNull(progressDialog)){
    		return false;
    	}
    	return progressDialog.isShowing();
    }
}
