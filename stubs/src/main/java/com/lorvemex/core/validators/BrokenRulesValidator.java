/* Stand-in for the absent framework: checks each property whose setter (or field) carries @Required or
 * @ValidateString against the value its getter returns. Messages are in core.resources.ValidationErrorMessages. */
package com.lorvemex.core.validators;

import com.lorvemex.core.entities.BrokenRule;
import com.lorvemex.core.entities.IBrokenRule;
import java.lang.reflect.AnnotatedElement;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BrokenRulesValidator implements IBrokenRulesValidator
{
	public static final String MESSAGE_BASE = "com.lorvemex.core.resources.ValidationErrorMessages";

	private static final BrokenRulesValidator INSTANCE = new BrokenRulesValidator();

	public static IBrokenRulesValidator getInstance()
	{
		return INSTANCE;
	}

	@Override
	public List<IBrokenRule> validate(Object object)
	{
		List<IBrokenRule> rules = new ArrayList<IBrokenRule>();
		if (object == null)
		{
			return rules;
		}
		Map<String, AnnotatedElement> annotated = new TreeMap<String, AnnotatedElement>();
		for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass())
		{
			for (Field f : c.getDeclaredFields())
			{
				if (isAnnotated(f))
				{
					annotated.putIfAbsent(f.getName(), f);
				}
			}
		}
		for (Method m : object.getClass().getMethods())
		{
			if (m.getName().startsWith("set") && m.getName().length() > 3 && m.getParameterCount() == 1 && isAnnotated(m))
			{
				String name = m.getName().substring(3);
				annotated.put(Character.toLowerCase(name.charAt(0)) + name.substring(1), m);
			}
		}
		for (Map.Entry<String, AnnotatedElement> property : annotated.entrySet())
		{
			check(rules, property.getKey(), property.getValue(), read(object, property.getKey()));
		}
		return rules;
	}

	private static boolean isAnnotated(AnnotatedElement e)
	{
		return e.isAnnotationPresent(Required.class) || e.isAnnotationPresent(ValidateString.class);
	}

	private static void check(List<IBrokenRule> rules, String field, AnnotatedElement e, Object value)
	{
		boolean empty = value == null || (value instanceof CharSequence && value.toString().trim().isEmpty());
		if (e.isAnnotationPresent(Required.class) && empty)
		{
			rules.add(new BrokenRule("Required", MESSAGE_BASE, "REQUIRED", field));
			return;
		}
		ValidateString lengths = e.getAnnotation(ValidateString.class);
		if (lengths != null && value instanceof CharSequence)
		{
			int length = value.toString().length();
			if (length < lengths.minLength())
			{
				rules.add(new BrokenRule("TooShort", MESSAGE_BASE, "STRING_TOO_SHORT", field, new Object[] {lengths.minLength()}));
			}
			else if (length > lengths.maxLength())
			{
				rules.add(new BrokenRule("TooLong", MESSAGE_BASE, "STRING_TOO_LONG", field, new Object[] {lengths.maxLength()}));
			}
		}
	}

	private static Object read(Object object, String property)
	{
		String suffix = Character.toUpperCase(property.charAt(0)) + property.substring(1);
		for (String getter : new String[] {"get" + suffix, "is" + suffix})
		{
			try
			{
				return object.getClass().getMethod(getter).invoke(object);
			}
			catch (NoSuchMethodException e)
			{
				// try the next form
			}
			catch (ReflectiveOperationException e)
			{
				throw new IllegalStateException("Cannot read " + property + " of " + object.getClass().getName(), e);
			}
		}
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
		{
			try
			{
				Field f = c.getDeclaredField(property);
				f.setAccessible(true);
				return f.get(object);
			}
			catch (NoSuchFieldException e)
			{
				// look in the superclass
			}
			catch (IllegalAccessException e)
			{
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
}
