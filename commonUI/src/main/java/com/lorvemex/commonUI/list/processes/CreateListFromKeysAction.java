/*
 * Turns a list of entity keys, or of keyed list elements, into a list of loaded entities in the
 * same order. The server is resolved once from the first element's keyed entity name and reused
 * for every element. Each key is fetched by lookup when that server is region-keyed and by a
 * read-locked load otherwise, and a record that is not found yields a placeholder instead of
 * failing the whole list. Elements that carry no key are skipped; getElementKey decides what
 * counts as a key, both for the first element and inside the loop.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.EntityFactory;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IRegionKeyedServer;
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
 * Creates a list of entities - for each key load the corresponding entity and
 * add it to the list
 * 
 */
@Inputs(
	{
		@Input(name = "lorvemex.coreUI.KeysList", type = List.class, required = true) 
	}
)
@Outputs(
	{
		@Output(name = "lorvemex.coreUI.List", type = List.class)
	}
)
@Outcomes("Success")

public class CreateListFromKeysAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(CreateListFromKeysAction.class.getName());
	
	/* (non-Javadoc)
	 * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
	 */
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) 
		throws UIProcessException, ApplicationProcessException
	{

		List<Object> list = null;
		if (inputData.containsNotNullData(CoreUIDataTypes.KEYS_LIST))
		{
			list = (List<Object>) inputData.getData(CoreUIDataTypes.KEYS_LIST);
			// An empty list ends with success before any server is resolved, and no output list is
			// set.
			if(list.size()==0)
			{
				return CoreUIOutcomes.SUCCESS_OUTCOME;
			}
			List<Object> resultsList = new ArrayList<Object>();
			IServer server = null;
			try
			{
				// If the first element yields no key, the loop is skipped entirely and an empty
				// results list is still written as output.
				IEntityKey firstKey = getElementKey(list.get(0));
				if (firstKey != null)
				{
					server = EntityServerProxy.getServer(firstKey.getKeyedEntityQName());
					// The loop starts again at element 0, so the first element is fetched as well,
					// not only used to pick the server.
					for (Object elem : list)
					{
						IEntityKey entityKey = getElementKey(elem);
						if (entityKey != null)
						{
							try {
								IEntity entity = null;
								// Region-keyed servers are read with lookup, which takes no lock
								// type; any other server loads under a read lock.
								if(server instanceof IRegionKeyedServer)
								{
									entity = ((IRegionKeyedServer)server).lookup(entityKey);
								}
								else
								{
									entity = server.load(entityKey, LockType.READ_LOCK);
								}
								resultsList.add(entity);
							} catch (NoSuchRecordException e) 
							{
								logger.log(800, "entity not found " + entityKey.toString() );
								// add a placeholder entity carrying only the key
								IKeyedEntity<IEntityKey> dummyEntity = 
									(IKeyedEntity<IEntityKey>) EntityFactory.getInstance().getEntityByName(firstKey.getKeyedEntityQName());
								// The placeholder's type comes from the first key, not from
								// entityKey, and only its key properties are set, so it holds this
								// key's position in the results while every other property is left
								// as the entity factory created it.
								dummyEntity.setKeyProperties(entityKey);
								resultsList.add(dummyEntity);
							}
						}
					}
				}
			} catch (DatabaseException e) {
				// Database, server and entity-creation failures abort the whole list and are
				// wrapped in a UIProcessException; no partial results are written.
				throw new UIProcessException(e);
			} catch (UnknownServerException e) {
				throw new UIProcessException(e);
			} catch (UnknownEntityException e) 
			{
				throw new UIProcessException(e);
			}
			outputData.setData(CoreUIDataTypes.LIST_DATA, resultsList);
		}
		else
		{
			// A missing or null keys list is an error, whereas an empty list counts as success.
			throw new UIProcessException("MissingData",
							"The variable 'lorvemex.coreUI.KeysList' is required as an input");
		}
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	/**
	 * Returns the entity key of a key or keyed list element, or null for any other object.
	 * @param obj
	 * @return
	 */
	protected IEntityKey getElementKey(Object obj)
	{
		if(obj instanceof IEntityKey)
		{
			return (IEntityKey)obj;
		}
		else if(obj instanceof IKeyedListElement)
		{
			// The element's key is cast to IEntityKey without a type check; execute calls this
			// method once for the first element and again for every element in the loop.
			return (IEntityKey)((IKeyedListElement)obj).getKey();
		}
		return null;
	}

}
