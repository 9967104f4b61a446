/* Stand-in for the absent framework: how one entity property is stored: its column. */
package com.lorvemex.core.persistence.mapping;

public interface IPropertyMapping
{
	String getPropertyName();

	String getColumnName();

	Class<?> getPropertyClass();

	/** The SQL type of the column. */
	String getColumnType();

	boolean getIsKey();

	boolean getIsPrimaryKey();

	boolean getIsTimestamp();

	boolean getIsObjectXML();

	boolean getIsDescriptionProperty();
}
