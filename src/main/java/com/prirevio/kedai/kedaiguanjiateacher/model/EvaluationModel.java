package com.prirevio.kedai.kedaiguanjiateacher.model;

/**
 * One criterion of a finished review with its saved choice (1..3).
 */
public class EvaluationModel {

    private String content;
    private int status;

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }
}
