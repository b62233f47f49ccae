/*
 * The list starts empty, not null, and the getter returns the stored list itself, not a copy.
 */
package com.belravel.nba.mobile.accounts.data;

import java.util.ArrayList;

/**
 * The PROFILE_AVATARS file: {"avatars": [{"title": ..., "imageUrl": ...}]}.
 */
public class Avatars {
    private ArrayList<Avatar> avatars = new ArrayList<>();

    public ArrayList<Avatar> getAvatars() {
        return avatars;
    }
}
