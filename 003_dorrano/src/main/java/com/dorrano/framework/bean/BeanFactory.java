package com.dorrano.framework.bean;

import com.dorrano.framework.context.application.DorraNoApplication;
import com.dorrano.framework.context.exception.ServerException;

import java.util.Map;

import org.apache.commons.lang.WordUtils;

public class BeanFactory {
  protected static final BeanFactory instance = new BeanFactory();

  public static synchronized BeanFactory getInstance() {
    return instance;
  }

  protected BeanFactory() {
  }

  public BeanConfig getBeanConfig(String beanId) throws Exception {
    beanId = WordUtils.capitalize(beanId);

    Map<String, BeanConfig> beanMap = (Map<String, BeanConfig>) DorraNoApplication.getInstance().getParameter(BeanConfigLoader.BEAN);
    if (beanMap == null || beanMap.isEmpty() || !beanMap.containsKey(beanId))
      throw new ServerException("no defination of class " + beanId + " in bean.xml");

    return beanMap.get(beanId);
  }

  public Class<?> getBeanClass(String beanId) throws Exception {
    return Class.forName(getBeanConfig(beanId).getClassName());
  }

  public Object getBean(String beanId) throws Exception {
    return Class.forName(getBeanConfig(beanId).getClassName()).newInstance();
  }
}
