/*
 * Base persistent user entity holding the uid, the platform address and item collections, stored
 * through ActiveRecord. addItem, updateItem and removeItem share one pattern: the item's owner
 * property names a field, the field must exist on the DAO, and the collection is read by name with
 * get, changed, then written back with set. getAllItems gathers every OwnedItemCollection field of
 * the configured user class into a map. Every method is synchronized on the instance, so these
 * read-modify-write sequences on one profile do not interleave.
 */
package com.dorrano.service.user;

import com.dorrano.framework.context.exception.ClientException;
import com.dorrano.framework.context.exception.ServerException;
import com.dorrano.framework.orm.annotation.Cascade;
import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.Fetch;
import com.dorrano.framework.orm.annotation.GeneratedValue;
import com.dorrano.framework.orm.annotation.Id;
import com.dorrano.framework.orm.annotation.Save;
import com.dorrano.framework.orm.dao.active_record.ActiveRecord;
import com.dorrano.framework.util.ReflectionUtil;
import com.dorrano.service.item.OwnedItem;
import com.dorrano.service.item.OwnedItemCollection;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Abstract implement of {@link User}
 * </p>
 *
 */
@Entity
public class AbstractUserProfile extends ActiveRecord implements User {
    /** user id */
    @Id
    @GeneratedValue(strategy = "auto")
    protected String uid;

    /** platform address */
    protected String platformAddress;

    /**
     * Reached by the item methods only by name, through get and set, when an item's owner property
     * is "ownedItems".
     */
    @Save(type = "reference")
    @Fetch(type = "lazy")
    @Cascade(type = "save")
    protected OwnedItemCollection<OwnedItem> ownedItems;

    public synchronized String getPlatformAddress() {
        return platformAddress;
    }

    public synchronized User setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
        return this;
    }

    public synchronized String getUid() {
        return uid;
    }

    public synchronized User setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public synchronized OwnedItemCollection<OwnedItem> getOwnedItems() {
        return ownedItems;
    }

    public synchronized void setOwnedItems(OwnedItemCollection<OwnedItem> ownedItems) {
        this.ownedItems = ownedItems;
    }

    /**
     * Empty hooks; UserFactory calls onLogin after loading a user and onRegister after persisting
     * a new one, so subclasses can override them.
     */
    @Override
    public synchronized void onLogin() {
    }

    @Override
    public synchronized void onRegister() {
    }

    /**
     * Add item to user
     *
     * @param ownedItem item to add
     * @return the user who has added this item
     * @throws Exception
     */
    public synchronized User addItem(OwnedItem ownedItem) throws Exception {
        // The owner property is the field name; an item whose property is not a field of this
        // entity is rejected as a client error before anything changes.
        String propertyName = ownedItem.getOwnerProperty();
        Field f = dao().getField(propertyName);
        if (f == null) {
            throw new ClientException("no property " + propertyName + " in class " + getClass().getName());
        }
        OwnedItemCollection<OwnedItem> ownedItemCollection = (OwnedItemCollection<OwnedItem>) get(propertyName);
        // First item for this property: a new collection is created and stamped with this user's
        // uid and the property name, so it is owned from the start.
        if (ownedItemCollection == null) {
            ownedItemCollection = new OwnedItemCollection<OwnedItem>();
            ownedItemCollection.setOwnerId(getUid());
            ownedItemCollection.setOwnerProperty(ownedItem.getOwnerProperty());
        }
        // The item takes this user's uid as owner whether or not the collection was new.
        ownedItem.setOwnerId(getUid());

        // After adding, set writes the collection back under the same name, which is what stores a
        // newly created collection at all.
        ownedItemCollection.addItem(ownedItem);
        set(propertyName, ownedItemCollection);
        return this;
    }

    /**
     * Update the item of this user
     *
     * @param ownedItem item with new data
     * @return updated user
     * @throws Exception
     */
    public synchronized User updateItem(OwnedItem ownedItem) throws Exception {
        String propertyName = ownedItem.getOwnerProperty();

        Field f = dao().getField(propertyName);
        if (f == null) {
            throw new ClientException("no property " + propertyName + " in class " + getClass().getName());
        }

        OwnedItemCollection<OwnedItem> ownedItemCollection = (OwnedItemCollection<OwnedItem>) get(propertyName);
        // Updating needs an existing collection; with none stored a ServerException is thrown
        // rather than creating one.
        if (ownedItemCollection == null) {
            throw new ServerException("property " + propertyName + " has no value");
        }
        ownedItemCollection.updateItem(ownedItem);

        set(propertyName, ownedItemCollection);
        return this;
    }

    /**
     * Remove item from user
     *
     * @param ownedItem item to remove
     * @return the user who has removed item
     * @throws Exception
     */
    public synchronized User removeItem(OwnedItem ownedItem) throws Exception {
        String propertyName = ownedItem.getOwnerProperty();

        Field f = dao().getField(propertyName);
        if (f == null) {
            throw new ClientException("no property " + propertyName + " in class " + getClass().getName());
        }

        OwnedItemCollection<OwnedItem> ownedItemCollection = (OwnedItemCollection<OwnedItem>) get(propertyName);
        // As with updateItem, removal from a property that has no collection throws instead of
        // doing nothing.
        if (ownedItemCollection == null) {
            throw new ServerException("property " + propertyName + " has no value");
        }
        ownedItemCollection.removeItem(ownedItem);

        set(propertyName, ownedItemCollection);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends OwnedItem> Map<String, OwnedItemCollection<T>> getAllItems() throws Exception {
        Map<String, OwnedItemCollection<T>> allItems = new HashMap<String, OwnedItemCollection<T>>();
        // Fields come from the user class bound in UserFactory, not from getClass(); only fields
        // whose type is OwnedItemCollection or a subclass are kept, and each value is stored as
        // get returns it, null included.
        List<Field> fields = ReflectionUtil.getAllEntityFields(UserFactory.getInstance().getUserClass());
        for (Field field : fields) {
            if (!OwnedItemCollection.class.isAssignableFrom(field.getType())) continue;

            String name = field.getName();
            allItems.put(name, (OwnedItemCollection<T>) get(name));
        }

        return allItems;
    }

}
