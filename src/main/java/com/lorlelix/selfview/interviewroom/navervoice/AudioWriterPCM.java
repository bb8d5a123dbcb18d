package com.lorlelix.selfview.interviewroom.navervoice;

import com.lorlelix.util.Log2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes raw 16-bit little-endian PCM samples to "<path>/<sessionId>.pcm". open creates the
 * folder and starts a new file, write appends samples, close ends the file. Errors are logged and
 * leave the writer closed.
 */
public class AudioWriterPCM {
	private final String path;
	private FileOutputStream speechFile;

	public AudioWriterPCM(String path) {
		this.path = path;
	}

	public void open(String sessionId) {
		File directory = new File(path);
		if (!directory.exists())
			directory.mkdirs();
		File file = new File(directory, sessionId + ".pcm");
		try {
			speechFile = new FileOutputStream(file);
		} catch (IOException e) {
			Log2.e("AudioWriterPCM open:" + e.getMessage());
			speechFile = null;
		}
	}

	public void close() {
		if (speechFile == null)
			return;
		try {
			speechFile.close();
		} catch (IOException e) {
			Log2.e("AudioWriterPCM close:" + e.getMessage());
		}
		speechFile = null;
	}

	public void write(short[] data) {
		if (speechFile == null || data == null)
			return;
		byte[] buffer = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			buffer[i * 2] = (byte) (data[i] & 0xff);
			buffer[i * 2 + 1] = (byte) ((data[i] >> 8) & 0xff);
		}
		try {
			speechFile.write(buffer);
		} catch (IOException e) {
			Log2.e("AudioWriterPCM write:" + e.getMessage());
			close();
		}
	}
}
