/*
 * Lists the value types a project index can hold. Each constant maps an index to a typed column
 * named after the index symbol and to the Hibernate type matching that column. It also maps the
 * index to a display name looked up in the message source obtained from the static Spring context.
 */
package com.valdador.plugin.plusproject.core.index;

import com.valdador.ddl.column.Column;
import com.valdador.ddl.column.ColumnFactory;
import com.valdador.plugin.plusproject.core.cfg.SpringContext;

import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;
import org.springframework.context.support.MessageSourceAccessor;

public enum IndexType {
	
	TEXT{

		@Override
		public Column createColumn(ColumnFactory cf, ProjectIndex projectIndex) {
			return cf.createStringColumn(projectIndex.getSymbol());
		}

		@Override
		public Type getScalar() {
			return StandardBasicTypes.STRING;
		}

		@Override
		public String getName() {
			// Fetched from the static Spring context on every call, so the context must already be
			// initialized when a name is requested.
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("text");
		}
		
	},DATE{

		@Override
		public Column createColumn(ColumnFactory cf, ProjectIndex projectIndex) {
			return cf.createDateColumn(projectIndex.getSymbol());
		}

		@Override
		public Type getScalar() {
			return StandardBasicTypes.DATE;
		}

		@Override
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("date");
		}
		
	},INTEGER{

		@Override
		public Column createColumn(ColumnFactory cf, ProjectIndex projectIndex) {
			return cf.createIntegerColumn(projectIndex.getSymbol());
		}

		@Override
		public Type getScalar() {
			return StandardBasicTypes.INTEGER;
		}

		@Override
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("integer");
		}
		
	},DOUBLE{

		@Override
		public Column createColumn(ColumnFactory cf, ProjectIndex projectIndex) {
			return cf.createDoubleColumn(projectIndex.getSymbol());
		}

		@Override
		public Type getScalar() {
			return StandardBasicTypes.DOUBLE;
		}

		@Override
		public String getName() {
			return SpringContext.getBean(MessageSourceAccessor.class).getMessage("double");
		}
		
	};
	
	/**
	 * Builds the column for the index; its name is the index symbol, so the symbol must be a
	 * usable column name.
	 */
	public abstract Column createColumn(ColumnFactory cf, ProjectIndex projectIndex);

	/**
	 * Hibernate type matching the column, e.g. STRING for TEXT and DOUBLE for DOUBLE.
	 */
	public abstract Type getScalar();
	
	public abstract String getName();

}
