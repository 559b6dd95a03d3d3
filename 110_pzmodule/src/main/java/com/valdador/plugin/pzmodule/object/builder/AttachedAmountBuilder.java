package com.valdador.plugin.pzmodule.object.builder;

import com.valdador.plugin.pzmodule.object.AttachedAmount;

/**
 * For example, build(250.0) yields an amount of 250.0 and a difference of 250.0.
 */
public interface AttachedAmountBuilder {

    /**
     * Builds AttachedAmount object with given amount as amount and difference.
     *
     * @param amount Amount to set as amount and difference
     */
    AttachedAmount build(Double amount);
}
