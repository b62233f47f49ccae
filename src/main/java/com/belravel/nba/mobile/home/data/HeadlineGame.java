/*
 * A headline that points to a game by id, built from XML or from a bare id. Equality and hash code
 * use only gameId, so two instances with the same id are equal even when their default flags
 * differ.
 */
package com.belravel.nba.mobile.home.data;

import com.belravel.common.android.xml.Node;

public class HeadlineGame implements Headline {
    private String gameId;
    private boolean defaultGame;

    public HeadlineGame(Node el) {
        gameId = el.getAttributeWithName("Id");
        // Default counts only when present and equal to "true" ignoring case; a missing or other
        // value gives false.
        defaultGame = el.hasAttributeWithName("Default") && Boolean.parseBoolean(el.getAttributeWithName("Default"));
    }

    /**
     * defaultGame stays false for headlines built from an id.
     */
    public HeadlineGame(String id) {
        gameId = id;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    @Override
    public boolean isDefault() {
        return defaultGame;
    }

    public void setDefaultGame(boolean isDefault) {
        defaultGame = isDefault;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        HeadlineGame that = (HeadlineGame) o;

        return gameId != null ? gameId.equals(that.gameId) : that.gameId == null;

    }

    @Override
    public int hashCode() {
        return gameId != null ? gameId.hashCode() : 0;
    }
}
