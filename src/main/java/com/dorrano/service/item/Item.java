/*
 * Serializable contract for id-keyed, named entries that link upward to a parent entry.
 */
package com.dorrano.service.item;

import java.io.Serializable;

public interface Item extends Serializable {
    public String getId();

    public void setId(String id);

    public String getName();

    public void setName(String name);

    public Item getParent();

    public void setParent(Item item);
}
