/* Stand-in for the absent framework: the thread's current data-access session. Sessions come from the
 * factory set on the process context or its view (SetDataAccessSessionFactoryAction), else from the
 * default factory: the embedded HSQLDB named by the settings lorvemex.database.url, or
 * lorvemex.database.folder (a database in files there), else an in-memory database. */
package com.lorvemex.core.database;

import com.lorvemex.core.factories.ISessionFactory;
import com.lorvemex.core.jndi.SimpleDataSource;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.coreUI.processes.UIProcessContext;

public final class DataAccessContext
{
	public static final String URL_SETTING = "lorvemex.database.url";
	public static final String FOLDER_SETTING = "lorvemex.database.folder";
	public static final String LOCK_TIMEOUT_SETTING = "lorvemex.database.lockTimeoutSeconds";

	private static final ThreadLocal<IDataAccessSession> CURRENT = new ThreadLocal<IDataAccessSession>();
	private static ISessionFactory defaultFactory;

	private DataAccessContext()
	{
	}

	public static boolean isSessionOpen()
	{
		IDataAccessSession session = CURRENT.get();
		return session != null && !session.isClosed();
	}

	/** The thread's current session, or null when none is open. */
	public static IDataAccessSession getCurrentSession() throws DatabaseException
	{
		return isSessionOpen() ? CURRENT.get() : null;
	}

	/** Opens a session and makes it the thread's current one. */
	public static IDataAccessSession openSession() throws DatabaseException
	{
		IDataAccessSession session = createSession();
		CURRENT.set(session);
		return session;
	}

	/** A session of its own (own connection and transactions), current until it is closed; then the session
	 * that was current is again. */
	public static IDataAccessSession getCrossTxSession() throws DatabaseException
	{
		IDataAccessSession session = createSession();
		((DataAccessSession) session).setPrevious(CURRENT.get());
		CURRENT.set(session);
		return session;
	}

	public static IDataAccessSession createDataAccessSession() throws DatabaseException
	{
		return createSession();
	}

	/** Makes the session current and returns the one that was. */
	public static IDataAccessSession setCurrentSession(IDataAccessSession session)
	{
		IDataAccessSession previous = CURRENT.get();
		CURRENT.set(session);
		return previous;
	}

	/** Where the current session was opened, for diagnostics. */
	public static String getOpenedBy()
	{
		IDataAccessSession session = CURRENT.get();
		return session instanceof DataAccessSession ? ((DataAccessSession) session).getOpenedBy() : null;
	}

	static void sessionClosed(IDataAccessSession session)
	{
		if (CURRENT.get() == session)
		{
			IDataAccessSession previous = session instanceof DataAccessSession ? ((DataAccessSession) session).getPrevious() : null;
			CURRENT.set(previous != null && !previous.isClosed() ? previous : null);
		}
	}

	private static IDataAccessSession createSession() throws DatabaseException
	{
		return getSessionFactory().createSession();
	}

	/** The factory sessions come from now. */
	public static ISessionFactory getSessionFactory()
	{
		UIProcessContext context = UIProcessContext.getContext();
		ISessionFactory factory = context.getDataAccessSessionFactory();
		if (factory == null && context.getProcessRunner() != null && context.getProcessRunner().getView() != null)
		{
			factory = context.getProcessRunner().getView().getDataAccessSessionFactory();
		}
		return factory != null ? factory : getDefaultSessionFactory();
	}

	public static synchronized ISessionFactory getDefaultSessionFactory()
	{
		if (defaultFactory == null)
		{
			String url = getDefaultURL();
			defaultFactory = new DatasourceDataAccessSessionFactory(url,
				new SimpleDataSource("org.hsqldb.jdbc.JDBCDriver", url, "SA", ""));
		}
		return defaultFactory;
	}

	/** The JDBC URL of the embedded database that the settings name. */
	public static String getDefaultURL()
	{
		PropertyRegistry.CoreConfigs settings = PropertyRegistry.getCoreConfigs();
		String url = settings.getProperty(URL_SETTING);
		if (url == null || url.isEmpty())
		{
			String folder = settings.getProperty(FOLDER_SETTING);
			url = folder == null || folder.isEmpty() ? "jdbc:hsqldb:mem:lorvemex"
				: "jdbc:hsqldb:file:" + new java.io.File(folder, "lorvemex").getAbsolutePath();
		}
		return url.startsWith("jdbc:hsqldb:") && !url.contains("hsqldb.tx") ? url + ";hsqldb.tx=mvcc" : url;
	}

	static int getLockTimeoutSeconds()
	{
		return Integer.parseInt(PropertyRegistry.getCoreConfigs().getProperty(LOCK_TIMEOUT_SETTING, "10"));
	}
}
