/* Stand-in for the absent framework: the data type of an entity property as the UI shows it. */
package com.lorvemex.coreUI.entities.mapping;

public enum PropertyType
{
	STRING,
	START_DATE,
	END_DATE,
	DATE_ONLY,
	TIME_ONLY,
	DATE_TIME,
	DATE_TIME_WITH_TIMEZONE,
	BOOLEAN,
	CURRENCY,
	CURRENCY_FLOAT,
	FLOAT,
	DOUBLE,
	INTEGER,
	LONG,
	LOCALE_STRING,
	ENTITY_KEY
}
