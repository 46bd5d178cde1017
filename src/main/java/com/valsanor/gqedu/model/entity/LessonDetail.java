package com.valsanor.gqedu.model.entity;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import com.valsanor.gqedu.model.store.PlayRecord;

/**
 * A lesson post with its sections. A coin-locked lesson is unlocked with download coins; until
 * then its items other than the free ones have no video URL.
 */
public class LessonDetail extends Post {

    @Expose
    @SerializedName("locked")
    boolean coinLocked;

    @Expose
    @SerializedName("coin_price")
    int coinPrice;

    @Expose
    @SerializedName("study_count")
    int learnCount;

    @Expose
    @SerializedName("item_count")
    int chapterCount;

    @Expose
    @SerializedName("sections")
    List<LessonSection> sections;

    public boolean isCoinLocked() {
        return coinLocked;
    }

    public int getCoinPrice() {
        return coinPrice;
    }

    public int getLearnCount() {
        return learnCount;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public List<LessonSection> getSections() {
        return sections;
    }

    /**
     * The stored play record of this lesson; null until the player has bound one.
     */
    public PlayRecord getPlayRecord() {
        return PlayRecord.findById(getPostId());
    }

    protected LessonDetail() {
        super();
    }
}
