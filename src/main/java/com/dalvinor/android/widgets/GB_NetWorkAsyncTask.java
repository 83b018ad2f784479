package com.dalvinor.android.widgets;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * An AsyncTask whose steps are handed in. While it runs it is listed in RUNNING, so that
 * GB_NetWorkUtils.cancelRequest can cancel it.
 */
public class GB_NetWorkAsyncTask extends AsyncTask<String, Integer, HashMap<String, Object>> {

	public static final Set<GB_NetWorkAsyncTask> RUNNING = new CopyOnWriteArraySet<GB_NetWorkAsyncTask>();

	public interface AsyncTaskSteps {
		public void onPreExecute();

		public HashMap<String, Object> doInBackground(String... params);

		public void onPostExecute(HashMap<String, Object> result);

		public void onProgressUpdate(Integer... values);

		public void onCancelled();
	}

	private AsyncTaskSteps steps;

	public GB_NetWorkAsyncTask(AsyncTaskSteps steps) {
		this.steps = steps;
	}

	@Override
	protected void onPreExecute() {
		RUNNING.add(this);
		steps.onPreExecute();
	}

	@Override
	protected HashMap<String, Object> doInBackground(String... params) {
		return steps.doInBackground(params);
	}

	@Override
	protected void onPostExecute(HashMap<String, Object> result) {
		RUNNING.remove(this);
		steps.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		steps.onProgressUpdate(values);
	}

	@Override
	protected void onCancelled() {
		RUNNING.remove(this);
		steps.onCancelled();
	}
}
