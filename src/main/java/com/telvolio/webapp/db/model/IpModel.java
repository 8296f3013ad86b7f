/*
 * Plain mutable holder for one record: a boxed id plus hots, operator and match, with a full
 * constructor, an empty one, getters, setters and a text form.
 */
package com.telvolio.webapp.db.model;

public class IpModel {

    private Long id;
    private String hots;
    private int operator;
    private int match;

    public IpModel(Long id, String hots, int operator, int match) {
        this.id = id;
        this.hots = hots;
        this.operator = operator;
        this.match = match;
    }

    /**
     * Leaves id and hots null and operator and match at 0 until the setters run.
     */
    public IpModel() {

    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getHots() {
        return hots;
    }

    public void setHots(String hots) {
        this.hots = hots;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getMatch() {
        return match;
    }

    public void setMatch(int match) {
        this.match = match;
    }

    @Override
    public String toString() {
        // hots is wrapped in single quotes, so a null value prints as 'null'.
        return "IpModel{" +
                "id=" + id +
                ", hots='" + hots + '\'' +
                ", operator=" + operator +
                ", match=" + match +
                '}';
    }
}
