/*
 * Plain holder for one record's primary key value in text form, with no checks.
 */
package com.valdador.plugin.pzmodule.object;

public class Used {

    private String primaryKeyValue;

    public String getPrimaryKeyValue() {
        return this.primaryKeyValue;
    }

    public void setPrimaryKeyValue(String primaryKeyValue) {
        this.primaryKeyValue = primaryKeyValue;
    }
}
