package lib.common.core.recycler.adapter;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * One adapter item with its view holder, as handed to an ItemConverter. The item is reached as item / data / bean
 * (getItem(), item(), getData(), data(), getBean()), the holder as helper / holder / viewHolder.
 */
public class ItemHolder<B> {

    private final BaseViewHolder holder;
    private final B item;

    public ItemHolder(BaseViewHolder holder, B item) {
        this.holder = holder;
        this.item = item;
    }

    public B getItem() {
        return item;
    }

    public B item() {
        return item;
    }

    public B b() {
        return item;
    }

    public B getData() {
        return item;
    }

    public B data() {
        return item;
    }

    public B getBean() {
        return item;
    }

    public BaseViewHolder getHelper() {
        return holder;
    }

    public BaseViewHolder helper() {
        return holder;
    }

    public BaseViewHolder a() {
        return holder;
    }

    public BaseViewHolder getHolder() {
        return holder;
    }

    public BaseViewHolder holder() {
        return holder;
    }

    public BaseViewHolder getViewHolder() {
        return holder;
    }

    public BaseViewHolder viewHolder() {
        return holder;
    }
}
