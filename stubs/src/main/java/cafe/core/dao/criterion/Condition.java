/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dao.criterion;

import java.util.Arrays;
import java.util.Map;

/**
 * One where condition. Operator codes are those of the workflow's TaskConstants (0 "=", 1 "&lt;&gt;",
 * 2 "&gt;", 3 "&gt;=", 4 "&lt;", 5 "&lt;=", 7 AND, 8 OR, 9 IN, 21 IS NULL) plus 32 EXISTS and -1 for
 * raw text whose one named parameter is bound as given.
 */
public class Condition implements SqlExpression {

	static final int RAW = -1;
	static final int IN = 9;
	static final int IS_NULL = 21;
	static final int EXISTS = 32;
	private static final String[] COMPARISONS = { "=", "<>", ">", ">=", "<", "<=" };

	private final String column;
	private final int operator;
	private final String parameterName;
	private final Object value;
	private final Condition left;
	private final Condition right;

	/**
	 * (column, operator, expression): the expression, if any, is the right-hand side.
	 */
	public Condition(String column, int operator, SqlExpression expression) {
		this(column, operator, null, expression, null, null);
	}

	/**
	 * (column, operator, parameter name, value): the value is bound as ":parameterName".
	 */
	public Condition(String column, int operator, String parameterName, Object value) {
		this(column, operator, parameterName, value, null, null);
	}

	/**
	 * Joins two conditions with AND (7) or OR (8), in parentheses.
	 */
	Condition(Condition left, int operator, Condition right) {
		this(null, operator, null, null, left, right);
	}

	private Condition(String column, int operator, String parameterName, Object value, Condition left, Condition right) {
		this.column = column;
		this.operator = operator;
		this.parameterName = parameterName;
		this.value = value;
		this.left = left;
		this.right = right;
	}

	@Override
	public String toSql(Map<String, Object> parameters) {
		if (left != null) {
			return "(" + left.toSql(parameters) + (operator == 8 ? " OR " : " AND ") + right.toSql(parameters) + ")";
		}
		switch (operator) {
		case RAW:
			if (parameterName != null) {
				parameters.put(parameterName, value);
			}
			return column;
		case IN:
			return column + " IN (" + operand(parameters) + ")";
		case IS_NULL:
			return column + " IS NULL";
		case EXISTS:
			return "EXISTS (" + operand(parameters) + ")";
		default:
			if (operator < 0 || operator >= COMPARISONS.length) {
				throw new IllegalArgumentException("Unknown operator " + operator);
			}
			return column + " " + COMPARISONS[operator] + " " + operand(parameters);
		}
	}

	/**
	 * A sub-expression renders in place; any other value is bound as a named parameter. A
	 * generated name is used when none was given.
	 */
	private String operand(Map<String, Object> parameters) {
		if (value instanceof SqlExpression) {
			return ((SqlExpression) value).toSql(parameters);
		}
		String name = (parameterName != null) ? parameterName : "param" + parameters.size();
		parameters.put(name, (value instanceof Object[]) ? Arrays.asList((Object[]) value) : value);
		return ":" + name;
	}
}
