/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.dao.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.util.ClassUtils;

/**
 * Maps result rows onto new instances of a bean class: each select alias names the bean property
 * its column is written to.
 */
public class AliasBean {

	private final Class<?> beanClass;
	private final List<String> aliases;

	public AliasBean(Class<?> beanClass, List<String> aliases) {
		this.beanClass = beanClass;
		this.aliases = Collections.unmodifiableList(new ArrayList<String>(aliases));
	}

	public Class<?> getBeanClass() {
		return beanClass;
	}

	/**
	 * The aliases, in select order.
	 */
	public List<String> getAliases() {
		return aliases;
	}

	/**
	 * Builds a bean from the column values, given in alias order. Null values and aliases without a
	 * writable property are left out; a value of another type is converted from its text.
	 */
	public Object toBean(Object[] row) {
		Object bean = BeanUtils.instantiateClass(beanClass);
		BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(bean);
		for (int i = 0; i < aliases.size(); i++) {
			String alias = aliases.get(i);
			if (row[i] != null && wrapper.isWritableProperty(alias)) {
				boolean fits = ClassUtils.isAssignableValue(wrapper.getPropertyType(alias), row[i]);
				wrapper.setPropertyValue(alias, fits ? row[i] : row[i].toString());
			}
		}
		return bean;
	}
}
