package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * One criterion offered when reviewing a student.
 */
public class EvaluateStudentInfoModel {

    private long id;
    private String content;

    public long getId() {
        return id;
    }

    public String getContent() {
        return content;
    }
}
