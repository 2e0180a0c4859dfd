package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * One class session of the style album: its time (millis as text) and comma-separated picture names.
 */
public class ClassCourseStylePicture {

    private String id;
    private String classesTime;
    private String detailPicture;

    public ClassCourseStylePicture() {
    }

    public ClassCourseStylePicture(String classesTime, String detailPicture, String id) {
        this.classesTime = classesTime;
        this.detailPicture = detailPicture;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getClassesTime() {
        return classesTime;
    }

    public String getDetailPicture() {
        return detailPicture;
    }

    public void setDetailPicture(String detailPicture) {
        this.detailPicture = detailPicture;
    }
}
