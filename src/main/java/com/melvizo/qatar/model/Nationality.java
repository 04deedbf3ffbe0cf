/*
 * Mutable holder for a nationality record: an int id, Arab and Eng names, and a creation date
 * stored as text, each exposed through a plain getter and setter with no checks.
 */
package com.melvizo.qatar.model;

public class Nationality {
    private String createdDate;
    /**
     * An int, so an id that was never set reads as 0 rather than null.
     */
    private int nationalityId;
    private String nationalityNameArab;
    private String nationalityNameEng;

    public String getCreatedDate() {
        return createdDate;
    }

    public int getNationalityId() {
        return nationalityId;
    }

    public String getNationalityNameArab() {
        return nationalityNameArab;
    }

    public String getNationalityNameEng() {
        return nationalityNameEng;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setNationalityId(int nationalityId) {
        this.nationalityId = nationalityId;
    }

    public void setNationalityNameArab(String nationalityNameArab) {
        this.nationalityNameArab = nationalityNameArab;
    }

    public void setNationalityNameEng(String nationalityNameEng) {
        this.nationalityNameEng = nationalityNameEng;
    }
}
