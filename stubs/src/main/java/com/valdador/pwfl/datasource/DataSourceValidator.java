// Stand-in for the workflow server's component API: checks a datasource declaration before it is accepted.
package com.valdador.pwfl.datasource;

import com.valdador.pwfl.datasource.dao.DataSourceDeclaration;

public interface DataSourceValidator {

    /** @throws DataSourceValidateException when the declaration is not valid */
    void validate(DataSourceDeclaration declaration);
}
