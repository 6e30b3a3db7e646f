/*
 * Persistent record keyed by platform address that stores the uid of the user it belongs to;
 * UserFactory looks it up by address to find and load that user.
 */
package com.dorrano.service.user;

import com.dorrano.framework.orm.annotation.Entity;
import com.dorrano.framework.orm.annotation.Id;
import com.dorrano.framework.orm.dao.active_record.ActiveRecord;

@Entity
public class PlatformProfile extends ActiveRecord implements PlatformUser {

    @Id
    protected String platformAddress = null;

    /**
     * Filled by UserFactory.register from the new user's uid.
     */
    protected String userUid = null;

    public PlatformProfile() {
        super();
    }

    public String getPlatformAddress() {
        return platformAddress;
    }

    public PlatformUser setPlatformAddress(String platformAddress) {
        this.platformAddress = platformAddress;
        return this;
    }

    public String getUserUid() {
        return userUid;
    }

    public PlatformUser setUserUid(String userUid) {
        this.userUid = userUid;
        return this;
    }

}
