/*
 * Action configuration that adds no fields beyond those of BeanConfig.
 */
package com.dorrano.service.action;

import com.dorrano.framework.bean.BeanConfig;

public class ActionConfig extends BeanConfig {
}
