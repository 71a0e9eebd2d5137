/*
 * Holds a sort field name and a lowercase direction string ("asc" or "desc") for a REST query, set
 * directly or derived from an OrderingColumn.
 */
package cafe.workflow.bean.bpmn20.activiti.rest;

import cafe.workflow.context.OrderingColumn;

public class RestOrdering {
	private String sort;
	private String order;
	
	public enum ORDER {
		ASC("asc"), DESC("desc");
		
		String value;
		
		private ORDER(String v) {
			value = v;
		}
		
		public String getValue() {
			return value;
		}
	}
	
	public RestOrdering () {
		
	}
	
	public RestOrdering (String sort, String order) {
		this.sort = sort;
		this.order = order;
	}
	
	/**
	 * A null column leaves sort and order null; otherwise, for example, an ascending column named
	 * "dueDate" gives sort "dueDate" and order "asc".
	 */
	public RestOrdering (OrderingColumn orderingColumn) {
		if (orderingColumn!= null) {
			sort = orderingColumn.getName();
			order = orderingColumn.getIsAscending()?ORDER.ASC.value:ORDER.DESC.value;
		}
		
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
