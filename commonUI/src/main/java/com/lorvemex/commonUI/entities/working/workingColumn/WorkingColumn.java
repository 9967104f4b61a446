package com.lorvemex.commonUI.entities.working.workingColumn;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.jaxb.JAXBFriendlyObjectAdapter;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.DateUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.validators.Key;
import com.lorvemex.coreUI.entities.mapping.IUIEntityMapping;
import com.lorvemex.coreUI.entities.mapping.IUIEntityMappingServer;
import com.lorvemex.coreUI.entities.mapping.IUIPropertyMapping;
import com.lorvemex.coreUI.entities.mapping.UIEntityMappingFileServer;
import com.lorvemex.coreUI.entities.mapping.UIEntityMappingKey;
import com.lorvemex.coreUI.format.DataParseException;
import com.lorvemex.coreUI.format.DataParser;
import com.lorvemex.coreUI.format.IDataParser;
import com.lorvemex.tools.core.annotations.Hidden;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

/**
 * Provides business specific information for a WorkingColumn. The business specific properties are:
 *
 *  1. propertyName     - defines the property from the underlying object that will be used for the
 *                        datum in this WorkingColumn. The property must match the name of a
 *                        property in the underlying object.
 *
 *  2. mappedEntityQName - defines the fully qualified entity name for the underlying business entity.
 *
 *  3. defaultValue     - A default for this property (the underlying entity's property can be null even
 *                        though the underlying entity's property has a valid default.  It is a 'business'
 *                        decision that a column has a default so that the column is shown with the user
 *                        specified default value.
 *
 *  4. userCanDefault   - Is this column used as 'work context'.  If so, a toolbar button is shown on the
 *                        column which allows the user to select and value for and apply the value as that
 *                        default for all the rows under that column.
 *
 *  5. useDefaultIfBlank - Indicates AT SAVE TIME if a blank is cell it contributes to the property of the
 *                        underlying entity for that row, then the default value should be used, or an
 *                        error message shown if there is no default or default has also not been provided.
 *
 *  6. mapToColumn      - This property (default 0) if set to a non zero value defines that this
 *                        column's data should be assigned to a column other than that expected normally
 *                        (where the column is expected to be positioned in the order of columns in the
 *                        workingcopy).
 *
 *                        For example, if the entity is a vessel that was both loaded and unloaded and a
 *                        working copy of the voyage is displayed to show the discharge and load ports,
 *                        there will be two LiftPrice columns, one for the discharge port and one for the
 *                        load port.  By suitable definition of the mapToColumn property, the load port
 *                        data can use the second LiftPrice entry (taken from the load port) and the
 *                        discharge port can use the first LiftPrice entry (taken from the discharge
 *                        port).
 *
 *                        If zero is used then columns should be mapped in the order of the columns.
 *
 *  7. virtual          - Denotes that this column is a virtual column, the value will be the result of
 *                        calculations performed by a server Application Agent (e.g. Profit/Loss).
 *
 *  8. allowPaste       - Denotes that paste from another column is allowed.
 *
 *  9. allowCopy        - Denotes that copy to another column is allowed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
        name="WorkingColumn",
        namespace="http://www.lorvemex.com/core",
        propOrder={
            "allowCopy",
            "messageId",
            "virtual",
            "mapToColumn",
            "userCanDefault",
            "allowPaste",
            "defaultValue",
            "useDefaultIfBlank",
            "mappedEntityQName",
            "propertyName"
        })
@XmlRootElement(name=WorkingColumn.ENTITY_NAME, namespace="http://www.lorvemex.com/core")
public class WorkingColumn implements IWorkingColumn
{

    private static final Logger logger = Logger.getLogger(WorkingColumn.class);

    /**
     * Set serial version UID to 1L to maintain serial compatibility
     */
    private static final long serialVersionUID = 1L;

    public static final String ENTITY_NAME = "workingColumn";
    public static final QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core", ENTITY_NAME, "core");
    public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.WorkingColumn";
    public static final IApplicationProcessDataType ENTITY_DATA_TYPE
                = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IWorkingColumn.class.getName());



    // Together with mappedEntityQName, this forms the key. Both are also written directly by
    // setKeyProperties.
    private String      propertyName      = null;
    private QName       mappedEntityQName = null;

    // The default can be any object, so the adapter lets JAXB write it without a fixed schema
    // type. When read back, it may be a different Java type than the one originally set.
    @XmlJavaTypeAdapter(JAXBFriendlyObjectAdapter.class)
    private Object      defaultValue      = null;

    // This field is transient to JAXB and is only resolved at runtime. It is never serialised, so
    // after a reload only defaultValue is there.
    @XmlTransient
    private Object      effectiveDefaultValue = null;

    // The Boolean and Integer flags stay null when absent, so an unset value is left out of the
    // XML. Each getter reads null as false, or as 0 for mapToColumn.
    private Boolean     useDefaultIfBlank = null;

    private Boolean     allowPaste      = null;
    private Boolean     allowCopy      = null;

    private Boolean     userCanDefault    = null;

    private Integer     mapToColumn       = null;

    private Boolean     virtual           = null;

    /**
     * The property coming from the entity mapping, if the column is Virtual (based on an
     * agent calculation) this propertyMapping will be null.
     */
    private transient IUIPropertyMapping propertyMapping = null;


    // This is the message id used as the column's display name. The getter returns an empty string
    // when it is unset.
    private String      messageId          = null;

    // The id is for runtime use only and is not included in the XML.
    @XmlTransient
    private String      id           = null;

    /**
     * Default constructor that MUST be public for JAXB to process only.
     */
    public WorkingColumn()
    {

    }

    /**
     * For cloning.
     */
    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // This is a shallow copy. The clone shares the default value, the QName and any cached
        // property mapping with the original.
        return super.clone();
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

    }

    /**
     * The property name this column will contain data for.  This is an empty
     * string if not specified.
     * @return The property name.
     */
    @Override
    public String getPropertyName()
    {

        // This returns an empty string instead of null. The raw field, which may be null, is what
        // getKey uses.
        return (propertyName == null)?"":propertyName;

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
     * The fully qualified name of the entity type that this column's
     * propertyName is present on.  Note this will /always/ be a base
     * entity name.
     * @return The mapped entity fully qualified base name
     */
    @Override
    public QName getMappedBaseEntityQName()
    {
        // The configured QName is the fallback. If the factory does not know the entity, the
        // original name is returned rather than throwing, so the result may not be a base name
        // after all.
        QName qn = mappedEntityQName;
        try
        {
            qn = EntityFactory.getInstance().getBaseEntityName(qn);
        }
        catch (UnknownEntityException e)
        {
            //Ignore
        }
        return qn;
    }

    /**
     * A default value for this property.  If a default value is provided
     * then this will be present in new entry fields.  For a lookup field
     * this will be the code of the default value.
     *
     * @param  defaultValue           A default value for this property.  For a
     *                                lookup field this will be the code of
     *                                the default value.
     * @throws PropertyValidationException if the updated fails.
     */
    @Override
    public void setDefaultValue(Object defaultValue) throws PropertyValidationException
    {

        this.defaultValue = defaultValue;
        // A new configured default throws away any resolved value. Otherwise
        // getEffectiveDefaultValue would keep returning the stale one.
        this.effectiveDefaultValue = null;

    }

    /**
     * A default value for this property.  If a default value is provided
     * then this will be present in new entry fields.  For a lookup field
     * this will be the code of the default value.
     *
     * @return defaultValue       A default value for this property.  For a
     *                            lookup field this will be the code of
     *                            the default value.  If there is no default
     *                            null is returned.
     */
    @Override
    public Object getDefaultValue()
    {

        return defaultValue;

    }

    /**
     * A default value for this property that has been resolved.  If we do have a
     * default value specified on the workingCopy column, this is used, otherwise
     * the underlying entity default value.
     *
     * @param  defaultValue           A default value for this property.  For a
     *                                lookup field this will be the code of
     *                                the default value.
     * @throws PropertyValidationException if the updated fails.
     */
    public void setEffectiveDefaultValue(Object defaultValue) throws PropertyValidationException
    {

        this.effectiveDefaultValue = defaultValue;

    }

    /**
     * A default value for this property that has been resolved.  If we do have a
     * default value specified on the workingCopy column, this is used, otherwise
     * the underlying entity default value.
     * @return The default value as a true value, not a formatted version.
     */
    @Override
    public Object getEffectiveDefaultValue()
    {
        // The resolved value wins over the configured default. Set calls setDefaultValue to clear
        // it, so an older resolved value never hides a newer configured default.
        Object value = effectiveDefaultValue ;
        if (value == null)
        {
            value = defaultValue;
        }


        // The conversion below runs on every call and is never stored, so each caller gets a
        // freshly typed value. A virtual column, or one whose mapping fails to load, skips the
        // switch and gets the raw object back unchanged.
        IUIPropertyMapping uiPropertyMapping = this.getPropertyMapping();
        if (uiPropertyMapping != null)
        {
            // One calendar serves both the TIME_ONLY and DATE_ONLY branches. It starts at the
            // current instant, and each branch overwrites it with setTime before using it.
            Calendar c = new GregorianCalendar();
            switch(uiPropertyMapping.getDataType())
            {
                case CURRENCY:
                    // A null default stays null. A value that will not parse is logged and
                    // returned unchanged as its original object, so callers may still get a String
                    // here.
                    if(value != null)
                    {
                        IDataParser p = DataParser.getInstance();
                        try
                        {
                            // The value is parsed from its string form, so both a stored String
                            // and a number are accepted. JAXB may give back either, depending on
                            // how the default was written.
                            value = p.parseAmount(value.toString());
                        }
                        catch (DataParseException e)
                        {
                            logger.log(1000, "Failed to parse currency default value for property: "+uiPropertyMapping.getPropertyName(), e);
                        }
                    }
                    break;
                case CURRENCY_FLOAT:
                    if(value != null)
                    {
                        // Unlike the CURRENCY branch, nothing here catches a parse failure. A
                        // non-numeric default throws NumberFormatException out of this getter.
                        value = new Float(value.toString());
                    }
                    break;
                case TIME_ONLY:
                    // Only Date values are normalised. A String or any other type passes through
                    // unchanged. This is also true of the DATE_ONLY and END_DATE branches.
                    if (value instanceof Date)
                    {
                        c.setTime((Date)value);

                        c.set(Calendar.DAY_OF_MONTH,0);
                        c.set(Calendar.MONTH,0);
                        c.set(Calendar.YEAR,0);

                        value = c.getTime();
                    }
                    break;

                case DATE_ONLY:
                    if (value instanceof Date)
                    {
                        c.setTime((Date)value);

                        // This keeps the calendar day and zeroes the hour, minute and second.
                        // Milliseconds are not cleared, so two defaults on the same day can still
                        // differ in their last three digits.
                        c.set(Calendar.HOUR_OF_DAY,0);
                        c.set(Calendar.MINUTE,0);
                        c.set(Calendar.SECOND,0);

                        value = c.getTime();
                    }
                    break;
                case END_DATE:
                    if (value instanceof Date)
                    {
                        // A date-only default becomes the end of that day, so a range that ends on
                        // this value includes the whole day.
                        value = DateUtils.getDayEnd((Date)value);
                    }
                    break;
                case START_DATE:
                    // START_DATE is the only type that makes up a value when none is configured.
                    // It falls back to the start of today, so the result depends on the day of the
                    // call.
                    if (value == null)
                    {
                        value = DateUtils.getDayStart(new Date());
                    }
                    else if (value instanceof Date)
                    {
                        // This is truncated to the start of its own day. For example, a default of
                        // 14:30 on some day becomes 00:00 on that same day.
                        value = DateUtils.getDayStart((Date)value);
                    }
                    break;

            }
        }
        return value;

    }

    /**
     * Indicates AT SAVE TIME if a blank is cell it contributes to the property of the
     * underlying entity for that row, then the default value should be used, or an
     * error message shown if there is no default or default has also not been provided.
     * @param  useDefaultIfBlank      Indicates AT SAVE TIME if a blank is cell it contributes to the property of the
     *                                underlying entity for that row, then the default value should be used, or an
     *                                error message shown if there is no default or default has also not been provided.
     * @throws PropertyValidationException if the updated fails.
     */

    public void setUseDefaultIfBlank(boolean useDefaultIfBlank) throws PropertyValidationException
    {

        this.useDefaultIfBlank = useDefaultIfBlank;

    }
    /**
     * Indicates AT SAVE TIME if a blank is cell it contributes to the property of the
     * underlying entity for that row, then the default value should be used, or an
     * error message shown if there is no default or default has also not been provided.
     * @return useDefaultIfBlank      Indicates AT SAVE TIME if a blank is cell it contributes to the property of the
     *                                underlying entity for that row, then the default value should be used, or an
     *                                error message shown if there is no default or default has also not been provided.
     */
    public boolean getUseDefaultIfBlank()
    {

        return (useDefaultIfBlank == null)?false:useDefaultIfBlank.booleanValue();

    }

    /**
     * True if paste to this column is allowed.
     * @param  allowPaste             True if paste to this column is allowed.
     * @throws PropertyValidationException if the updated fails.
     */

    public void setAllowPaste(boolean allowPaste) throws PropertyValidationException
    {

        this.allowPaste = allowPaste;

    }
    /**
     * True if paste to this column is allowed.
     * @return allowPaste             True if paste to this column is allowed.
     */
    public boolean getAllowPaste()
    {

        return (allowPaste == null)?false:allowPaste.booleanValue();

    }

    /**
     * True if copy from this column is allowed.
     * @param  allowCopy             True if copy from this column is allowed.
     * @throws PropertyValidationException if the updated fails.
     */

    public void setAllowCopy(boolean allowCopy) throws PropertyValidationException
    {

        this.allowCopy = allowCopy;

    }
    /**
     * True if copy from this column is allowed.
     * @return allowCopy             True if copy from this column is allowed.
     */
    public boolean getAllowCopy()
    {

        return (allowCopy == null)?false:allowCopy.booleanValue();

    }

    /**
     * True if the user is allowed to default this column (apply the same value for all rows).
     * @param  userCanDefault         True if the user is allowed to default this column.
     * @throws PropertyValidationException if the updated fails.
     */

    public void setUserCanDefault(boolean userCanDefault) throws PropertyValidationException
    {

        this.userCanDefault = userCanDefault;

    }

    /**
     * True if the user is allowed to default this column (apply the same value for all rows).
     * @return userCanDefault         True if the user is allowed to default this column.
     */
    @Override
    public boolean getUserCanDefault()
    {

        return (userCanDefault == null)?false:userCanDefault.booleanValue();

    }

    /**
     * If non zero then this column is mapped to a column other than it's index in the
     * the working copy column collection.
     * @param  mapToColumn            The column index to use, or zero for the normal index.
     * @throws PropertyValidationException if the updated fails.
     */
    @Override

    public void setMapToColumn(int mapToColumn) throws PropertyValidationException
    {

        this.mapToColumn = mapToColumn;

    }
    /**
     * If non zero then this column is mapped to a column other than it's index in the
     * the working copy column collection.  Otherwise the normal column index should
     * be used.
     *
     * @return mapToColumn            The column index to use if not mapping with the
     *                                obvious index position.
     */
    @Override
    public int getMapToColumn()
    {

        // Zero means the column keeps its normal position in the working copy's column order. Any
        // other value selects a different column index.
        return (mapToColumn == null)?0:mapToColumn.intValue();

    }


    /**
     * True if this is a virtual column, that is a column who's value is the result
     * of calculation performed by an agent.
     * @param  virtual                True if this is a virtual column.
     * @throws PropertyValidationException if the updated fails.
     */
    public void setVirtual(boolean virtual) throws PropertyValidationException
    {

        this.virtual = virtual;

    }
    /**
     * True if this is a virtual column, that is a column who's value is the result
     * of calculation performed by an agent.
     * @return virtual                True if this is a virtual column.
     */
    @Override
    public boolean isVirtual()
    {

        return (virtual == null)?false:virtual.booleanValue();

    }




    /**
     * Loads and caches the UI property mapping for this column's property.
     * @see IWorkingColumn#getPropertyMapping()
     * @return The property mapping, or null for a virtual column or if it could not be loaded.
     */
    @Override
    public IUIPropertyMapping getPropertyMapping()
    {
        // The first mapping that loads is kept for the life of the object. If the entity QName or
        // property name changes later, the old mapping is still returned. A failed load leaves the
        // field null, so the next call tries again.
        if(propertyMapping != null)
        {
            return propertyMapping;
        }

        // A virtual column gets its value from an agent calculation and has no entity property.
        // Returning null here also stops getEffectiveDefaultValue from converting its default.
        if(this.isVirtual())
        {
            return null;
        }

        try
        {
            // A new file server is built on each load that is not cached. Any failure is caught
            // below, including a missing mapping file or a null QName, and turns into a null
            // result.
            IUIEntityMappingServer server = new UIEntityMappingFileServer();
            IUIEntityMapping mapping = (IUIEntityMapping)server.load(new UIEntityMappingKey(this.getMappedEntityQName()), LockType.READ_LOCK);
            // If the entity mapping has no property with this name, the result is null. That null
            // is not cached, so the lookup runs again on the next call.
            propertyMapping = mapping.getPropertyMapping(this.getPropertyName());
        }
        catch (Exception e)
        {
            logger.log(1000, "Failed to load UI property mapping", e);
        }

        return propertyMapping;


    }

    /**
     * @param messageId the messageId to set
     * @throws PropertyValidationException if the updated fails.
     */
    public void setMessageId(String messageId) throws PropertyValidationException
    {
        this.messageId = messageId;
    }

    /**
     * The display name of this column.
     * @return messageId            The display name of this column.
     */
    public String getMessageId()
    {
        return (this.messageId == null)?"":this.messageId;

    }

    /**
     * This method is used by the framework to get an {@link com.lorvemex.core.entities.IEntityKey IEntityKey} that
     * can be used to identify this entityLine within a server.
     * <p/>
     * It is very important that this method returns an object that implements
     * {@link java.lang.Object#hashCode() hashCode()} and {@link java.lang.Object#equals(Object) equals} correctly
     * since that are normally used in Caches to identify entities uniquely.
     *
     * @return The {@link IEntityKey IEntityKey} of this object.
     */
    @Override
    @Hidden

    public IWorkingColumnKey getKey()
    {

        // The key is built from the raw fields, not the getters, so an unset property name stays
        // null in the key instead of becoming "".
        return new WorkingColumnKey(this.propertyName,this.mappedEntityQName );

    }

    /**
     * This method must set the value of the entityKey in the domain class.
     * This must be carried out internally in the domain class so that cannot
     * be subsequently altered once set.
     *
     * @param  key                    The key of this worker to be used
     *                                for subsequent operations.
     */
    @Hidden

    public void setKey(IWorkingColumnKey key)
    {

        this.setKeyProperties(key);

    }

    /**
     * This method must set the value of the entityKey in the domain class.
     * This must be carried out internally in the domain class so that cannot
     * be subsequently altered once set.
     *
     * @param  key                    The key of this worker to be used
     *                                for subsequent operations.
     */
    @Hidden

    public void setKey(IEntityKey key)
    {

        // The cast throws ClassCastException if the key is not an IWorkingColumnKey.
        this.setKeyProperties((IWorkingColumnKey)key);

    }


    /**
     * Sets the key value specific to a concrete entity.
     *
     * @param  key        The key value specific to a concrete entity.
     *
     */
    @Override
    public void setKeyProperties(IWorkingColumnKey key)
    {

        // The key fields are overwritten directly, without the setters, so a null key throws
        // NullPointerException here.
        this.propertyName      =key.getPropertyName();
        this.mappedEntityQName =key.getMappedEntityQName();

    }

    /**
     * The unique ID for this WorkingColumn.
     * @return The id
     */
    public String getId()
    {
        return id;
    }

    /**
     * The unique ID for this WorkingColumn.
     * @param id The id
     */
    public void setId(String id)
    {
        this.id = id;
    }



    /**
     * This method should return the top level dataType object for this entity.
     *
     * @return The data type object for this entity.
     */

    public IApplicationProcessDataType getEntityDataType()
    {

        return WorkingColumn.ENTITY_DATA_TYPE;

    }

    /**
     * This method should return the name the this entity is known by in
     * the schema
     *
     * @return The qualified name of this entity.
     */

    public QName getEntityQName()
    {

        return WorkingColumn.ENTITY_QNAME;

    }









}
