// Stand-in for the proxy interface Realm's annotation processor generates for
// com.valsanor.gqedu.model.store.PlayRecord (Realm Java).
package io.realm;

public interface com_valsanor_gqedu_model_store_PlayRecordRealmProxyInterface {
    long realmGet$currTime();

    String realmGet$id();

    String realmGet$image();

    int realmGet$item();

    String realmGet$itemTitle();

    long realmGet$playTime();

    int realmGet$session();

    String realmGet$title();

    String realmGet$userId();

    void realmSet$currTime(long value);

    void realmSet$id(String value);

    void realmSet$image(String value);

    void realmSet$item(int value);

    void realmSet$itemTitle(String value);

    void realmSet$playTime(long value);

    void realmSet$session(int value);

    void realmSet$title(String value);

    void realmSet$userId(String value);
}
