package com.dorrano.service.item;

import java.util.Map;

/**
 * an item of item.xml: its id, name, the group it stands in and the data it was given
 */
public abstract class AbstractItem implements Item {
	protected String id;
	protected String name;
	protected Item parent;
	/**
	 * Raw values the item was loaded from, keyed by attribute or child element name.
	 */
	protected Map<String, String> data;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Item getParent() {
		return parent;
	}

	public void setParent(Item parent) {
		this.parent = parent;
	}

	public Map<String, String> getData() {
		return data;
	}

	public void setData(Map<String, String> data) {
		this.data = data;
	}
}
