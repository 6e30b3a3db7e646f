package com.dorrano.service.item;

import java.io.Serializable;

public interface Item extends Serializable {
	String getId();

	String getName();
	
	Item getParent();
}
