/*
 * Describes one sort key: a column name, its direction, and where null values go.
 */
package cafe.workflow.context;

import java.io.Serializable;

/**
 * Ordering column
 *
 */
public class OrderingColumn implements Serializable {
	private static final long serialVersionUID = -8490560862033087799L;
	
	private String name;
	/**
	 * Defaults are ascending with nulls not first, so the no-argument constructor gives a plain
	 * ascending sort.
	 */
	private boolean isAscending = true;
	private boolean isNullFirst = false;
	
	public OrderingColumn() {
	}
	
	public OrderingColumn(String name, boolean isAscending, boolean isNullFirst) {
		this.name = name;
		this.isAscending = isAscending;
		this.isNullFirst = isNullFirst;
	}

	public String getName() {
		return this.name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * The getters use a get prefix with boolean fields, so the bean properties are isAscending and
	 * isNullFirst.
	 */
	public boolean getIsAscending() {
		return this.isAscending;
	}
	
	public void setIsAscending(boolean isAscending) {
		this.isAscending = isAscending;
	}

	public boolean getIsNullFirst() {
		return this.isNullFirst;
	}
	
	public void setIsNullFirst(boolean isNullFirst) {
		this.isNullFirst = isNullFirst;
	}
}
