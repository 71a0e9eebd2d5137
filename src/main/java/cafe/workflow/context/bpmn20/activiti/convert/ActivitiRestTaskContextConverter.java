/*
 * Builds a task context bean from an Activiti REST task. It instantiates the context from the
 * target class of taskAttributeMappingFieldSet and copies the fixed task fields. It then copies
 * those task REST variables whose names are keys in that mapping set. Finally it asks the optional
 * payload translator to unmarshal the task payload into the context. afterPropertiesSet insists on
 * the mapping set and its target, because without them newTaskContextInstance returns null and
 * convert fails. Apart from payload translation, any failure is rethrown as ConvertException.
 */
package cafe.workflow.context.bpmn20.activiti.convert;

import cafe.core.bean.mappingtable.MappingFieldSet;
import cafe.core.util.BeanUtils;
import cafe.core.util.convert.ConvertException;
import cafe.workflow.bean.HumanTaskAssignee;
import cafe.workflow.bean.bpmn20.activiti.ActivitiRestTask;
import cafe.workflow.bean.bpmn20.activiti.rest.TaskResponse;
import cafe.workflow.context.IPayloadContext;
import cafe.workflow.context.bpmn20.activiti.ActivitiTaskContext;
import cafe.workflow.context.convert.IPayloadTranslator;
import cafe.workflow.context.convert.ITaskContextConverter;

import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ActivitiRestTaskContextConverter<T extends ActivitiTaskContext> implements
        ITaskContextConverter<ActivitiRestTask, T>, InitializingBean {

    private static final Log log = LogFactory.getLog(ActivitiRestTaskContextConverter.class);

    // Optional; when null, convert leaves the context's payload unset.
    private IPayloadTranslator<ActivitiRestTask, IPayloadContext> payloadTranslator;

    // Serves both as the source of the context class to instantiate and as the filter deciding
    // which task variables are copied.
    private MappingFieldSet<RestVariableMappingField> taskAttributeMappingFieldSet;

    /**
     * <p>
     * Constructor for ActivitiRestTaskContextConverter.
     * </p>
     */
    public ActivitiRestTaskContextConverter() {
        super();
    }

    @Override
    public T convert(ActivitiRestTask task) throws Exception {
        // Null input gives null instead of an exception, unlike the payload translator, which
        // throws.
        if (task == null || task.getTask() == null)
            return null;
        T taskContext = null;
        try {
            taskContext = this.newTaskContextInstance();
            // Thrown inside the try, so the caller sees it wrapped in a ConvertException.
            if (taskContext == null)
                throw new Exception("The TaskContext is null !");
            taskContext.setProcessId(task.getProcessId());
            taskContext.setProcessName(task.getProcessName());
            taskContext.setCaseId(task.getCaseId());
            taskContext.setAcquiredBy(task.getAcquiredBy());
            TaskResponse taskResponse = task.getTask();
            if (taskResponse != null) {
                taskContext.setActivityCode(task.getActivityCode());
                taskContext.setActivityName(task.getActivityName());
                // The owner is read from the raw response, while the other fields come from the
                // wrapper's accessors.
                taskContext.setOwnerUser(taskResponse.getOwner());
                taskContext.setPriority(task.getPriority());
                HumanTaskAssignee assignee = task.getAssignee();
                // Without an assignee, the assignee groups and users stay unset.
                if (assignee != null) {
                    taskContext.setAssigneeGroups(assignee.getAssigneeGroupIds());
                    taskContext.setAssigneeUsers(assignee.getAssigneeUserIds());
                }
                taskContext.setCreatedDate(task.getCreatedDate());
                taskContext.setTaskId(task.getTaskId());
                taskContext.setIsGroup(task.isGroup());
                if (!CollectionUtils.isEmpty(taskResponse.getVariables()) && taskAttributeMappingFieldSet != null
                        && !taskAttributeMappingFieldSet.isEmpty()) {
                    String fieldName = null;
                    Object fieldValue = null;
                    for (RestVariable v : taskResponse.getVariables()) {
                        fieldName = v.getName();
                        // Both the key check and the setter use the variable name itself, so a
                        // mapping's target name is not consulted. For example, a variable
                        // "dueDate" present as a key sets the property dueDate.
                        if (taskAttributeMappingFieldSet.containsKey(fieldName)) {
                            fieldValue = v.getValue();
                            try {
                                // A setter that throws leaves that property unset, and the loop
                                // continues.
                                BeanUtils.invokeSetter(taskContext, fieldName, fieldValue);
                            } catch (Exception e) {}
                        }
                    }
                }
            }
            // Convert The Payload if needed
            try {
                // Any failure in translation, even an Error, is dropped here, and the context is
                // returned without a payload.
                if (payloadTranslator != null && task.getPayload() != null) {
                    IPayloadContext payloadContext = payloadTranslator.unmarshal(task);
                    taskContext.setPayload(payloadContext);
                }
            } catch (Throwable e) {}
        } catch (Throwable t) {
            log.debug("Convert task to TaskContext is failed:" + t, t);
            t.printStackTrace();
            throw new ConvertException(t);
        }
        return taskContext;
    }

    @Override
    public void setPayloadTranslator(IPayloadTranslator payloadTranslator) {
        this.payloadTranslator = payloadTranslator;
    }

    @Override
    public IPayloadTranslator getPayloadTranslator() {
        return this.payloadTranslator;
    }

    /**
     * <p>
     * Getter for the field <code>taskAttributeMappingFieldSet</code>.
     * </p>
     *
     * @return the taskAttributeMappingFieldSet
     */
    public MappingFieldSet<RestVariableMappingField> getTaskAttributeMappingFieldSet() {
        return taskAttributeMappingFieldSet;
    }

    /**
     * <p>
     * Setter for the field <code>taskAttributeMappingFieldSet</code>.
     * </p>
     *
     * @param taskAttributeMappingFieldSet
     *            the taskAttributeMappingFieldSet to set
     */
    public void setTaskAttributeMappingFieldSet(MappingFieldSet<RestVariableMappingField> taskAttributeMappingFieldSet) {
        this.taskAttributeMappingFieldSet = taskAttributeMappingFieldSet;
    }

    /**
     * New TaskContext instance
     * 
     * @return the new TaskContext, or null if it can't be created
     */
    @SuppressWarnings("unchecked")
    public T newTaskContextInstance() {
        // Stays null when the mapping set or its target is missing, or when instantiation throws.
        T taskContext = null;
        try {
            if (taskAttributeMappingFieldSet != null && taskAttributeMappingFieldSet.getTarget() != null) {
                // The cast is unchecked at runtime, so a target class that is not a T fails only
                // where the caller uses the result.
                taskContext = (T) BeanUtils.newInstance(taskAttributeMappingFieldSet.getTarget());
            }
        } catch (Exception e) {
            log.debug("can't new task context instance !");
        }
        return taskContext;
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // Spring calls this after injection, so a missing mapping set or target fails at startup
        // rather than on the first convert.
        Assert.notNull(taskAttributeMappingFieldSet, "Property 'taskAttributeMappingFieldSet' is required");
        Assert.notNull(taskAttributeMappingFieldSet.getTarget(), "Property 'target' is required");
    }
}
