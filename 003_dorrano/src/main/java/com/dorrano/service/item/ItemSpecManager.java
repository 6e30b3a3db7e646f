package com.dorrano.service.item;

import com.dorrano.framework.context.Destroyable;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.util.stax.StaxVisitable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads item.xml and holds its item groups and item specs.
 * 
 */
public class ItemSpecManager extends StaxVisitable implements Destroyable {
	private Map<String, ItemGroup> itemGroups = new ConcurrentHashMap<String, ItemGroup>();
	private Map<String, Item> itemSpecs = new ConcurrentHashMap<String, Item>();
	private static final ItemSpecManager instance = new ItemSpecManager();

	private ItemSpecManager() {
		super(ItemSpecManager.class.getResourceAsStream("/resource/item/item.xml"));
		DorraNoApplication.getInstance().addSingleton(this);
	}

	public static synchronized ItemSpecManager getInstance() {
		return instance;
	}

	/**
	 * add the item group to the itemGroups manager.
	 * @param itemGroup The ItemGroup to register.
	 */
	public void addItemGroup(ItemGroup itemGroup) {
		itemGroups.put(itemGroup.getId(), itemGroup);
	}
	
	/**
	 * Get the appointed group by id.
	 * @param id Item group id.
	 * @return The appointed ItemGroup.
	 */
	public ItemGroup<Item> getGroup(String id) throws Exception {
		if (!isAccepted()) {
			accept(new ItemVisitor());
		}
		if (itemGroups.containsKey(id)) {
			return itemGroups.get(id);
		} else {
			return null;
		}
	}
	
	/**
	 * add the item spec to the itemSpecs manager.
	 * @param itemSpec The ItemSpec to register.
	 */
	public void addItemSpec(ItemSpec itemSpec) {
		itemSpecs.put(itemSpec.getId(), itemSpec);
	}
	
	/**
	 * Get the appointed ItemSpec by id.
	 * @param id Item specification id.
	 * @return The appointed ItemSpec.
	 */
	@SuppressWarnings("unchecked")
	public <IS extends Item> IS getItemSpec(String id) throws Exception {
		if (!isAccepted()) {
			accept(new ItemVisitor());
		}
		if (itemSpecs.containsKey(id)) {
			return (IS) itemSpecs.get(id);
		} else {
			return null;
		}
	}

	@Override
	public void destroy() {
		itemGroups.clear();
		itemSpecs.clear();
		itemGroups = null;
		itemSpecs = null;
	}
}
