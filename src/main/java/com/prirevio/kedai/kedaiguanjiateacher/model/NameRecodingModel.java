package com.prirevio.kedai.kedaiguanjiateacher.model;

import java.io.Serializable;

/**
 * One change-log entry of a session: a student's status changed from status1 to sttatus2.
 */
public class NameRecodingModel implements Serializable {

    private String createDate;
    private int status1;
    private int sttatus2;
    private String studentName;
    private String teacherName;

    public String getCreateDate() {
        return createDate;
    }

    public int getStatus1() {
        return status1;
    }

    public int getSttatus2() {
        return sttatus2;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getTeacherName() {
        return teacherName;
    }
}
