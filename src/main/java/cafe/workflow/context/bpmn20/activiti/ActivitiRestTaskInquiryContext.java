package cafe.workflow.context.bpmn20.activiti;

import cafe.workflow.bean.bpmn20.activiti.rest.RestOrdering;
import cafe.workflow.context.ITaskInquiryContext;
import cafe.workflow.context.OrderingColumn;

import java.util.List;

import org.activiti.rest.service.api.runtime.task.TaskQueryRequest;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * Task query settings for the Activiti REST API. Paging and ordering are written straight into the
 * TaskQueryRequest predicate whenever either side changes.
 */
public class ActivitiRestTaskInquiryContext implements ITaskInquiryContext<TaskQueryRequest, RestOrdering> {
    private static final long serialVersionUID = 1806157379544152046L;
    private String assignmentFilter = "My+Group";
    private TaskQueryRequest predicate;
    private List<OrderingColumn> orderingColumns;
    /**
     * A page index and size of 0 still produce size 1 and start 0 on the predicate.
     */
    private int startPage = 0, pageSize = 0;

    /**
     * Constructor with default "My+Group" assignment and no limitation.
     */
    public ActivitiRestTaskInquiryContext() {
        this(null, null);
    }

    /**
     * Constructor with default "My+Group" assignment and the specified predicate.
     * 
     * @param predicate
     *            Specified the predicate.
     */
    public ActivitiRestTaskInquiryContext(TaskQueryRequest predicate) {
        this(null, predicate);
    }

    /**
     * Constructor with the specified assignment and predicate.
     * 
     * @param assignmentFilter
     *            Assignment filter type used.
     * @param predicate
     *            Specified predicate.
     */
    public ActivitiRestTaskInquiryContext(String assignmentFilter, TaskQueryRequest predicate) {
        this(assignmentFilter, predicate, null, 0, 0);
    }

    /**
     * Constructor with the specified assignment, predicate and ordering. The start page index starts from 0.
     * 
     * @param assignmentFilter
     *            Assignment filter type used.
     * @param predicate
     *            Specified predicate.
     */
    public ActivitiRestTaskInquiryContext(String assignmentFilter, TaskQueryRequest predicate,
                                          List<OrderingColumn> orderingColumns, int startPage, int pageSize) {
        // A null or blank filter becomes "My+Group".
        this.assignmentFilter = StringUtils.hasText(assignmentFilter) ? assignmentFilter : "My+Group";
        this.orderingColumns = orderingColumns;
        this.startPage = startPage;
        this.pageSize = pageSize;
        // This must run last, because setPredicate reads the paging and ordering fields assigned
        // above.
        setPredicate(predicate);
    }

    @Override
    public TaskQueryRequest getPredicate() {
        return predicate;
    }

    @Override
    public void setPredicate(TaskQueryRequest predicate) {
        this.predicate = predicate;
        if (this.predicate != null) {
            // One row more than the page size is requested. A negative size or start leaves that
            // predicate value untouched. Example: pageSize 20 and startPage 2 give size 21 and
            // start 40.
            if (pageSize >= 0)
                this.predicate.setSize(pageSize + 1);
            if (startPage >= 0)
                this.predicate.setStart(startPage * pageSize);
            RestOrdering ordering = getOrdering();
            if (ordering != null) {
                this.predicate.setSort(ordering.getSort());
                this.predicate.setOrder(ordering.getOrder());
            }
        }
    }

    @Override
    public String getAssignmentFilter() {
        return assignmentFilter;
    }

    @Override
    /**
     * Sets the assignment filter type used.
     * 
     * @param assignmentFilter {@link #assignmentFilter}
     */
    public void setAssignmentFilter(String assignmentFilter) {
        // No "My+Group" fallback is applied here, unlike in the constructor.
        this.assignmentFilter = assignmentFilter;
    }

    @Override
    public int getStartPage() {
        return this.startPage;
    }

    @Override
    /**
     * Sets the start page index.
     * 
     * @param startPage {@link #startPage}
     */
    public void setStartPage(int startPage) {
        // The start offset uses the page size held at this moment. A later setPageSize recomputes
        // it.
        this.startPage = startPage;
        if (predicate != null && this.startPage >= 0)
            predicate.setStart(this.startPage * pageSize);
    }

    @Override
    public int getPageSize() {
        return this.pageSize;
    }

    @Override
    /**
     * Sets the page size.
     * 
     * @param pageSize {@link #pageSize}
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
        if (predicate != null && this.pageSize >= 0) {
            predicate.setSize(this.pageSize + 1);
            if (startPage >= 0)
                predicate.setStart(startPage * this.pageSize);
        }
    }

    @Override
    public RestOrdering getOrdering() {
        // Only the first column is used. Any further columns have no effect on the REST query.
        if (CollectionUtils.isEmpty(orderingColumns))
            return null;
        return new RestOrdering(orderingColumns.get(0));
    }

    @Override
    /**
     * Sets the ordering columns. Take the first ordering column as the top level ordering.
     * 
     * @param orderingColumns The ordering columns list.
     */
    public void setOrderColumns(List<OrderingColumn> orderingColumns) {
        this.orderingColumns = orderingColumns;
        if (predicate != null) {
            RestOrdering ordering = getOrdering();
            // An empty or null list leaves any sort already on the predicate in place.
            if (ordering != null) {
                predicate.setSort(ordering.getSort());
                predicate.setOrder(ordering.getOrder());
            }
        }
    }

}
