/*
 * Replaces locale-string properties in an already loaded list with their text for one locale.
 * execute reads the list, the entity name and namespace, and an optional locale that defaults to
 * the JVM default. It then calls localiseList, which loads each element's entity through
 * loadEntity and copies the localized strings into a new element's data map. The copy keeps the
 * paging metadata when the input list is paged. Load failures are logged and rethrown as localized
 * process errors, and the resulting list is written under the same List key it was read from.
 */
package com.lorvemex.commonUI.list.processes;

import com.lorvemex.commonUI.resources.ErrorMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.LockedByUserException;
import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.database.list.IPagedList;
import com.lorvemex.core.database.list.ModifiableListElement;
import com.lorvemex.core.database.list.PagedArrayList;
import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.factories.UnknownEntityException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.localisation.ILocaleStrings;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.persistence.mapping.IPropertyMapping;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IServer;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyAccessFunctions;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.xml.namespace.QName;

/**
 * This action will localise a list by checking for the locale string properties of the objects
 * 
 */
@Inputs(
{
        @Input(name = "lorvemex.coreUI.List", type = List.class, required = true),
        @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.Locale", type = Locale.class, required = false)
})
@Outputs(
{
    @Output(name = "lorvemex.coreUI.List", type = List.class)
})
@Outcomes(
{
    "Success"
})
public class LoadLocalisedListAction implements IUIAction
{

    private static final long serialVersionUID = 1L;

    private static Logger logger = Logger.getLogger(LoadLocalisedListAction.class.getName());

    @SuppressWarnings("unchecked")
    @Override
    public IApplicationProcessOutcome execute(
        IApplicationProcessData inputData,
        IApplicationProcessData outputData)
        throws UIProcessException,
        ApplicationProcessException
    {
       
        // The input list is only read; localiseList builds a new list rather than changing its
        // elements.
        List<IKeyedListElement> list = (List<IKeyedListElement>) UIActionFunctions.getRequiredDataItem(
            inputData, CoreUIDataTypes.LIST_DATA);
        String entityName = (String) UIActionFunctions.getRequiredDataItem(
            inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
        String entityNamespace = (String) UIActionFunctions.getRequiredDataItem(
            inputData, CoreUIDataTypes.ENTITY_NAMESPACE_DATA);
        
        // The locale falls back to Locale.getDefault(), which is evaluated on every call whether
        // or not a locale was supplied.
        Locale locale = (Locale) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.LOCALE_DATA,
            Locale.getDefault());

        List<IKeyedListElement> localisedList = null;
        try
        {
            localisedList = localiseList(list, entityName, entityNamespace, locale);
        }
        catch (NoSuchRecordException e)
        {
            // A missing entity raises a localized error with an empty message key, unlike the
            // FAILED_TO_LIST key used for the other failures.
            logger.log(1000, "Failed to load entity: ' " + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "", e);
        }
        catch (DatabaseException e)
        {
            logger.log(1000, "Failed to load list for entity: ' " + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                "FAILED_TO_LIST",
                e);
        }
        catch (LockedByUserException e)
        {
            logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                "FAILED_TO_LIST",
                e);
        }
        catch (UnknownEntityException e)
        {
            logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                "FAILED_TO_LIST",
                e);
        }
        catch (UnknownServerException e)
        {
            logger.log(1000, "Failed to load list for: '" + entityName + "'", e);
            throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME,
                "FAILED_TO_LIST",
                e);
        }
        // A null result, which an overriding localiseList could return, leaves the original list
        // as the output.
        if (localisedList == null)
        {
            localisedList = list;
        }
        outputData.setData(CoreUIDataTypes.LIST_DATA, localisedList);

        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    /**
     * Builds a copy of the list in which every locale strings property of each element's entity
     * is stored in the element's data as the string for the given locale. If the property is the
     * description property, the element's description is set to that string too.
     * 
     * @return the transformed list
     */
    protected List<IKeyedListElement> localiseList(
        List<IKeyedListElement> list,
        String entityName,
        String entityNamespace,
        Locale locale)
        throws DatabaseException,
        NoSuchRecordException, LockedByUserException, UnknownEntityException,
        UnknownServerException
    {
        // One qualified name identifies both the persistence mapping and the entity server for
        // every element in the list.
        QName serverQName = new QName(entityNamespace, entityName);
        // The mapping supplies the property list that is checked for each element's entity.
        IEntityMapping entityMapping = MappingManager.getInstance().getMapping(serverQName);

        List<ModifiableListElement<?>> localisedList = null;
        List<IKeyedListElement> result;
        // Non-paged input yields a plain ArrayList. Paged input yields a PagedArrayList carrying
        // the same column names, row offset, rows per page and total rows, so paging state
        // survives localisation.
        if (!(list instanceof IPagedList))
        {
            result = new ArrayList<IKeyedListElement>();
        }
        else
        {
            result = new PagedArrayList(((IPagedList) list).getColumnNames());
            ((IPagedList) result).setCurrentRowOffset(((IPagedList) list)
                .getCurrentRowOffset());
            ((IPagedList) result).setRowsPerPage(((IPagedList) list)
                .getRowsPerPage());
            ((IPagedList) result)
                .setTotalRows(((IPagedList) list).getTotalRows());
        }

        for (IKeyedListElement<?> element : list)
        {
            // Each new element is constructed from the original element; the localized values are
            // then added to its data map.
            ModifiableListElement<?> newElement = new ModifiableListElement((IKeyedListElement<?>) element);
            IEntityKey key = (IEntityKey)element.getKey();
            // There is one entity load per element, with the cache on (READ_LOCK), so a list of n
            // elements triggers n loads.
            IEntity entity = loadEntity(key, serverQName, true);

            for (IPropertyMapping propertyMapping : entityMapping.getPropertyMappings())
            {
                // Timestamp and object-XML properties are skipped, and their getters are never
                // invoked.
                if (!propertyMapping.getIsTimestamp() && !propertyMapping.getIsObjectXML())
                {
                    Object obj = PropertyAccessFunctions.invokeGetter(entity, propertyMapping
                        .getPropertyName());
                    // Only values that implement ILocaleStrings are changed; other properties keep
                    // whatever the copied element already held.
                    if (obj instanceof ILocaleStrings)
                    {
                        ILocaleStrings localeStrings = ((ILocaleStrings) obj);
                        String s = localeStrings.getString(locale);
                        // The string is stored under the property name. When the mapping marks the
                        // property as the description property, it also replaces the element's
                        // description.
                        newElement.getData().put(propertyMapping.getPropertyName(), s);
                        if (propertyMapping.getIsDescriptionProperty())
                        {
                            newElement.setDescription(s);
                        }
                    }
                }
            }

            // Elements are appended in input order, so the result lines up one-to-one with the
            // input list.
            result.add(newElement);
        }

        return result;
    }
    
    // Loads one entity by key. It reuses the current data access session or opens and closes its
    // own, and useEntityCache chooses READ_LOCK when true and READ_LOCK_NO_CACHE when false.
    protected IEntity loadEntity(IEntityKey key, QName serverQName, boolean useEntityCache) throws DatabaseException,
            NoSuchRecordException, LockedByUserException, UnknownEntityException, UnknownServerException
    {
        boolean newSession = false;
        IDataAccessSession session = null;

        try
        {
            IEntity entity = null;

            if (entity == null)
            {
                // An existing session is reused and left open; newSession marks a session opened
                // here, which this method must close.
                if (DataAccessContext.isSessionOpen())
                {
                    session = DataAccessContext.getCurrentSession();
                }
                else
                {
                    session = DataAccessContext.openSession();
                    newSession = true;
                }
                // The server is resolved from the qualified name alone, with no endpoint
                // reference, unlike the lookup in LoadListAction.
                IServer<IEntityKey, ?> server = EntityServerProxy.getServer(serverQName);
                entity = server.load(key, useEntityCache ? LockType.READ_LOCK : LockType.READ_LOCK_NO_CACHE);
            }

            return entity;
        }
        finally
        {
            // Closes only a session opened by this call, on success or failure.
            if (session != null && newSession)
            {
                session.close();
            }
        }
    }

}
