/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dao.criterion;

import cafe.core.dao.support.AliasBean;
import cafe.core.dao.support.SqlQueryBean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds a native SELECT with named parameters. Where clauses are joined with AND (operator codes:
 * see {@link Condition}); raw clauses added with operator -1 follow them unjoined, e.g. a CONNECT
 * BY. The parameters of nested statements are collected with the statement's own; one name bound
 * twice keeps the last value. Select aliases are written quoted in upper case, which is how an
 * unquoted alias reads and keeps words such as VALUE usable.
 */
public class SqlStatement implements SqlExpression {

	private static final Pattern PARAMETER = Pattern.compile("(?<![:\\w]):(\\w+)");

	private final List<String[]> selects = new ArrayList<String[]>();
	private final List<Object> froms = new ArrayList<Object>();
	private final List<Condition> wheres = new ArrayList<Condition>();
	private final List<Condition> tails = new ArrayList<Condition>();
	private String orderBy;

	public SqlStatement addSelectClause(String expression) {
		return addSelectClause(expression, null);
	}

	/**
	 * @param alias the bean property the column is mapped onto by {@link #createAliasBean(Class)}
	 */
	public SqlStatement addSelectClause(String expression, String alias) {
		selects.add(new String[]{ expression, alias });
		return this;
	}

	public SqlStatement setFromExpression(String from) {
		froms.clear();
		froms.add(from);
		return this;
	}

	/**
	 * Adds an inline view "(sub-select) alias" to the FROM list.
	 */
	public SqlStatement addFromExpression(SqlStatement from, String alias) {
		froms.add(new Object[]{ from, alias });
		return this;
	}

	/**
	 * Adds a condition without parameters, e.g. a join.
	 */
	public SqlStatement addWhereClause(String condition) {
		return add(wheres, new Condition(condition, Condition.RAW, null, null));
	}

	/**
	 * Adds a condition holding one named parameter ":name", bound to the value.
	 */
	public SqlStatement addWhereClause(String condition, Object value) {
		return add(wheres, raw(condition, value));
	}

	/**
	 * (column, operator, value): the value is a parameter (a List or array for IN), or a
	 * SqlStatement for IN (9) and EXISTS (32, no column).
	 */
	public SqlStatement addWhereClause(String column, int operator, Object value) {
		return add(wheres, (value instanceof SqlExpression) ? new Condition(column, operator, (SqlExpression) value)
				: new Condition(column, operator, null, value));
	}

	/**
	 * Adds "(first OR second)" for operator 8, "(first AND second)" for 7.
	 */
	public SqlStatement addWhereClause(Condition first, int operator, Condition second) {
		return add(wheres, new Condition(first, operator, second));
	}

	/**
	 * Operator -1 appends the text after the where conditions, not joined with AND (e.g. CONNECT BY
	 * ... START WITH); its one named parameter is bound to the value.
	 */
	public SqlStatement addWhereClause(int operator, String expression, Object value) {
		if (operator != Condition.RAW) {
			return addWhereClause(expression, operator, value);
		}
		return add(tails, raw(expression, value));
	}

	public SqlStatement setOrderByExpression(String orderBy) {
		this.orderBy = orderBy;
		return this;
	}

	/**
	 * Empties the statement; beans created before stay as they are.
	 */
	public void clear() {
		selects.clear();
		froms.clear();
		wheres.clear();
		tails.clear();
		orderBy = null;
	}

	/**
	 * Snapshot of the SQL text and its named parameters.
	 */
	public SqlQueryBean createSqlQueryBean() {
		Map<String, Object> parameters = new LinkedHashMap<String, Object>();
		String sql = toSql(parameters);
		return new SqlQueryBean(sql, parameters);
	}

	/**
	 * Snapshot of the select aliases, which are mapped onto properties of the given class.
	 */
	public AliasBean createAliasBean(Class<?> beanClass) {
		List<String> aliases = new ArrayList<String>();
		for (String[] select : selects) {
			if (select[1] != null) {
				aliases.add(select[1]);
			}
		}
		return new AliasBean(beanClass, aliases);
	}

	@Override
	public String toSql(Map<String, Object> parameters) {
		StringBuilder sql = new StringBuilder("SELECT ");
		for (int i = 0; i < selects.size(); i++) {
			String[] select = selects.get(i);
			sql.append(i > 0 ? ", " : "").append(select[0]);
			if (select[1] != null) {
				sql.append(" \"").append(select[1].toUpperCase()).append('"');
			}
		}
		sql.append(" FROM ");
		for (int i = 0; i < froms.size(); i++) {
			Object from = froms.get(i);
			sql.append(i > 0 ? ", " : "");
			if (from instanceof String) {
				sql.append(from);
			} else {
				Object[] view = (Object[]) from;
				sql.append('(').append(((SqlStatement) view[0]).toSql(parameters)).append(')');
				if (view[1] != null) {
					sql.append(' ').append(view[1]);
				}
			}
		}
		for (int i = 0; i < wheres.size(); i++) {
			sql.append(i > 0 ? " AND " : " WHERE ").append(wheres.get(i).toSql(parameters));
		}
		for (Condition tail : tails) {
			sql.append(' ').append(tail.toSql(parameters));
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		return sql.toString();
	}

	private static Condition raw(String text, Object value) {
		Matcher matcher = PARAMETER.matcher(text);
		return new Condition(text, Condition.RAW, matcher.find() ? matcher.group(1) : null, value);
	}

	private SqlStatement add(List<Condition> clauses, Condition condition) {
		clauses.add(condition);
		return this;
	}
}
