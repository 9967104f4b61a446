/*
 * Reads up to eight optional inputs, rejects two invalid combinations, and then builds a
 * DynamicMap. The constructor is chosen by whether a user locale and a default key property are
 * present, and the key settings and missing-entity flag are applied afterwards. The finished map
 * is written under DYNAMIC_MAP_DATA. Every input is optional, so a call with none of them yields a
 * map built from the single-argument constructor with a null property name. The key adapter and
 * the key name cannot both be set, and a key name requires a key id property.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.utilities.DynamicMap;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import javax.xml.namespace.QName;

/**
 * Creates a DynamicMap object and assigns it to the variable lorvemex.dynamicMap.DynamicMap.
 */
@Inputs({    @Input(name = "lorvemex.coreUI.UserLocale", type = ILocale.class),
            @Input(name = "lorvemex.dynamicMap.DefaultKeyProperty", type = String.class),
            @Input(name = "lorvemex.dynamicMap.PropertyName", type = String.class),
            @Input(name = "lorvemex.dynamicMap.KeyAdapter", type = DynamicMap.IKeyAdapter.class),
            @Input(name = "lorvemex.dynamicMap.KeyName", type = String.class),
            @Input(name = "lorvemex.dynamicMap.KeyNamespace", type = String.class),
            @Input(name = "lorvemex.dynamicMap.KeyIdProperty", type = String.class),
            @Input(name = "lorvemex.dynamicMap.IgnoreMissingEntities", type = Boolean.class)
            })
@Outputs(value = {  @Output(name = CreateDynamicMapAction.DYNAMIC_MAP_DATA_NAME, type = DynamicMap.class) })
@Outcomes(value={ "Success" })
public class CreateDynamicMapAction  implements IUIAction 
{
   // The static inputs and constants are shared by every instance; execute keeps all of its
   // working values in locals.
   private static final long serialVersionUID = 1L;
   /**
    * The variable name under which the dynamic map is stored.
    */
   public static final String DYNAMIC_MAP_DATA_NAME = "lorvemex.dynamicMap.DynamicMap";
   /**
    * The variable name and type under which the dynamic map is stored.
    */
   public static final IApplicationProcessDataType DYNAMIC_MAP_DATA = new ApplicationProcessDataType(DYNAMIC_MAP_DATA_NAME, DynamicMap.class.getName());

   private static Logger logger = Logger.getLogger(CreateDynamicMapAction.class.getName());
   
	/**
	 * Execute the action.
	 * 
	 * @param inputData The input data for this action.
	 * @param outputData The output data from this action. On entry, this is an empty data store.
	 * 
	 * @return The outcome from this action.
	 */
	public IApplicationProcessOutcome execute(	IApplicationProcessData inputData, 
													IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
	{
        // Each of the following inputs stays null unless it is present and non-null in the input
        // data, and the checks and branches below depend on that null.
        ILocale userLocale = null;
        if (inputData.containsNotNullData("lorvemex.coreUI.UserLocale"))
        {
            userLocale = (ILocale)inputData.getData("lorvemex.coreUI.UserLocale");
        }
        
        String defaultKeyProperty = null;
        if (inputData.containsNotNullData("lorvemex.dynamicMap.DefaultKeyProperty"))
        {
        	defaultKeyProperty = (String)inputData.getData("lorvemex.dynamicMap.DefaultKeyProperty");
        }
            
        String propertyName = null;
        if (inputData.containsNotNullData("lorvemex.dynamicMap.PropertyName"))
        {
            propertyName = (String)inputData.getData("lorvemex.dynamicMap.PropertyName");
        }
        
        DynamicMap.IKeyAdapter<IEntityKey> keyAdapter = null;
        if (inputData.containsNotNullData("lorvemex.dynamicMap.KeyAdapter"))
        {
            // Only the IKeyAdapter interface is checked at run time here; the IEntityKey type
            // argument is not verified.
            keyAdapter = (DynamicMap.IKeyAdapter<IEntityKey>)inputData.getData("lorvemex.dynamicMap.KeyAdapter");
        }
        
        String keyName = null;
        if (inputData.containsNotNullData("lorvemex.dynamicMap.KeyName"))
        {
            keyName = (String)inputData.getData("lorvemex.dynamicMap.KeyName");
        }

        String keyNamespace = null;
        if (inputData.containsNotNullData("lorvemex.dynamicMap.KeyNamespace"))
        {
            keyNamespace = (String)inputData.getData("lorvemex.dynamicMap.KeyNamespace");
        }
        
        String keyIdProperty = null;
        if (inputData.containsNotNullData("lorvemex.dynamicMap.KeyIdProperty"))
        {
            keyIdProperty = (String)inputData.getData("lorvemex.dynamicMap.KeyIdProperty");
        }
        
        Boolean ignoreMissingEntities = null;
        if (inputData.containsNotNullData("lorvemex.dynamicMap.IgnoreMissingEntities"))
        {
            ignoreMissingEntities = (Boolean)inputData.getData("lorvemex.dynamicMap.IgnoreMissingEntities");
        }
        
        // Both combination checks run before any map is built, so a rejected call produces no
        // output.
        if ((keyAdapter != null) && (keyName != null)) 
        {
            throw new UIProcessException("InvalidData", "Cannot specify both '"+
                    "lorvemex.dynamicMap.KeyAdapter"+"' and '"+
                    "lorvemex.dynamicMap.KeyName"+"'");
        }
        
        // A key name cannot be used alone; the id property named by keyIdProperty is passed along
        // with the QName in setKeyName below.
        if ((keyName != null) && (keyIdProperty == null)) 
        {
            throw new UIProcessException("InvalidData", "If '"+
                    "lorvemex.dynamicMap.KeyName"+"' is supplied, you must also specify '"+
                    "lorvemex.dynamicMap.KeyIdProperty"+"'");
        }
        
        DynamicMap<IEntityKey, ?> map = null;
        // Four cases, by which of the two inputs are present: both gives the three-argument
        // constructor, only the locale gives (propertyName, locale), only the default key property
        // gives (propertyName, defaultKeyProperty), and neither gives (propertyName). Each path
        // passes the Locale obtained from the ILocale wrapper, not the wrapper itself.
        if ((userLocale != null) && (defaultKeyProperty != null))
        {
        	map = new DynamicMap<IEntityKey, Object>(propertyName, defaultKeyProperty, userLocale.getLocale());
        }
        else if (userLocale != null)
        {
            map = new DynamicMap<IEntityKey, Object>(propertyName, userLocale.getLocale());
        }
        else if (defaultKeyProperty != null)
        {
        	map = new DynamicMap<IEntityKey, Object>(propertyName, defaultKeyProperty);
        }
        else
        {
        	map = new DynamicMap<IEntityKey, Object>(propertyName);
        }
        
        // At most one of these branches can apply, because the adapter-and-name case was already
        // rejected above.
        if (keyAdapter != null)
        {
            map.setKeyAdapter(keyAdapter);
        }
        else if ((keyName != null) && (keyNamespace != null))
        {
            // QName takes the namespace URI first and the local part second, so keyName becomes
            // the local part.
            map.setKeyName(new QName(keyNamespace, keyName), keyIdProperty);
        }
        else if (keyName != null)
        {
            // The single-argument QName constructor gives a name with no namespace.
            map.setKeyName(new QName(keyName), keyIdProperty);
        }
        
        // The flag is applied only when it was supplied, which otherwise leaves DynamicMap's own
        // default in place.
        if (ignoreMissingEntities != null)
        {
            map.setIgnoreMissingEntities(ignoreMissingEntities);
        }
        
        // The map is stored under the full data type, which pairs the variable name with the
        // DynamicMap class name.
        outputData.setData(DYNAMIC_MAP_DATA, map);
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
	}
}
