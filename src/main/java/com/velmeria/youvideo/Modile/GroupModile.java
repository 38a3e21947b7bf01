/*
 * A group read from the Group node; the tests store it with id, name and tim keys, where id is the
 * owner's uid.
 */
package com.velmeria.youvideo.Modile;

public class GroupModile {

    private String id;
    private String name;
    private long tim;
    private String Image;

    public GroupModile() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getTim() {
        return tim;
    }

    public String getImage() {
        return Image;
    }
}
