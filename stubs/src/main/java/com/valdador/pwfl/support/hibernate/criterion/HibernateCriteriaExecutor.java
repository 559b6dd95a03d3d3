// Stands in for the workflow server's HibernateCriteriaExecutor: runs criteria over the host's own entities (the archive's files, which the stand-in keeps in its store, are filtered there).
package com.valdador.pwfl.support.hibernate.criterion;

import com.valdador.pwfl.archive.WfFile;
import com.valdador.pwfl.standin.HostDatabase;
import com.valdador.pwfl.util.HostStore;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.hibernate.criterion.BetweenExpression;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.SimpleExpression;
import org.springframework.beans.BeanWrapperImpl;

public class HibernateCriteriaExecutor {

	@SuppressWarnings("unchecked")
	public <T> List<T> findByCriteria(HibernateCriteria<T> criteria) {
		// Files are matched in memory against the added restrictions alone, so the criteria's
		// orders, joins and distinct setting have no effect on them, unlike a Hibernate query,
		// which applies all of these.
		if (criteria.getType() == WfFile.class) {
			return (List<T>) HostStore.list(HostStore.get().files()).stream()
					.filter(file -> criteria.getCriterions().stream().allMatch(criterion -> matches(file, criterion)))
					.map(WfFile::new)
					.collect(Collectors.toList());
		}
		return HostDatabase.inSession(session -> (List<T>) criteria.getDetachedCriteria().getExecutableCriteria(session).list());
	}

	/** Whether the entity meets a comparison (=, <>, <, <=, >, >=) or a between restriction on a (nested) property. */
	private static boolean matches(Object entity, Criterion criterion) {
		if (criterion instanceof SimpleExpression) {
			SimpleExpression expression = (SimpleExpression) criterion;
			Object value = property(entity, expression.getPropertyName());
			String op = expression.getOp().trim();
			if (op.equals("=")) {
				return value != null && compare(value, expression.getValue()) == 0;
			} else if (op.equals("<>")) {
				return value != null && compare(value, expression.getValue()) != 0;
			}
			if (value == null) {
				return false;
			}
			int comparison = compare(value, expression.getValue());
			switch (op) {
				case "<":
					return comparison < 0;
				case "<=":
					return comparison <= 0;
				case ">":
					return comparison > 0;
				case ">=":
					return comparison >= 0;
				default:
					throw new IllegalArgumentException("Restriction " + criterion + " is not supported on the archive's files");
			}
		} else if (criterion instanceof BetweenExpression) {
			Object value = property(entity, (String) field(criterion, "propertyName"));
			return value != null && compare(value, field(criterion, "low")) >= 0 && compare(value, field(criterion, "high")) <= 0;
		}
		// Any other restriction, such as ilike, in, isNull, not or a junction, fails here on
		// files, where Hibernate would turn it into SQL.
		throw new IllegalArgumentException("Restriction " + criterion + " is not supported on the archive's files");
	}

	private static Object property(Object entity, String path) {
		Object value = entity;
		for (String name : path.split("\\.")) {
			if (value == null) {
				return null;
			}
			value = new BeanWrapperImpl(value).getPropertyValue(name);
		}
		return value;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object value, Object other) {
		if (value instanceof Number && other instanceof Number) {
			return new BigDecimal(value.toString()).compareTo(new BigDecimal(other.toString()));
		}
		if (value instanceof java.util.Date && other instanceof java.util.Date) {
			return Long.compare(((java.util.Date) value).getTime(), ((java.util.Date) other).getTime());
		}
		return ((Comparable) value).compareTo(other);
	}

	private static Object field(Criterion criterion, String name) {
		try {
			Field field = criterion.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(criterion);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
