package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Generate a List which contains entities which
 * are loaded from entity keys in the input List.
 *  
 *  <p>This action iterates the input List. For each element :-</p>
 *  <ul>
 *  <li>if the element is an IEntityKey, the corresponding entity is loaded
 *  <li>if the element is not an IEntityKey, a check is made to
 *  determine if the element is an IKeyedListElement. If so,
 *  an entity is loaded for the key
 *  <li>If the entity is not loadable, an error is logged and the
 *  element is not added to the list
 *  </ul>
 */
@Inputs(value = {   @Input(name = "lorvemex.coreUI.List", type = List.class, required=true)
                })
@Outputs(value = {  @Output(name = "lorvemex.coreUI.EntityList", type = List.class) })
@Outcomes(value={ "Success" })
public class CreateEntityListAction  implements IUIAction 
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(CreateEntityListAction.class.getName());
    
    /**
     * Execute the action.
     * 
     * @param inputData The input data for this action.
     * @param outputData The output data from this action. On entry, this is an empty data store.
     * 
     * @return The outcome from this action.
     */
    public IApplicationProcessOutcome execute(   IApplicationProcessData inputData, 
                                                    IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
    {
        List<Object> list = null;
        if (inputData.containsNotNullData(CoreUIDataTypes.LIST_DATA))
        {
            list = (List<Object>)inputData.getData(CoreUIDataTypes.LIST_DATA);
            
            // An empty input list returns Success without setting the entity list output, so later
            // steps see no entity list rather than an empty one.
            if (list.size() == 0)
            {
                return CoreUIOutcomes.SUCCESS_OUTCOME;
            }
            
            List<IEntity> entityList = new ArrayList<IEntity>();
            try
            {
                // check the first element of the list to see what server to call
                IEntityKey firstKey = getElementKey(list.get(0));
                // When the first element yields no key, nothing is loaded at all, even if later
                // elements are keys, and an empty entity list is output.
                if (firstKey != null)
                {
                    IServer server = EntityServerProxy.getServer(firstKey.getKeyedEntityQName());
                    for (Object elem : list)
                    {
                        IEntityKey entityKey = getElementKey(elem);
                        // Elements that yield no key are skipped without logging.
                        if (entityKey != null)
                        {
                            try
                            {
                                // Each entity is loaded under a read lock, one call per element.
                                IEntity entity = server.load(entityKey, LockType.READ_LOCK);
                                entityList.add(entity);
                            }
                            catch (NoSuchRecordException e)
                            {
                                // A missing record only drops that element; other database
                                // failures abort the whole action.
                                logger.log(800, "entity not found " + entityKey.toString());
                            }
                        }
                    }
                }
            }
            catch (DatabaseException e)
            {
                throw new UIProcessException(e);
            }
            catch (UnknownServerException e)
            {
                throw new UIProcessException(e);
            }

            outputData.setData(CoreUIDataTypes.ENTITY_LIST_DATA, entityList);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        else
        {
            throw new UIProcessException("MissingData", "The variable 'lorvemex.coreUI.List' is required as an input");
        }
    }
    
    protected IEntityKey getElementKey(Object obj)
    {
        if (obj instanceof IEntityKey)
        {
            return (IEntityKey)obj;
        }
        else if (obj instanceof IKeyedListElement)
        {
            // The key of a keyed list element is cast to IEntityKey without a check, so a key of
            // another type throws a ClassCastException.
            return (IEntityKey)((IKeyedListElement)obj).getKey();
        }
        else
        {
            return null;
        }
    }

}
