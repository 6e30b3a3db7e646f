/*
 * Bean configuration for one service; ServiceContext loads the class that getClassName names.
 */
package com.dorrano.framework.service;

import com.dorrano.framework.bean.BeanConfig;

public class ServiceConfig extends BeanConfig {
}
