package com.melvizo.qatar.model;

/**
 * A theme choice of the settings screen: its name and a colour string Color.parseColor accepts.
 */
public class Theme {
    private String color;
    private String name;

    public Theme(String name, String color) {
        this.name = name;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public String getName() {
        return name;
    }
}
