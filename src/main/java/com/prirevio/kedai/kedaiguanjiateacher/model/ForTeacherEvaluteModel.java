/*
 * Read-only evaluation record from JSON; there are no setters.
 */
package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * One evaluation of the teacher's course, four scores and a comment.
 */
public class ForTeacherEvaluteModel {

    /**
     * The four scores are floats and read 0.0 when the reply omits them, which looks the same as a
     * real zero score.
     */
    private float score1;
    private float score2;
    private float score3;
    private float score4;
    private String comments;
    private String teacherNames;

    public float getScore1() {
        return score1;
    }

    public float getScore2() {
        return score2;
    }

    public float getScore3() {
        return score3;
    }

    public float getScore4() {
        return score4;
    }

    public String getComments() {
        return comments;
    }

    public String getTeacherNames() {
        return teacherNames;
    }
}
