/*
 * Sends POST requests whose body is a JSON object built from name–object pairs and delivers the
 * parsed reply to a GB_OnNetWorkListener on a background task. startPostAsyncRequest checks for a
 * network, builds a GB_NetWorkAsyncTask through getAsyncTask and starts it. The task's background
 * step calls getResponseFromJsonPostUrl and stores the result in a map under kResult. The
 * post-execute step reads it back and calls the success or failure callback with the caller's tag.
 */
package com.zaldevia.coach.utils;

import android.os.AsyncTask;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.utils.GB_AlertUtils;
import com.dalvinor.android.utils.GB_HttpUtils;
import com.dalvinor.android.utils.GB_ToolUtils;
import com.dalvinor.android.widgets.GB_NetWorkAsyncTask;
import com.zaldevia.coach.global.GB_NameObjectPair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Map key that passes the response from doInBackground to onPostExecute.
     */
    private static String kResult = "GB_kResult";
    /**
     * Holds only the most recently started task; each new request overwrites it.
     */
    public static AsyncTask<String, Integer, HashMap<String, Object>> request;

    /**
     * Blocking call, so it runs only inside the background step here. The given charset is used
     * for the body parameter, the Content-Type header and decoding the reply. It returns null on
     * any exception, including a network failure.
     */
    public static GB_Response getResponseFromJsonPostUrl(String url, List<GB_NameObjectPair> list, String charset) {
        GB_Response gb_response = null;
        HttpClient httpclient = new HttpClient();
        PostMethod post = new PostMethod(url);
        JSONObject obj = new JSONObject();
        // A later pair with the same key replaces the earlier value, because JSONObject.put
        // overwrites. A pair whose put throws is printed and skipped, and the rest are still sent.
        for (GB_NameObjectPair nvp : list) {
            try {
                obj.put(nvp.getKey(), nvp.getObj());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        post.setRequestBody(obj.toString());
        post.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, charset);
        post.addRequestHeader("Content-Type", "application/json;charset="
                + charset);
        try {
            httpclient.executeMethod(post);
            gb_response = new GB_Response(new String(post.getResponseBody(), charset));
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both the success and the null-returning path, so the connection is always
            // released.
            post.releaseConnection();
        }
        return gb_response;
    }

    /**
     * UTF-8 variant. With no network nothing starts and the listener is never called, neither for
     * success nor for failure.
     */
    public static void startPostAsyncRequest(String url,
                                             List<GB_NameObjectPair> pairs, final int tag,
                                             final GB_OnNetWorkListener listener) {
        if (GB_HttpUtils.hasNetwork()) {
            request = getAsyncTask(url, pairs, null, null, tag, "UTF-8", listener, null);
            request.execute();
        }
    }

    public static void startPostAsyncRequest(String url,
                                             List<GB_NameObjectPair> pairs, final int tag,
                                             String charset, final GB_OnNetWorkListener listener) {
        if (GB_HttpUtils.hasNetwork()) {
            request = getAsyncTask(url, pairs, null, null, tag, charset, listener, null);
            request.execute();
        }
    }

    /**
     * The imageParams, mimeType and cookies parameters are taken, but both callers here pass null
     * for them.
     */
    private static GB_NetWorkAsyncTask getAsyncTask(final String url,
                                                    final List<GB_NameObjectPair> list,
                                                    final Map<String, GB_File> imageParams,
                                                    final String mimeType, final int tag,
                                                    final String charset,
                                                    final GB_OnNetWorkListener listener,
                                                    final List<Cookie> cookies) {
        return new GB_NetWorkAsyncTask(
                new GB_NetWorkAsyncTask.AsyncTaskSteps() {

                    @Override
                    public void onPreExecute() {

                    }

                    @Override
                    public HashMap<String, Object> doInBackground(
                            String... params) {
                        HashMap<String, Object> result = new HashMap<String, Object>();
                        // The request is posted only when GB_ToolUtils.isBlank(imageParams) holds.
                        // Otherwise the map stays empty, and get(kResult) later returns null.
                        if (GB_ToolUtils.isBlank(imageParams)) {
                            GB_Response response = getResponseFromJsonPostUrl(
                                    url, list, charset);
                            result.put(HttpUtils.kResult, response);
                        }
                        return result;
                    }

                    @Override
                    public void onPostExecute(HashMap<String, Object> result) {
                        // Null when the request threw, or when it was skipped because image
                        // parameters were given.
                        GB_Response response = (GB_Response) result
                                .get(kResult);
                        if (GB_ToolUtils.isNotNull(response)) {
                            listener.GB_requestDidSuccess(response, tag);
                        } else {
                            // The alert appears only when the global alert flag is on, and the
                            // failure callback runs either way.
                            if (GB_DalviNorStatic.isAlert()) {
                                GB_AlertUtils.alertMsgInContext("加载失败");
                            }
                            listener.GB_requestDidFailed(tag);
                        }
                    }

                    @Override
                    public void onProgressUpdate(Integer... values) {

                    }

                    @Override
                    public void onCancelled() {
                        // Cancellation is only logged, and the listener gets no callback.
                        GB_DalviNorConfig
                                .Log("GB_NetWorkBaseActivity: request did cancel !");
                    }
                });
    }

}
