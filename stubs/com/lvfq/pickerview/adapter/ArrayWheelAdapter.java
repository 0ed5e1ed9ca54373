// Stand-in for pickerview's ArrayWheelAdapter: a WheelAdapter over a list (items shown by toString);
// written for this project.
package com.lvfq.pickerview.adapter;

import java.util.ArrayList;

public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final ArrayList<T> mItems;

    public ArrayWheelAdapter(ArrayList<T> items) {
        mItems = items;
    }

    @Override
    public int getItemsCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int index) {
        return mItems.get(index);
    }
}
