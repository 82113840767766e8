/*
 * Fields are set once in the constructor and the class exposes only getters, so changing any value
 * means building a new instance.
 */
package com.eltator.gamesdk.net.model;

/**
 * The logged-in user handed to the game: user id, user name and the session token.
 */
public class TwUser {
    private String userID;
    private String username;
    private String token;

    public TwUser(String userID, String username, String token) {
        this.userID = userID;
        this.username = username;
        this.token = token;
    }

    public String getUserID() {
        return userID;
    }

    public String getUsername() {
        return username;
    }

    public String getToken() {
        return token;
    }
}
