/*
 * Timetable entry: the server fills names, dates and class times, and the client then sets the
 * placement fields through the only three setters.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * One course of the weekly timetable; week, step and start are worked out by the client.
 */
public class CurrilumCourseModel {

    private String name;
    private String introduction;
    private String detailedAddress;
    private String teacherName;
    private String startDate;
    private String endDate;
    /**
     * An int that stays 0 when the reply omits it.
     */
    private int day;
    /**
     * Unlike startDate and endDate, which are text, these two are longs.
     */
    private long firstClassTime;
    private long endClassTime;
    /**
     * week, step and start read as 0 until their setters run, so any layout code must set them
     * first.
     */
    private int week;
    private int step;
    private int start;

    public String getName() {
        return name;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getDetailedAddress() {
        return detailedAddress;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getDay() {
        return day;
    }

    public long getFirstClassTime() {
        return firstClassTime;
    }

    public long getEndClassTime() {
        return endClassTime;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
