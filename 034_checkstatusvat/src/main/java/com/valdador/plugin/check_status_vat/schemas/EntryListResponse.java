/*
 * Single-field wrapper whose result holds one EntryList, set and read without any checks.
 */
package com.valdador.plugin.check_status_vat.schemas;

public class EntryListResponse {
    private EntryList result;

    public EntryList getResult() {
        return result;
    }

    public void setResult(EntryList result) {
        this.result = result;
    }
}
