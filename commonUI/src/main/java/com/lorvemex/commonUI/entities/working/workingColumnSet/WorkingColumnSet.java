/*
 * Holds a name and a list of working columns. JAXB binds it by field and writes the name before
 * the columns. Cloning copies the column list deeply, while the setters store values without
 * checks or copies. Lookup walks the list in order and returns the first column that matches both
 * keys.
 */
package com.lorvemex.commonUI.entities.working.workingColumnSet;

import com.lorvemex.commonUI.entities.working.workingColumn.IWorkingColumn;
import com.lorvemex.commonUI.entities.working.workingColumn.WorkingColumn;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlType(name = "WorkingColumnSet", namespace = "http://www.lorvemex.com/core", propOrder = {
		"name", "workingColumns" })
@XmlRootElement(name = "workingColumnSet", namespace = "http://www.lorvemex.com/core")
@XmlAccessorType(XmlAccessType.FIELD)
public class WorkingColumnSet implements IWorkingColumnSet {

	private static final Logger logger = Logger
			.getLogger(WorkingColumnSet.class);

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "workingColumnSet";
	public static final QName ENTITY_QNAME = new QName(
			"http://www.lorvemex.com/core", ENTITY_NAME, "core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.WorkingColumnSet";
	// Data type that process steps use to pass a column set around, registered under the
	// IWorkingColumnSet interface name.
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME, IWorkingColumnSet.class.getName());

	private String name = null;
	// Each list item is written as a workingColumn element, and unmarshalling creates
	// WorkingColumn instances for those elements.
	@XmlElement(name = "workingColumn", type = WorkingColumn.class)
	private List<IWorkingColumn> workingColumns = new ArrayList<IWorkingColumn>();

	public Object clone() throws CloneNotSupportedException {
		WorkingColumnSet result = (WorkingColumnSet) super.clone();

		// super.clone copies only the list reference, so a new list of cloned columns replaces it;
		// without this, editing a column in the clone would also change the source set.
		result.workingColumns = new ArrayList<IWorkingColumn>();
		for (IWorkingColumn column : workingColumns) {
			result.workingColumns.add((IWorkingColumn) column.clone());
		}

		return result;
	}

	public void setName(String value) throws PropertyValidationException {
		this.name = value;
	}

	public String getName() {
		// A null name reads as an empty string, so callers never get null from this getter.
		return (name == null) ? "" : name;
	}

	public void setWorkingColumns(List<IWorkingColumn> workingColumns)
			throws PropertyValidationException {
		// The caller's own list is kept, so later changes to that list show up in this set; a null
		// list is also accepted.
		this.workingColumns = workingColumns;
	}

	public List<IWorkingColumn> getWorkingColumns() {
		return workingColumns;
	}

	public IWorkingColumn getWorkingColumn(QName mapped_entity,
			String propertyName) {

		// Covers a list set to null through setWorkingColumns.
		if (workingColumns == null)
			return null;

		for (IWorkingColumn column : workingColumns) {
			// If two columns share the same entity and property, the one earlier in the list is
			// returned.
			if (column.getMappedEntityQName().equals(mapped_entity)
					&& column.getPropertyName().equals(propertyName)) {
				return column;
			}
		}
		return null;
	}

	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
