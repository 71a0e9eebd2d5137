/*
 * Declares a task query with an assignment filter, a predicate of type P and ordering of type O,
 * paged by start page and page size.
 */
package cafe.workflow.context;

import cafe.core.context.InquiryContext;

import java.util.List;

public interface ITaskInquiryContext<P, O > extends InquiryContext {
	
	public abstract String getAssignmentFilter();
	public abstract void setAssignmentFilter(String assignmentFilter);
	
	public abstract P getPredicate();
	public abstract void setPredicate(P predicate);
	
	public abstract O getOrdering();
	/**
	 * Ordering is written as OrderingColumn entries but read back as type O.
	 */
	public abstract void setOrderColumns(List<OrderingColumn> orderColumns);
	
	public abstract int getStartPage();
	public abstract void setStartPage(int startPage);
	
	public abstract int getPageSize();
	public abstract void setPageSize(int pageSize);

}
