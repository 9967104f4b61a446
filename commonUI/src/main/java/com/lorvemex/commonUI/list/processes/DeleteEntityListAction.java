/*
 * Deletes the rows of an entity's mapped table whose column matches any of a list of filter
 * values, run as a UI action. execute reads the entity name, namespace and filter list from the
 * input data, builds a QName and passes it to deleteEntityListAction. That method joins the
 * current data-access session or opens one, begins a transaction, and runs one delete statement
 * with an IN filter built from the filters. It then commits or rolls back. A DatabaseException is
 * logged and rethrown as a localized UI exception; otherwise the success outcome is returned.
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
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.dataTypes.DataType;
import com.lorvemex.core.database.list.ConfiguredFilterClause;
import com.lorvemex.core.database.query.DeleteQuery;
import com.lorvemex.core.database.queryTranslators.IQueryTranslator;
import com.lorvemex.core.listFilters.ComparisonOperators;
import com.lorvemex.core.listFilters.IListFilter;
import com.lorvemex.core.persistence.MappingManager;
import com.lorvemex.core.persistence.mapping.IEntityMapping;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;

@Inputs({
        @Input(name = "lorvemex.coreUI.EntityName", type = String.class, required = true),
        @Input(name = "lorvemex.coreUI.EntityNamespace", type = String.class, required = true),
        @Input(name = DeleteEntityListAction.FILTER_LIST_DATA_NAME, type = List.class, required = true)
})
@Outcomes({"Success"})
@Deprecated
public class DeleteEntityListAction implements IUIAction {
    private static final long serialVersionUID = 1L;

    // Key under which the filter list is read; the @Input annotation above uses the same constant,
    // so the declared input and the lookup stay in step.
    public static final String FILTER_LIST_DATA_NAME = "lorvemex.coreUI.FilterList";
    public static final IApplicationProcessDataType FILTER_LIST_DATA = new ApplicationProcessDataType(FILTER_LIST_DATA_NAME, List.class.getName());

    public static final String UPDATE_MAP_DATA_NAME = "lorvemex.coreUI.UpdateValuesMap";
    public static final IApplicationProcessDataType UPDATE_MAP_DATA = new ApplicationProcessDataType(UPDATE_MAP_DATA_NAME,
            Map.class.getName());

    private static Logger logger = com.lorvemex.core.utilities.Logger.getLogger(LoadEntityListAction.class.getName());

    /* (non-Javadoc)
     * @see com.lorvemex.core.application.process.IApplicationProcess#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException {
        // Both data objects must be present; if either is null, control falls through to the
        // NullPointerException at the end of the method.
        if (inputData != null && outputData != null) {

            String entityName = (String) UIActionFunctions.getRequiredDataItem(inputData, CoreUIDataTypes.ENTITY_NAME_DATA);
            String entityNamespace = (String) UIActionFunctions.getRequiredDataItem(inputData,
                    CoreUIDataTypes.ENTITY_NAMESPACE_DATA);

            // Raw cast: the elements are taken to be IListFilter instances, and each is used
            // through getId and getValue below.
            List<IListFilter> filtersList = (List) UIActionFunctions.getRequiredDataItem(inputData, FILTER_LIST_DATA);

            QName entityQName = new QName(entityNamespace, entityName);

            try {
                deleteEntityListAction(entityQName, filtersList);
            } catch (DatabaseException e) {
                logger.log(1000, "Failed to load list for '" + entityName + "'", e);
                throw new LocalizedUIProcessException(ErrorMessages.BASE_NAME, "FAILED_TO_LIST");
            }
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        throw new NullPointerException("Input and output data cannot be null.");
    }

    /**
     * The actual delete method.
     *
     * @param entityName
     * @param filters
     * @throws DatabaseException
     */
    protected void deleteEntityListAction(QName entityName, List<IListFilter> filters) throws DatabaseException {

        PreparedStatement deleteStatement = null;

        IEntityMapping mapping = MappingManager.getInstance().getMapping(entityName);
        IDBConnection connection = null;
        IDataAccessSession session = null;
        IDataAccessTransaction transaction = null;

        boolean success = false;
        boolean newSession = false;
        // Reusing an open session makes this delete run on the caller's session; newSession
        // records whether this method owns the session and must close it.
        if (DataAccessContext.isSessionOpen()) {
            session = DataAccessContext.getCurrentSession();
        } else {
            session = DataAccessContext.openSession();
            newSession = true;
        }
        // The transaction starts before the query is built, so the finally block below always has
        // a transaction to commit or roll back once the statement is prepared.
        transaction = session.beginTransaction();
        connection = (IDBConnection) session.getConnection();

        IQueryTranslator translator = session.getQueryTranslator();

        DeleteQuery deleteQuery = new DeleteQuery(translator);
        deleteQuery.setTableName(mapping.getTableName());

        // The column comes from the first filter's id alone, and the ids of the other filters are
        // ignored. Example: filters (code, "A") and (code, "B") give one clause on code's column,
        // IN with values A and B.
        String filterId = filters.get(0).getId();
        ConfiguredFilterClause filterCaluse = new ConfiguredFilterClause(mapping.getPropertyMapping(filterId).getColumnName(),
                ComparisonOperators.IN, DataType.STRING);
        // Values are collected in filter order, and the binding loop below relies on that same
        // order.
        List<Object> values = new ArrayList<Object>();
        for (IListFilter listFilter : filters) {
            values.add(listFilter.getValue());
        }
        filterCaluse.setValues(values.toArray());
        deleteQuery.addFilter(filterCaluse);

        deleteStatement = connection.prepareStatement(deleteQuery.getSQL(), false);
        try {
            for (int i = 0; i < values.size(); i++) {
                // JDBC parameter positions start at 1, so value i goes to position i + 1. Each
                // value is cast to String; a non-String value throws ClassCastException, which
                // leaves success false and causes a rollback.
                translator.bindVariable(deleteStatement, i + 1, (String) values.get(i), DataType.STRING);
            }
            deleteStatement.execute();
            // This flag is set only after execute returns, so any exception from binding or
            // execution leads to a rollback in the finally block.
            success = true;
        } catch (SQLException e) {
            throw new DatabaseException("SQLException",
                    "SQL Exception - please see error log for details.", e);
        } finally {

            // The statement is closed before the transaction ends, whether or not the delete
            // succeeded.
            DatabaseUtils.safeCloseStatement(deleteStatement);

            if (success) {
                transaction.commit();
            } else {
                transaction.rollback();
            }
            // A session opened here is closed here; one taken from the context stays open.
            if (newSession) {
                DatabaseUtils.safeClose(session);
            }

        }
    }

}
