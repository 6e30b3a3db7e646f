package com.dorrano.service.action;

import com.dorrano.framework.context.request.AbstractRequest;

import java.io.Serializable;

/**
 * Request holding Serializable values, with no behaviour beyond AbstractRequest.
 */
public class ActionRequest extends AbstractRequest<Serializable> {
}
