package com.calvivia.android.otog.utils.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.calvivia.android.otog.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Voice messages: records one to a raw PCM file (16-bit mono, SAMPLE_RATE Hz) and plays PCM files
 * through an AudioTrack. During playback the update listener gets one periodic notification every
 * 100 ms of sound, so a file of n bytes gives getProgressMax(n) notifications.
 */
public class OTOAudioManager {

	public static final int SAMPLE_RATE = 8000;
	/** Bytes of PCM per millisecond. */
	private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;
	/** Frames between two playback notifications (100 ms). */
	private static final int NOTIFY_FRAMES = SAMPLE_RATE / 10;

	private Context context;
	private Handler handler;
	private AudioRecorder recorder = null;
	private AudioRecorder.OnAudioRecordListener recordListener = null;
	private AudioTrack.OnPlaybackPositionUpdateListener updateListener = null;
	private Handler updateHandler = null;
	private AudioTrack track = null;
	private Thread playThread = null;
	private volatile boolean isPause = false;
	private volatile boolean isStopPlay = false;

	public OTOAudioManager() {
	}

	/** handler: where callbacks may be posted (may be null); isSpeaker: play through the loud speaker. */
	public void init(Context context, Handler handler, boolean isSpeaker) {
		this.context = context;
		this.handler = handler;
		AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (am != null) am.setSpeakerphoneOn(isSpeaker);
	}

	public void setOnAudioRecordListener(AudioRecorder.OnAudioRecordListener listener) {
		this.recordListener = listener;
	}

	public void setUpdateListener(AudioTrack.OnPlaybackPositionUpdateListener listener, Handler handler) {
		this.updateListener = listener;
		this.updateHandler = handler;
	}

	// ------------------------------------------------------------------ record

	public synchronized void startRecord(String outFilePath) {
		if (recorder != null && recorder.isRecording()) recorder.stop(true);
		stopPlayer();
		recorder = new AudioRecorder(outFilePath, recordListener);
		recorder.start();
	}

	/** mode 1 keeps the recording, 2 cancels it. */
	public synchronized void stopRecord(int mode) {
		if (recorder != null) recorder.stop(mode != 1);
		recorder = null;
	}

	public boolean isRecord() {
		return recorder != null && recorder.isRecording();
	}

	/** Smallest recording worth keeping, in bytes of PCM (one read buffer). */
	public int getMinimumPlayTime() {
		return AudioRecorder.getMinBufferSize();
	}

	// ------------------------------------------------------------------ timing

	/** Bytes of PCM in a file. */
	public static int getPcmDecodeFileSize(File f) {
		return f == null || !f.exists() ? 0 : (int) f.length();
	}

	/** Milliseconds of sound in size bytes of PCM. */
	public static long getPcmPlayMsTime(long size) {
		return size / BYTES_PER_MS;
	}

	/** Number of 100 ms playback notifications for size bytes of PCM. */
	public static int getProgressMax(int size) {
		int per = NOTIFY_FRAMES * 2;
		return (size + per - 1) / per;
	}

	// ------------------------------------------------------------------ play

	/** Stops what is playing and plays the PCM file at path. */
	public synchronized void nextPlayData(final String path) {
		stopPlayer();
		isStopPlay = false;
		isPause = false;
		playThread = new Thread(new Runnable() {
			@Override
			public void run() {
				play(path);
			}
		}, "OTOAudioPlay");
		playThread.start();
	}

	private void play(String path) {
		AudioTrack at = null;
		InputStream in = null;
		try {
			int minSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if (minSize <= 0) minSize = NOTIFY_FRAMES * 2;
			at = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minSize * 2, AudioTrack.MODE_STREAM);
			if (updateListener != null) {
				if (updateHandler != null) at.setPlaybackPositionUpdateListener(updateListener, updateHandler);
				else at.setPlaybackPositionUpdateListener(updateListener);
			}
			at.setPositionNotificationPeriod(NOTIFY_FRAMES);
			synchronized (this) {
				track = at;
			}
			at.play();
			in = new FileInputStream(path);
			byte[] buf = new byte[minSize];
			int n;
			while (!isStopPlay && !Thread.currentThread().isInterrupted() && (n = in.read(buf)) != -1) {
				while (isPause && !isStopPlay) Thread.sleep(50);
				if (n > 0) at.write(buf, 0, n);
			}
			// Lets the buffered tail play out (and its notifications arrive).
			if (!isStopPlay) Thread.sleep(200);
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
			if (at != null) {
				try {
					at.stop();
				} catch (Exception e) {
				}
				at.release();
			}
			synchronized (this) {
				if (track == at) track = null;
			}
		}
	}

	public synchronized void pausePlayer() {
		isPause = true;
		if (track != null) {
			try {
				track.pause();
			} catch (Exception e) {
			}
		}
	}

	public synchronized void resumePlayer() {
		isPause = false;
		if (track != null) {
			try {
				track.play();
			} catch (Exception e) {
			}
		}
	}

	public synchronized void stopPlayer() {
		isStopPlay = true;
		isPause = false;
		if (playThread != null) playThread.interrupt();
		playThread = null;
	}

	public synchronized void release() {
		stopRecord(2);
		stopPlayer();
	}
}
