/*
 * dragImg launches a batch script through the Windows command shell with a video path and an image
 * path, then sets a one-element command list on a ProcessBuilder; main is empty.
 */
package com.hx.upload.videoconvert.test;

import java.util.ArrayList;
import java.util.List;

public class Test {

	public static void dragImg(String[] args) {

		String videoRealPath = "F:\\瞬间.flv";
		String imageRealPath = "F:\\a.jpg";
		try {
			Process p = Runtime.getRuntime().exec("cmd /c start F:\\ffmpeg.bat " + videoRealPath + " " + imageRealPath);
			ProcessBuilder pb = new ProcessBuilder();
			List command = new ArrayList();
			command.add("");
			pb.command(command);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void main(String[] args) {
	}

}
