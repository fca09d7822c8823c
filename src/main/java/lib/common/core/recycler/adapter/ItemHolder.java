/*
 * Carries one list item together with the BaseViewHolder it is bound into, so a converter gets
 * both in one argument. Both are set in the constructor and never change; every accessor returns
 * one of these two references.
 */
package lib.common.core.recycler.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * One adapter item with its view holder, as handed to an ItemConverter. The item is reached as item / data / bean
 * (getItem(), item(), getData(), data(), getBean()), the holder as helper / holder / viewHolder.
 */
public class ItemHolder<B> {

    private final BaseViewHolder mHolder;
    private final B mItem;

    /**
     * Neither argument is checked, so a null is returned as given.
     */
    public ItemHolder(BaseViewHolder holder, B item) {
        this.mHolder = holder;
        this.mItem = item;
    }

    public B getItem() {
        return mItem;
    }

    public B item() {
        return mItem;
    }

    public B getData() {
        return mItem;
    }

    public B data() {
        return mItem;
    }

    public B getBean() {
        return mItem;
    }

    public BaseViewHolder getHelper() {
        return mHolder;
    }

    public BaseViewHolder helper() {
        return mHolder;
    }

    public BaseViewHolder getHolder() {
        return mHolder;
    }

    public BaseViewHolder holder() {
        return mHolder;
    }

    public BaseViewHolder getViewHolder() {
        return mHolder;
    }

    public BaseViewHolder viewHolder() {
        return mHolder;
    }
}
