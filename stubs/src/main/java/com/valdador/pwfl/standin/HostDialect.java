// Stands in for the workflow server's database dialect: H2 in SQL Server mode, which pages with OFFSET/FETCH rather than LIMIT.
package com.valdador.pwfl.standin;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQL2008StandardLimitHandler;

public class HostDialect extends H2Dialect {

	@Override
	public LimitHandler getLimitHandler() {
		return SQL2008StandardLimitHandler.INSTANCE;
	}
}
