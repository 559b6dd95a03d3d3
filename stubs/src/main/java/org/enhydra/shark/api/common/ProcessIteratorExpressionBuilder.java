// Stands in for the workflow engine's (Enhydra Shark API) builder of process queries: conditions joined with and(); the expression it builds selects the processes of the host store that meet them all.
package org.enhydra.shark.api.common;

import com.valdador.pwfl.workflow.process.ProcessEntity;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An expression is its SQL text; the builder keeps the condition it stands for, so the engine's
 * iterators select by it. Raw expressions are of the form "/*sql Column LIKE 'pattern' sql*&#47;"
 * on Name, Description or ResourceRequesterId.
 */
public class ProcessIteratorExpressionBuilder {

	private static final Map<String, Predicate<ProcessEntity>> COMPILED = new ConcurrentHashMap<String, Predicate<ProcessEntity>>();

	private static final Pattern RAW = Pattern.compile("/\\*sql (\\w+) LIKE '(.*)' sql\\*/");

	private Predicate<ProcessEntity> condition = process -> true;
	private final StringBuilder sql = new StringBuilder();

	/** The condition of an expression this builder class built; null (every process) for another one. */
	public static Predicate<ProcessEntity> compiled(String expression) {
		return COMPILED.get(expression);
	}

	private ProcessIteratorExpressionBuilder add(String text, Predicate<ProcessEntity> predicate) {
		sql.append(text);
		condition = condition.and(predicate);
		return this;
	}

	public ProcessIteratorExpressionBuilder and() {
		sql.append(" AND ");
		return this;
	}

	public ProcessIteratorExpressionBuilder addNameEquals(String name) {
		return add("Name = '" + name + "'", process -> name.equals(process.getName()));
	}

	public ProcessIteratorExpressionBuilder addDescriptionEquals(String description) {
		return add("Description = '" + description + "'", process -> description.equals(process.getDescription()));
	}

	public ProcessIteratorExpressionBuilder addRequesterIdEquals(String requester) {
		return add("ResourceRequesterId = '" + requester + "'", process -> requester.equals(process.getCreator()));
	}

	public ProcessIteratorExpressionBuilder addStateEquals(String state) {
		return add("State = '" + state + "'", process -> process.getState() != null && state.equals(process.getState().getName()));
	}

	public ProcessIteratorExpressionBuilder addStateStartsWith(String state) {
		return add("State LIKE '" + state + "%'", process -> process.getState() != null && process.getState().getName().startsWith(state));
	}

	public ProcessIteratorExpressionBuilder addStartTimeAfter(long time) {
		return add("Started > " + time, process -> after(process.getStartedTime(), time));
	}

	public ProcessIteratorExpressionBuilder addStartTimeBefore(long time) {
		return add("Started < " + time, process -> process.getStartedTime() != null && process.getStartedTime().getTime() < time);
	}

	public ProcessIteratorExpressionBuilder addLastStateTimeAfter(long time) {
		return add("LastStateTime > " + time, process -> after(process.getLastStateTime(), time));
	}

	public ProcessIteratorExpressionBuilder addLastStateTimeBefore(long time) {
		return add("LastStateTime < " + time, process -> process.getLastStateTime() != null && process.getLastStateTime().getTime() < time);
	}

	/** A raw expression "/*sql Column LIKE 'pattern' sql*&#47;" (% any text). */
	public ProcessIteratorExpressionBuilder addExpression(String expression) {
		Matcher raw = RAW.matcher(expression);
		if (!raw.matches()) {
			throw new IllegalArgumentException("Unsupported expression: " + expression);
		}
		Function<ProcessEntity, String> column = column(raw.group(1));
		Pattern like = Pattern.compile(String.join(".*", quoted(raw.group(2).split("%", -1))), Pattern.DOTALL);
		return add(raw.group(1) + " LIKE '" + raw.group(2) + "'", process -> column.apply(process) != null
				&& like.matcher(column.apply(process)).matches());
	}

	private static String[] quoted(String[] parts) {
		for (int i = 0; i < parts.length; i++) {
			parts[i] = Pattern.quote(parts[i]);
		}
		return parts;
	}

	private static Function<ProcessEntity, String> column(String name) {
		switch (name) {
		case "Name":
			return ProcessEntity::getName;
		case "Description":
			return ProcessEntity::getDescription;
		case "ResourceRequesterId":
			return ProcessEntity::getCreator;
		default:
			throw new IllegalArgumentException("Unsupported column: " + name);
		}
	}

	private static boolean after(Date date, long time) {
		return date != null && date.getTime() > time;
	}

	/** The expression; iterators given it select the processes meeting the conditions. */
	public String toExpression() {
		String expression = toSQL();
		COMPILED.put(expression, condition);
		return expression;
	}

	public String toSQL() {
		return sql.toString();
	}

	public String toScript() {
		return sql.toString().replace(" AND ", " && ");
	}
}
