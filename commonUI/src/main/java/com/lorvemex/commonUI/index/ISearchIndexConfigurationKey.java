/*
 * Declares the key of a search index configuration, made of index id, index type and device type,
 * with the same property-name constants as the configuration interface so both name these parts
 * alike.
 */
package com.lorvemex.commonUI.index;

import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;

public interface ISearchIndexConfigurationKey extends IEntityKey {
	public static final String PROPERTY_INDEX_ID = "indexId";
	public static final String PROPERTY_INDEX_TYPE = "indexType";
	public static final String PROPERTY_DEVICE_TYPE = "deviceType";

	public void setIndexId(String indexId) throws PropertyValidationException;

	public String getIndexId();

	public void setIndexType(String indexType) throws PropertyValidationException;

	public String getIndexType();

	public void setDeviceType(String deviceType) throws PropertyValidationException;

	public String getDeviceType();
}
