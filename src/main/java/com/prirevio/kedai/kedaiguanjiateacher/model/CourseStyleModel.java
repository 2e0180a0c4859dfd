/*
 * Read-only page header filled from JSON, with no setters; the picture sessions come as a nested
 * list.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

import java.util.List;

/**
 * Header of a course's style page with its first picture sessions.
 */
public class CourseStyleModel {

    private String courseName;
    private String schoolName;
    private String classAddress;
    private String teacherNames;
    private String clazzName;
    /**
     * Null, not empty, when the reply lacks the key, because the field has no default; check it
     * before iterating.
     */
    private List<ClassCourseStylePicture> classPhone;

    public String getCourseName() {
        return courseName;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClassAddress() {
        return classAddress;
    }

    public String getTeacherNames() {
        return teacherNames;
    }

    public String getClazzName() {
        return clazzName;
    }

    public List<ClassCourseStylePicture> getClassPhone() {
        return classPhone;
    }
}
