/*
 * Converts between playback positions in milliseconds, timer strings and 0–100 seek-bar
 * percentages; every method truncates to whole seconds.
 */
package com.valtefen.kuberamantras;

public class Utilities {

	/**
	 * Example: 3725000 ms gives 1 hour, 2 minutes and 5 seconds, so "1:02:05"; hours appear only
	 * when nonzero and are not padded, so 65000 ms gives "01:05".
	 */
	public String milliSecondsToTimer(long milliseconds) {
		String finalTimerString = "";
		String secondsString = "";

		
		int hours = (int) (milliseconds / (1000 * 60 * 60));
		int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
		int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
		
		if (hours > 0) {
			finalTimerString = hours + ":";
		}

		
		if (seconds < 10) {
			secondsString = "0" + seconds;
		} else {
			secondsString = "" + seconds;
		}

		if (minutes < 10) {
			finalTimerString = finalTimerString + "0" + minutes + ":" + secondsString;
		} else {
			finalTimerString = finalTimerString + minutes + ":" + secondsString;
		}

		return finalTimerString;
	}
	
	
	/**
	 * Example: 30500 ms of 120000 ms gives 30 of 120 seconds, so 25. A total under one second
	 * divides by zero in double arithmetic, giving NaN (0) or infinity (Integer.MAX_VALUE).
	 */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		Double percentage = (double) 0;

		long currentSeconds = (int) (currentDuration / 1000);
		long totalSeconds = (int) (totalDuration / 1000);
		percentage = (((double) currentSeconds) / totalSeconds) * 100;
		return percentage.intValue();
	}
	
	
	/**
	 * Example: progress 25 on 120500 ms uses 120 whole seconds, giving 30 seconds, so 30000 ms.
	 */
	public int progressToTimer(int progress, int totalDuration) {
		int currentDuration = 0;
		totalDuration = totalDuration / 1000;
		currentDuration = (int) ((((double)progress) / 100) * totalDuration);
		return currentDuration * 1000;
	}
}
