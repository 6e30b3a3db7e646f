/*
 * Holds child items keyed by id, setting each child's parent to this group when it is added and
 * clearing it when it is removed.
 */
package com.dorrano.service.item;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ItemGroup<T extends Item> extends AbstractItem {
    protected Map<String, T> items = new ConcurrentHashMap<String, T>();

    public ItemGroup<T> addItem(T item) {
        item.setParent(this);
        // A child whose id is already present replaces the earlier entry, and a null id makes
        // ConcurrentHashMap throw NullPointerException.
        this.items.put(item.getId(), item);
        return this;
    }

    public ItemGroup<T> removeItem(T item) {
        item.setParent(null);
        this.items.remove(item.getId());
        return this;
    }

    public Item getItem(String id) {
        return items.get(id);
    }

    public Map<String, T> getItems() {
        return items;
    }

    public void setItems(Map<String, T> items) {
        this.items = items;
    }

    public Iterator<T> getItemIterator() {
        return items.values().iterator();
    }
}
