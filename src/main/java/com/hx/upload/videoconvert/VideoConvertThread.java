/*
 * Runnable with two constructors that store nothing; run only creates a ProcessBuilder and a Data
 * object.
 */
package com.hx.upload.videoconvert;

import com.hx.upload.datasource.vo.Data;

public class VideoConvertThread implements Runnable {

	public VideoConvertThread() {

	}

	public VideoConvertThread(String storeTempPath) {

	}

	@Override
	public void run() {
		ProcessBuilder pb = new ProcessBuilder();
		Data data = new Data();
	}

}
