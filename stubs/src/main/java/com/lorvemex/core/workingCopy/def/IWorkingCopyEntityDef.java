/* Stand-in for the absent framework: one entity of a working-copy table and how it joins its parent. */
package com.lorvemex.core.workingCopy.def;

import com.lorvemex.core.database.list.IPropertyJoinProperty;
import com.lorvemex.core.database.list.JoinType;
import com.lorvemex.core.entities.PropertyValidationException;
import java.util.List;
import javax.xml.namespace.QName;

public interface IWorkingCopyEntityDef extends java.io.Serializable
{
	void setWorkingCopyEntityName(QName name) throws PropertyValidationException;

	QName getWorkingCopyEntityName();

	/** The base entity of getWorkingCopyEntityName(), under whose local name the row holds it. */
	QName getWorkingCopyBaseEntityName();

	void setJoinType(JoinType joinType) throws PropertyValidationException;

	JoinType getJoinType();

	void setFilterOnly(boolean filterOnly) throws PropertyValidationException;

	boolean isFilterOnly();

	void setManualList(boolean manualList) throws PropertyValidationException;

	boolean isManualList();

	void setDeleteOriginalOnKeyChange(boolean deleteOriginalOnKeyChange) throws PropertyValidationException;

	boolean isDeleteOriginalOnKeyChange();

	/** Live: a definition added here gets this one as its parent. */
	List<IWorkingCopyEntityDef> getAssociatedEntities();

	/** Live: parent's from-property = this entity's to-property. */
	List<IPropertyJoinProperty> getJoinProperties();

	IWorkingCopyEntityDef getParentEntityDef();
}
