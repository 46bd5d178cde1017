/*
 * Gson fills one task with its reward and this user's progress. finished is the only value that
 * can change after reading, through setFinished.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A task that earns gold coins, with this user's counts.
 */
public class CoinTaskItem {

    @SerializedName("action")
    String key;

    @SerializedName("name")
    String name;

    @SerializedName("description")
    String description;

    @SerializedName("image")
    String image;

    @SerializedName("coin")
    int coin;

    /**
     * How many times the task can count. With doneCount it gives the progress, such as 2 of 5.
     */
    @SerializedName("max_count")
    int totalCount;

    @SerializedName("done_count")
    int doneCount;

    @SerializedName("finished")
    boolean finished;

    public String getKey() {
        return key;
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

    public int getTotalCount() {
        return totalCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Changes only this object; the server is not told.
     */
    public void setFinished(boolean finished) {
        this.finished = finished;
    }
}
