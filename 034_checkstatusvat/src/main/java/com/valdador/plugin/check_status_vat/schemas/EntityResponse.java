package com.valdador.plugin.check_status_vat.schemas;

/**
 * Wrapper holding the answer for one identifier under result; null until set.
 */
public class EntityResponse {
    private EntityItem result;

    public EntityItem getResult() {
        return result;
    }

    public void setResult(EntityItem result) {
        this.result = result;
    }
}
