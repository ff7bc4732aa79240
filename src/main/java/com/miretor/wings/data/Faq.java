/*
 * Holds one frequently asked question with its answer, id and creation date as a plain
 * serializable bean filled through setters; it has no JSON parsing of its own, so id starts at 0
 * and the other fields at null.
 */
package com.miretor.wings.data;

import java.io.Serializable;
import java.util.Date;

public class Faq implements Serializable {
    private long id;
    private String question;
    private String answer;
    private Date createdDate;

    public Faq() {
    }

    public String getAnswer() {
        return answer;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
