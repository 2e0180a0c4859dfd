/*
 * Read-only session summary from JSON, passed to other screens through Java serialization.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

import java.io.Serializable;

/**
 * One course session of a day's roll-call list; travels as the "teachCallModel" extra.
 */
public class TeachCallModel implements Serializable {

    private int id;
    /**
     * Held as text; compare it with equals.
     */
    private String courseType;
    private String name;
    private String clazzName;
    private String schoolName;
    /**
     * startDate and endDate are text and are not parsed here.
     */
    private String startDate;
    private String endDate;
    /**
     * false unless the reply sets it, so a missing key reads as not yet called.
     */
    private boolean rollCall;

    public int getId() {
        return id;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getName() {
        return name;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public boolean isRollCall() {
        return rollCall;
    }
}
