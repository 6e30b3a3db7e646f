package com.dorrano.service.item;

import com.dorrano.framework.bean.BeanFactory;
import com.dorrano.framework.util.ReflectionUtil;
import com.dorrano.framework.util.stax.StaxCursorVisitor;

import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.events.XMLEvent;

import org.codehaus.staxmate.in.SMInputCursor;

public class ItemVisitor implements StaxCursorVisitor {

	@Override
	public void visit(SMInputCursor reader) throws Exception {
		String element = reader.getLocalName();
		if (element.equalsIgnoreCase("Group")) {
			loadGroup(reader);
		} else if (element.equalsIgnoreCase("ItemSpec")) {
			loadItemSpec(reader);
		}
	}

	private ItemGroup<Item> loadGroup(SMInputCursor reader) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		int num = reader.getAttrCount();
		for (int i = 0; i < num; i++) {
			data.put(reader.getAttrLocalName(i), reader.getAttrValue(i));
		}

		ItemGroup<Item> itemGroup = (ItemGroup) ReflectionUtil.fromMap(ItemGroup.class, data);

		SMInputCursor children = reader.childElementCursor().advance();
		XMLEvent event = children.asEvent();
		while (event != null && event.isStartElement()) {
			String element = children.getLocalName();
			if (element.equalsIgnoreCase("Group")) {
				itemGroup.addItem(loadGroup(children));
			} else if (element.equalsIgnoreCase("ItemSpec")) {
				itemGroup.addItem(loadItemSpec(children));
			}

			children = children.advance();
			event = children.asEvent();
		}

		ItemSpecManager.getInstance().addItemGroup(itemGroup);

		return itemGroup;
	}

	private ItemSpec loadItemSpec(SMInputCursor reader) throws Exception {
		Map<String, String> data = new HashMap<String, String>();
		int num = reader.getAttrCount();
		for (int i = 0; i < num; i++) {
			data.put(reader.getAttrLocalName(i), reader.getAttrValue(i));
		}

		SMInputCursor children = reader.childElementCursor().advance();
		XMLEvent event = children.asEvent();
		while (event != null && event.isStartElement()) {
			data.put(children.getLocalName(), children.getElemStringValue());

			children = children.advance();
			event = children.asEvent();
		}

		Class<?> classz;
		if (data.containsKey("class")) {
			classz = BeanFactory.getInstance().getBeanClass(data.get("class"));
		} else {
			classz = ItemSpec.class;
		}

		ItemSpec item = (ItemSpec) ReflectionUtil.fromMap(classz, data);
		item.setData(data);

		ItemSpecManager.getInstance().addItemSpec(item);

		return item;
	}

}
