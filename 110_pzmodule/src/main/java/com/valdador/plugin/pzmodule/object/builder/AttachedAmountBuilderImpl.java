/*
 * Spring component whose build copies the given amount, null included, into both amount and
 * difference, so a new result starts with its difference equal to its amount.
 */
package com.valdador.plugin.pzmodule.object.builder;

import com.valdador.plugin.pzmodule.object.AttachedAmount;

import org.springframework.stereotype.Component;

@Component
public class AttachedAmountBuilderImpl implements AttachedAmountBuilder{

    @Override
    public AttachedAmount build(Double amount) {
        AttachedAmount attachedAmount = new AttachedAmount();
        attachedAmount.setAmount(amount);
        attachedAmount.setDifference(amount);
        return attachedAmount;
    }
}
