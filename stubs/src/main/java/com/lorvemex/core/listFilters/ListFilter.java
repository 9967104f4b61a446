/* Stand-in for the absent framework: a list filter on one value (or several), compared with the
 * filter's properties by its operator; tells its listeners when its value changes. */
package com.lorvemex.core.listFilters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.lorvemex.core.utilities.StringUtils;

public class ListFilter implements IListFilter
{
	private static final long serialVersionUID = 1L;

	private String id;
	protected Object[] values;
	private Object defaultValue;
	private String[] variableNames;
	private ComparisonOperators comparisonOperator = ComparisonOperators.EQUALS;
	private String messageId;
	private String messageBaseName;
	private boolean orProperties;
	private boolean useValueForAllProperties;
	private Boolean caseInsensitive;
	private boolean orNull;
	private boolean forceApplicable;
	private int fuzzyLevel;
	private Integer width;
	private Boolean hidden;
	private boolean disabled;
	private boolean submitOnChange;
	private transient Object groupRegion;
	private transient List<IValueChangedListener> listeners;

	public ListFilter()
	{
	}

	public ListFilter(String id)
	{
		this.id = id;
	}

	public ListFilter(String id, Object value, String variableName)
	{
		this(id);
		setVariableNames(new String[] {variableName});
		this.values = value == null ? null : new Object[] {value};
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getType()
	{
		return FilterTypes.TEXT_VALUE.name();
	}

	public Object getValue()
	{
		return values == null || values.length == 0 ? null : values[0];
	}

	public void setValue(Object value)
	{
		setValues(value == null ? null : new Object[] {value});
	}

	public Object[] getValues()
	{
		return values;
	}

	public void setValues(Object[] values)
	{
		Object old = getValue();
		this.values = values;
		fireValueChanged("value", getValue(), old);
	}

	public Object getDefaultValue()
	{
		return defaultValue;
	}

	public void setDefaultValue(Object value)
	{
		defaultValue = value;
	}

	public String[] getVariableNames()
	{
		return variableNames;
	}

	public void setVariableNames(String[] variableNames)
	{
		this.variableNames = variableNames;
	}

	public ComparisonOperators getComparisonOperator()
	{
		return comparisonOperator;
	}

	public void setComparisonOperator(ComparisonOperators operator)
	{
		ComparisonOperators old = comparisonOperator;
		comparisonOperator = operator;
		fireValueChanged("comparisonOperator", operator, old);
	}

	public ComparisonOperators[] getComparisonOperators()
	{
		return ComparisonOperators.values();
	}

	public String getMessageId()
	{
		return messageId;
	}

	public void setMessageId(String messageId)
	{
		this.messageId = messageId;
	}

	public String getMessageBaseName()
	{
		return messageBaseName;
	}

	public void setMessageBaseName(String messageBaseName)
	{
		this.messageBaseName = messageBaseName;
	}

	public boolean getOrProperties()
	{
		return orProperties;
	}

	public void setOrProperties(boolean orProperties)
	{
		this.orProperties = orProperties;
	}

	public boolean getUseValueForAllProperties()
	{
		return useValueForAllProperties;
	}

	public void setUseValueForAllProperties(boolean useValueForAllProperties)
	{
		this.useValueForAllProperties = useValueForAllProperties;
	}

	public Boolean getCaseInsensitive()
	{
		return caseInsensitive;
	}

	public void setCaseInsensitive(Boolean caseInsensitive)
	{
		this.caseInsensitive = caseInsensitive;
	}

	public boolean getOrNull()
	{
		return orNull;
	}

	public void setOrNull(boolean orNull)
	{
		this.orNull = orNull;
	}

	public boolean getForceApplicable()
	{
		return forceApplicable;
	}

	public void setForceApplicable(boolean forceApplicable)
	{
		this.forceApplicable = forceApplicable;
	}

	public int getFuzzyLevel()
	{
		return fuzzyLevel;
	}

	public void setFuzzyLevel(int fuzzyLevel)
	{
		this.fuzzyLevel = fuzzyLevel;
	}

	public Integer getWidth()
	{
		return width;
	}

	public void setWidth(Integer width)
	{
		this.width = width;
	}

	public Boolean getHidden()
	{
		return hidden;
	}

	public void setHidden(Boolean hidden)
	{
		this.hidden = hidden;
	}

	public boolean getDisabled()
	{
		return disabled;
	}

	public void setDisabled(boolean disabled)
	{
		this.disabled = disabled;
	}

	public boolean getSubmitOnChange()
	{
		return submitOnChange;
	}

	public void setSubmitOnChange(boolean submitOnChange)
	{
		this.submitOnChange = submitOnChange;
	}

	public Object getGroupRegion()
	{
		return groupRegion;
	}

	public void setGroupRegion(Object groupRegion)
	{
		this.groupRegion = groupRegion;
	}

	public void addValueChangedListener(IValueChangedListener listener)
	{
		if (listeners == null)
		{
			listeners = new ArrayList<IValueChangedListener>();
		}
		if (!listeners.contains(listener))
		{
			listeners.add(listener);
		}
	}

	/** Tells each listener of a change; no change, no call. */
	protected void fireValueChanged(String property, Object newValue, Object oldValue)
	{
		if (listeners != null && !java.util.Objects.equals(newValue, oldValue))
		{
			for (IValueChangedListener listener : new ArrayList<IValueChangedListener>(listeners))
			{
				listener.valueChanged(this, property, newValue, oldValue);
			}
		}
	}

	public boolean isApplicable()
	{
		if (forceApplicable)
		{
			return true;
		}
		if (values != null)
		{
			for (Object value : values)
			{
				if (!StringUtils.isEmpty(value))
				{
					return true;
				}
			}
		}
		return false;
	}

	public boolean isCustomFilter()
	{
		return false;
	}

	public String getCustomSQL()
	{
		return null;
	}

	public String getCacheKey()
	{
		return getId() + "|" + comparisonOperator + "|" + (values == null ? "" : Arrays.toString(values));
	}

	public Object saveState()
	{
		return new Object[] {values == null ? null : values.clone(), comparisonOperator};
	}

	public void restoreState(Object state)
	{
		Object[] saved = (Object[]) state;
		setValues(saved[0] == null ? null : ((Object[]) saved[0]).clone());
		setComparisonOperator((ComparisonOperators) saved[1]);
	}

	public void reset()
	{
		setValue(defaultValue);
	}

	@Override
	public String toString()
	{
		return getId() + "=" + (values == null ? "" : values.length == 1 ? String.valueOf(values[0]) : Arrays.toString(values));
	}
}
