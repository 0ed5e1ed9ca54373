/*
 * Lets the banner get a separate holder for every page it builds.
 */
package com.jallavel.dolphin.adapter.banner;

/**
 * 为轮播图的每一页创建一个holder
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
