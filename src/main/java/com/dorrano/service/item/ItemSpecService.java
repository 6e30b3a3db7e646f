package com.dorrano.service.item;

import com.dorrano.framework.service.result.ServiceResult;

/**
 * Serves the item.xml resource.
 * 
 */
public interface ItemSpecService {
	/**
	 * Returns item.xml.
	 * @return response
	 */
	ServiceResult doXml();
}
