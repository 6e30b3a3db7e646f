/*
 * Something that can present itself as a serializable result value.
 */
package com.dorrano.framework.context.result;

import java.io.Serializable;

public interface Result<T extends Serializable> {
  T asResult();
}
