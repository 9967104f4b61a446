/*
 * Contract for a named, cloneable entity that holds a list of working columns and can look up one
 * column by its mapped entity and property name.
 */
package com.lorvemex.commonUI.entities.working.workingColumnSet;

import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.core.entities.ICloneable;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

import javax.xml.namespace.QName;

public interface IWorkingColumnSet extends IEntity, ICloneable {

	public void setName(String value) throws PropertyValidationException;

	public String getName();

	public void setWorkingColumns(List<IWorkingColumn> workingColumns)
			throws PropertyValidationException;

	public List<IWorkingColumn> getWorkingColumns();

	/**
	 * Returns the column whose mapped entity and property name both match, or null when none does.
	 */
	public IWorkingColumn getWorkingColumn(QName mapped_entity, String propertyName);
}
