package com.jallavel.dolphin.bean;

import java.util.List;

/**
 * Splits TermClassItem objects into a finished list and an unfinished list. Both lists are null
 * until set, and the getters hand back the stored list itself.
 */
public class TermClasses {
    private List<TermClassItem> finished;
    private List<TermClassItem> unfinished;

    public List<TermClassItem> getFinished() {
        return finished;
    }

    public void setFinished(List<TermClassItem> finished) {
        this.finished = finished;
    }

    public List<TermClassItem> getUnfinished() {
        return unfinished;
    }

    public void setUnfinished(List<TermClassItem> unfinished) {
        this.unfinished = unfinished;
    }
}
