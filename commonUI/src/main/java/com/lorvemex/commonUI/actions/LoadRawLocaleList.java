/*
 * Loads every locale from the locale server sorted by description and publishes the list under
 * LOCALE_LIST_DATA. execute checks its arguments and delegates to getRawLocaleList, which opens a
 * data access session, asks the locale server for all rows with an ascending description ordering,
 * and closes the session in a finally block. A missing server or a database error is logged rather
 * than thrown. In that case an empty list is returned instead of null, so execute always stores a
 * list and always returns the Success outcome.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.list.IKeyedListElement;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.localisation.ILocaleServer;
import com.lorvemex.core.localisation.Locale;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.IListCriteria;
import com.lorvemex.core.servers.ListCriteria;
import com.lorvemex.core.servers.OrderByProperty;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Collections;
import java.util.List;

/**
 * Load the locales from the locale server, ordered by description, and return them as a list
 * 
 */
@Inputs({})
@Outputs(
    @Output(
        name = LoadRawLocaleList.LOCALE_LIST_DATA_NAME,
        type = List.class)
)
@Outcomes("Success")
public class LoadRawLocaleList implements IUIAction
{
    private static final long serialVersionUID = 1L;

    // Key under which the locale list is stored in the output data; the @Output annotation refers
    // to it.
    public static final String LOCALE_LIST_DATA_NAME = "lorvemex.commonUI.LocaleList";
    // Pairs the key with the List class name; execute stores the list with this type.
    public static final IApplicationProcessDataType LOCALE_LIST_DATA = new ApplicationProcessDataType(LOCALE_LIST_DATA_NAME, List.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
                    throws UIProcessException, ApplicationProcessException
    {
        // Both arguments are required even though inputData is never read.
        if (inputData == null || outputData == null)
        {
            throw new NullPointerException("Input and output data cannot be null.");
        }
        
        // getRawLocaleList never returns null, so the output is always a list, possibly empty.
        outputData.setData(LOCALE_LIST_DATA, getRawLocaleList());        
        
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    public List<IKeyedListElement> getRawLocaleList()
    {
        List<IKeyedListElement> rawLocaleList = null;
        if (rawLocaleList == null)
        {
            // Declared outside the try so the finally block can close a session even when the
            // server lookup or the listing throws.
            IDataAccessSession session = null;

            try
            {
                session = DataAccessContext.openSession();

                ILocaleServer localeServer = (ILocaleServer) EntityServerProxy.getServer(Locale.ENTITY_QNAME);

                IListCriteria criteria = new ListCriteria();
                // Rows come back in ascending order of the "description" property.
                criteria.addOrderByProperty(new OrderByProperty("description", SortDirection.ASCENDING));

                rawLocaleList = localeServer.listAll(criteria);
            }
            catch (UnknownServerException e)
            {
                // Logged and swallowed; rawLocaleList stays null and is replaced by an empty list
                // below.
                Logger.getLogger(LoadRawLocaleList.class.getName()).log(1000, "Failed to get locale list", e);
            }
            catch (DatabaseException e)
            {
                Logger.getLogger(LoadRawLocaleList.class.getName()).log(1000, "Failed to get locale list", e);
            }
            finally
            {
                try
                {
                    // The session is still null when openSession itself failed.
                    if (session != null)
                    {
                        session.close();
                    }
                }
                catch (DatabaseException e)
                {
                }
            }
        }
        if (rawLocaleList == null)
        {
            // Collections.emptyList is immutable, so a caller that tries to add to a list produced
            // by a failed load gets UnsupportedOperationException.
            rawLocaleList = Collections.<IKeyedListElement>emptyList();
        }
        return rawLocaleList;
    }
}
