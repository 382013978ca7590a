package com.lanravo.mallLib.MaMaHelp.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;

/**
 * Records voice messages (AMR into /chatapp/voice/) and plays one voice message at a time. Failures of
 * the media framework are logged and leave the recorder idle.
 */
public class Recorder implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
	private MediaRecorder recorder;
	private MediaPlayer player;
	private long sampleStart;

	private static File voiceDir() {
		return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/chatapp/voice/");
	}

	/** Starts recording into a new file of the voice folder; null when recording can't start. */
	public File startRecording() {
		stop();
		try {
			voiceDir().mkdirs();
			File file = new File(voiceDir(), System.currentTimeMillis() + ".amr");
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(file.getAbsolutePath());
			recorder.prepare();
			recorder.start();
			sampleStart = System.currentTimeMillis();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			release();
			return null;
		}
	}

	/** Ends the recording; its length in seconds (0 when nothing was recording). */
	public float stopRecording() {
		if (recorder == null) return 0;
		float length = (System.currentTimeMillis() - sampleStart) / 1000f;
		try {
			recorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		release();
		return length;
	}

	/** Where the playing message is, from 0 to 1 (0 when nothing plays). */
	public float playProgress() {
		try {
			if (player != null && player.getDuration() > 0) return player.getCurrentPosition() / (float) player.getDuration();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Plays a voice message from the given point (0 to 1): name is a file path, a file of the voice
	 * folder or a URL.
	 */
	public void startPlayback2(float progress, String name) {
		stop();
		try {
			File f = new File(name);
			if (!f.exists()) f = new File(voiceDir(), name);
			player = new MediaPlayer();
			player.setDataSource(f.exists() ? f.getAbsolutePath() : name);
			player.setOnCompletionListener(this);
			player.setOnErrorListener(this);
			player.prepare();
			player.seekTo((int) (progress * player.getDuration()));
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}

	/** Stops recording or playing. */
	public void stop() {
		if (recorder != null) stopRecording();
		release();
	}

	private void release() {
		if (recorder != null) {
			try {
				recorder.release();
			} catch (Exception e) {
			}
			recorder = null;
		}
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
			player.release();
			player = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		return true;
	}
}
