/*
 * Mutable game identifiers and version shared through ZGBaseConfig. Setting the game id also
 * copies it to the charge id, and a non-zero game version is written to the key-value cache as
 * well as to the field.
 */
package com.lannoria.www.config;

import com.melrevo.utils.KVCacheUtils;

public class ZGGameInfo {

    private int gameId;
    private int gameVersion;
    private int embdeGameId;
    private int chargeGameId;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
        setChargeGameId(gameId);
    }

    public int getEmbdeGameId() {
        return embdeGameId;
    }

    public void setEmbdeGameId(int embdeGameId) {
        this.embdeGameId = embdeGameId;
    }

    public int getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(int gameVersion) {
        // Zero is treated as no value, and the call returns without changing the field or the
        // cache.
        if (gameVersion == 0) return;

        this.gameVersion = gameVersion;
        KVCacheUtils.getInstance().saveData("GAME_CACHE_INFO", "gameVersion", String.valueOf(gameVersion));
    }

    public int getChargeGameId() {
        return chargeGameId;
    }

    public void setChargeGameId(int chargeGameId) {
        this.chargeGameId = chargeGameId;
    }
}
