/*
 * Loads one entity for a UI process step from an entity key in the inputs, and writes the entity,
 * and on success the key, to the outputs. Execute gathers the key, an optional endpoint reference,
 * an optional entity server name and two cache flags, then hands them to the inherited loadEntity.
 * A missing key or a missing record becomes an outcome; other load failures are rethrown as
 * localized UI process exceptions with a message name from ErrorMessages.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.resources.ErrorMessages;

import javax.xml.namespace.QName;

@Inputs
({
    @Input(name = "lorvemex.coreUI.Key",                   type=IEntityKey.class, required=true),
    @Input(name = "lorvemex.coreUI.EndpointReference",                   type=IServiceEndpointReference.class),
    @Input(name = "lorvemex.coreUI.EntityServerName",    type=QName.class),
    @Input(name = "lorvemex.coreUI.UseEntityCache",             type=Boolean.class),
    @Input(name = "lorvemex.coreUI.UseViewCache",               type=Boolean.class)
})
@Outputs
({
    @Output(name = "lorvemex.coreUI.Entity",     type=IEntity.class),
    @Output(name = "lorvemex.coreUI.Key", type=IEntityKey.class)
})
@Outcomes({"Success",
	       "InputEmpty",
	   	   "NoSuchRecord"})
/**
 * ExtendedLoadEntityLenientAction: A class which loads an entity based on the 
 * entity key it is provided and places it on the process data.
 * 
 * It uses the various inputs available to decide how to load the entity.
 */
public class ExtendedLoadEntityLenientAction extends LoadEntityAction implements IUIAction
{	
	private static final long serialVersionUID = 1L;

	/**
	 * Loads an entity instance from the specified entity key.
	 * 
     * @param inputData
     * 		The inputs to the action.
     * @param loadedData
     * 		The outputs of the action.
	 * @return {@link CoreUIOutcomes#SUCCESS_OUTCOME Success},
	 * {@link CoreUIOutcomes#INPUT_EMPTY_OUTCOME Input Empty} or 
	 * {@link CoreUIOutcomes#NO_SUCH_RECORD_OUTCOME No Such Record}
	 * @throws UIProcessException 
	 * 		If load fails. The message name will be FAILED_TO_LOAD_DATA
	 * 		(with the entity name and entity key as arguments), UNKNOWN_SERVER
	 * 		or RECORD_LOCKED.
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, 
			                                  IApplicationProcessData loadedData) 
	    throws ApplicationProcessException,
               UIProcessException
    {
	    // Starts as InputEmpty so that, when no key was supplied, the load is skipped and this
	    // outcome is returned with a null entity.
	    IApplicationProcessOutcome outcome = CoreUIOutcomes.INPUT_EMPTY_OUTCOME;
		IEntity                    entity  = null;
		
		// Get the entity key
		IEntityKey key = (IEntityKey)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENTITY_KEY_DATA); 
		IServiceEndpointReference epr = (IServiceEndpointReference)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENDPOINT_REFERENCE_DATA);
		
		// Find out whether to use the caches
		boolean useEntityCache = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USE_ENTITY_CACHE_DATA, true);
		// When the flags are absent, true is passed as the fallback for the entity cache and false
		// for the view cache before they are unboxed to primitives.
		boolean useViewCache = (Boolean)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USE_VIEW_CACHE_DATA, false);
		QName entityServerName  = (QName)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.EntityServerName");
		if(null != key)
		{
    		try
    		{
    		    // The inherited loadEntity decides how to load from these five values; only after
    		    // it returns is the key echoed to the outputs.
    		    entity  = loadEntity(key,epr, useEntityCache, useViewCache,entityServerName);
    		    loadedData.setData(CoreUIDataTypes.ENTITY_KEY_DATA, key);
    			outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
    		}
    		catch(NoSuchRecordException nsrex)
    		{   		
    			// A missing record is not an error here: the entity stays null and the step
    			// reports NoSuchRecord, so the process can branch on it.
    			entity  = null;
    			outcome = CoreUIOutcomes.NO_SUCH_RECORD_OUTCOME;
    		}
    		catch(DatabaseException dex)
    		{
    			// Database and unknown-entity failures map to FAILED_TO_LOAD_DATA with the
    			// entity's local name and the key text as arguments; for example, local part
    			// Customer and a key whose toString is 42 give the arguments Customer and 42.
    			throw new LocalizedUIProcessException(dex, 
    					                              ErrorMessages.BASE_NAME,
        			                                  "FAILED_TO_LOAD_DATA", 
        			                                  new String[]{key.getKeyedEntityQName().getLocalPart(), 
    			                                                   key.toString()});
    		}
    		catch(UnknownEntityException ueex)
    		{
    			throw new LocalizedUIProcessException(ueex, 
                        							ErrorMessages.BASE_NAME, 
    			                                    "FAILED_TO_LOAD_DATA", 
    			                                    new String[]{key.getKeyedEntityQName().getLocalPart(), 
    			                                                 key.toString()});
    		}catch(UnknownServerException use){
                // An unknown server maps to UNKNOWN_SERVER with only the entity's local name as an
                // argument.
                throw new LocalizedUIProcessException(use,
                                                    ErrorMessages.BASE_NAME,
                                                    "UNKNOWN_SERVER",
                                                    new String[]{key.getKeyedEntityQName().getLocalPart()});  

            }catch(LockedByUserException le){
                // A locked record maps to RECORD_LOCKED with no arguments and no cause attached.
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                                                    "RECORD_LOCKED");   

            }catch(Throwable tex){
    			// Any other Throwable, errors included, gets the same FAILED_TO_LOAD_DATA
    			// arguments, so no raw exception from the load leaves execute.
    			throw new LocalizedUIProcessException(tex, 
    					                              ErrorMessages.BASE_NAME,
        			                                  "FAILED_TO_LOAD_DATA", 
        			                                  new String[]{key.getKeyedEntityQName().getLocalPart(), 
    			                                                   key.toString()});
    		}
		}		        
		
		
        // Set on every path that does not throw: null after InputEmpty or NoSuchRecord, the loaded
        // entity after Success.
        loadedData.setData(CoreUIDataTypes.ENTITY_DATA,     entity);
		return outcome;
	}	
}
