/*
 * Walks item XML with a StaxMate cursor and turns Group and ItemSpec elements, matched
 * case-insensitively, into objects. Each object is registered with the ItemSpecManager the visitor
 * was built for. A group recurses into its child elements, so nested groups and specs take the
 * enclosing group as parent while still landing in the manager's flat id maps. Elements with other
 * names are skipped.
 */
package com.dorrano.service.item;

import com.dorrano.framework.bean.BeanFactory;
import com.dorrano.framework.util.ReflectionUtil;
import com.dorrano.framework.util.stax.StaxCursorVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.events.XMLEvent;

import org.codehaus.staxmate.in.SMInputCursor;

public class ItemVisitor implements StaxCursorVisitor {
    private ItemSpecManager manager;

    public ItemVisitor(ItemSpecManager manager) {
        this.manager = manager;
    }

    public void destroy() {
        manager = null;
    }

    public void visit(SMInputCursor cursor) throws Exception {
        String name = cursor.getLocalName();
        if (name.equalsIgnoreCase("Group")) {
            loadGroup(cursor);
        } else if (name.equalsIgnoreCase("ItemSpec")) {
            loadItemSpec(cursor);
        }
    }

    private ItemGroup<Item> loadGroup(SMInputCursor cursor) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        int count = cursor.getAttrCount();
        for (int i = 0; i < count; i++) {
            map.put(cursor.getAttrLocalName(i), cursor.getAttrValue(i));
        }
        ItemGroup<Item> itemGroup = (ItemGroup<Item>) ReflectionUtil.fromMap(ItemGroup.class, map);
        SMInputCursor child = cursor.childElementCursor().advance();
        XMLEvent event = child.asEvent();
        // Stops once the child cursor no longer sits on a start element, which is after the last
        // child.
        while (event != null && event.isStartElement()) {
            String name = child.getLocalName();
            if (name.equalsIgnoreCase("Group")) {
                itemGroup.addItem(loadGroup(child));
            } else if (name.equalsIgnoreCase("ItemSpec")) {
                itemGroup.addItem(loadItemSpec(child));
            }
            child = child.advance();
            event = child.asEvent();
        }
        // Registered after its children, so a nested group reaches the manager before the group
        // that contains it.
        manager.addItemGroup(itemGroup);
        return itemGroup;
    }

    private ItemSpec loadItemSpec(SMInputCursor cursor) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        int count = cursor.getAttrCount();
        for (int i = 0; i < count; i++) {
            map.put(cursor.getAttrLocalName(i), cursor.getAttrValue(i));
        }
        SMInputCursor child = cursor.childElementCursor().advance();
        XMLEvent event = child.asEvent();
        while (event != null && event.isStartElement()) {
            // Child element text shares the map with the attributes, so a price attribute of 5 and
            // a price child element holding 7 leave price as 7.
            map.put(child.getLocalName(), child.getElemStringValue());
            child = child.advance();
            event = child.asEvent();
        }
        Class<?> clazz = null;
        String className = map.get("class");
        if (className == null || className.isEmpty()) {
            clazz = ItemSpec.class;
        } else {
            // game-specific item classes first, then registered beans
            try {
                // A class value such as Sword is first tried as game.service.item.Sword, and it is
                // resolved as a bean name only when that class is not found.
                clazz = Class.forName("game.service.item." + map.get("class"));
            } catch (ClassNotFoundException e) {
                clazz = BeanFactory.getInstance().getBeanClass(map.get("class"));
            }
        }
        ItemSpec itemSpec = (ItemSpec) ReflectionUtil.fromMap(clazz, map);
        // The full map, including the class key and child values, is also handed to the spec as
        // its data.
        itemSpec.setData(map);
        manager.addItemSpec(itemSpec);
        return itemSpec;
    }
}
