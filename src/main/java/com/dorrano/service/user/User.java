package com.dorrano.service.user;

import com.dorrano.framework.context.result.Result;
import com.dorrano.framework.orm.dao.Model;
import com.dorrano.service.item.OwnedItem;
import com.dorrano.service.item.OwnedItemCollection;

import java.io.Serializable;
import java.util.Map;

/**
 * The user entity.
 * <p/>
 * User object has many kinds of <code>OwnedItem</code>.
 * <code>User</code> can do some basic operations on owned items, such as <code>add</code>, <code>update</code> and <code>remove</code>.
 *
 * @see com.dorrano.service.item.OwnedItem
 */
public interface User extends Result<Serializable>, Model {

    /**
     * The platform address.
     *
     * @return Platform address
     */
    String getPlatformAddress();

    /**
     * Set platform address.
     *
     * @param platformAddress Address of platform
     * @return User
     */
    User setPlatformAddress(String platformAddress);

    /**
     * Return the Unique ID which used in dorraNo platform
     *
     * @return UID
     */
    String getUid();

    /**
     * Set user UID
     *
     * @param uid ID which used in dorraNo platform
     * @return User
     */
    User setUid(String uid);

    /**
     * User should do something when it logged in
     */
    void onLogin();

    /**
     * User should do something when it registered
     */
    void onRegister();

    /**
     * Add new item for current user
     *
     * @param ownedItem Owned item
     * @param <T>       Class type which extend from OwnedItem
     * @return User
     * @throws Exception Put item failed
     */
    <T extends OwnedItem> User addItem(T ownedItem) throws Exception;

    /**
     * Update an item belongs to current user
     *
     * @param ownedItem Owned item
     * @param <T>       Class type which extend from OwnedItem
     * @return User
     * @throws Exception Update item failed
     */
    <T extends OwnedItem> User updateItem(T ownedItem) throws Exception;

    /**
     * Remove an item belongs to current user
     *
     * @param ownedItem Owned item
     * @param <T>       Class type which extend from OwnedItem
     * @return User
     * @throws Exception Remove item failed
     */
    <T extends OwnedItem> User removeItem(T ownedItem) throws Exception;

    /**
     * Get all owned items
     *
     * @param <T> Item type
     * @return Item collections keyed by property name
     * @throws Exception Get item failed
     */
    <T extends OwnedItem> Map<String, OwnedItemCollection<T>> getAllItems() throws Exception;
}
