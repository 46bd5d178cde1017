/*
 * Carries one coin task and the user's progress on it, parsed by Gson from keys such as max_count,
 * done_count and finished. Every field is read-only after parsing except the done flag, which
 * setDone can change locally.
 */
package com.valsanor.gqedu.model.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.gqedu.model.BaseModel;

/**
 * A coin task with this user's progress: today's for day tasks, all-time for new-user tasks.
 */
public class CoinTask extends BaseModel {

    @Expose
    @SerializedName("action")
    String action;

    @Expose
    @SerializedName("name")
    String name;

    @Expose
    @SerializedName("description")
    String description;

    @Expose
    @SerializedName("image")
    String image;

    @Expose
    @SerializedName("coin")
    int coin;

    @Expose
    @SerializedName("max_count")
    int maxCount;

    /**
     * Read from the done_count key, not from a key matching the field name.
     */
    @Expose
    @SerializedName("done_count")
    int finishedCount;

    /**
     * The server's finished flag, kept apart from the counts, so it is not worked out from
     * finishedCount reaching maxCount.
     */
    @Expose
    @SerializedName("finished")
    boolean done;

    public String getAction() {
        return action;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public int getCoin() {
        return coin;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getFinishedCount() {
        return finishedCount;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * Changes only this in-memory copy; nothing here sends the change to the server.
     */
    public void setDone(boolean done) {
        this.done = done;
    }

    protected CoinTask() {
        super(null);
    }
}
