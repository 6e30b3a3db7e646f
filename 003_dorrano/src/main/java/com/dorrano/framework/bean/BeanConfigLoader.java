package com.dorrano.framework.bean;

import com.dorrano.framework.config.AbstractConfigLoader;
import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.util.stax.StaxAttributeMapVisitor;
import com.dorrano.framework.util.stax.StaxVisitable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.xml.stream.events.StartElement;

import org.apache.commons.lang.WordUtils;

public class BeanConfigLoader extends AbstractConfigLoader {
  public static final String BEAN = "bean";

  public static BeanConfig platformProfile;
  public static BeanConfig ownedItem;

  static {
    platformProfile = new BeanConfig();
    platformProfile.setId("PlatformProfile");
    platformProfile.setClassName("com.dorrano.service.user.PlatformProfile");

    ownedItem = new BeanConfig();
    ownedItem.setId("OwnedItem");
    ownedItem.setClassName("com.dorrano.service.item.OwnedItem");
  }

  @Override
  public synchronized void load() throws Exception {
    DorraNoApplication application = DorraNoApplication.getInstance();

    Map<String, BeanConfig> beanMap = new HashMap<String, BeanConfig>();
    beanMap.put(platformProfile.getId(), platformProfile);
    beanMap.put(ownedItem.getId(), ownedItem);

    application.setParameter(BEAN, (Serializable) beanMap);

    StaxVisitable visitable = new StaxVisitable(this.getFilePath());
    visitable.accept(new StaxAttributeMapVisitor() {
      @Override
      public void visit(StartElement startElement, Map<String, String> attributes) {
        if (startElement.getName().toString().equalsIgnoreCase(BEAN)) {
          BeanConfig beanConfig = new BeanConfig();
          beanConfig.setId(WordUtils.capitalize(attributes.get("id")));
          beanConfig.setClassName(attributes.get("class"));

          ((Map<String, BeanConfig>) DorraNoApplication.getInstance().getParameter(BEAN)).put(beanConfig.getId(), beanConfig);
        }
      }
    });
  }
}
