/*
 * Holds a lesson as Gson fills it from the server's JSON, each field bound by its serialized name:
 * cover, lock state and coin price, counts, author, extend values, sections of items and
 * recommended articles. The play record is not part of the JSON; it is looked up in the local
 * store by the inherited id.
 */
package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;
import com.valsanor.pptedu.model.realm.PlayHistory;

import java.util.List;

/**
 * A lesson with its sections of video items, as the lesson player shows it.
 */
public class LessonData extends ContentItem {

    @SerializedName("image")
    String cover;

    @SerializedName("locked")
    boolean locked;

    @SerializedName("coin_price")
    int coinPrice;

    @SerializedName("study_count")
    int studyCount;

    /**
     * This comes from the server's item_count key and is not worked out from the items in groups.
     */
    @SerializedName("item_count")
    int sessionCount;

    @SerializedName("author")
    Author author;

    @SerializedName("extend")
    PostExtend resource;

    @SerializedName("sections")
    List<LessonGroup> groups;

    @SerializedName("recommends")
    List<Article> recommends;

    public String getCover() {
        return cover;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getCoinPrice() {
        return coinPrice;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public int getSessionCount() {
        return sessionCount;
    }

    public Author getAuthor() {
        return author;
    }

    public PostExtend getResource() {
        return resource;
    }

    public List<LessonGroup> getGroups() {
        return groups;
    }

    public List<Article> getRecommends() {
        return recommends;
    }

    /**
     * The stored play record of this lesson, or null when it was never played.
     */
    public PlayHistory getPlayHistory() {
        // This queries the store by getId() on every call, so the answer reflects the store at
        // that moment, not the parsed JSON.
        return PlayHistory.findById(getId());
    }
}
