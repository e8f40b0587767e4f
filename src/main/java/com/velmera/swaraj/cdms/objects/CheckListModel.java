package com.velmera.swaraj.cdms.objects;

/**
 * One PDI checklist item. PDIOK holds the answer: 0 not answered yet, 1 OK, 2 not OK (then
 * the comments say why). Comments start empty, never null.
 */
public class CheckListModel extends BaseDO {

    private int ID = 0;
    private String code = "";
    private String name = "";
    private int PDIOK = 0;
    private String comments = "";

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int isPDIOK() {
        return PDIOK;
    }

    public void setPDIOK(int PDIOK) {
        this.PDIOK = PDIOK;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }
}
