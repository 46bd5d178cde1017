/*
 * Realm record keyed by id and by user id that stores titles, an image, item and session numbers
 * and two time values. findById matches both keys for the signed-in user, and save upserts a whole
 * record. Getters exist only for session, item and current time; the other fields are read through
 * realmGet$.
 */
package com.valsanor.gqedu.model.store;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.com_valsanor_gqedu_model_store_PlayRecordRealmProxyInterface;

import com.valsanor.gqedu.model.entity.UserInfo;
import com.valsanor.gqedu.service.AppServices;
import com.valsanor.pptedu.main.MainApplication;

/**
 * Plain setters only write the field; each *Async variant writes the same field inside a
 * Realm.Transaction passed to executeTransaction on the default instance, then closes it.
 */
public class PlayRecord extends RealmObject implements com_valsanor_gqedu_model_store_PlayRecordRealmProxyInterface {

    /**
     * Matched together with userId in findById, so a record with this id that belongs to another
     * user is not returned.
     */
    String id;

    /**
     * Compared with the signed-in user's id in findById.
     */
    String userId;

    String title;

    int item;

    String itemTitle;

    int session;

    String image;

    long playTime;

    /**
     * playTime and currTime are longs, while setCurrTimeAsync takes an int that widens into this
     * field.
     */
    long currTime;

    /**
     * The insert runs inside a Realm.Transaction and the default instance is closed only after
     * executeTransaction returns.
     */
    public static void save(final PlayRecord playRecord) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Upserts: a stored record with the same key is replaced rather than duplicated.
                realm.copyToRealmOrUpdate(playRecord);
            }
        });
        realm.close();
    }

    /**
     * Matches only records of the signed-in user ("0" when signed out); returns null when none
     * matches.
     */
    public static PlayRecord findById(String id) {
        // The current user is reached through the application object, because this static method
        // has no manager of its own.
        UserInfo user = AppServices.get(MainApplication.$).getUserService().getUserInfo();

        // Both filters must match, and the instance opened here stays open so the returned object
        // remains readable.
        Realm realm = Realm.getDefaultInstance();
        return realm.where(PlayRecord.class)
                .equalTo("id", id)
                .equalTo("userId", user == null ? "0" : user.getId())
                .findFirst();
    }

    public int getSession() {
        return realmGet$session();
    }

    /**
     * Unlike setItemAsync, this setter opens no transaction, so any transaction the write needs
     * has to come from the caller.
     */
    public void setItem(int item) {
        this.realmSet$item(item);
    }

    public void setId(String id) {
        this.realmSet$id(id);
    }

    public void setCurrTime(long time) {
        this.realmSet$currTime(time);
    }

    public void setUserId(String uid) {
        this.realmSet$userId(uid);
    }

    public int getItem() {
        return realmGet$item();
    }

    public void setSession(int session) {
        this.realmSet$session(session);
    }


    public void setSessionAsync(final int session) {
        // On one thread getDefaultInstance hands out a reference-counted instance, so the close
        // below releases only the reference taken here.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Writes to the enclosing record; the realm argument of execute is not used.
                PlayRecord.this.realmSet$session(session);
            }
        });
        // executeTransaction commits before it returns, so the write is done before this reference
        // is released.
        realm.close();
    }

    public void setPlayTime(long time) {
        this.realmSet$playTime(time);
    }


    public long getCurrTime() {
        return realmGet$currTime();
    }


    /**
     * Same open, transact and close sequence as setSessionAsync, applied to playTime.
     */
    public void setPlayTimeAsync(final long time) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayRecord.this.realmSet$playTime(time);
            }
        });
        realm.close();
    }

    /**
     * Image has no plain setter, so this and realmSet$image are its only public write paths.
     */
    public void setImageAsync(final String image) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayRecord.this.realmSet$image(image);
            }
        });
        realm.close();
    }

    public void setItemAsync(final int item) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayRecord.this.realmSet$item(item);
            }
        });
        realm.close();
    }

    /**
     * Title is likewise written only through this method or realmSet$title.
     */
    public void setTitleAsync(final String title) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayRecord.this.realmSet$title(title);
            }
        });
        realm.close();
    }

    /**
     * Because the argument is an int, values above Integer.MAX_VALUE cannot be passed here;
     * setCurrTime accepts a long.
     */
    public void setCurrTimeAsync(final int currTime) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayRecord.this.realmSet$currTime(currTime);
            }
        });
        realm.close();
    }

    /**
     * itemTitle has both a plain and a transactional setter, like item, session and play time.
     */
    public void setItemTitle(String title) {
        this.realmSet$itemTitle(title);
    }

    public void setItemTitleAsync(final String title) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayRecord.this.realmSet$itemTitle(title);
            }
        });
        realm.close();
    }

    /**
     * In this class the realmGet$ and realmSet$ overrides read and write the plain fields
     * directly.
     */
    @Override
    public long realmGet$currTime() {
        return currTime;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$image() {
        return image;
    }

    @Override
    public int realmGet$item() {
        return item;
    }

    @Override
    public String realmGet$itemTitle() {
        return itemTitle;
    }

    @Override
    public long realmGet$playTime() {
        return playTime;
    }

    @Override
    public int realmGet$session() {
        return session;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public void realmSet$currTime(long time) {
        this.currTime = time;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$image(String image) {
        this.image = image;
    }

    @Override
    public void realmSet$item(int i) {
        this.item = i;
    }

    @Override
    public void realmSet$itemTitle(String title) {
        this.itemTitle = title;
    }

    @Override
    public void realmSet$playTime(long time) {
        this.playTime = time;
    }

    @Override
    public void realmSet$session(int i) {
        this.session = i;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$userId(String id) {
        this.userId = id;
    }
}
