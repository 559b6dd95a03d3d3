package com.valdador.plugin.framework.web.support;

import org.springframework.core.Ordered;

/**
 * An item of a menu: an entry or a group of entries.
 */
public interface MenuItem extends Ordered {

    /**
     * The item as it is shown in the section, or null when its conditions do not hold there.
     */
    MenuItem applyConditions(Section section);
}
