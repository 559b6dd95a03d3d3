package com.valdador.plugin.plusproject.core.item;

/**
 * S is the result of execute and T its argument.
 */
public interface ItemAction<S, T> {

    S execute(T t);

    String getName();

    String getOperation(BaseItem item);

    boolean isBranchAction();
}
