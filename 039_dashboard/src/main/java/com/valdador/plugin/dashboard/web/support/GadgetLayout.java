/*
 * Extends the gadget Layout with a gadget identifier, which stays null until setGadgetId is
 * called.
 */
package com.valdador.plugin.dashboard.web.support;

import com.valdador.plugin.dashboard.gadget.Layout;

public class GadgetLayout extends Layout {

    private Long gadgetId;

    public Long getGadgetId() {
        return gadgetId;
    }

    public void setGadgetId(Long gadgetId) {
        this.gadgetId = gadgetId;
    }

}
