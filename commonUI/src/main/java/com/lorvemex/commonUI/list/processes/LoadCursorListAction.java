/*
 * Loads a cursor-backed list of keyed elements from an entity server and passes it on to later
 * steps, together with the criteria used. execute gathers optional inputs, using the default list
 * method name and a new criteria object when those are absent, and then calls loadListWithCursor.
 * That method opens a data access session if none is open and resolves the server from an explicit
 * QName or from the namespace and entity name. It then calls the named list method through
 * reflection, with the criteria as the first argument followed by any extra parameters. Database,
 * unknown-entity and unknown-server failures are logged and turned into a localized FAILED_TO_LIST
 * error.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.list.ICursorDataList;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.ReflectionException;
import com.lorvemex.core.utilities.ReflectionFunctions;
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

import java.util.List;

import javax.xml.namespace.QName;

/**
 * This class loads a list for an entity with cursor.
 */
@Inputs({
    // None of these inputs is declared required: execute falls back to defaults for the list name
    // and criteria, and builds a missing server name from the namespace and entity name.
    @Input(name="lorvemex.coreUI.EntityName", type=String.class),
    @Input(name="lorvemex.coreUI.EntityNamespace", type=String.class),
    @Input(name="lorvemex.coreUI.EntityServerName", type=QName.class),
    @Input(name="lorvemex.coreUI.ListName", type=String.class),
    @Input(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class),
    @Input(name=LoadCursorListAction.LOAD_CURSOR_LIST_PARAMETERS_DATA_NAME, type = List.class)
})
@Outputs ({
    // The criteria is echoed back, so a default created in execute is visible to later steps.
    @Output(name="lorvemex.coreUI.CursorList", type=ICursorDataList.class),
    @Output(name="lorvemex.coreUI.ListCriteria", type=IListCriteria.class)
})
@Outcomes({"Success"})
public class LoadCursorListAction implements IUIAction
{
    /**
     * The serial version UID for this class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The default list name.
     */
    public static final String DEFAULT_LIST_NAME = "listAllWithCursor";
    
    /**
     * Local access to logging.
     */
    private static Logger logger = Logger.getLogger(LoadCursorListAction.class.getName());
    
    // Extra arguments passed to the list method after the criteria, in list order.
    public static final String LOAD_CURSOR_LIST_PARAMETERS_DATA_NAME = "lorvemex.coreUI.LoadCursorListParameters";
    public static final IApplicationProcessDataType LOAD_CURSOR_LIST_PARAMETERS_DATA = new ApplicationProcessDataType(LOAD_CURSOR_LIST_PARAMETERS_DATA_NAME, List.class.getName());
    
    /* (non-Javadoc)
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException,
        ApplicationProcessException
    {
        if(inputData != null && outputData != null)
        {
            String entityName = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
            String entityNamespace = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
            // Falls back to listAllWithCursor; this string is the name of the method invoked on
            // the entity server.
            String listName = (String)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_NAME_DATA, DEFAULT_LIST_NAME);
            // createDefaultCriteria() is evaluated before getOptionalDataItem is called, so it
            // runs on every execution, even when criteria is supplied.
            IListCriteria criteria = (IListCriteria)UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LIST_CRITERIA_DATA, createDefaultCriteria());
            // No default here; a null server name is resolved inside loadListWithCursor from the
            // namespace and entity name.
            QName serverQName = (QName)UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.EntityServerName");
            List<Object> cursorListParameters = (List<Object>)UIActionFunctions.getOptionalDataItem(inputData, LOAD_CURSOR_LIST_PARAMETERS_DATA_NAME, null);
            ICursorDataList<IKeyedListElement<?>> list = null;
            try
            {
                // An empty parameter list is treated the same as a missing one, so the list method
                // receives only the criteria.
                if (cursorListParameters != null && cursorListParameters.size() > 0)
                {
                    Object[] params = cursorListParameters.toArray(new Object[cursorListParameters.size()]);
                    list = loadListWithCursor(entityName, entityNamespace, listName, criteria, serverQName, params);
                }
                else
                {
                    list = loadListWithCursor(entityName, entityNamespace, listName, criteria, serverQName);
                }
                
            }
            catch (DatabaseException e)
            {
                // Each of the three failure kinds is logged with its cause and mapped to the same
                // FAILED_TO_LIST key in the ErrorMessages bundle.
                logger.log(1000, "Failed to load list for entity: ' " + entityName + "'", e);
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
            }
            catch (UnknownEntityException e)
            {
                logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
            }
            catch (UnknownServerException e)
            {
                logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
            }

            // Store the list
            outputData.setData(CoreUIDataTypes.CURSOR_LIST_DATA, list);
            // Written back whether the criteria came from the input or from createDefaultCriteria.
            outputData.setData(CoreUIDataTypes.LIST_CRITERIA_DATA, criteria);

            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        else
        {
            // Reached when either data container is null; this is thrown directly rather than as a
            // process exception.
            throw new NullPointerException("Input and output data cannot be null.");
        }   
    }
    
    /**
     * Create a default criteria object. If a different implementation of the list criteria needs to be created
     * then this method can be overridden in a subclass.
     * 
     * @return IListCriteria
     */
    protected IListCriteria createDefaultCriteria()
    {
        return new ListCriteria();
    }
    
    /**
     * Start a database session and retrieve the list using the list criteria provided.
     * 
     * @throws DatabaseException, UnknownEntityException, UnknownServerException, UIProcessException
     */
    protected ICursorDataList<IKeyedListElement<?>> loadListWithCursor(String entityName, String entityNamespace, String listMethod, IListCriteria criteria, QName serverQName) throws DatabaseException, UnknownEntityException, UnknownServerException, UIProcessException
    {
        // Delegates with null arguments, which the six-argument overload turns into a one-element
        // array holding only the criteria.
        return loadListWithCursor(entityName, entityNamespace, listMethod, criteria, serverQName, null);
    }
    
    // The entity server method named by listMethod must accept the criteria followed by the
    // supplied arguments and must return an ICursorDataList, or the cast fails.
    protected ICursorDataList<IKeyedListElement<?>> loadListWithCursor(String entityName, String entityNamespace, String listMethod, IListCriteria criteria, QName serverQName, Object[] arguments) throws DatabaseException, UnknownEntityException, UnknownServerException, UIProcessException
    {
        try
        {
            // An already open session is reused, and a session opened here is still open when the
            // method returns.
            if (!DataAccessContext.isSessionOpen())
            {
                DataAccessContext.openSession();
            }

            // An explicit server name takes precedence; otherwise the namespace and entity name
            // form it, so namespace "urn:x" with entity "Order" gives {urn:x}Order.
            if ( serverQName == null )
            {
                serverQName = new QName(entityNamespace, entityName);
            }
            
            // Get the entity server
            IServer<IEntityKey,IKeyedEntity<IEntityKey>> entityServer = EntityServerProxy.getServer(serverQName);
            
            // Builds the argument array with the criteria first: arguments {"A", 5} become
            // {criteria, "A", 5}, length 3.
            if (arguments != null)
            {
                // Pre-pend criteria to the arguments.
                Object[] newAry = new Object[arguments.length + 1];
                newAry[0] = criteria;
                System.arraycopy(arguments, 0, newAry, 1, arguments.length);
                arguments = newAry;
            }
            else
            {
                arguments = new Object[]{criteria};
            }

            // Get the list
            ICursorDataList<IKeyedListElement<?>> list = (ICursorDataList<IKeyedListElement<?>>) ReflectionFunctions.invokeMethod(entityServer, listMethod, arguments);

            return list;
        }
        catch (ReflectionException e)
        {
            // Reflection failures are reported as a DatabaseException with code FailedToList,
            // carrying the ReflectionException's cause when it has one, else the
            // ReflectionException itself.
            throw new DatabaseException("FailedToList", "Failed to invoke list method " + listMethod + " on " + entityName, (e.getCause() != null ? e.getCause() : e));
        }
    }
}
