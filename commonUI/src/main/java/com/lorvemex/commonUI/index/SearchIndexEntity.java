/*
 * Implements one index entity identified by its QName, with a last-updated time, mapped to XML
 * through field access. Equality and hash code use only the QName, so the configuration's HashSet
 * holds at most one such entity per name and its lookup by QName finds it.
 */
package com.lorvemex.commonUI.index;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;

import java.util.Date;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchIndexEntity", namespace = "http://www.lorvemex.com/core", propOrder = {
		"indexEntityQName", "lastUpdated" })
@XmlRootElement(name = "searchIndexEntity", namespace = "http://www.lorvemex.com/core")
public class SearchIndexEntity implements ISearchIndexEntity {

	private static final Logger logger = Logger.getLogger(SearchIndexEntity.class);

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "searchIndexEntity";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
			"core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.index.SearchIndexEntity";
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME, ISearchIndexEntity.class.getName());


	// Must not change while the entity sits in a hashed set, since the hash code depends on it.
	private QName indexEntityQName = null;
	private Date lastUpdated = null;

	@Override
	@Required
	@Key
	public void setIndexEntityQName(QName indexEntityQName) throws PropertyValidationException {
		this.indexEntityQName = indexEntityQName;
	}

	@Override
	public QName getIndexEntityQName() {
		return indexEntityQName;
	}

	@Override
	public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {
		this.lastUpdated = lastUpdated;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	@Override
	public int hashCode() {
		// The timestamp is left out, so entities differing only in lastUpdated count as the same.
		return Objects.hash(indexEntityQName);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// instanceof lets subclasses compare equal when their QNames match, while an
		// ISearchIndexEntity implementation outside this class hierarchy is never equal to this
		// one.
		if (!(obj instanceof SearchIndexEntity)) {
			return false;
		}
		SearchIndexEntity other = (SearchIndexEntity) obj;
		// Two entities with null QNames are equal; a null and a non-null QName are not.
		if (indexEntityQName == null) {
			if (other.indexEntityQName != null) {
				return false;
			}
		}
		else if (!indexEntityQName.equals(other.indexEntityQName)) {
			return false;
		}
		return true;
	}
}
