/*
 * A user's record under Users/<uid>, first written by LoginActivity; score and money are decimal
 * strings such as "0", and Open_PostsActivity parses score when it adds a gift.
 */
package com.velmeria.youvideo.Modile;

public class Users {

    private String id;
    private String username;
    private String image;
    private String score;
    private String money;
    private String vip;

    public Users() {
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }

    public String getScore() {
        return score;
    }

    public String getMoney() {
        return money;
    }

    public String getVip() {
        return vip;
    }
}
