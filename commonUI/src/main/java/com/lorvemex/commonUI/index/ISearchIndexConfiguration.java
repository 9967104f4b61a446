/*
 * Defines a search index configuration as a keyed, timestamped entity. Index id, index type and
 * device type form its key, and it also carries a configuration name and a set of index entities.
 * Setters may throw PropertyValidationException, and the PROPERTY_ constants give the property
 * names as strings.
 */
package com.lorvemex.commonUI.index;

import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.Set;

import javax.xml.namespace.QName;

public interface ISearchIndexConfiguration extends IKeyedEntity<ISearchIndexConfigurationKey>, ITimestampedEntity {
	public static final String PROPERTY_INDEX_ID = "indexId";
	public static final String PROPERTY_INDEX_TYPE = "indexType";
	public static final String PROPERTY_DEVICE_TYPE = "deviceType";

	public void setIndexId(String indexId) throws PropertyValidationException;

	public String getIndexId();

	public void setIndexType(String indexType) throws PropertyValidationException;

	public String getIndexType();

	public void setConfigurationName(String configurationName) throws PropertyValidationException;

	public String getConfigurationName();

	public void setDeviceType(String deviceType) throws PropertyValidationException;

	public String getDeviceType();

	public void setIndexEntities(Set<ISearchIndexEntity> indexEntities) throws PropertyValidationException;

	public Set<ISearchIndexEntity> getIndexEntities();

	/**
	 * Finds an entity in the set by its qualified name; the result type is taken from the caller's
	 * assignment target.
	 */
	public <T extends ISearchIndexEntity> T getIndexEntity(QName indexEntityQName);
}
