/*
 * Checks again and again on a background thread whether a host answers within a timeout, and
 * reports each result to a listener on the UI thread. doInBackground loops until setIsRun(false),
 * publishing one pair per probe: a state and either the elapsed milliseconds or an error code.
 * onProgressUpdate passes the two values to onState and onDuration. onStart runs before the loop
 * and onFinish after it ends.
 */
package com.calvivia.android.otog.utils.socket;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PingTestTask extends AsyncTask<Void, Integer, Void> {
	/**
	 * 핑 상태
	 */
	public static final int PING_STATE_NORMAL = 1;
	/**
	 * State values passed to onState.
	 */
	public static final int PING_STATE_ERROR = -1;
	public static final int PING_STATE_TIME_OUT = 0;

	/**
	 * 에러종류
	 */
	public static final int ERROR_UNKNOWN_HOST = 100;
	/**
	 * Error codes replace the elapsed time, so onDuration receives 100 for an unknown host.
	 */
	public static final int ERROR_IO_EXCEPTION = 101;
	public static final int ERROR_ILLEGAL_ARGUMENT = 102;
	public static final int ERROR_EXCEPTION = 200;

	private String ip;
	private int timeOut;
	private long duration;
	/**
	 * volatile so that a setIsRun(false) made from another thread is seen by the background loop.
	 */
	private volatile boolean isRun;
	private OnPingTestListener onPingTestListener;

	public PingTestTask(String ip, int timeOut, long duration,
			OnPingTestListener onPingTestListener) {
		super();
		this.ip = ip;
		this.timeOut = timeOut;
		this.duration = duration;
		isRun = true;

		this.onPingTestListener = onPingTestListener;
	}

	@SuppressLint("InlinedApi")
    public final void executeTask(Void... params) {
        if (Build.VERSION.SDK_INT >= 11) {
			super.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		} else {
			super.execute(params);
		}
    }

	/**
	 * The loop checks the flag only between rounds, so a stop can take up to timeOut plus duration
	 * milliseconds to end the loop.
	 */
	public void setIsRun(boolean isRun) {
		this.isRun = isRun;
	}

	@Override
	protected void onPreExecute() {
		if (onPingTestListener != null) {
			onPingTestListener.onStart();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		while (isRun) {
			try {
				// The host is resolved again on every round, so an address that stops resolving
				// reports ERROR_UNKNOWN_HOST for that round only.
				InetAddress ia = InetAddress.getByName(ip);
				long start = System.currentTimeMillis();
				// Waits up to timeOut ms; a reply after 35 ms publishes (1, 35). A negative
				// timeOut throws and is reported as ERROR_ILLEGAL_ARGUMENT.
				boolean state = ia.isReachable(timeOut);
				int duration = 0;
				if (state) {
					duration = (int) (System.currentTimeMillis() - start);
					publishProgress(PING_STATE_NORMAL, duration);
				} else {
					duration = (int) (System.currentTimeMillis() - start);
					publishProgress(PING_STATE_TIME_OUT, duration);
				}
			} catch (UnknownHostException e) {
				publishProgress(PING_STATE_ERROR, ERROR_UNKNOWN_HOST);
			} catch (IOException e1) {
				publishProgress(PING_STATE_ERROR, ERROR_IO_EXCEPTION);
			} catch (IllegalArgumentException e2) {
				publishProgress(PING_STATE_ERROR, ERROR_ILLEGAL_ARGUMENT);
			} catch (Exception e3) {
				publishProgress(PING_STATE_ERROR, ERROR_EXCEPTION);
			}
			// The pause runs after every probe, including one that ends in an error.
			try {
				Thread.sleep(this.duration);
			} catch (InterruptedException e4) {
				// An interrupted sleep is reported as a generic error, and the loop goes on while
				// isRun holds.
				publishProgress(PING_STATE_ERROR, ERROR_EXCEPTION);
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		if (onPingTestListener != null) {
			// values[1] is an error code, not a time, when values[0] is PING_STATE_ERROR, so a
			// listener must check the state before reading the duration.
			onPingTestListener.onState(values[0]);
			onPingTestListener.onDuration(values[1]);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (onPingTestListener != null) {
			onPingTestListener.onFinish();
		}
	}

	public interface OnPingTestListener {
		public abstract void onStart();

		public abstract void onState(int state);

		public abstract void onDuration(int duration);

		public abstract void onFinish();
	}

}
