/*
 * Builds an application process log entry from a process step's input data and inserts it through
 * the application process log entity server. execute gets the message text from a literal
 * expression, from a localized basename and id, or from an exception (the given one or the current
 * state's). It then copies the identifying fields into the entry, publishes the entry as output
 * data and calls saveLogEntry. The saveApplicationLogEntry overloads build an entry directly from
 * arguments and share getExceptionDetail, expandExceptionMsg and saveLogEntry with execute.
 * saveLogEntry borrows the open data access session if there is one, and in development mode also
 * writes the entry as XML to the system log. Failures inside execute are logged rather than
 * thrown, so the step ends with the Success outcome.
 */
package com.lorvemex.commonUI.logging.actions;

import com.lorvemex.commonUI.logging.ApplicationProcessLogEntry;
import com.lorvemex.commonUI.logging.IApplicationProcessLogEntry;
import com.lorvemex.commonUI.logging.IApplicationProcessLogServer;
import com.lorvemex.commonUI.logging.LogEntryType;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.DatabaseUtils;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.entities.IKeyedEntity;
import com.lorvemex.core.entities.XMLSerializationException;
import com.lorvemex.core.factories.UnknownServerException;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.PropertyRegistry;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.xml.IXMLSerializerUtil;
import com.lorvemex.core.xml.XMLSerializerUtil;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.format.DataFormatter;
import com.lorvemex.coreUI.format.DataFormatterFunctionMapper;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.prompts.IPromptView;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Input names must match the data types execute reads; the last two use this class's own name
 * constants so the annotation and the runtime lookups stay in step. Each input is read as
 * optional, but execute needs a message, a basename and id pair, or some exception to build the
 * entry text.
 */
@Inputs({
	@Input(name = "Exception", type = Throwable.class),
	@Input(name = "lorvemex.coreUI.MessageBasename", type = String.class),
	@Input(name = "lorvemex.coreUI.Message", type = String.class),
	@Input(name = "lorvemex.coreUI.MessageId", type = String.class), 
	@Input(name = "lorvemex.coreUI.LoggingLocale", type = Locale.class), 
	@Input(name = "lorvemex.coreUI.ProcessId", type = String.class), 
	@Input(name = "lorvemex.coreUI.ReferenceId", type = String.class), 
	@Input(name = "lorvemex.coreUI.UserId", type = String.class), 
	@Input(name = "lorvemex.coreUI.DeviceId", type = String.class), 
	@Input(name = WriteApplicationProcessLogAction.ENTRY_TYPE_DATA_NAME, type = String.class),
	@Input(name = WriteApplicationProcessLogAction.LOG_ENTRY_TYPE_DATA_NAME, type = Integer.class)
})
@Outputs(@Output(name=WriteApplicationProcessLogAction.APPLICATION_PROCESS_LOG_ENTRY_DATA_NAME,type=IApplicationProcessLogEntry.class))
@Outcomes({"Success"})
public class WriteApplicationProcessLogAction extends UIBuiltInAction 
{
	private static final long serialVersionUID = 1L;
	private static Logger logger = Logger.getLogger(WriteApplicationProcessLogAction.class.getName());
	// Each name constant is paired below with a data type that binds it to the class execute casts
	// to: the String entry type is stored as given, while the Integer log entry type is a severity
	// code mapped by getLogEntryType.
	public static final String ENTRY_TYPE_DATA_NAME = "lorvemex.commonUI.logging.EntryType";
	public static final IApplicationProcessDataType ENTRY_TYPE_DATA = new ApplicationProcessDataType(WriteApplicationProcessLogAction.ENTRY_TYPE_DATA_NAME, String.class.getName());
	public static final String LOG_ENTRY_TYPE_DATA_NAME = "lorvemex.commonUI.logging.LogEntryType";
	public static final IApplicationProcessDataType LOG_ENTRY_TYPE_DATA = new ApplicationProcessDataType(WriteApplicationProcessLogAction.LOG_ENTRY_TYPE_DATA_NAME, Integer.class.getName());
	public static final String APPLICATION_PROCESS_LOG_ENTRY_DATA_NAME = "lorvemex.commonUI.logging.ApplicationProcessLogEntry";
	public static final IApplicationProcessDataType APPLICATION_PROCESS_LOG_ENTRY_DATA = new ApplicationProcessDataType(WriteApplicationProcessLogAction.APPLICATION_PROCESS_LOG_ENTRY_DATA_NAME, IApplicationProcessLogEntry.class.getName());

	
	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException 
	{
		// Created before the try so the catch block can report whatever message id, text and
		// exception summary had been set when a failure happened.
		IApplicationProcessLogEntry logEntry = new ApplicationProcessLogEntry(); 
		try
		{
			String messageBase = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.MESSAGE_BASENAME_DATA);
			String messageId = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.MESSAGE_ID_DATA);
			String msg = (String) UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.MESSAGE_DATA);
			// Get locale
			Locale locale = getProcess() != null ? getProcess().getView().getUserLocale() : null;
			if(inputData.containsNotNullData(CoreUIDataTypes.LOGGING_LOCALE))
			{
				locale = (Locale) inputData.getData(CoreUIDataTypes.LOGGING_LOCALE);
			}

			// Create an Expression evaluator for data item expansion.
			ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
			// The DataFormatter function mapper must be setup for the message formatting tags to work.
			if(getProcess()!= null && getProcess().getView() instanceof IPromptView)
			{
				// Formatting tags in messages use the prompt view's formatter when the process
				// view is a prompt view, otherwise the shared DataFormatter instance.
				DataFormatterFunctionMapper.setDataFormatter(evaluator.getContext(),((IPromptView)getProcess().getView()).getDataFormatter());
			}
			else
			{
				DataFormatterFunctionMapper.setDataFormatter(evaluator.getContext(),DataFormatter.getInstance());
			}
			// Add the input data to the evaluator context.
			evaluator.addInputData(inputData);
			
			// Expand the message text if one is given, otherwise look up the localised message.
			if(StringUtils.notEmpty(msg))
			{
				// A literal message is treated as a template and expanded against the input data
				// added to the evaluator above.
				msg = (String) inputData.getData(CoreUIDataTypes.MESSAGE_DATA);
				msg = MessageResources.getMessage(msg, evaluator);
			}
			else if(StringUtils.notEmpty(messageBase) && StringUtils.notEmpty(messageId))
			{
				// Log a message.
				try
				{
					// If the bundle or key is missing, msg stays as it was and, with a complete
					// pair, no exception fallback runs.
					msg = MessageResources.getLocalizedMessageWithException(messageBase, locale, messageId, evaluator);
				}
				catch(MissingResourceException mre)
				{
					// We haven't been able to load a message if we have an exception we will use it as the message.
				}
			}
			
			Throwable t = (Throwable) UIActionFunctions.getOptionalDataItem(inputData, CoreDataTypes.EXCEPTION_DATA);
			// The exception fallback runs only when there is no complete basename and id pair and
			// no text has been produced so far.
			if((StringUtils.isEmpty(messageBase) || StringUtils.isEmpty(messageId)) && StringUtils.isEmpty(msg))
			{
				// Try to make a message out of the information we have.
				
				// Have a look at the thrown exception or the current state exception.
				if(t == null)
				{
					// The state exception replaces t here, so it also supplies the exception
					// detail and summary stored further down.
					t = getState() != null ? getState().getStateException() : null;
				}
				// If we have an exception.
				if(t instanceof LocalizedUIProcessException)
				{
					msg = ((LocalizedUIProcessException)t).getLocalizedMessage();
				}
				else if(t != null)
				{
					// Walks the cause chain while the current exception has no message and its
					// cause is an ApplicationProcessException; an empty wrapper around an
					// ApplicationProcessException with text yields that inner text, while a cause
					// of another type stops the walk.
					Throwable ti = t;
					// Keep looking into the cause while we have causes and they are application process exceptions.
					while(StringUtils.isEmpty(ti.getMessage()) && ti.getCause() != null && ti.getCause() instanceof ApplicationProcessException)
					{
						ti = ti.getCause();
					}
					msg = ti.getMessage();
					// If we have none still.
					if(StringUtils.isEmpty(msg))
					{
						// use the exception class name.
						msg = ti.getClass().getSimpleName();
					}
					// If message contains process ID strip if off.
					if(msg.indexOf(" Process ID='") != -1)
					{
						// Cuts the text at the process id suffix, so "Timeout Process ID='P1'"
						// becomes "Timeout".
						msg = msg.substring(0, msg.indexOf(" Process ID='"));
					}
				}
			}
			// Reached with no text and no complete pair only when no exception was available
			// either. The outer catch takes this exception, so it is logged and the process still
			// succeeds. A complete pair whose lookup failed passes this check and is saved by
			// basename and id alone.
			if((StringUtils.isEmpty(messageBase) || StringUtils.isEmpty(messageId)) && StringUtils.isEmpty(msg))
			{
				throw new UIProcessException("MissingData","The variable '"+CoreDataTypes.EXCEPTION_DATA +"' or '"+CoreUIDataTypes.MESSAGE_DATA.getName() +"' or '"+CoreUIDataTypes.MESSAGE_BASENAME_DATA+"' + '"+CoreUIDataTypes.MESSAGE_ID_DATA+"' is required as an input");
			}

			// Save the basename and id if both are present.
			if(StringUtils.notEmpty(messageBase) && StringUtils.notEmpty(messageId))
			{
				// Both are stored together or not at all, so a lone basename or id is dropped.
				logEntry.setMessageBase(messageBase);
				logEntry.setMessageId(messageId);
			}
			
			// If we have a message
			if(StringUtils.notEmpty(msg))
			{
				// Save the message.
				if(msg.length() > 512)
				{
					// Message too long, keep the first 509 chars followed by an ellipsis.
					msg = msg.substring(0,509);
					// 509 characters plus the three dots gives exactly 512, so a 600-character
					// message is stored as 512 characters.
					msg += "...";
				}
				logEntry.setMessageText(msg);
			}

			// Get data for log.
			if(inputData.containsNotNullData(CoreUIDataTypes.DEVICE_ID_DATA))
			{
				logEntry.setDeviceId((String) inputData.getData(CoreUIDataTypes.DEVICE_ID_DATA));
			}
			if(inputData.containsNotNullData(WriteApplicationProcessLogAction.ENTRY_TYPE_DATA))
			{
				logEntry.setEntryType((String) inputData.getData(WriteApplicationProcessLogAction.ENTRY_TYPE_DATA));
			}
			// An explicit process id input wins; otherwise the running process's own id is used,
			// and with no process none is set.
			if(inputData.containsNotNullData(CoreUIDataTypes.PROCESS_ID_DATA))
			{
				logEntry.setProcessId((String) inputData.getData(CoreUIDataTypes.PROCESS_ID_DATA));
			}
			else
			{
				if(getProcess() != null)
				{
					logEntry.setProcessId(getProcess().getProcessID());
				}
			}
			if(inputData.containsNotNullData(CoreUIDataTypes.REFERENCE_ID_DATA))
			{
				// Any reference object is accepted and stored through toString, while the other
				// ids are cast to String.
				Object ref = inputData.getData(CoreUIDataTypes.REFERENCE_ID_DATA);
				logEntry.setReferenceId(ref.toString());
			}
			if(inputData.containsNotNullData(CoreUIDataTypes.USER_ID_DATA))
			{
				logEntry.setUserId((String) inputData.getData(CoreUIDataTypes.USER_ID_DATA));
			}
			if(inputData.containsNotNullData(WriteApplicationProcessLogAction.LOG_ENTRY_TYPE_DATA))
			{
				Object obj = inputData.getData(WriteApplicationProcessLogAction.LOG_ENTRY_TYPE_DATA);
				// A value that is not a Number keeps code 2, which getLogEntryType maps to
				// INFORMATION like the no-input branch; a Long 0 becomes ERROR through intValue.
				int logEntryType = 2; // Default log entry type.
				if(obj instanceof Integer)
				{
					logEntryType = ((Integer)obj);
				}
				else if(obj instanceof Number)
				{
					logEntryType = ((Number)obj).intValue();
				}
				logEntry.setLogEntryType(getLogEntryType(logEntryType));
			}
			else
			{
				logEntry.setLogEntryType(LogEntryType.INFORMATION);
			}
			// If we had an exception process it.
			if(t != null)
			{
				// Process exception detail.
				String detail = getExceptionDetail(t);
				// Detail holds the full stack trace text, while the summary holds only the message
				// chain built by expandExceptionMsg.
				if(detail != null && detail.length() > 0)
				{
					logEntry.setExceptionDetail(detail);
				}
				// Process exception summary.
				String summary = expandExceptionMsg(t);
				if(summary != null && summary.length() > 0)
				{
					logEntry.setExceptionSummary(summary);
				}
			}
			try
			{
				// Set out log entry instance.
				outputData.setData(APPLICATION_PROCESS_LOG_ENTRY_DATA, logEntry);
			}
			catch(ApplicationProcessException ape)
			{
				// A failure to publish the output is logged but does not stop the entry from being
				// saved.
				logger.log(1000, "Error outputting application process log entry" , ape);
			}
			
			// Save the log entry.
			saveLogEntry(logEntry, inputData, outputData);
		}
		catch(Throwable t)
		{
			// The inner catch covers failures of the logger itself, falling back to standard
			// output and both stack traces.
			try
			{
			// Log the exception and continue as a log entry write error should not cause process failure.
			logger.log(1000, "Error creating application process log entry. MessageId='"+logEntry.getMessageId()+"' MessageText='"+logEntry.getMessageText()+"' Exception='"+logEntry.getExceptionSummary()+"'. ", t);
			}
			catch(Throwable t2)
			{
				System.out.println("Error logging application process log entry error.");
				t.printStackTrace();
				t2.printStackTrace();
			}
		}
		// Reached on every path, including the MissingData exception and save failures.
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	public void saveApplicationLogEntry(String authorizedUser, int logEntryType, String entryType, String messageText, Throwable t)
	{
		// The integer code goes through getLogEntryType, so 0, 1 and 3 give ERROR, WARNING and
		// DEBUG and any other code gives INFORMATION.
		saveApplicationLogEntry(authorizedUser, getLogEntryType(logEntryType), entryType, messageText, null, null, t);
	}

	public void saveApplicationLogEntry(String authorizedUser, LogEntryType logEntryType, String entryType, String messageText, Throwable t)
	{
		saveApplicationLogEntry(authorizedUser, logEntryType, entryType, messageText, null, null, t);
	}

	public void saveApplicationLogEntry(LogEntryType logEntryType, String entryType, String messageText, Throwable t)
	{
		saveApplicationLogEntry( null, logEntryType, entryType, messageText, null, null, t);
	}

	public void saveApplicationLogEntry(LogEntryType logEntryType, String entryType, String messageBase, String messageId, Throwable t)
	{
		// Told apart from the four-argument overload by the extra String: here the two strings are
		// a basename and a message id, not literal text.
		saveApplicationLogEntry(null , logEntryType, entryType, null, messageBase, messageId, t);
	}

	public void saveApplicationLogEntry(String authorizedUser, LogEntryType logEntryType, String entryType, String messageText, String messageBase, String messageId, Throwable t)
	{
		// Unlike execute, this path sets no process, device or reference id and neither truncates
		// nor expands the text.
		IApplicationProcessLogEntry logEntry = new ApplicationProcessLogEntry(); 
		// Save the message.
		logEntry.setMessageText(messageText);
		logEntry.setMessageBase(messageBase);
		logEntry.setMessageId(messageId);

		// Get data for log.
		logEntry.setEntryType(entryType);
		logEntry.setUserId(authorizedUser);
		// If we had an exception process it.
		if(t != null)
		{
			// Process exception detail.
			String detail = getExceptionDetail(t);
			if(detail != null && detail.length() > 0)
			{
				logEntry.setExceptionDetail(detail);
			}
			// Process exception summary.
			String summary = expandExceptionMsg(t);
			if(summary != null && summary.length() > 0)
			{
				logEntry.setExceptionSummary(summary);
			}
		}
		logEntry.setLogEntryType(logEntryType);
		
		// Save the log entry.
		saveLogEntry(logEntry, null, null);
	}
	
	/**
	 * Expands the exception message using the prefix 'Caused by'
	 * to expand any exceptions the nested message details
	 * @param e
	 * @return Expanded exception message.
	 */
	public static String expandExceptionMsg(Throwable e)
	{
		// Each level appends its cause on a new line, so A caused by B caused by C gives "A",
		// "Caused by B", "Caused by C" on three lines; a cause whose expansion is empty adds
		// nothing.
		String s = e.getLocalizedMessage();
		Throwable cause = e.getCause();
		if(cause != null)
		{
			String causeStr = expandExceptionMsg(cause);
			if(StringUtils.notEmpty(causeStr))
			{
				s += System.lineSeparator()+"Caused by "+causeStr;
			}
		}
		return s;
	}

	protected static String getExceptionDetail(Throwable t)
	{
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		// printStackTrace also writes the chained causes; the flush pushes any buffered text into
		// the string writer before toString reads it.
		t.printStackTrace(printWriter);
		printWriter.flush();
		return writer.toString();
	}

	protected LogEntryType getLogEntryType(int typeCode)
	{
		// Codes 0, 1 and 3 map to ERROR, WARNING and DEBUG; 2 and any other value, negatives
		// included, fall to INFORMATION.
		LogEntryType type = null;
		switch(typeCode)
		{
		case 3:
		{
			type = LogEntryType.DEBUG;
			break;
		}
		case 1:
		{
			type = LogEntryType.WARNING;
			break;
		}
		case 0:
		{
			type = LogEntryType.ERROR;
			break;
		}
		default:
		{
			type = LogEntryType.INFORMATION;
		}
		}
		return type;
	}

	protected void saveLogEntry(IApplicationProcessLogEntry logEntry, IApplicationProcessData inputData, IApplicationProcessData outputData)
	{
		IDataAccessSession session = null;
		boolean newSession = false;
		try
		{
			// Reusing the caller's session keeps the insert inside the caller's data access
			// context; newSession records ownership so the finally block closes only a session
			// opened here.
			if(DataAccessContext.isSessionOpen())
			{
				session = DataAccessContext.getCurrentSession();
			}
			else
			{
				session = DataAccessContext.openSession();
				newSession = true;
			}
			IApplicationProcessLogServer server = (IApplicationProcessLogServer) EntityServerProxy.getServer(ApplicationProcessLogEntry.ENTITY_QNAME);
			server.insert((IKeyedEntity) logEntry);
		}
		catch(DatabaseException | UnknownServerException dbe)
		{
			// Only database and unknown-server errors are caught here; anything else propagates to
			// the outer catch in execute or to a saveApplicationLogEntry caller.
			logger.log(1000, "Error saving Application Process Log entry." , dbe);
		}
		finally
		{
			if(newSession)
			{
				DatabaseUtils.safeClose(session);
			}
		}
		// Development mode only.
		if(PropertyRegistry.getDevelopmentMode())
		{
			// Log the entity to the system log.
			// This is to assist with application development only.
			IXMLSerializerUtil serializer = XMLSerializerUtil.getInstance();
			try
			{
				// The development-mode echo runs even after a failed insert, since the catch above
				// does not return.
				String xml = serializer.getXML(logEntry);
				// The system log level follows severity: 300 for DEBUG, 600 for INFORMATION, 800
				// for WARNING and 1000 for ERROR, with 300 kept if no case matches.
				int logLevel = 300;
				switch(logEntry.getLogEntryType())
				{
				case DEBUG:
					logLevel = 300;
					break;
				case INFORMATION:
					logLevel = 600;
					break;
				case WARNING:
					logLevel = 800;
					break;
				case ERROR:
					logLevel = 1000;
					break;
				}
				logger.log(logLevel, "Application Log Entry saved to database:"+xml);
			} catch (XMLSerializationException e)
			{
				// Catch and log.
				logger.log(1000, "Error saving Application Process Log entry to system log" , e);
			}
		}
	}

	@Override
	protected IApplicationProcessDataType[] getInputTypes() 
	{
		// Lists the data items execute may read.
		return new IApplicationProcessDataType[] 
				{
				CoreUIDataTypes.MESSAGE_DATA,
				CoreUIDataTypes.MESSAGE_BASENAME_DATA,
				CoreUIDataTypes.MESSAGE_ID_DATA,
				CoreUIDataTypes.MESSAGE_DATA,
				CoreDataTypes.EXCEPTION_DATA,
				CoreUIDataTypes.PROCESS_ID_DATA,
				CoreUIDataTypes.REFERENCE_ID_DATA,
				CoreUIDataTypes.DEVICE_ID_DATA,
				CoreUIDataTypes.LOGGING_LOCALE,
				CoreUIDataTypes.USER_ID_DATA,
				WriteApplicationProcessLogAction.ENTRY_TYPE_DATA,
				WriteApplicationProcessLogAction.LOG_ENTRY_TYPE_DATA
				};
	}

	@Override
	protected IApplicationProcessDataType[] getOutputTypes() 
	{
		return NO_OUTPUTS;
	}

	@Override
	protected IApplicationProcessOutcome[] getActionOutcomes() 
	{
		// Success is the only outcome, matching the single value execute returns.
		return new IApplicationProcessOutcome[] 
				{
					CoreUIOutcomes.SUCCESS_OUTCOME
				};
	}

}
