// Stands in for the workflow server's CustomService: an EditableService handed out for any mapped entity type.
package com.valdador.pwfl.support;

import java.io.Serializable;

public interface CustomService<T, ID extends Serializable> extends EditableService<T, ID> {
}
