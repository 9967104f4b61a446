/*
 * Reports which kind of database the current data access session is connected to, both as an
 * output value and as the outcome name, so a process can branch on it. getDatabaseType() borrows
 * the open DataAccessContext session or opens its own, then begins a transaction. When the
 * connection is an IDBConnection, it reads the JDBC DatabaseMetaData and has
 * QueryTranslatorFactory map it to a name. Any failure, or a connection of another kind, gives
 * UNKNOWN. A transaction that was begun is committed, and a session opened here is closed, before
 * the method returns.
 */
package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IConnection;
import com.lorvemex.core.database.IDBConnection;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.database.queryTranslators.QueryTranslatorFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.sql.DatabaseMetaData;

@Inputs
({

})
@Outputs
({
	// The same string is also returned as the outcome name, which the process matches against the
	// outcomes listed below.
	@Output (name=GetDatabaseTypeAction.DATABASE_TYPE_DATA_NAME, type=String.class)
})
@Outcomes
({
	"MSSQL",
	"MSSQL2005",
	"MSSQL2008",
	"MSSQL2012",
	"ORACLE",
	"MYSQL",
	"MYSQL5.6+",
	"MYSQL8+",
	"DB2",
	"DB2_AS400",
	"DERBY",
	"HSQLDB",
	"UNKNOWN"
})
public class GetDatabaseTypeAction implements IUIAction
{
	private static final long serialVersionUID = 1L;
	
	private static Logger logger = Logger.getLogger (GetDatabaseTypeAction.class.getName ());

	public static final String DATABASE_TYPE_DATA_NAME = "lorvemex.commonUI.DatabaseType";
	public static final IApplicationProcessDataType DATABASE_TYPE_DATA =
	    new ApplicationProcessDataType (DATABASE_TYPE_DATA_NAME,String.class.getName());
	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
	    throws UIProcessException, ApplicationProcessException
	{
	    // Both arguments must be non-null, and this check runs before any database work is done.
	    if ((inputData == null) || (outputData == null))
	    {
	        throw new NullPointerException ("Input and output data cannot be null.");
	    }
	    
	    String databaseType = getDatabaseType ();
	    outputData.setData (DATABASE_TYPE_DATA, databaseType);
	    return new ApplicationProcessOutcome (databaseType);
	}
	
	protected String getDatabaseType ()
	{
        IDataAccessSession dataAccessSession = null;
        IDataAccessTransaction dataAccessTransaction = null;
        // Set only when this method opened the session itself, so a session borrowed from
        // DataAccessContext is left open. If openSession throws, the flag stays false and finally
        // never touches the null session.
        boolean closeDataAccess = false;

        try
        {
            if (DataAccessContext.isSessionOpen ())
            {
                dataAccessSession = DataAccessContext.getCurrentSession ();
            }
            else
            {
                dataAccessSession = DataAccessContext.openSession ();
                closeDataAccess = true;
            }

            dataAccessTransaction = dataAccessSession.beginTransaction ();
    
            IConnection connection = dataAccessSession.getConnection ();
            if (connection instanceof IDBConnection)
            {
                DatabaseMetaData dbMetaData = ((IDBConnection)connection).getMetaData ();
                // Returning here still runs the finally block, so the commit and close happen
                // before the caller receives the name.
                return getDatabaseType (dbMetaData);
            }
        }
        catch (Exception ex)
        {
            // Exceptions are logged rather than rethrown, so any failure reaches the caller only
            // as the UNKNOWN result.
            logger.log (1000, "Failed to determine database type", ex);
        }
        finally
        {
            // commit the transaction
            if (dataAccessTransaction != null)
            {
                try
                {
                    // Commit errors are swallowed so they cannot replace the result already chosen
                    // or stop a self-opened session from being closed.
                    dataAccessTransaction.commit ();
                }
                catch (Exception ex)
                {
                    // ignore
                }
            }
        
            // close the data access session if we opened it
            if (closeDataAccess)
            {
                try
                {
                    dataAccessSession.close ();
                }
                catch (Exception ex)
                {
                    // ignore
                }
           }
        }

        return "UNKNOWN";
	}
	
	// Being protected, this overload can be overridden to map metadata to a name without changing
	// the session handling above.
	protected String getDatabaseType (DatabaseMetaData dbMetaData)
	    throws DatabaseException
	{
	    return QueryTranslatorFactory.getDatabaseType (dbMetaData);
	}
}
