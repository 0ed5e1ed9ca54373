package com.jallavel.dolphin.bean;

import java.math.BigDecimal;

/**
 * One circle of a drawing track: from time on it is drawn at (x, y) with radius, all three as
 * fractions of the view size. color 0 is red, any other value green.
 */
public class Circle {

    private int time;
    private BigDecimal x;
    private BigDecimal y;
    private BigDecimal radius;
    private int color;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public BigDecimal getX() {
        return x;
    }

    public void setX(BigDecimal x) {
        this.x = x;
    }

    public BigDecimal getY() {
        return y;
    }

    public void setY(BigDecimal y) {
        this.y = y;
    }

    public BigDecimal getRadius() {
        return radius;
    }

    public void setRadius(BigDecimal radius) {
        this.radius = radius;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
