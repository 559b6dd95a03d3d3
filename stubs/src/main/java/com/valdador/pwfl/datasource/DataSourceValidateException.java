// Stand-in for the workflow server's component API: a datasource declaration is not valid.
package com.valdador.pwfl.datasource;

public class DataSourceValidateException extends RuntimeException {

    public DataSourceValidateException(String message) {
        super(message);
    }
}
