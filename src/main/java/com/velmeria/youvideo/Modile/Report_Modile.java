/*
 * One report, as Report_Chat_Activity writes it under Report/<uid>/<id> and lists it back through
 * ChatActivity.listen; type holds the spinner's chosen text and another the free text typed with
 * it.
 */
package com.velmeria.youvideo.Modile;

public class Report_Modile {

    private String id;
    private String username;
    private String message;
    private String type;
    private String nameReport;
    private String another;

    public Report_Modile() {
    }

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getMessage() {
        return message;
    }

    public String getType() {
        return type;
    }

    public String getNameReport() {
        return nameReport;
    }

    public String getAnother() {
        return another;
    }
}
