package com.dorrano.service.user;

import com.dorrano.framework.context.result.Result;

import java.io.Serializable;

/**
 * Represent user info in 3rd platforms.
 */
public interface PlatformUser extends Result<Serializable> {

    /**
     * Return the address of platform
     *
     * @return Address
     */
    String getPlatformAddress();

    /**
     * Set the address of platform
     *
     * @param address Platform's address
     * @return PlatformUser
     */
    PlatformUser setPlatformAddress(String address);

    /**
     * Get user's UID in platform
     *
     * @return Platform user's UID
     */
    String getUserUid();

    /**
     * Set user's UID of paltform
     *
     * @param uid user's UID in platform
     * @return PlatformUser
     */
    PlatformUser setUserUid(String uid);
}
