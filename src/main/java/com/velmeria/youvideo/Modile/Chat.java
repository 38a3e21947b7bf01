/*
 * One chat message, as ChatActivity.sendMessage writes it under Group/<groupId>/Message and listen
 * reads it back. Each field matches a key of that map: message_image is written empty and image
 * holds the text of the sender's photo URL.
 */
package com.velmeria.youvideo.Modile;

public class Chat {

    private String id;
    private String uid;
    private String username;
    private String image;
    private String message_text;
    private String message_image;
    private String groupId;

    public Chat() {
    }

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getImage() {
        return image;
    }

    public String getMessage_text() {
        return message_text;
    }

    public String getMessage_image() {
        return message_image;
    }

    public String getGroupId() {
        return groupId;
    }
}
