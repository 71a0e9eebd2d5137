/* Stand-in for the maker's framework (cafe.core), written from this module's callers. */
package cafe.core.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.SimpleTypeConverter;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Reflection helpers on beans, handing on to Spring's bean and reflection utilities. Property
 * access goes through getters and setters (with Spring's type conversion); field access reads the
 * field itself. Every failure is thrown.
 */
public class BeanUtils {

	public static final Class<String> STRING_CLASS = String.class;
	public static final Class<Integer> INTEGER_CLASS = Integer.class;
	public static final Class<Short> SHORT_CLASS = Short.class;
	public static final Class<Long> LONG_CLASS = Long.class;
	public static final Class<Double> DOUBLE_CLASS = Double.class;
	public static final Class<Boolean> BOOLEAN_CLASS = Boolean.class;
	public static final Class<Date> UTIL_DATE_CLASS = Date.class;
	public static final Class<Timestamp> TIMESTAMP_CLASS = Timestamp.class;

	public static Object newInstance(Class<?> clazz) throws Exception {
		return org.springframework.beans.BeanUtils.instantiateClass(clazz);
	}

	public static Object newInstance(String className) throws Exception {
		return newInstance(ClassUtils.forName(className, ClassUtils.getDefaultClassLoader()));
	}

	/**
	 * Copies every field of the source onto the target, which must be of the source's class (or a
	 * subclass).
	 */
	public static void copy(Object source, Object target) throws Exception {
		ReflectionUtils.shallowCopyFieldState(source, target);
	}

	public static Object invokeGetter(Object bean, String propertyName) throws Exception {
		return new BeanWrapperImpl(bean).getPropertyValue(propertyName);
	}

	/**
	 * Sets the property, converting the value to the property type where needed.
	 */
	public static void invokeSetter(Object bean, String propertyName, Object value) throws Exception {
		new BeanWrapperImpl(bean).setPropertyValue(propertyName, value);
	}

	/**
	 * The value of the field (declared in the bean's class or a superclass).
	 */
	public static Object get(Object bean, String fieldName) throws Exception {
		Field field = ReflectionUtils.findField(bean.getClass(), fieldName);
		if (field == null) {
			throw new NoSuchFieldException(bean.getClass().getName() + "." + fieldName);
		}
		ReflectionUtils.makeAccessible(field);
		return field.get(bean);
	}

	/**
	 * The declared type of the field, else the type of the bean property of that name.
	 */
	public static Class<?> getFieldType(Object bean, String fieldName) throws Exception {
		Field field = ReflectionUtils.findField(bean.getClass(), fieldName);
		return field != null ? field.getType() : new BeanWrapperImpl(bean).getPropertyType(fieldName);
	}

	/**
	 * The instance fields of the class and of its superclasses, as long as they are of the given
	 * type (e.g. a marker interface): a superclass outside that type ends the walk.
	 */
	public static Field[] getAllFields(Class<?> clazz, Class<?> upperType) throws Exception {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = clazz; c != null && c != Object.class && upperType.isAssignableFrom(c); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				if (!Modifier.isStatic(field.getModifiers())) {
					fields.add(field);
				}
			}
		}
		return fields.toArray(new Field[fields.size()]);
	}

	/**
	 * Converts the text to the type; dates are parsed by DateTimeUtils.toDate.
	 */
	public static Object toObject(Class<?> type, String text) throws Exception {
		if (type == UTIL_DATE_CLASS) {
			return DateTimeUtils.toDate(text);
		}
		if (type == TIMESTAMP_CLASS) {
			return new Timestamp(DateTimeUtils.toDate(text).getTime());
		}
		return new SimpleTypeConverter().convertIfNecessary(text, type);
	}
}
