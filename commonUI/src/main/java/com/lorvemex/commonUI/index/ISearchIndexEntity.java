/*
 * Declares one entry of a configuration's index entity set: a timestamped entity named by a QName,
 * which the configuration's lookup compares against. The annotation attaches AnyTypeAdapter to the
 * interface for XML mapping.
 */
package com.lorvemex.commonUI.index;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.ITimestampedEntity;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.xml.AnyTypeAdapter;
import com.lorvemex.core.xml.LorvemexAnnotationReaderClassInfo;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

@LorvemexAnnotationReaderClassInfo(typeAdapter = @XmlJavaTypeAdapter(value = AnyTypeAdapter.class))
public interface ISearchIndexEntity extends IEntity, ITimestampedEntity {
	public static final String PROPERTY_INDEX_ENTITY_NAME = "indexEntityName";

	public void setIndexEntityQName(QName indexEntityQName) throws PropertyValidationException;

	public QName getIndexEntityQName();
}
