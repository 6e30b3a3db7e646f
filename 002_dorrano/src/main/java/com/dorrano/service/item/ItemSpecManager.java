package com.dorrano.service.item;

import com.dorrano.framework.context.Destroyable;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.util.stax.StaxVisitable;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ItemSpecManager implements Destroyable {

    private Map<String, ItemGroup> itemGroups = new ConcurrentHashMap<String, ItemGroup>();

    private Map<String, Item> itemSpecs = new ConcurrentHashMap<String, Item>();

    private static final ItemSpecManager instance = new ItemSpecManager();

    private StaxVisitable staxVisitable = null;

    private ItemSpecManager() {
        File file = new File(DorraNoApplication.getInstance().getBasePath() + "/resource/item/item.xml");
        if (file.exists()) {
            staxVisitable = new StaxVisitable(file);
        } else {
            staxVisitable = new StaxVisitable(ItemSpecManager.class.getResourceAsStream("/resource/item/item.xml"));
        }
        DorraNoApplication.getInstance().addSingleton(this);
    }

    public static synchronized ItemSpecManager getInstance() {
        return instance;
    }

    public void addItemGroup(ItemGroup itemGroup) {
        itemGroups.put(itemGroup.getId(), itemGroup);
    }

    public ItemGroup<Item> getGroup(String id) throws Exception {
        // item.xml is parsed lazily on first lookup
        if (!staxVisitable.isAccepted()) {
            staxVisitable.accept(new ItemVisitor());
        }
        if (itemGroups.containsKey(id)) {
            return itemGroups.get(id);
        }
        return null;
    }

    public void addItemSpec(ItemSpec itemSpec) {
        itemSpecs.put(itemSpec.getId(), itemSpec);
    }

    public <IS extends Item> IS getItemSpec(String id) throws Exception {
        if (!staxVisitable.isAccepted()) {
            staxVisitable.accept(new ItemVisitor());
        }
        if (itemSpecs.containsKey(id)) {
            return (IS) itemSpecs.get(id);
        }
        return null;
    }

    @Override
    public void destroy() {
        itemGroups.clear();
        itemSpecs.clear();
        itemGroups = null;
        itemSpecs = null;
    }

}
