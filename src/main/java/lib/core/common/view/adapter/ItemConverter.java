/*
 * Implementations fill the views reached through the holder from the item it carries.
 */
package lib.core.common.view.adapter;

import lib.common.core.recycler.adapter.ItemHolder;

/**
 * Binds one adapter item (PRecyclerView / RecyclerBinder): called for each item with its holder.
 */
public interface ItemConverter<B> {

    void convert(ItemHolder<B> holder);

}
