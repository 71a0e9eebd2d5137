/*
 * Static helpers for Activiti REST data, with no shared state. Process definition ids are split on
 * ":", since their key has the form processId:version. REST variables are copied onto a Java
 * object through its setters. A Java field class is mapped to a REST variable type name. A
 * variable is looked up by name, ignoring case, and contain builds its answer on that lookup.
 */
package cafe.workflow.util.bpmn20.activiti;

import cafe.core.util.BeanUtils;
import cafe.core.util.StringUtils;

import java.util.List;

import org.activiti.rest.service.api.engine.variable.RestVariable;
import org.springframework.util.CollectionUtils;

public class RestUtils
{

	/**
	 * 获取ProcessDefinitionId中的ProcessId和Version信息
	 * 
	 * @param processDefinitionId
	 * @return
	 */
	public static String[] getProcessIdAndVersion(
			final String processDefinitionId)
	{
		if (!StringUtils.hasText(processDefinitionId))
		{
			return null;
		}

		// Null or blank input gives null above; otherwise the caller gets every part of the split,
		// with the process id expected first.
		return StringUtils.toArray(processDefinitionId, ":");
	}

	/**
	 * <pre>
	 * 在activiti 的DEFINITION_KEY = 'processId:version'中，获取其中的processId
	 * </pre>
	 * 
	 * @param processDefinitionId
	 * @return
	 */
	public static String getProcessId(final String processDefinitionId)
	{
		if (!StringUtils.hasText(processDefinitionId))
		{
			return null;
		}

		final String[] infos = StringUtils.toArray(processDefinitionId, ":");
		// The split result is checked as well, so a null or empty array gives null instead of
		// failing on index 0.
		if ((infos == null) || (infos.length < 1))
		{
			return null;
		}

		return infos[0];
	}

	/**
	 * <pre>
	 * 从Rest返回的流程变量设置到目标java对象
	 * </pre>
	 * 
	 * @param taskVariables
	 * @param targetObject
	 */
	public static void setVariablesTo(final List<RestVariable> taskVariables,
			final Object targetObject)
	{
		if ((targetObject == null) || CollectionUtils.isEmpty(taskVariables))
		{
			return;
		}
		String fieldName;
		Object value;
		for (final RestVariable variable : taskVariables)
		{
			fieldName = variable.getName();
			value = variable.getValue();
			// Each variable is set on its own: a setter failure, such as no property of that name
			// or a type that does not fit, is swallowed so the remaining variables are still
			// copied.
			try
			{
				BeanUtils.invokeSetter(targetObject, fieldName, value);
			}
			catch (final Exception e)
			{
				// ignore it
			}
		}

	}

	/**
	 * <pre>
	 * 根据Java类型名称获取Rest响应类型
	 * </pre>
	 * 
	 * @param fieldType
	 * @return
	 */
	public static String getRestTypeName(final Class fieldType)
	{
		// Classes are compared by identity, so both the primitive and its wrapper are matched,
		// while any other class, including a subclass of a listed one, falls through to null.
		if (fieldType == BeanUtils.STRING_CLASS)
		{
			return "string";
		}
		else if ((fieldType == Integer.TYPE)
				|| (fieldType == BeanUtils.INTEGER_CLASS))
		{
			return "integer";
		}
		else if ((fieldType == Short.TYPE)
				|| (fieldType == BeanUtils.SHORT_CLASS))
		{
			return "short";
		}
		else if ((fieldType == Long.TYPE) || (fieldType == BeanUtils.LONG_CLASS))
		{
			return "long";
		}
		else if ((fieldType == Double.TYPE)
				|| (fieldType == BeanUtils.DOUBLE_CLASS))
		{
			return "double";
		}
		else if ((fieldType == Boolean.TYPE)
				|| (fieldType == BeanUtils.BOOLEAN_CLASS))
		{
			return "boolean";
		}
		else if ((fieldType == BeanUtils.UTIL_DATE_CLASS)
				|| (fieldType == BeanUtils.TIMESTAMP_CLASS))
		{
			return "date";
		}
		return null;
	}

	public static boolean contain(final List<RestVariable> variables,
			final String name)
	{
		final RestVariable variable = getVariable(variables, name);
		return variable != null;
	}

	public static RestVariable getVariable(final List<RestVariable> variables,
			final String name)
	{
		if (CollectionUtils.isEmpty(variables))
		{
			return null;
		}

		for (final RestVariable variable : variables)
		{
			// The first variable whose name matches ignoring case is returned, so with duplicate
			// names the earlier one wins; a null name argument never matches.
			if (variable.getName().equalsIgnoreCase(name))
			{
				return variable;
			}
		}
		return null;
	}
}
