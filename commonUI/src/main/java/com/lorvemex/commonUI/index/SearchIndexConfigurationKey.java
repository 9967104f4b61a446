/*
 * Implements the three-part configuration key on top of BaseEntityComplexKey, written to XML as
 * attributes. Setters carry the same validation rules as the configuration and call markDirty,
 * while the constructor sets fields directly; getComponents lists the parts as name and value
 * pairs.
 */
package com.lorvemex.commonUI.index;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchIndexConfigurationKey", namespace = "http://www.lorvemex.com/core")
@XmlRootElement(name = "searchIndexConfigurationKey", namespace = "http://www.lorvemex.com/core")
public class SearchIndexConfigurationKey extends BaseEntityComplexKey implements ISearchIndexConfigurationKey {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "searchIndexConfigurationKey";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
			"core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.index.SearchIndexConfigurationKey";

	@XmlAttribute
	private String indexId = null;
	@XmlAttribute
	private String indexType = null;
	@XmlAttribute
	private String deviceType = null;

	/**
	 * No-argument constructor for JAXB and other reflective creation.
	 */
	public SearchIndexConfigurationKey() {
	}

	/**
	 * Assigns fields without the setters, so markDirty is not called and nulls are accepted.
	 */
	public SearchIndexConfigurationKey(String indexId, String indexType, String deviceType) {
		this.indexId = indexId;
		this.indexType = indexType;
		this.deviceType = deviceType;
	}

	@Override
	public QName getKeyedEntityQName() {
		// Points to the entity this key identifies, the configuration, unlike getEntityQName,
		// which names the key type itself.
		return SearchIndexConfiguration.ENTITY_QNAME;
	}

	@Override
	@Required
	@Key
	@ValidateString(maxLength = SearchIndexConfiguration.MAX_INDEX_ID_LENGTH, minLength = 1)
	public void setIndexId(String indexId) throws PropertyValidationException {
		this.indexId = indexId;
		markDirty();
	}

	@Override
	public String getIndexId() {
		// Returns the raw field, which may be null, unlike the configuration's getter.
		return indexId;
	}

	@Override
	@Required
	@Key
	@ValidateString(maxLength = SearchIndexConfiguration.MAX_INDEX_TYPE_LENGTH, minLength = 1)
	public void setIndexType(String indexType) throws PropertyValidationException {
		this.indexType = indexType;
		markDirty();
	}

	@Override
	public String getIndexType() {
		return indexType;
	}

	@Override
	@Required
	@Key
	@ValidateString(maxLength = Integer.MAX_VALUE, minLength = 1)
	public void setDeviceType(String deviceType) throws PropertyValidationException {
		this.deviceType = deviceType;
		markDirty();
	}

	@Override
	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * Pairs each property name with its value in fixed order: new
	 * SearchIndexConfigurationKey("main", "full", "tablet") gives {{indexId, main}, {indexType,
	 * full}, {deviceType, tablet}}.
	 */
	public String[][] getComponents() {
		String[][] components = { { PROPERTY_INDEX_ID, indexId }, { PROPERTY_INDEX_TYPE, indexType },
				{ PROPERTY_DEVICE_TYPE, deviceType } };

		return components;
	}

	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
