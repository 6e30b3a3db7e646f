package com.dorrano.service.user;

import com.dorrano.framework.context.result.Result;

import java.io.Serializable;

public interface PlatformUser extends Result<Serializable> {
    public String getPlatformAddress();

    public PlatformUser setPlatformAddress(String platformAddress);

    public String getUserUid();

    public PlatformUser setUserUid(String userUid);

}
