/*
 * Records the microphone into a raw 16-bit mono PCM file on its own thread. start raises
 * isRecording and launches run, which copies each AudioRecord buffer into the file until stop
 * lowers the flag or a read or write fails. Every listener call happens on that thread, and
 * onRecordEnd comes only after the recorder and the file are closed.
 */
package com.calvivia.android.otog.utils.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.calvivia.android.otog.utils.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the microphone to a raw PCM file (16-bit mono, OTOAudioManager.SAMPLE_RATE) on its own
 * thread until stopRecord; reports start, each written chunk's size, the end (kept or cancelled)
 * and a file that can't be written.
 */
public class AudioRecorder implements Runnable {

	public interface OnAudioRecordListener {
		void onRecordEnd(String outFilePath, boolean isCancel);

		void onRecordStart(String outFilePath);

		/** Bytes of PCM written since the last call. */
		void onRecordTimeUpdate(long decodeFileSize);

		void onDontWriteSDCard(Exception e);
	}

	private final String outFilePath;
	private final OnAudioRecordListener listener;
	/**
	 * Volatile because stop writes these on the caller's thread while run reads them on the
	 * recording thread.
	 */
	private volatile boolean isRecording = false;
	private volatile boolean isCancel = false;
	private Thread thread = null;

	public AudioRecorder(String outFilePath, OnAudioRecordListener listener) {
		this.outFilePath = outFilePath;
		this.listener = listener;
	}

	public static int getMinBufferSize() {
		int size = AudioRecord.getMinBufferSize(OTOAudioManager.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// A zero or negative result is an error code; the fallback of 8000 / 5 = 1600 bytes is 100
		// ms of 16-bit mono sound.
		return size > 0 ? size : OTOAudioManager.SAMPLE_RATE / 5;
	}

	public void start() {
		isRecording = true;
		thread = new Thread(this, "AudioRecorder");
		thread.start();
	}

	/** Ends the recording; with isCancel the caller is told to drop the file. */
	public void stop(boolean isCancel) {
		// Written before isRecording, so once run sees the flag drop it also sees this choice when
		// it reports onRecordEnd.
		this.isCancel = isCancel;
		isRecording = false;
	}

	public boolean isRecording() {
		return isRecording;
	}

	@Override
	public void run() {
		AudioRecord record = null;
		FileOutputStream out = null;
		try {
			File f = new File(outFilePath);
			if (f.getParentFile() != null) f.getParentFile().mkdirs();
			out = new FileOutputStream(f);
		} catch (IOException e) {
			// If the file can't be opened, the run ends here, so the listener gets neither
			// onRecordStart nor onRecordEnd.
			isRecording = false;
			if (listener != null) listener.onDontWriteSDCard(e);
			return;
		}
		try {
			int bufferSize = getMinBufferSize();
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, OTOAudioManager.SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
			record.startRecording();
			if (listener != null) listener.onRecordStart(outFilePath);
			byte[] buf = new byte[bufferSize];
			while (isRecording) {
				int n = record.read(buf, 0, buf.length);
				if (n > 0) {
					out.write(buf, 0, n);
					if (listener != null) listener.onRecordTimeUpdate(n);
				} else if (n < 0) {
					break;
				} else {
					Thread.sleep(10);
				}
			}
		} catch (IOException e) {
			// A failed write discards the partial file by reporting the recording as cancelled.
			isCancel = true;
			if (listener != null) listener.onDontWriteSDCard(e);
		} catch (Exception e) {
			Log.e("OV_GLOBAL", e.toString(), e);
			isCancel = true;
		} finally {
			isRecording = false;
			if (record != null) {
				try {
					record.stop();
				} catch (Exception e) {
				}
				record.release();
			}
			try {
				out.close();
			} catch (IOException e) {
			}
		}
		if (listener != null) listener.onRecordEnd(outFilePath, isCancel);
	}
}
