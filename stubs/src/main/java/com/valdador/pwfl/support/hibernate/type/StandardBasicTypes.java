// Stands in for the workflow server's StandardBasicTypes: Hibernate's basic types under the server's name.
package com.valdador.pwfl.support.hibernate.type;

import org.hibernate.type.BigDecimalType;
import org.hibernate.type.BigIntegerType;
import org.hibernate.type.BooleanType;
import org.hibernate.type.DateType;
import org.hibernate.type.DoubleType;
import org.hibernate.type.FloatType;
import org.hibernate.type.IntegerType;
import org.hibernate.type.LongType;
import org.hibernate.type.StringType;
import org.hibernate.type.TimestampType;

public final class StandardBasicTypes {

	public static final StringType STRING = org.hibernate.type.StandardBasicTypes.STRING;
	public static final IntegerType INTEGER = org.hibernate.type.StandardBasicTypes.INTEGER;
	public static final LongType LONG = org.hibernate.type.StandardBasicTypes.LONG;
	public static final DoubleType DOUBLE = org.hibernate.type.StandardBasicTypes.DOUBLE;
	public static final FloatType FLOAT = org.hibernate.type.StandardBasicTypes.FLOAT;
	public static final BigDecimalType BIG_DECIMAL = org.hibernate.type.StandardBasicTypes.BIG_DECIMAL;
	public static final BigIntegerType BIG_INTEGER = org.hibernate.type.StandardBasicTypes.BIG_INTEGER;
	public static final BooleanType BOOLEAN = org.hibernate.type.StandardBasicTypes.BOOLEAN;
	public static final DateType DATE = org.hibernate.type.StandardBasicTypes.DATE;
	public static final TimestampType TIMESTAMP = org.hibernate.type.StandardBasicTypes.TIMESTAMP;

	private StandardBasicTypes() {
	}
}
