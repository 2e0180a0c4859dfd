/*
 * Read-only course record: it has no setters, so its values come only from deserialized JSON.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * One course of the teacher; type "1" or "2".
 */
public class CourseModel {

    private int id;
    private String name;
    private String clazzName;
    private String bisName;
    /**
     * Text, not a number, so compare it with equals rather than as an int.
     */
    private String type;
    private String logo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getClazzName() {
        return clazzName;
    }

    public String getBisName() {
        return bisName;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }
}
