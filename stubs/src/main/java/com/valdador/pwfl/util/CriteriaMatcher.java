// Stands in for the workflow server's Hibernate criteria queries over its engine tables: evaluates a DetachedCriteria against the objects of the in-memory store.
package com.valdador.pwfl.util;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.LogicalExpression;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.SimpleExpression;
import org.hibernate.internal.CriteriaImpl;
import org.springframework.beans.BeanWrapperImpl;

public final class CriteriaMatcher {

	private CriteriaMatcher() {
	}

	/** The candidates that meet every restriction of the criteria, in the criteria's order. */
	public static <T> List<T> filter(DetachedCriteria criteria, Collection<T> candidates) {
		CriteriaImpl impl = (CriteriaImpl) criteria.getExecutableCriteria(null);
		Map<String, String> aliases = new HashMap<>();
		for (Iterator<CriteriaImpl.Subcriteria> it = impl.iterateSubcriteria(); it.hasNext();) {
			CriteriaImpl.Subcriteria sub = it.next();
			aliases.put(sub.getAlias(), sub.getPath());
		}
		List<Criterion> restrictions = new ArrayList<>();
		for (Iterator<CriteriaImpl.CriterionEntry> it = impl.iterateExpressionEntries(); it.hasNext();) {
			restrictions.add(it.next().getCriterion());
		}
		// Only the restrictions and orders of the criteria take effect: a first result, max
		// results or projection set on it is not applied here, whereas Hibernate applies them in
		// the query it runs.
		List<T> result = new ArrayList<>();
		for (T candidate : candidates) {
			if (restrictions.stream().allMatch(criterion -> test(criterion, candidate, aliases))) {
				result.add(candidate);
			}
		}
		// Each order re-sorts the whole list with a stable sort, so the last order added becomes
		// the primary key and earlier ones only break its ties; in Hibernate's ORDER BY the first
		// order added is the primary key.
		for (Iterator<CriteriaImpl.OrderEntry> it = impl.iterateOrderings(); it.hasNext();) {
			Order order = it.next().getOrder();
			Comparator<T> comparator = Comparator.comparing(item -> value(item, order.getPropertyName(), aliases),
					ValueMatcher::compare);
			result.sort(order.isAscending() ? comparator : comparator.reversed());
		}
		return result;
	}

	private static boolean test(Criterion criterion, Object candidate, Map<String, String> aliases) {
		if (criterion instanceof SimpleExpression) {
			SimpleExpression simple = (SimpleExpression) criterion;
			Object actual = value(candidate, simple.getPropertyName(), aliases);
			boolean ignoreCase = (Boolean) field(simple, "ignoreCase");
			String op = simple.getOp().trim();
			if (ignoreCase && actual != null && simple.getValue() != null) {
				return ValueMatcher.matches(actual.toString().toLowerCase(), op, simple.getValue().toString().toLowerCase());
			}
			return ValueMatcher.matches(actual, op, simple.getValue());
		}
		if (criterion instanceof LogicalExpression) {
			boolean left = test((Criterion) field(criterion, "lhs"), candidate, aliases);
			boolean right = test((Criterion) field(criterion, "rhs"), candidate, aliases);
			return "and".equalsIgnoreCase(((LogicalExpression) criterion).getOp()) ? left && right : left || right;
		}
		if (criterion instanceof Junction) {
			Junction junction = (Junction) criterion;
			boolean and = junction.getNature() == Junction.Nature.AND;
			for (Criterion part : junction.conditions()) {
				if (test(part, candidate, aliases) != and) {
					return !and;
				}
			}
			return and;
		}
		String kind = criterion.getClass().getSimpleName();
		switch (kind) {
		case "LikeExpression":
			return ValueMatcher.like(value(candidate, (String) field(criterion, "propertyName"), aliases),
					field(criterion, "value"), (Boolean) field(criterion, "ignoreCase"));
		case "NullExpression":
			return value(candidate, (String) field(criterion, "propertyName"), aliases) == null;
		case "NotNullExpression":
			return value(candidate, (String) field(criterion, "propertyName"), aliases) != null;
		case "InExpression":
			return ValueMatcher.matches(value(candidate, (String) field(criterion, "propertyName"), aliases), "IN",
					field(criterion, "values"));
		case "NotExpression":
			return !test((Criterion) field(criterion, "criterion"), candidate, aliases);
		// Restriction kinds not handled above, such as between or SQL restrictions, throw here,
		// while Hibernate renders them into SQL.
		default:
			throw new UnsupportedOperationException("Restriction not supported: " + criterion);
		}
	}

	/** The value of a property path, with criteria aliases replaced by the paths they stand for. */
	private static Object value(Object candidate, String property, Map<String, String> aliases) {
		String path = resolve(property, aliases, 0);
		BeanWrapperImpl wrapper = new BeanWrapperImpl(candidate);
		String[] parts = path.split("\\.");
		Object current = candidate;
		for (String part : parts) {
			if (current == null) {
				return null;
			}
			wrapper = new BeanWrapperImpl(current);
			current = wrapper.getPropertyValue(part);
		}
		return current;
	}

	private static String resolve(String property, Map<String, String> aliases, int depth) {
		int dot = property.indexOf('.');
		String head = dot < 0 ? property : property.substring(0, dot);
		String target = aliases.get(head);
		if (target == null || target.equals(head) || depth > 10) {
			return property;
		}
		return resolve(target + (dot < 0 ? "" : property.substring(dot)), aliases, depth + 1);
	}

	private static Object field(Object target, String name) {
		for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new IllegalStateException("No field " + name + " in " + target.getClass());
	}
}
