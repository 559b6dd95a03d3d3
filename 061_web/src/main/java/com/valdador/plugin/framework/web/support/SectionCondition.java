package com.valdador.plugin.framework.web.support;

import com.valdador.plugin.framework.support.Condition;

/**
 * A condition on the section a menu entry is shown in.
 *
 * @param <T> type of the section
 */
public abstract class SectionCondition<T extends Section> implements Condition {

    public abstract boolean isFulfilled(T section);

    /**
     * Without a section the condition does not hold.
     */
    @Override
    public boolean isFulfilled() {
        return false;
    }
}
