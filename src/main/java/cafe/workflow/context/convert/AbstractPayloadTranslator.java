/*
 * Maps process ids to MappingFieldSet entries whose target class is a payload context type;
 * marshal and unmarshal are left to subclasses. newPayloadContextInstance looks up a process id
 * and instantiates that entry's target class. getMappingFieldSet(P) goes the other way, from a
 * payload's runtime class back to its entry. As a Spring InitializingBean, afterPropertiesSet
 * checks that the map is non-empty and that every entry has a target.
 */
package cafe.workflow.context.convert;

import cafe.core.bean.mappingtable.MappingFieldSet;
import cafe.core.util.BeanUtils;
import cafe.workflow.context.IPayloadContext;

import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.util.Assert;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public abstract class AbstractPayloadTranslator<T, P extends IPayloadContext> implements IPayloadTranslator<T, P>, InitializingBean {

	private static final Log log = LogFactory.getLog(AbstractPayloadTranslator.class);

	private Map<String, MappingFieldSet> processPayloadContextMapping;

	@SuppressWarnings("unchecked")
	@Override
	public P newPayloadContextInstance(String processId) {
		// The result is null when there is no mapping, the mapping has no target, or creating the
		// instance throws; such a failure is logged as an error.
		P payloadContext = null;
		// A blank id, an empty or null map, or an id missing from the map all give null here, so
		// no instance is built.
		MappingFieldSet mappingFieldSet = getMappingFieldSet(processId);
		if (mappingFieldSet != null && mappingFieldSet.getTarget() != null) {
			try {
				// The cast to P is unchecked, so a target class that is not a P is not caught at
				// this point.
				payloadContext = (P) BeanUtils.newInstance(mappingFieldSet.getTarget());
			} catch (Exception e) {
				log.error("New payload context class instance is failed !" + e, e);
			}
		}
		return payloadContext;
	}

	/**
	 * Returns null for a blank process id or a null or empty map, and the map's own null for an id
	 * it does not contain.
	 */
	protected MappingFieldSet getMappingFieldSet(String processId) {
		if (!StringUtils.hasText(processId) || CollectionUtils.isEmpty(processPayloadContextMapping))
			return null;
		return processPayloadContextMapping.get(processId);
	}

	/**
	 * finds the mapping whose target class is the payload's class
	 */
	protected MappingFieldSet getMappingFieldSet(P payload) {
		if (payload == null || CollectionUtils.isEmpty(processPayloadContextMapping))
			return null;
		// Linear scan in the map's iteration order; if several entries share the payload's class,
		// the first one met wins.
		Iterator<MappingFieldSet> sets = processPayloadContextMapping.values().iterator();

		MappingFieldSet mappingFieldSet = null;
		while (sets.hasNext()) {
			mappingFieldSet = sets.next();
			// == on Class objects matches only the exact runtime class, so a payload whose class
			// is a subclass of a target finds no entry.
			if (mappingFieldSet.getTarget() == payload.getClass()) {
				return mappingFieldSet;
			}
		}

		return null;
	}

	public Map<String, MappingFieldSet> getProcessPayloadContextMapping() {
		return processPayloadContextMapping;
	}

	/**
	 * Required; afterPropertiesSet validates it when Spring initializes the bean.
	 */
	public void setProcessPayloadContextMapping(Map<String, MappingFieldSet> processPayloadContextMapping) {
		this.processPayloadContextMapping = processPayloadContextMapping;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.springframework.beans.factory.InitializingBean#afterPropertiesSet()
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// Assert.notEmpty throws IllegalArgumentException for a null or empty map, so the check
		// below is always true once this passes.
		Assert.notEmpty(processPayloadContextMapping, "Property 'processPayloadContextMapping' is required");

		if (!CollectionUtils.isEmpty(processPayloadContextMapping)) {
			Iterator<String> keys = processPayloadContextMapping.keySet().iterator();
			String key = null;
			MappingFieldSet mappingFieldSet = null;
			while (keys.hasNext()) {
				key = keys.next();
				mappingFieldSet = processPayloadContextMapping.get(key);
				// A null entry value fails here with NullPointerException rather than with this
				// assertion's message.
				Assert.notNull(mappingFieldSet.getTarget(), "Property 'target' is required");
			}
		}
	}
}
