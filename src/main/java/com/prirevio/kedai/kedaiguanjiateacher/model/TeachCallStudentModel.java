/*
 * Student row from JSON; status is the only field with a setter.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

import java.io.Serializable;

/**
 * One student row of a session; status is "1".."4" (到课/迟到/请假/未到).
 */
public class TeachCallStudentModel implements Serializable {

    private int id;
    private String userId;
    private String name;
    private String status;
    /**
     * Text, not parsed here.
     */
    private String courseDate;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Changes this object in place, so any list holding the same instance sees the new value.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getCourseDate() {
        return courseDate;
    }
}
