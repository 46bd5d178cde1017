/*
 * Collects strings in one static, publicly mutable list that is shared across the process.
 */
package com.valsanor.pptedu.util;

import java.util.ArrayList;
import java.util.List;

public class MessageStore {

    public static List<String> messages = new ArrayList<>();

    public static void addMessage(String content) {
        messages.add(content);
    }
}
