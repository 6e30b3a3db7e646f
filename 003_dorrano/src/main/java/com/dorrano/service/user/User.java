package com.dorrano.service.user;

import com.dorrano.framework.context.result.Result;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.service.item.OwnedItem;

import java.io.Serializable;

/**
 * User interface for game.
 *
 * @see com.dorrano.service.item.OwnedItem
 */
public interface User extends Result<Serializable>, Model {
    public String getPlatformAddress();

    public User setPlatformAddress(String platformAddress);

    public String getUid();

    public User setUid(String uid);

    public void onLogin();

    public void onRegister();

    public User addItem(OwnedItem item) throws Exception;

    public User updateItem(OwnedItem item) throws Exception;

    public User removeItem(OwnedItem item) throws Exception;
}
