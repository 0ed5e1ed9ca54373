package com.jallavel.dolphin.utils.view;

/**
 * One choice of a wheel picker: an id and the text shown for it.
 */
public class TypeBean {

    private int id;
    private String name;

    public TypeBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The wheel shows an item's text.
     */
    @Override
    public String toString() {
        return name;
    }
}
