package com.valdador.plugin.plusproject.core.item;

public interface IUpdateItem extends IBaseItem {

    Long getId();

    /**
     * Each is...Set flag pairs with the IBaseItem value of the same name.
     */
    boolean isNameSet();

    boolean isDescriptionSet();

    boolean isEffortSet();

    boolean isPlannedEndDateSet();

    boolean isPercentCompleteSet();

    boolean isUnitsSet();
}
