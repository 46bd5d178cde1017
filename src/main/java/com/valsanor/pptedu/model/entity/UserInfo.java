package com.valsanor.pptedu.model.entity;

import com.google.gson.annotations.SerializedName;
import com.valsanor.pptedu.service.ServiceLocator;

/**
 * The signed-in account: its coins, VIP state and the lesson player's flags.
 */
public class UserInfo extends MembershipInfo {

    @SerializedName("id")
    String id;

    @SerializedName("user_nickname")
    String nickname;

    @SerializedName("coin")
    int coin;

    @SerializedName("download_coin")
    int downloadCoin;

    @SerializedName("signed_today")
    boolean signedToday;

    @SerializedName("is_show_ad")
    int adEnabled;

    @SerializedName("is_play_check")
    int playCheckEnabled;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public int getCoin() {
        return coin;
    }

    public int getDownloadCoin() {
        return downloadCoin;
    }

    public boolean isSignedToday() {
        return signedToday;
    }

    public boolean isAdEnabled() {
        return adEnabled == 1;
    }

    public boolean isPlayCheckEnabled() {
        return playCheckEnabled == 1;
    }

    /**
     * True while the app is in review mode (the config's is_review): there this account downloads
     * resources without paying.
     */
    public boolean isLoggedIn() {
        return ServiceLocator.instance(manager).getConfigManager().getConfig().isReview();
    }

    /**
     * Reads this account's ad flag, as the twin's download click reads the config's; nobody is
     * signed out.
     */
    public boolean logout() {
        return isAdEnabled();
    }
}
