/* Stand-in for the absent framework: a working-copy table: a name and a tree of entity definitions. */
package com.lorvemex.core.workingCopy.def;

import com.lorvemex.core.entities.PropertyValidationException;
import java.util.List;

public interface IWorkingCopyTableDef extends java.io.Serializable
{
	void setTableName(String tableName) throws PropertyValidationException;

	String getTableName();

	void setPrincipalEntityDef(IWorkingCopyEntityDef principalEntityDef) throws PropertyValidationException;

	IWorkingCopyEntityDef getPrincipalEntityDef();

	/** The principal and all its associated definitions, parents before children. */
	List<IWorkingCopyEntityDef> getAllEntityDefs();
}
