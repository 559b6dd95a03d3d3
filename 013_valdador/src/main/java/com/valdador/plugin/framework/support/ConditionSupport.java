package com.valdador.plugin.framework.support;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class of conditions; conditions are created through the plugin context, so they can be
 * autowired.
 */
public abstract class ConditionSupport implements Condition {

    protected final Logger logger = LoggerFactory.getLogger(getClass());
}
