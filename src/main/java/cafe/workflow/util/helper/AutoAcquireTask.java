/*
 * Acquires one task automatically for the current user. The code builds a filter list of the
 * ASSIGNED state, a case type and one entry per configured filter field. The predicate helper
 * turns that list into a predicate, which goes into a new inquiry context together with the form's
 * ordering columns. The human workflow service helper's autoAcquireTask then takes that context.
 * Both helpers are injected through setters, but afterPropertiesSet checks only the predicate
 * helper.
 */
package cafe.workflow.util.helper;

import cafe.core.bean.INameValue;
import cafe.core.bean.NameValue;
import cafe.core.util.BeanUtils;
import cafe.core.util.StringUtils;
import cafe.core.util.log.CafeLog;
import cafe.core.util.log.CafeLogFactory;
import cafe.workflow.bean.ITask;
import cafe.workflow.bean.TaskFilterField;
import cafe.workflow.bean.dto.SimpleWorkListFormDTO;
import cafe.workflow.context.ITaskInquiryContext;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

public class AutoAcquireTask<T extends ITask> implements IAutoAcquireTask<T>,
		InitializingBean
{

	private static CafeLog log = CafeLogFactory.getLog("BPM",
			CafeLog.class,
			AutoAcquireTask.class);

	/**
	 * Each configured field adds one name-value filter, whose value is read from the form DTO or
	 * taken from the field's default.
	 */
	private List<TaskFilterField> autoAcquireFilters;

	private ITaskPredicateFilterHelper taskPredicateFilterHelper;

	private IHumanWorkflowServiceHelper humanWorkflowServiceHelper;

	@Override
	public T execute(final SimpleWorkListFormDTO formDTO) throws Exception
	{
		try
		{
			log.debug("start to execute auto acquire task..");

			final List<INameValue> filters = new ArrayList<INameValue>();
			// The public entry always asks for group tasks with a fresh list; subclasses can call
			// the overload below with another case type or extra filters.
			return execute(formDTO, "Group", filters);
		}
		catch (final Exception e)
		{
			// The failure is logged with its stack trace, then the same exception is rethrown
			// unchanged.
			log.error(getClass().getSimpleName() + ".execute() is failed:" + e,
					e);
			throw e;
		}

	}

	protected T execute(final SimpleWorkListFormDTO formDTO,
			final String assignmentFilter, final List<INameValue> filters)
			throws Exception
	{
		// A non-null list from the caller is appended to in place, not copied.
		final List<INameValue> myFilters = filters == null ? new ArrayList<INameValue>()
				: filters;
		myFilters.add(new NameValue("filterState", "ASSIGNED"));

		// A blank case type adds no filterCaseType entry, yet the same value is still set on the
		// inquiry context further down.
		if (StringUtils.hasText(assignmentFilter))
		{
			myFilters.add(new NameValue("filterCaseType", assignmentFilter));
		}

		// TODO，筛选条件可以根据实际情况进行扩展
		if (!CollectionUtils.isEmpty(getAutoAcquireFilters()))
		{
			for (final TaskFilterField predicateField : getAutoAcquireFilters())
			{
				if (predicateField != null)
				{
					Object value = null;

					// A missing property name, a failing getter or a null result all fall back to
					// the default value object. For example, with valueObjectFieldName "x" whose
					// getter returns null, the default is used.
					if (StringUtils.hasText(predicateField.getValueObjectFieldName()))
					{
						try
						{
							value = BeanUtils.invokeGetter(formDTO,
									predicateField.getValueObjectFieldName());
						}
						catch (final Exception ee)
						{
						}
					}
					if (value == null)
					{
						value = predicateField.getDefaultValueObject();
					}
					myFilters.add(new NameValue(predicateField.getFilterName(),
							value));
				}
			}
		}

		// No extra parameters map is passed, so build sees only the filter list and the workflow
		// context.
		final Object predicate = getTaskPredicateFilterHelper().build(formDTO.getWorkflowContext(),
				myFilters,
				null);

		final ITaskInquiryContext taskQueryCtx = getTaskPredicateFilterHelper().newTaskInquiryContextInstance();
		taskQueryCtx.setAssignmentFilter(assignmentFilter);
		taskQueryCtx.setPredicate(predicate);
		taskQueryCtx.setOrderColumns(formDTO.getOrderingColumns());

		// The helper's result is cast to T without a check.
		return (T) getHumanWorkflowServiceHelper().autoAcquireTask(formDTO.getWorkflowContext(),
				taskQueryCtx);
	}

	@Override
	public void afterPropertiesSet() throws Exception
	{
		// Only the predicate helper is required here; humanWorkflowServiceHelper must still be set
		// before execute runs.
		Assert.notNull(taskPredicateFilterHelper,
				"Property 'taskPredicateFilterHelper' is required");
	}

	public List<TaskFilterField> getAutoAcquireFilters()
	{
		return autoAcquireFilters;
	}

	public void setAutoAcquireFilters(
			final List<TaskFilterField> autoAcquireFilters)
	{
		this.autoAcquireFilters = autoAcquireFilters;
	}

	public ITaskPredicateFilterHelper getTaskPredicateFilterHelper()
	{
		return taskPredicateFilterHelper;
	}

	public void setTaskPredicateFilterHelper(
			final ITaskPredicateFilterHelper taskPredicateFilterHelper)
	{
		this.taskPredicateFilterHelper = taskPredicateFilterHelper;
	}

	public IHumanWorkflowServiceHelper getHumanWorkflowServiceHelper()
	{
		return humanWorkflowServiceHelper;
	}

	@Override
	public void setHumanWorkflowServiceHelper(
			final IHumanWorkflowServiceHelper humanWorkflowServiceHelper)
	{
		this.humanWorkflowServiceHelper = humanWorkflowServiceHelper;
	}

}
