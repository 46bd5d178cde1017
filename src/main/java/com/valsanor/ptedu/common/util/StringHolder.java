/*
 * Keeps one shared static list of strings that callers add to through addItem.
 */
package com.valsanor.ptedu.common.util;

import java.util.ArrayList;
import java.util.List;

public class StringHolder {
	public static List<String> items = new ArrayList<String>();

	public static void addItem(String item) {
		items.add(item);
	}
}
