package com.dorrano.framework.service.result;

import com.dorrano.framework.context.result.Result;

import java.io.Serializable;

/**
 * the result of a service call
 */
public interface ServiceResult extends Result<Serializable> {
}
