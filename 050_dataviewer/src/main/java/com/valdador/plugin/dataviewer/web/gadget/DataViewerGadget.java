/*
 * Extends GadgetDto to name the gadget's property keys for its menu id and page size.
 */
package com.valdador.plugin.dataviewer.web.gadget;

import com.valdador.plugin.dashboard.web.support.dto.GadgetDto;

class DataViewerGadget extends GadgetDto {

    static final String MENU_ID_PROPERTY = "menuId";
    static final String PAGE_SIZE_PROPERTY = "pageSize";

}
