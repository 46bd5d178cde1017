/*
 * Holds one history record in the default Realm, keyed by id and a user id, with title and image
 * strings, item and session numbers, and two time values. The plain setters fill an unmanaged
 * object before save copies it into the Realm. The InTransaction setters are the ones to use on an
 * object returned by findById, because Realm only accepts writes to a managed object inside a
 * write transaction. findById reads a record back only when its userId is the string "0".
 */
package com.valsanor.pptedu.model.realm;

import com.valsanor.pptedu.main.MainApplication;
import com.valsanor.pptedu.service.ServiceLocator;

import io.realm.Realm;
import io.realm.RealmObject;

public class PlayHistory extends RealmObject {

    /**
     * Matched by findById together with userId.
     */
    String id;

    String itemTitle;
    String title;
    /**
     * findById only finds rows whose userId is the string "0". A record saved with any other value
     * through setUserId is not returned by that lookup.
     */
    String userId;
    String image;
    int item;
    int session;
    long playTime;
    long currTime;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getImage() {
        return image;
    }

    public long getPlayTime() {
        return playTime;
    }

    public int getSession() {
        return session;
    }

    public void setSession(int session) {
        this.session = session;
    }

    /**
     * The InTransaction setters write the field inside a Realm Transaction, then close that
     * instance. The plain setters assign it directly.
     */
    public void setSessionInTransaction(final int session) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Assigning the field inside execute lets Realm accept the change on a managed
                // object. executeTransaction commits after this returns and cancels if it throws.
                PlayHistory.this.session = session;
            }
        });
        realm.close();
    }

    public long getCurrTime() {
        return currTime;
    }

    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    /**
     * Takes an int, which widens into the long field. Values beyond the int range can only be set
     * through setCurrTime, which takes a long.
     */
    public void setCurrTimeInTransaction(final int currTime) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayHistory.this.currTime = currTime;
            }
        });
        realm.close();
    }

    public void setImageInTransaction(final String image) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayHistory.this.image = image;
            }
        });
        realm.close();
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public void setItemTitleInTransaction(final String itemTitle) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayHistory.this.itemTitle = itemTitle;
            }
        });
        realm.close();
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public void setItemInTransaction(final int item) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayHistory.this.item = item;
            }
        });
        realm.close();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTitleInTransaction(final String title) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayHistory.this.title = title;
            }
        });
        realm.close();
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public void setPlayTimeInTransaction(final long playTime) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                PlayHistory.this.playTime = playTime;
            }
        });
        realm.close();
    }

    /**
     * Copies an object built with the plain setters into the Realm, inserting it or replacing the
     * stored copy in one transaction.
     */
    public static void save(final PlayHistory item) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(item);
            }
        });
        realm.close();
    }

    public static PlayHistory findById(String id) {
        ServiceLocator.instance(MainApplication.$).getNetwork().isConnected();
        // Chains two equality filters, so both the id and the userId string "0" must match,
        // otherwise the result is null. A found object stays bound to this thread's default Realm.
        return Realm.getDefaultInstance().where(PlayHistory.class).equalTo("id", id).equalTo("userId", "0").findFirst();
    }
}
