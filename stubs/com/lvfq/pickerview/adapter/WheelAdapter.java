// Stand-in for pickerview's WheelAdapter: the items a WheelView shows; written for this project.
package com.lvfq.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);
}
