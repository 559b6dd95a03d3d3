package com.valdador.plugin.check_status_vat.schemas;

import java.util.ArrayList;
import java.util.List;

/**
 * What a validator found: the checked statuses, whether the NIP variable is an array and whether
 * an error blocks the form; both flags start false.
 */
public class ValidInfo {
    private Boolean isArray = false;
    private Boolean errorVar = false;
    private List<ValidNipStatus> validedData = new ArrayList<>();

    public Boolean getIsArray() {
        return isArray;
    }

    public void setIsArray(Boolean isArray) {
        this.isArray = isArray;
    }

    public Boolean getErrorVar() {
        return errorVar;
    }

    public void setErrorVar(Boolean errorVar) {
        this.errorVar = errorVar;
    }

    public List<ValidNipStatus> getValidedData() {
        return validedData;
    }

    public void setValidedData(List<ValidNipStatus> validedData) {
        this.validedData = validedData;
    }
}
