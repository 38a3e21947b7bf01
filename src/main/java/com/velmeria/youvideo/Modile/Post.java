/*
 * A promoted post from the Posts node, read by MainActivity in starCount order. starCount is a
 * long, which orderByChild compares as a number, while number and gift are held as strings;
 * AppTest.post builds a map with exactly these keys.
 */
package com.velmeria.youvideo.Modile;

public class Post {

    private String postid;
    private String postimage;
    private long starCount;
    private String number;
    private String gift;
    private String username;
    private String image_user;
    private String publisher;

    public Post() {
    }

    public String getPostid() {
        return postid;
    }

    public String getPostimage() {
        return postimage;
    }

    public long getStarCount() {
        return starCount;
    }

    public String getNumber() {
        return number;
    }

    public String getGift() {
        return gift;
    }

    public String getUsername() {
        return username;
    }

    public String getImage_user() {
        return image_user;
    }

    public String getPublisher() {
        return publisher;
    }
}
