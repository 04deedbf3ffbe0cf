/*
 * Mutable holder for a query type: an int id plus Arab and Eng labels, each read and written
 * through a plain getter and setter; an id that was never set reads as 0.
 */
package com.melvizo.qatar.model;

public class Query {

    private String queryTypeArab;
    private String queryTypeEng;
    private int queryTypeId;

    public String getQueryTypeArab() {
        return queryTypeArab;
    }

    public String getQueryTypeEng() {
        return queryTypeEng;
    }

    public int getQueryTypeId() {
        return queryTypeId;
    }

    public void setQueryTypeArab(String queryTypeArab) {
        this.queryTypeArab = queryTypeArab;
    }

    public void setQueryTypeEng(String queryTypeEng) {
        this.queryTypeEng = queryTypeEng;
    }

    public void setQueryTypeId(int queryTypeId) {
        this.queryTypeId = queryTypeId;
    }
}
