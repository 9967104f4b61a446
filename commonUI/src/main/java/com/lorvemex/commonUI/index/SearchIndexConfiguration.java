/*
 * Holds one search index configuration and maps it to XML through JAXB field access. The three key
 * fields feed getKey and are overwritten by setKeyProperties, while annotations on the setters
 * carry the validation rules. The entity set is kept out of field mapping and goes through a
 * private list-typed property whose setter merges unmarshalled entries into the set.
 */
package com.lorvemex.commonUI.index;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.jaxb.WrappedArrayListAdapter;
import com.lorvemex.core.utilities.ListUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.core.validators.Required;
import com.lorvemex.core.validators.ValidateString;
import com.lorvemex.core.xml.LorvemexAnnotationReaderMethodInfo;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * JAXBIndexEntities in propOrder names the property formed by the annotated private getter and
 * setter pair, not a field.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SearchIndexConfiguration", namespace = "http://www.lorvemex.com/core", propOrder = { "indexId",
		"indexType", "configurationName", "deviceType", "JAXBIndexEntities", "lastUpdated" })
@XmlRootElement(name = "searchIndexConfiguration", namespace = "http://www.lorvemex.com/core")
public class SearchIndexConfiguration implements ISearchIndexConfiguration {

	private static final Logger logger = Logger.getLogger(SearchIndexConfiguration.class);

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "searchIndexConfiguration";
	public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME,
			"core");
	public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.index.SearchIndexConfiguration";
	public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
			ENTITY_DATA_TYPE_NAME, ISearchIndexConfiguration.class.getName());
	
	// These limits feed the setters' ValidateString annotations and are reused by the key class,
	// so changing one changes both.
	public static final int MAX_INDEX_ID_LENGTH = 20;
	public static final int MAX_INDEX_TYPE_LENGTH = 20;
	public static final int MAX_CONFIGURATION_NAME_LENGTH = 100;

	private String indexId = null;
	private String indexType = null;
	private String configurationName = null;
	private String deviceType = null;
	// Kept out of field mapping so the set reaches XML only through the list property below.
	@XmlTransient
	private Set<ISearchIndexEntity> indexEntities = new HashSet<ISearchIndexEntity>();
	private Date lastUpdated = null;
	@XmlTransient
	private String id = null;

	@Override
	@Required
	@Key
	@ValidateString(maxLength = MAX_INDEX_ID_LENGTH, minLength = 1)
	public void setIndexId(String indexId) throws PropertyValidationException {
		this.indexId = indexId;
	}

	@Override
	public String getIndexId() {
		// Never null for callers, though getKey reads the raw field and may put null into the key.
		return indexId == null ? "" : indexId;
	}

	@Override
	@Required
	@Key
	@ValidateString(maxLength = MAX_INDEX_TYPE_LENGTH, minLength = 1)
	public void setIndexType(String indexType) throws PropertyValidationException {
		this.indexType = indexType;
	}

	@Override
	public String getIndexType() {
		return indexType == null ? "" : indexType;
	}

	@Override
	@Required
	@ValidateString(maxLength = MAX_CONFIGURATION_NAME_LENGTH, minLength = 1)
	public void setConfigurationName(String configurationName) throws PropertyValidationException {
		this.configurationName = configurationName;
	}

	@Override
	public String getConfigurationName() {
		return configurationName == null ? "" : configurationName;
	}

	@Override
	@Required
	@Key
	@ValidateString(minLength = 1)
	public void setDeviceType(String deviceType) throws PropertyValidationException {
		this.deviceType = deviceType;
	}

	@Override
	public String getDeviceType() {
		return deviceType == null ? "" : deviceType;
	}

	// JAXB accessor: merges the unmarshalled list into the index entity set
	private void setJAXBIndexEntities(List<ISearchIndexEntity> indexEntities) {
		// Adds to the current set instead of replacing it; entries equal to one already present
		// are dropped by the set.
		if (indexEntities != null) {
			this.indexEntities.addAll(indexEntities);
		}
	}

	// JAXB accessor: exposes the index entity set as a list for marshalling
	@XmlElement(name = "indexEntities")
	@LorvemexAnnotationReaderMethodInfo(typeAdapter = @XmlJavaTypeAdapter(value = WrappedArrayListAdapter.class))
	private List<ISearchIndexEntity> getJAXBIndexEntities() {
		// Turns the set into a list for the wrapped-list adapter; the order follows the set's
		// iteration.
		return ListUtils.newArrayList(indexEntities);
	}

	@Override
	public void setIndexEntities(Set<ISearchIndexEntity> indexEntities) throws PropertyValidationException {
		// Stores the given set as is, so the caller and this object share it.
		this.indexEntities = indexEntities;
	}

	@Override
	public Set<ISearchIndexEntity> getIndexEntities() {
		return indexEntities;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends ISearchIndexEntity> T getIndexEntity(QName indexEntityQName) {
		// Linear scan returning the first entity whose QName equals the argument, or null if none:
		// with entities named a and b, looking up b returns that entity and c returns null. The
		// argument must not be null, since equals is called on it.
		for (ISearchIndexEntity searchIndexEntity : indexEntities) {
			if (indexEntityQName.equals(searchIndexEntity.getIndexEntityQName())) {
				// Unchecked cast: a wrong target type fails with ClassCastException where the
				// caller assigns the result.
				return (T) searchIndexEntity;
			}
		}

		return null;
	}

	@Override
	public void setLastUpdated(Date lastUpdated) throws PropertyValidationException {
		this.lastUpdated = lastUpdated;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	@Override
	public ISearchIndexConfigurationKey getKey() {
		// Builds a fresh key from the raw fields on every call.
		return new SearchIndexConfigurationKey(indexId, indexType, deviceType);
	}

	@Override
	public void setKeyProperties(ISearchIndexConfigurationKey key) {
		// Only the three key fields change; name, entities, timestamp and id stay as they were.
		indexId = key.getIndexId();
		indexType = key.getIndexType();
		deviceType = key.getDeviceType();
	}

	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}
}
