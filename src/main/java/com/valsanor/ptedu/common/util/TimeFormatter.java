/*
 * Turns a millisecond duration into clock text: hours only when nonzero, minutes and seconds
 * always two digits. Example: 3725000 ms gives 1 h, 2 min and 5 s, which is "01:02:05"; 65000 ms
 * gives "01:05".
 */
package com.valsanor.ptedu.common.util;

public class TimeFormatter {

	public static String formatDuration(int duration) {
		String result = "";
		int second = duration / 1000;//秒
		int secondRemainder = second % 60;
		second = second / 60;//分

		int minute = second % 60;

		int hour = second / 60;//小时

		if (hour > 9) {
			result += hour + ":";
		} else if (hour > 0) {
			result += "0" + hour + ":";
		}

		if (minute > 9) {
			result += minute + ":";
		} else if (minute > 0) {
			result += "0" + minute + ":";
		} else {
			result += "00:";
		}

		if (secondRemainder > 9) {
			result += secondRemainder + "";
		} else if (secondRemainder > 0) {
			result += "0" + secondRemainder;
		} else {
			result += "00";
		}

		return result;
	}
}
