/*
 * Plain holder filled through setters before it is sent; only status, userId and coId can be read
 * back.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * Outgoing roll-call record of one student, sent as a JSON array element.
 */
public class ClassCallStudentCommitModel {

    /**
     * Text, while statusAgo below is an int; each setter takes its own type.
     */
    private String status;
    private String addUserId;
    private String userId;
    /**
     * courseDate and createDate are plain strings; no date format is checked here.
     */
    private String courseDate;
    private String courseId;
    private String coId;
    private int statusAgo;
    /**
     * studentId and userId are separate fields; setting one does not fill the other.
     */
    private String studentId;
    private String createDate;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAddUserId(String addUserId) {
        this.addUserId = addUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCoId() {
        return coId;
    }

    public void setCoId(String coId) {
        this.coId = coId;
    }

    public void setStatusAgo(int statusAgo) {
        this.statusAgo = statusAgo;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
