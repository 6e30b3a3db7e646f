/*
 * Request type for audit changes; all of its behavior comes from AbstractRequest over Serializable
 * values.
 */
package com.dorrano.service.change;

import com.dorrano.framework.context.request.AbstractRequest;

import java.io.Serializable;

public class AuditChangeRequest extends AbstractRequest<Serializable> {

}
