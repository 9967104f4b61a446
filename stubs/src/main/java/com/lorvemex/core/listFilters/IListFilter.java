/* Stand-in for the absent framework: a condition on a list's rows: properties (variable names) compared
 * with a value by an operator; an entity server applies it when listing. */
package com.lorvemex.core.listFilters;

import java.io.Serializable;

public interface IListFilter extends Serializable
{
	String getId();

	void setId(String id);

	String getType();

	Object getValue();

	void setValue(Object value);

	Object[] getValues();

	void setValues(Object[] values);

	Object getDefaultValue();

	void setDefaultValue(Object value);

	String[] getVariableNames();

	void setVariableNames(String[] variableNames);

	ComparisonOperators getComparisonOperator();

	void setComparisonOperator(ComparisonOperators operator);

	/** The operators that a user may choose for this filter. */
	ComparisonOperators[] getComparisonOperators();

	String getMessageId();

	void setMessageId(String messageId);

	String getMessageBaseName();

	void setMessageBaseName(String messageBaseName);

	boolean getOrProperties();

	void setOrProperties(boolean orProperties);

	boolean getUseValueForAllProperties();

	void setUseValueForAllProperties(boolean useValueForAllProperties);

	Boolean getCaseInsensitive();

	void setCaseInsensitive(Boolean caseInsensitive);

	boolean getOrNull();

	void setOrNull(boolean orNull);

	boolean getForceApplicable();

	void setForceApplicable(boolean forceApplicable);

	int getFuzzyLevel();

	void setFuzzyLevel(int fuzzyLevel);

	Integer getWidth();

	void setWidth(Integer width);

	Boolean getHidden();

	void setHidden(Boolean hidden);

	boolean getDisabled();

	void setDisabled(boolean disabled);

	boolean getSubmitOnChange();

	void setSubmitOnChange(boolean submitOnChange);

	Object getGroupRegion();

	void setGroupRegion(Object groupRegion);

	void addValueChangedListener(IValueChangedListener listener);

	/** True when the filter restricts the list: it has a value, or is forced to apply. */
	boolean isApplicable();

	boolean isCustomFilter();

	String getCustomSQL();

	String getCacheKey();

	Object saveState();

	void restoreState(Object state);

	/** Back to the default value. */
	void reset();
}
