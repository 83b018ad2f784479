package com.dalvinor.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

import com.dalvinor.android.GB_DalviNorConfig;
import com.dalvinor.android.GB_DalviNorStatic;
import com.dalvinor.android.generics.GB_File;
import com.dalvinor.android.generics.GB_Response;
import com.dalvinor.android.listeners.GB_OnDownLoadListener;
import com.dalvinor.android.listeners.GB_OnLoadImageListener;
import com.dalvinor.android.listeners.GB_OnNetWorkListener;
import com.dalvinor.android.options.GB_ImageCacheType;
import com.dalvinor.android.widgets.GB_NetWorkAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;

public class GB_NetWorkUtils {

	private static final String kResult = "GB_kResult";

	/**
	 * 内存中的图片，按地址
	 */
	private static final LruCache<String, Bitmap> imageCache = new LruCache<String, Bitmap>(64);

	/**
	 * 检查网络，没有网络时提示用户
	 */
	public static boolean checkNetWork() {
		boolean hasNetwork = GB_HttpUtils.hasNetwork();
		if (!hasNetwork) {
			GB_AlertUtils.alertMsgInContext("网络不可用，请检查网络设置");
		}
		return hasNetwork;
	}

	/**
	 * 取消正在进行的请求
	 */
	public static void cancelRequest() {
		for (GB_NetWorkAsyncTask task : GB_NetWorkAsyncTask.RUNNING) {
			task.cancel(true);
		}
	}

	public static void loadImage(String url, ImageView imageView, GB_ImageCacheType cacheType) {
		loadImage(url, imageView, cacheType, null, 0);
	}

	/**
	 * 加载网络图片到 imageView，先找内存、再找磁盘缓存，最后下载。listener 收到图片、地址和 position。
	 * 一个被复用的 imageView 只显示最后请求的那张。
	 */
	public static void loadImage(final String url, final ImageView imageView, GB_ImageCacheType cacheType,
			final GB_OnLoadImageListener listener, final int position) {
		if (GB_StringUtils.isBlank(url)) {
			return;
		}
		imageView.setTag(url);
		Bitmap cached = imageCache.get(url);
		if (cached != null) {
			showImage(url, cached, imageView, listener, position);
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(Void... params) {
				File file = new File(GB_FileUtils.getDalviNorTempPath(), "cache_" + GB_SecurityUtils.MD5(url));
				try {
					if (!file.exists()) {
						byte[] data = read(new URL(url).openConnection(), null);
						FileOutputStream out = new FileOutputStream(file);
						out.write(data);
						out.close();
					}
				} catch (IOException e) {
					return null;
				}
				return BitmapFactory.decodeFile(file.getPath());
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					imageCache.put(url, bitmap);
					showImage(url, bitmap, imageView, listener, position);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static void showImage(String url, Bitmap bitmap, ImageView imageView,
			GB_OnLoadImageListener listener, int position) {
		if (url.equals(imageView.getTag())) {
			imageView.setImageBitmap(bitmap);
		}
		if (listener != null) {
			listener.GB_loadImageDidFinish(bitmap, url, position);
		}
	}

	/**
	 * 读完连接的内容；task 不为 null 时报告进度 {已收, 总数}
	 */
	private static byte[] read(URLConnection connection, DownloadTask task) throws IOException {
		int total = connection.getContentLength();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			if (task != null) {
				if (task.isCancelled()) {
					break;
				}
				task.received += n;
				task.progress(task.received, total);
			}
		}
		in.close();
		return out.toByteArray();
	}

	/**
	 * 以 multipart/form-data 上传：params 之外，files 的每个文件一个部分（键为部分名）
	 */
	public static void startMultipartPostAsyncRequest(final String url, final String charset,
			final List<Part> params, final Map<String, GB_File> files, final String mimeType,
			final int tag, final GB_OnNetWorkListener listener) {
		if (!GB_HttpUtils.hasNetwork()) {
			return;
		}
		new GB_NetWorkAsyncTask(new GB_NetWorkAsyncTask.AsyncTaskSteps() {

			@Override
			public void onPreExecute() {
			}

			@Override
			public HashMap<String, Object> doInBackground(String... args) {
				HashMap<String, Object> result = new HashMap<String, Object>();
				PostMethod post = new PostMethod(url);
				try {
					List<Part> parts = new ArrayList<Part>(params);
					for (Map.Entry<String, GB_File> entry : files.entrySet()) {
						parts.add(new FilePart(entry.getKey(), entry.getValue().getFile(), mimeType, charset));
					}
					post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[0]), post.getParams()));
					new HttpClient().executeMethod(post);
					result.put(kResult, new GB_Response(new String(post.getResponseBody(), charset)));
				} catch (Exception e) {
					GB_DalviNorConfig.Log("upload failed: " + e);
				} finally {
					post.releaseConnection();
				}
				return result;
			}

			@Override
			public void onPostExecute(HashMap<String, Object> result) {
				GB_Response response = (GB_Response) result.get(kResult);
				if (response != null) {
					listener.GB_requestDidSuccess(response, tag);
				} else {
					if (GB_DalviNorStatic.isAlert()) {
						GB_AlertUtils.alertMsgInContext("上传失败");
					}
					listener.GB_requestDidFailed(tag);
				}
			}

			@Override
			public void onProgressUpdate(Integer... values) {
			}

			@Override
			public void onCancelled() {
			}
		}).execute();
	}

	/**
	 * 服务器版本比本地新时弹窗提示更新并返回 true；确认后下载到临时目录，进度与结果交给 listener。
	 * 否则返回 false。
	 */
	public static boolean checkUpdate(final String url, int localVcode, final int tag, int serverVcode,
			String title, String desc, String size, final boolean showProgress, final boolean cancelable,
			final Activity activity, final GB_OnDownLoadListener listener) {
		if (serverVcode <= localVcode || GB_StringUtils.isBlank(url)) {
			return false;
		}
		new AlertDialog.Builder(activity)
				.setTitle(GB_StringUtils.isBlank(title) ? "发现新版本" : title)
				.setMessage((desc == null ? "" : desc) + (GB_StringUtils.isBlank(size) ? "" : "\n大小：" + size))
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						new DownloadTask(url, tag, showProgress, cancelable, activity, listener)
								.execute();
					}
				}).setNegativeButton("以后再说", null).show();
		return true;
	}

	private static class DownloadTask extends AsyncTask<Void, Integer, byte[]> {

		private final String url;
		private final int tag;
		private final GB_OnDownLoadListener listener;
		private final String path;
		private ProgressDialog dialog;
		private long received;

		DownloadTask(String url, int tag, boolean showProgress, boolean cancelable, Activity activity,
				GB_OnDownLoadListener listener) {
			this.url = url;
			this.tag = tag;
			this.listener = listener;
			this.path = GB_FileUtils.getDalviNorTempPath() + "/" + url.substring(url.lastIndexOf('/') + 1);
			if (showProgress) {
				dialog = new ProgressDialog(activity);
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setMessage("正在下载");
				dialog.setCancelable(cancelable);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface d) {
						cancel(true);
					}
				});
				dialog.show();
			}
		}

		void progress(long done, int total) {
			publishProgress((int) done, total);
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			try {
				byte[] data = read(new URL(url).openConnection(), this);
				FileOutputStream out = new FileOutputStream(path);
				out.write(data);
				out.close();
				return data;
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			if (dialog != null && values[1] > 0) {
				dialog.setMax(values[1]);
				dialog.setProgress(values[0]);
			}
			listener.GB_fileSizeChanged(tag, values[0], values[1]);
		}

		@Override
		protected void onPostExecute(byte[] data) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (data == null) {
				listener.GB_downLoadDidFailed(tag, received);
			} else {
				listener.GB_downLoadDidFinished(data, path, received);
			}
		}

		@Override
		protected void onCancelled() {
			listener.GB_downLoadDidCanceled(tag, received);
		}
	}
}
