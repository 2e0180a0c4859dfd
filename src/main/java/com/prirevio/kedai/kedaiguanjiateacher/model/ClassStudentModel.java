package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * One student of a course; record tells whether the student has been reviewed.
 */
public class ClassStudentModel {

    private int id;
    private String name;
    private String parentName;
    private String phone;
    private boolean record;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getParentName() {
        return parentName;
    }

    public String getPhone() {
        return phone;
    }

    public boolean getRecord() {
        return record;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }
}
