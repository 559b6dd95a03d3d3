/*
 * Plain holder that pairs a record's primary key value, in text form, with a flag that is true
 * when the error concerns the amount.
 */
package com.valdador.plugin.pzmodule.object;

public class ValidationError {

    private boolean amountError;

    private String primaryKeyValue;

    public boolean isAmountError() {
        return this.amountError;
    }

    public void setAmountError(boolean amountError) {
        this.amountError = amountError;
    }

    public String getPrimaryKeyValue() {
        return this.primaryKeyValue;
    }

    public void setPrimaryKeyValue(String primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }
}
