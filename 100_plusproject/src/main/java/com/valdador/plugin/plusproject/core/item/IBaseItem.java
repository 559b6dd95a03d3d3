package com.valdador.plugin.plusproject.core.item;

import org.joda.time.LocalDate;

/**
 * In BaseItem these come from ItemTime, where setting the effort or the units also recomputes the
 * planned end date.
 */
public interface IBaseItem {

    String getDescription();

    void setDescription(String description);

    String getName();

    void setName(String name);

    void setPlannedEndDate(LocalDate from);

    LocalDate getPlannedEndDate();

    void setEffortExpression(String effort);

    String getEffortExpression();

    void setUnits(Integer units);

    Integer getUnits();

    void setPercentComplete(Integer percent);

    Integer getPercentComplete();

}
