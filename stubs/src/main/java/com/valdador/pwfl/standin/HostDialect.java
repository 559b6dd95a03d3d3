// Stands in for the workflow server's database dialect: H2 in SQL Server mode, which pages with OFFSET/FETCH rather than LIMIT.
package com.valdador.pwfl.standin;

import org.hibernate.dialect.H2Dialect;
import org.hibernate.dialect.pagination.LimitHandler;
import org.hibernate.dialect.pagination.SQL2008StandardLimitHandler;
import org.hibernate.dialect.unique.DefaultUniqueDelegate;
import org.hibernate.dialect.unique.UniqueDelegate;
import org.hibernate.mapping.UniqueKey;

public class HostDialect extends H2Dialect {

	public HostDialect() {
		// a column selected as a bare NULL (e.g. "null as x") reads as null, as the servers the parts run on type it
		registerHibernateType(java.sql.Types.NULL, org.hibernate.type.StandardBasicTypes.STRING.getName());
	}

	@Override
	public LimitHandler getLimitHandler() {
		return SQL2008StandardLimitHandler.INSTANCE;
	}

	/**
	 * Unique constraints of the tables the plugins map are violated only by equal values, as in
	 * the server's schema: rows whose columns are empty never clash (SQL Server mode would let
	 * only one such row in).
	 */
	@Override
	public UniqueDelegate getUniqueDelegate() {
		return uniqueDelegate;
	}

	private final UniqueDelegate uniqueDelegate = new DefaultUniqueDelegate(this) {

		@Override
		protected String uniqueConstraintSql(UniqueKey uniqueKey) {
			return super.uniqueConstraintSql(uniqueKey).replaceFirst("^unique ", "unique nulls distinct ");
		}
	};
}
