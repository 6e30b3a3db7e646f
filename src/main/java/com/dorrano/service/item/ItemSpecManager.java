/*
 * Keeps one manager per language key, and each manager parses its item XML through an ItemVisitor
 * on the first lookup. The visitor calls back addItemGroup and addItemSpec, which fill two flat id
 * maps that getGroup, getItemSpec and getItem then read. The language comes from the
 * project.language parameter; without it, a single instance stored under the key "default" reads
 * DEFAULT_PATH. Each instance is passed to the application through addSingleton, and destroy
 * empties its maps and drops it from the shared instance table.
 */
package com.dorrano.service.item;

import com.dorrano.framework.context.Destroyable;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.util.stax.StaxVisitable;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads item.xml and holds its item groups and item specs.
 *
 */
public class ItemSpecManager implements Destroyable {
    public static final String DEFAULT_PATH = "/resource/item/item.xml";
    private Map<String, ItemGroup> itemGroups = new ConcurrentHashMap<String, ItemGroup>();
    private Map<String, Item> itemSpecs = new ConcurrentHashMap<String, Item>();
    private static final Map<String, ItemSpecManager> instances = new ConcurrentHashMap<String, ItemSpecManager>();
    private StaxVisitable staxVisitable = null;

    /**
     * Prefers a file under the application's base path and falls back to the same path on the
     * classpath.
     */
    private ItemSpecManager() {
        File file = new File(DorraNoApplication.getInstance().getBasePath() + DEFAULT_PATH);
        if (file.exists()) {
            staxVisitable = new StaxVisitable(file);
        } else {
            staxVisitable = new StaxVisitable(ItemSpecManager.class.getResourceAsStream(DEFAULT_PATH));
        }
        DorraNoApplication.getInstance().addSingleton(this);
    }

    /**
     * Lookup order for lang fr: basePath plus /resource/locale/language/fr/item.xml on disk, then
     * that path on the classpath, then basePath plus DEFAULT_PATH on disk, and finally
     * DEFAULT_PATH on the classpath.
     */
    private ItemSpecManager(String path) {
        File file = new File(DorraNoApplication.getInstance().getBasePath() + path);
        if (file.exists()) {
            staxVisitable = new StaxVisitable(file);
        } else {
            InputStream inputStream = ItemSpecManager.class.getResourceAsStream(path);
            if (inputStream != null) {
                staxVisitable = new StaxVisitable(inputStream);
            } else {
                file = new File(DorraNoApplication.getInstance().getBasePath() + DEFAULT_PATH);
                if (file.exists()) {
                    staxVisitable = new StaxVisitable(file);
                } else {
                    staxVisitable = new StaxVisitable(ItemSpecManager.class.getResourceAsStream(DEFAULT_PATH));
                }
            }
        }
        DorraNoApplication.getInstance().addSingleton(this);
    }

    /**
     * Both getInstance methods synchronize on the class, so the check-then-create on instances
     * builds one manager per key until destroy removes it.
     */
    public synchronized static ItemSpecManager getInstance() {
        String language = (String) DorraNoApplication.getInstance().getParameter("project.language");
        if (language != null) {
            return getInstance(language);
        } else {
            if (!instances.containsKey("default")) instances.put("default", new ItemSpecManager());
            return instances.get("default");
        }
    }

    public synchronized static ItemSpecManager getInstance(String lang) {
        if (!instances.containsKey(lang))
            instances.put(lang, new ItemSpecManager("/resource/locale/language/" + lang + "/item.xml"));
        return instances.get(lang);
    }

    /**
     * add the item group to the itemGroups manager.
     * @param itemGroup The ItemGroup to register.
     */
    public void addItemGroup(ItemGroup itemGroup) {
        // A repeated id replaces the earlier group, and ConcurrentHashMap rejects a null id with
        // NullPointerException.
        itemGroups.put(itemGroup.getId(), itemGroup);
    }

    /**
     * Get the appointed group by id.
     * @param id Item group id.
     * @return The appointed ItemGroup.
     */
    public ItemGroup<Item> getGroup(String id) throws Exception {
        // item.xml is parsed lazily on first lookup
        if (!staxVisitable.isAccepted()) {
            staxVisitable.accept(new ItemVisitor(this));
        }
        if (itemGroups.containsKey(id)) return itemGroups.get(id);
        return null;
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
    public <IS extends Item> IS getItemSpec(String id) throws Exception {
        // Same lazy parse as getGroup; once the first accept has run, later lookups only read the
        // maps.
        if (!staxVisitable.isAccepted()) {
            staxVisitable.accept(new ItemVisitor(this));
        }
        // Returns null for an unknown id. The cast is unchecked, so asking for the wrong subtype
        // fails only where the caller assigns the result.
        if (itemSpecs.containsKey(id)) return (IS) itemSpecs.get(id);
        return null;
    }

    public <IS extends Item> IS getItem(String id) throws Exception {
        if (!staxVisitable.isAccepted()) {
            staxVisitable.accept(new ItemVisitor(this));
        }
        // Groups are checked before specs, so an id held by both resolves to the group.
        if (itemGroups.containsKey(id)) return (IS) itemGroups.get(id);
        if (itemSpecs.containsKey(id)) return (IS) itemSpecs.get(id);
        return null;
    }

    public void destroy() {
        itemGroups.clear();
        itemSpecs.clear();
        itemGroups = null;
        itemSpecs = null;
        instances.values().remove(this); // a restarted application loads item.xml again
    }
}
