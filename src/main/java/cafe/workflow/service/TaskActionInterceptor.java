/*
 * Spring after-returning advice holding a list of method names, set either as a list or as one
 * comma-separated string.
 */
package cafe.workflow.service;

import cafe.core.util.StringUtils;

import java.lang.reflect.Method;
import java.util.List;

import org.springframework.aop.AfterReturningAdvice;

public class TaskActionInterceptor implements AfterReturningAdvice
{
	private List<String> methodNames;

	private static final String ALL = "*";

	public void afterReturning(Object returnValue, Method method,
			Object[] args, Object target) throws Throwable
	{
	}

	public List getMethodNames()
	{
		return this.methodNames;
	}

	/**
	 * A string without text leaves the current list unchanged; otherwise it is converted with
	 * StringUtils.toList using a comma as the separator.
	 */
	public void setMethodNames(String methodNames)
	{
		if (StringUtils.hasText(methodNames))
			this.methodNames = StringUtils.toList(methodNames, ",");
	}

	public void setMethodNames(List<String> methodNames)
	{
		this.methodNames = methodNames;
	}
}
