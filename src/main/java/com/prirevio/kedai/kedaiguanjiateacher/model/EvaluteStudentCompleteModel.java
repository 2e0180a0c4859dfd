/*
 * Read-only review record from JSON, with no setters.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

import java.util.List;

/**
 * A finished review of one student.
 */
public class EvaluteStudentCompleteModel {

    private String courseName;
    private String studentName;
    private String comment;
    /**
     * Null when the reply has no such key, so check it before reading its length.
     */
    private String[] pictureName;
    /**
     * Also null when absent, since nothing sets a default.
     */
    private List<EvaluationModel> evaluation;

    public String getCourseName() {
        return courseName;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getComment() {
        return comment;
    }

    public String[] getPictureName() {
        return pictureName;
    }

    public List<EvaluationModel> getEvaluation() {
        return evaluation;
    }
}
