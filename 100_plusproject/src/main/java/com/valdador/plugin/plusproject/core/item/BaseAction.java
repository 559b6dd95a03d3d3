package com.valdador.plugin.plusproject.core.item;

import com.valdador.plugin.plusproject.core.cfg.SpringContext;

import org.springframework.context.support.MessageSourceAccessor;

/**
 * name and operation hold message keys; the displayed text is resolved through the message source
 * on every call.
 */
public abstract class BaseAction {

    protected String name;
    protected String operation;

    public String getName() {
        return getMsg().getMessage(name);
    }

    /**
     * The operation message gets the localized word for a project or a task as its first argument.
     */
    public String getOperation(BaseItem item) {
        String text = null;
        if (item.isProject()) {
            text = getMsg().getMessage("operation.project");
        } else {
            text = getMsg().getMessage("operation.task");
        }
        return getMsg().getMessage(operation, new Object[] { text });
    }

    public boolean isBranchAction() {
        return true;
    }

    private MessageSourceAccessor getMsg() {
        return SpringContext.getBean(MessageSourceAccessor.class);
    }

}
