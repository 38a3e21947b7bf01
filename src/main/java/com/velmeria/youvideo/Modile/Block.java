/*
 * Row read from a group's user_blok children by ChatActivity.listen; the database mapper builds it
 * through the empty constructor and fills fields from matching keys.
 */
package com.velmeria.youvideo.Modile;

public class Block {

    private String id;
    private String groupId;
    private String username;
    private String image;

    public Block() {
    }

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }
}
