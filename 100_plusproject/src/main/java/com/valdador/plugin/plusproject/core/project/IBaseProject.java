/*
 * Extends the base item contract with a parent and a project type, each held as a Long id.
 */
package com.valdador.plugin.plusproject.core.project;

import com.valdador.plugin.plusproject.core.item.IBaseItem;

public interface IBaseProject extends IBaseItem {

    Long getParentId();

    void setParentId(Long parentId);

    Long getTypeId();

    void setTypeId(Long typeId);
}
