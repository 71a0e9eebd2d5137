/*
 * Translates between an Activiti REST variable list and a typed payload context bean, in both
 * directions, using a mapping field set obtained from the base class. unmarshal takes a task's
 * payload and matches each variable name against a mapping's source field. For each match it sets
 * the bean property named by that mapping's target field, then records the task's current activity
 * code and name. marshal goes the other way: it emits one RestVariable per mapping, reading the
 * value through the bean getter and deriving the REST type from the field's Java type. Failures in
 * either direction are logged and rethrown as TranslateException.
 */
package cafe.workflow.context.bpmn20.activiti.convert;

import cafe.core.bean.mappingtable.MappingField;
import cafe.core.bean.mappingtable.MappingFieldSet;
import cafe.core.exception.TranslateException;
import cafe.core.util.BeanUtils;
import cafe.workflow.bean.ITask;
import cafe.workflow.context.bpmn20.activiti.ActivitiPayloadContext;
import cafe.workflow.context.convert.AbstractPayloadTranslator;
import cafe.workflow.util.bpmn20.activiti.RestUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.util.CollectionUtils;

public class ActivitiRestPayloadTranslator<P extends ActivitiPayloadContext> extends
        AbstractPayloadTranslator<List<RestVariable>, P> {
    private static final Log log = LogFactory.getLog(ActivitiRestPayloadTranslator.class);

    /**
     * <p>
     * Constructor for ActivitiRestPayloadTranslator.
     * </p>
     */
    public ActivitiRestPayloadTranslator() {
        super();
    }

    @Override
    @SuppressWarnings({ "unchecked", "rawtypes" })
    public P unmarshal(ITask task) throws TranslateException {
        // This check sits outside the try, so this exception reaches the caller unwrapped.
        if (task == null || task.getTask() == null)
            throw new TranslateException("Input object can't be null or not instance of Task object !");
        String currProcessId = "";
        try {
            currProcessId = task.getProcessId();
            P payloadContext = newPayloadContextInstance(currProcessId);
            // Thrown inside the try, so the catch below wraps it in a second TranslateException.
            if (payloadContext == null)
                throw new TranslateException("Can't get a Payload Context Object instance for process " + currProcessId
                        + " !");
            // If the payload is not a List this cast fails, and the catch below turns the failure
            // into a TranslateException.
            List<RestVariable> inPayload = (List<RestVariable>) task.getPayload();
            MappingFieldSet<RestVariableMappingField> mappingFieldSet = this.getMappingFieldSet(currProcessId);
            // With an empty payload or no mappings, the context is still returned with only the
            // activity code and name set.
            if (!CollectionUtils.isEmpty(inPayload) && mappingFieldSet != null && !mappingFieldSet.isEmpty()) {
                String fieldName = null;
                Object fieldValue = null;
                MappingField mappingField = null;
                for (RestVariable variable : inPayload) {
                    fieldName = variable.getName();
                    // Lookup is by the REST variable name. For example, a variable "amount" whose
                    // mapping targets "orderAmount" sets orderAmount, while variables with no
                    // mapping are skipped.
                    mappingField = mappingFieldSet.getMappingFieldBySource(fieldName);
                    if (mappingField != null) {
                        fieldValue = variable.getValue();
                        try {
                            // A setter that throws leaves that one property unset, and the loop
                            // moves on to the next variable.
                            BeanUtils.invokeSetter(payloadContext, mappingField.getTargetFieldName(), fieldValue);
                        } catch (Exception e) {}
                    }
                }
            }
            // Set after the mapping loop, so these values win over any mapped variable that
            // targets the same properties.
            payloadContext.setCurrentActivityCode(task.getActivityCode());
            payloadContext.setCurrentActivityName(task.getActivityName());
            return payloadContext;
        } catch (Exception e) {
            log.error("Convert Payload to Payload Context Object is failed:" + e, e);
            throw new TranslateException("Convert Payload to Payload Context Object is failed:" + e, e);
        }
    }

    @Override
    @SuppressWarnings("rawtypes")
    public List<RestVariable> marshal(P payloadContext) throws TranslateException {
        // A null context yields null rather than an empty list.
        if (payloadContext == null)
            return null;
        List<RestVariable> pl = null;
        try {
            
            // Here the mapping set is looked up from the context itself, whereas unmarshal looks
            // it up by process id.
            MappingFieldSet<RestVariableMappingField> mappingFieldSet = this.getMappingFieldSet(payloadContext);
            if (mappingFieldSet != null) {
                Set<RestVariableMappingField> mfs = mappingFieldSet.getMappings();
                if (!CollectionUtils.isEmpty(mfs)) {
                    pl = new ArrayList<RestVariable>();
                    Iterator<RestVariableMappingField> iter = mfs.iterator();
                    RestVariableMappingField mf = null;
                    // One variable per mapping, in the set's iteration order, so three mappings
                    // give three variables even when some values are null.
                    while (iter.hasNext()) {
                        mf = iter.next();
                        RestVariable variable = new RestVariable();
                        // The mapping's source name becomes the REST variable name and its target
                        // name selects the bean property, the reverse of unmarshal.
                        variable.setName(mf.getSourceFieldName());
                        variable.setScope(mf.getScope());
                        Object value = BeanUtils.invokeGetter(payloadContext, mf.getTargetFieldName());
                        variable.setValue(value);
                        // The type comes from the declared field type rather than the value, so a
                        // null value still gets a REST type.
                        Class fieldType = BeanUtils.getFieldType(payloadContext, mf.getTargetFieldName());
                        variable.setType(RestUtils.getRestTypeName(fieldType));
                        pl.add(variable);
                    }
                }
            }

            return pl;

        } catch (Exception e) {
            // Any getter or type lookup failure discards the partly built list.
            log.error("Convert Payload Context Object to Payload is failed:" + e, e);
            throw new TranslateException("Convert Payload Context Object to Payload is failed:" + e, e);
        }
    }

}
