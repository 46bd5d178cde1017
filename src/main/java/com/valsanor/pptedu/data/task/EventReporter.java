/*
 * Declares three playback notifications, each taking an id and a session id and returning nothing.
 */
package com.valsanor.pptedu.data.task;

public interface EventReporter {

    void onPlay(String id, String sessionId);

    void onPause(String id, String sessionId);

    void onStop(String id, String sessionId);

}
