package com.velmera.swaraj.cdms.objects;

/**
 * Warranty help material in one language: a PDF and a video link, and whether the row is the
 * one picked in the list.
 */
public class WarrantyHelpDO extends BaseDO {

    private String language = "";
    private int langID = 0;
    private String pdfURL = "";
    private String videoURL = "";
    private boolean select = false;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLangID(int langID) {
        this.langID = langID;
    }

    public String getPdfURL() {
        return pdfURL;
    }

    public void setPdfURL(String pdfURL) {
        this.pdfURL = pdfURL;
    }

    public String getVideoURL() {
        return videoURL;
    }

    public void setVideoURL(String videoURL) {
        this.videoURL = videoURL;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
