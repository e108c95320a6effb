/*
 * Immutable face comparison outcome, made of a pass flag, a numeric score and a message set once
 * in the constructor; the flag is stored as given and is not derived from the score.
 */
package com.ralvalor.safeclient.certcreation.bean.response;

/**
 * 人脸比对结果
 */
public class CompareResult {
    private boolean pass;
    private double score;
    private String message;

    public CompareResult(boolean pass, double score, String message) {
        this.pass = pass;
        this.score = score;
        this.message = message;
    }

    public boolean isPass() {
        return pass;
    }

    public double getScore() {
        return score;
    }

    public String getMessage() {
        return message;
    }
}
