/*
 * Holds a division's id and its Arabic and English names. It has getters only, with no setter or
 * constructor, so no code here assigns them.
 */
package com.melvizo.qatar.model;

/**
 * A product division with English and Arabic names.
 */
public class Division {
    private int divisionId;
    private String divisionNameArab;
    private String divisionNameEng;

    public int getDivisionId() {
        return divisionId;
    }

    public String getDivisionNameArab() {
        return divisionNameArab;
    }

    public String getDivisionNameEng() {
        return divisionNameEng;
    }
}
