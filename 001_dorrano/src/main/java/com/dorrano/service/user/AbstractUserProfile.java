package com.dorrano.service.user;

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
 * Abstract user
 */
@Entity
public class AbstractUserProfile extends ActiveRecord implements User {

    @Id
    @GeneratedValue(strategy = "auto")
    protected String uid;
    // The address which we get from the user's platform
    protected String platformAddress;
    @Save(type = "reference")
    @Fetch(type = "lazy")
    @Cascade(type = "all")
    protected OwnedItemCollection<OwnedItem> ownedItems;

    @Override
    public synchronized String getPlatformAddress() {
        return platformAddress;
    }

    @Override
    public synchronized void setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
    }

    @Override
    public synchronized String getUid() {
        return uid;
    }

    @Override
    public synchronized void setUid(String uid) {
        this.uid = uid;
    }

    @SuppressWarnings({"unchecked", "unused"})
    public synchronized OwnedItemCollection<OwnedItem> getOwnedItems() {
        return ownedItems;
    }

    @SuppressWarnings({"unchecked", "unused"})
    public synchronized void setOwnedItems(OwnedItemCollection<OwnedItem> ownedItems) {
        this.ownedItems = ownedItems;
    }

    @Override
    public synchronized void onLogin() {
    }

    @Override
    public synchronized void onRegister() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends OwnedItem> User addItem(T ownedItem) throws Exception {
        String propertyName = ownedItem.getOwnerProperty();
        OwnedItemCollection<OwnedItem> ownedItemCollection = (OwnedItemCollection<OwnedItem>) get(propertyName);
        if (ownedItemCollection == null) {
            ownedItemCollection = new OwnedItemCollection<OwnedItem>();
            ownedItemCollection.setOwnerId(getUid());
            ownedItemCollection.setOwnerProperty(ownedItem.getOwnerProperty());
        }

        ownedItem.setOwnerId(getUid());
        ownedItemCollection.addItem(ownedItem);
        set(propertyName, ownedItemCollection);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends OwnedItem> User updateItem(T ownedItem) throws Exception {
        String propertyName = ownedItem.getOwnerProperty();
        OwnedItemCollection<OwnedItem> ownedItemCollection = (OwnedItemCollection<OwnedItem>) get(propertyName);
        if (ownedItemCollection == null) {
            throw new ServerException("property " + propertyName + " has no value");
        }
        ownedItemCollection.updateItem(ownedItem);
        set(propertyName, ownedItemCollection);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends OwnedItem> User removeItem(T ownedItem) throws Exception {
        String propertyName = ownedItem.getOwnerProperty();
        OwnedItemCollection<OwnedItem> ownedItemCollection = (OwnedItemCollection<OwnedItem>) get(propertyName);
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
        List<Field> fields = ReflectionUtil.getAllEntityFields(UserFactory.getInstance().getUserClass());
        for (Field field : fields) {
            if (!OwnedItemCollection.class.isAssignableFrom(field.getType())) continue;

            String name = field.getName();
            allItems.put(name, (OwnedItemCollection<T>) get(name));
        }

        return allItems;
    }
}
