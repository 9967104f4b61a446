package com.lorvemex.commonUI.entities.working.workingColumn;

import com.lorvemex.core.entities.BaseEntityComplexKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.validators.Key;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 *
 * The composite key for the {@link IWorkingColumn WorkingColumn}
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
    name="WorkingColumnKey",
    namespace="http://www.lorvemex.com/core"
)
@XmlRootElement(name=WorkingColumnKey.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class WorkingColumnKey extends BaseEntityComplexKey implements IWorkingColumnKey
{


    /**
    * Set serial version UID to 1L to maintain serial compatibility
    */
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "workingColumnKey";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.workingCopy.WorkingColumnKey";


    /**
     * Both key parts are written as XML attributes, not as child elements.
     */
    @XmlAttribute
    private String               propertyName      = null;

    @XmlAttribute
    private QName               mappedEntityQName = null;


    /**
     * Default constructor MUST be public for JAXB only.
     */
    public WorkingColumnKey()
    {
    }


    /**
     * Constructor for intialisation with all required properties
     * @param propertyName        The property name
     * @param mappedEntityQName   The mapped entity full QName.
     */
    public WorkingColumnKey(String propertyName,QName mappedEntityQName  )
    {

        this.propertyName = propertyName;
        this.mappedEntityQName = mappedEntityQName;

    }

    /**
     * Return the QName of the entity that this key refers to
     * @return The QName of the keyed entity.
     */
    @Override
    public QName getKeyedEntityQName()
    {
        // This always names WorkingColumn, the entity this key identifies, not the key's own
        // QName.
        return WorkingColumn.ENTITY_QNAME;
    }


    /**
     * The property name this column will contain data for.
     * @param  propertyName           The property name.
     * @throws PropertyValidationException if the updated fails.
     */
    @Key

    public void setPropertyName(String propertyName) throws PropertyValidationException
    {

        this.propertyName = propertyName;

        // Any change to a key component marks the key dirty, so code that relies on the key's
        // state sees the change.
        this.markDirty();

    }

    /**
     * The property name this column will contain data for.
     * @return The property name.
     */
    @Override
    public String getPropertyName()
    {

        return propertyName;

    }



    /**
     * The fully qualified name of the entity type that this column's
     * propertyName is present on.  Note this may be a base entity
     * name and specific column types (eg productEntityLine)
     * @param  mappedEntityQName      The mapped entity fully qualified name
     * @throws PropertyValidationException if the updated fails.
     */
    @Key

    public void setMappedEntityQName(QName mappedEntityQName)
    throws PropertyValidationException
    {

        this.mappedEntityQName = mappedEntityQName;

        // This has the same dirty marking as the property name. Both components make up the key's
        // identity.
        this.markDirty();

    }

    /**
     * The fully qualified name of the entity type that this column's
     * propertyName is present on.  Note this may be a base entity
     * name and specific column types (eg productEntityLine)
     * @return The mapped entity fully qualified name
     */
    @Override
    public QName getMappedEntityQName()
    {

        return mappedEntityQName;

    }

    /**
     * The list of components comprising this complex key.  This method
     * is for use internally by interfact methods such as
     * compareTo(), toString() and so on.<br>
     * <br>
     * The format of the returned String[][] is a list of the property names
     * composing this key, and the value of those properties.
     * <br><br>
     * For example if there was a key made from two components, an int and a
     * String...<br>
     * <br>
     * <code>
     *    public String[][] getComponents()<br>
     *     {<br>
     *     <br>
     *         String[][] components = new String[][]{<br>
     *             {"someNumber",     String.valueOf(someNumber)},<br>
     *             {"someName",       someName}<br>
     *         };<br>
     *<br>
     *         return components;<br>
     *<br>
     *     }<br>
     * </code><br>
     *
     * @return the ordered list of components in a String[][] arrangement.
     */
    public String[][] getComponents()
    {

        // The order of the components is fixed: property name first, then entity QName. The
        // component list is used by compareTo and toString, so changing the order changes sorting
        // and the text form. A null QName is kept as null rather than the text "null".
        String[][] components = new String[][]{
                                                  {"propertyName",      this.propertyName},
                                                  {"mappedEntityQName", this.mappedEntityQName==null?null:this.mappedEntityQName.toString()}
                                             };

        return components;

    }

    /**
    * This method should return the name the this entity is known by in
    * the schema
    *
    * @return The qualified name of this entity.
    */

    public QName getEntityQName()
    {

        return WorkingColumnKey.ENTITY_QNAME;

    }


}
