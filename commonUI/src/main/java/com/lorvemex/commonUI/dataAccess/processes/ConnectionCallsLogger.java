package com.lorvemex.commonUI.dataAccess.processes;

import com.lorvemex.core.database.IConnection;
import com.lorvemex.core.database.IConnectionListener;
import com.lorvemex.core.utilities.Logger;

/**
 * A connection listener that logs a stack trace the first time a rollback is called on the connection.
 */
public class ConnectionCallsLogger implements IConnectionListener
{
	private boolean rollbackLogged = false;

	private static Logger logger = Logger.getLogger( ConnectionCallsLogger.class.getName() );

	public void connectionClose(IConnection connection)
	{
		// Detach on close so the listener is not kept on the connection after it is closed.
		connection.removeConnectionListener( this );
		// Reset so a later rollback is logged again if this instance is reused.
		rollbackLogged = false;
	}

	public void transactionBegin(IConnection connection)
	{
	}

	public void transactionCommit(IConnection connection)
	{
	}

	public void transactionRollback(IConnection connection)
	{
		// Only the first rollback is logged, so repeated rollbacks unwinding nested transactions
		// add one trace, not one per level.
		if (!rollbackLogged)
		{
			// Throw and catch so that the log carries the caller's stack trace.
			try
			{
				throw new Exception( "Rollback called" );
			}
			catch (Exception e)
			{
				logger.log( 600, "Rollback called", e );
				rollbackLogged = true;
			}
		}
	}

}
