package com.alriren.xianbanghudong.ui.mzbanner.holder;

/**
 * Makes one page holder for each banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {
    VH createViewHolder();
}
