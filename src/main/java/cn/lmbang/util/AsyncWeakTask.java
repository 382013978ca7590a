package cn.lmbang.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * Background task that holds the objects given to its constructor (contexts, views, fragments...)
 * only weakly and hands them back as objs, in the same order, to every callback on the UI thread.
 * Strings, numbers and booleans are kept as they are. Once one of the weakly held objects is gone,
 * the callbacks are skipped. An exception from doInBackgroundImpl goes to onException instead of
 * onPostExecute.
 */
public abstract class AsyncWeakTask<Params, Progress, Result> {
	private final Object[] mRefs;
	private Exception mException;
	private final Task mTask = new Task();

	public AsyncWeakTask(Object... objs) {
		mRefs = new Object[objs.length];
		for (int i = 0; i < objs.length; i++) {
			Object o = objs[i];
			boolean value = o == null || o instanceof String || o instanceof Number || o instanceof Boolean;
			mRefs[i] = value ? o : new WeakReference<Object>(o);
		}
	}

	/** The constructor's objects, or null when one of them has been collected. */
	private Object[] getObjs() {
		Object[] objs = new Object[mRefs.length];
		for (int i = 0; i < mRefs.length; i++) {
			if (mRefs[i] instanceof WeakReference) {
				objs[i] = ((WeakReference<?>) mRefs[i]).get();
				if (objs[i] == null) {
					return null;
				}
			} else {
				objs[i] = mRefs[i];
			}
		}
		return objs;
	}

	public AsyncWeakTask<Params, Progress, Result> execute(Params... params) {
		mTask.execute(params);
		return this;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		return mTask.cancel(mayInterruptIfRunning);
	}

	protected void publishProgress(Progress... values) {
		mTask.progress(values);
	}

	protected abstract Result doInBackgroundImpl(Params... params) throws Exception;

	protected void onPreExecute(Object[] objs) {
	}

	protected void onPostExecute(Object[] objs, Result result) {
	}

	protected void onProgressUpdate(Object[] objs, Progress... values) {
	}

	protected void onCancelled(Object[] objs) {
	}

	protected void onException(Object[] objs, Exception e) {
	}

	private class Task extends AsyncTask<Params, Progress, Result> {

		void progress(Progress... values) {
			publishProgress(values);
		}

		@Override
		protected void onPreExecute() {
			Object[] objs = getObjs();
			if (objs != null) {
				AsyncWeakTask.this.onPreExecute(objs);
			}
		}

		@Override
		protected Result doInBackground(Params... params) {
			try {
				return doInBackgroundImpl(params);
			} catch (Exception e) {
				mException = e;
				return null;
			}
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			Object[] objs = getObjs();
			if (objs != null) {
				AsyncWeakTask.this.onProgressUpdate(objs, values);
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			Object[] objs = getObjs();
			if (objs == null) {
				return;
			}
			if (mException != null) {
				onException(objs, mException);
			} else {
				AsyncWeakTask.this.onPostExecute(objs, result);
			}
		}

		@Override
		protected void onCancelled() {
			Object[] objs = getObjs();
			if (objs != null) {
				AsyncWeakTask.this.onCancelled(objs);
			}
		}
	}
}
