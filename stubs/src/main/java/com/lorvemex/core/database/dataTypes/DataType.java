/* Stand-in for the absent framework: the data type of a column or value, as bound to SQL. */
package com.lorvemex.core.database.dataTypes;

public enum DataType
{
	STRING,
	INTEGER,
	LONG,
	DOUBLE,
	DECIMAL,
	BOOLEAN,
	DATE,
	TIMESTAMP
}
