/*
 * Declares a registry of named, typed process data entries for the common user interface. Each
 * public static final IApplicationProcessDataType pairs a data name string with the fully
 * qualified class name of the value the entry is meant to hold, and that class name comes from
 * Class.getName(). Most entries come as a String *_DATA_NAME constant followed by the data type
 * built from it, so callers can refer to an entry by its plain name or by its typed object. The
 * class keeps no mutable state: every field is static final and is set once, in textual order,
 * when the class initializes. The name strings are compile-time constants, so classes that use
 * them compile the literal values into their own code, and changing a literal here takes effect
 * there only after they are recompiled.
 */
package com.lorvemex.commonUI;

import com.lorvemex.commonUI.entities.working.workingColumnSet.IWorkingColumnSet;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.database.IDataAccessTransaction;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.entities.IXMLSerializable;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.servers.SortDirection;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.transaction.ITransaction;
import com.lorvemex.core.transaction.ITransactionHandler;
import com.lorvemex.core.workingCopy.IWorkingCopySessionKey;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.core.workingCopy.def.IWorkingCopyEntityDef;
import com.lorvemex.core.workingCopy.def.IWorkingCopyTableDef;
import com.lorvemex.coreUI.peripherals.cashAcceptor.ICashAcceptor;
import com.lorvemex.coreUI.peripherals.cashdrawer.ICashdrawer;
import com.lorvemex.coreUI.peripherals.keyboard.IKeyboard;
import com.lorvemex.coreUI.peripherals.msr.IMSR;
import com.lorvemex.coreUI.peripherals.printer.IPrinter;
import com.lorvemex.coreUI.peripherals.scanner.IScanner;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides the constants and data types used in the common user interface.
 */

public class CommonUIDataTypes extends CommonUIDataTypesBase {

	/**
	 * Private, so code outside this class cannot create instances; every member is static and is
	 * reached through the class name. It also keeps classes in other files from extending
	 * CommonUIDataTypes, because a subclass constructor must call a superclass constructor it can
	 * access.
	 */
	private CommonUIDataTypes() {
	}

	// Used for the SystemDefinition data name attribute for the
	// SetData() data type.
	public static final String SET_DATA_NAME = "lorvemex.commonUI.Set";
	// The data type of the SetData() data type
	public static final IApplicationProcessDataType SET_DATA = new ApplicationProcessDataType(SET_DATA_NAME, Set.class.getName());


	/**
	 * Pairs with SET_DATA. The set itself is declared as java.util.Set, while this entry holds its
	 * type as a String under a separate name, so the two values travel as distinct entries.
	 * Class.getName() yields "java.lang.String" here, so the data type records the full name, not
	 * the simple one.
	 */
	public static final String SET_TYPE_DATA_NAME = "lorvemex.commonUI.SetType";
	/**
	 * The same pattern repeats throughout the class. The name constant is declared first and the
	 * data type reads it in the next initializer, so the string is fixed at compile time and
	 * cannot be null when the data type is built, whatever order the fields initialize in.
	 */
	public static final IApplicationProcessDataType SET_TYPE_DATA = new ApplicationProcessDataType(SET_TYPE_DATA_NAME, String.class.getName());

	// Used for the SystemDefinition data name attribute for the
	// PersistedProcessesListData() data type.
	public static final String PERSISTED_PROCESSES_LIST_DATA_NAME = "lorvemex.commonUI.PersistedProcessesList";
	// The data type of the PersistedProcessesListData() data type
	public static final IApplicationProcessDataType PERSISTED_PROCESSES_LIST_DATA = new ApplicationProcessDataType(PERSISTED_PROCESSES_LIST_DATA_NAME, List.class.getName());

	/**
	 * Used for the SystemDefinition data name for
	 * LocalesListData()
	 */
	public static final String LOCALES_LIST_DATA_NAME = "lorvemex.commonUI.LocalesList";
	
	// The data type of the LocalesListData() data type
	public static final IApplicationProcessDataType LOCALES_LIST_DATA = new ApplicationProcessDataType(LOCALES_LIST_DATA_NAME, List.class.getName());
	
	
	
	/**
	 * Used for the SystemDefinition data name attribute for the
	 * MessageData() data type.
	 */
	public static final String MESSAGE_DATA_NAME = "lorvemex.commonUI.MessageData";
	
	/**
	 * The data type of the MessageData() data type.
	 */
	public static final IApplicationProcessDataType MESSAGE_DATA = new ApplicationProcessDataType(MESSAGE_DATA_NAME, String.class.getName());

	/**
	 * Used for the SystemDefinition data name attribute for the
	 * TransactionHandlerData() data type.
	 */
	public static final String TRANSACTION_HANDLER_DATA_NAME = "lorvemex.commonUI.TransactionHandler";
	/**
	 * The data type of the TransactionHandlerData() data type, which is the
	 * interface 'ITransactionHandler'.
	 */
	public static final IApplicationProcessDataType TRANSACTION_HANDLER_DATA = new ApplicationProcessDataType(TRANSACTION_HANDLER_DATA_NAME, ITransactionHandler.class.getName());

	/**
	 * Used for the SystemDefinition data name attribute for the
	 * TransactionData() data type.
	 */
	public static final String TRANSACTION_DATA_NAME = "lorvemex.commonUI.Transaction";
	/**
	 * The data type of the TransactionData() data type, which is the
	 * interface 'ITransaction'.
	 */
	public static final IApplicationProcessDataType TRANSACTION_DATA = new ApplicationProcessDataType(TRANSACTION_DATA_NAME, ITransaction.class.getName());

	
	
	/**
	 * Used for the SystemDefinition data name attribute for the
	 * WebServiceUrlData() data type.
	 */
	public static final String WEB_SERVICE_URL_DATA_NAME = "lorvemex.commonUI.WebService.ServiceUrl";
	
	/**
	 * The data type of the WebServiceUrlData() data type.
	 */
	public static final IApplicationProcessDataType WEB_SERVICE_URL_DATA = new ApplicationProcessDataType(WEB_SERVICE_URL_DATA_NAME, String.class.getName());

	/**
	 * Used for the SystemDefinition data name attribute for the
	 * WebServiceDefinitionUrlData() data type.
	 */
	public static final String WEB_SERVICE_DEFINITION_URL_DATA_NAME = "lorvemex.commonUI.WebService.DefinitionUrl";
	
	/**
	 * The data type of the WebServiceDefinitionUrlData() data type.
	 */
	public static final IApplicationProcessDataType WEB_SERVICE_DEFINITION_URL_DATA = new ApplicationProcessDataType(WEB_SERVICE_DEFINITION_URL_DATA_NAME, String.class.getName());
	
	/**
	 * name of a operation data 
	 */
	
	public static final String WEB_SERVICE_PROCESS_MESSAGE_NAME_DATA_NAME = "lorvemex.commonUI.WebService.ProcessMessageName";
	
	/**
	 * data type of the process message name
	 */
	
	public static final IApplicationProcessDataType WEB_SERVICE_PROCESS_MESSAGE_NAME_DATA = new ApplicationProcessDataType(WEB_SERVICE_PROCESS_MESSAGE_NAME_DATA_NAME, String.class.getName());
	
	
	/**
	 * Message name space data name
	 */
	
	public static final String WEB_SERVICE_MESSAGE_NAME_SPACE_DATA_NAME  = "lorvemex.commonUI.WebService.MessageNamespace";
	
	/**
	 * Like the other web service entries, the namespace is a plain String, and its name sits under
	 * the "lorvemex.commonUI.WebService." prefix shared by the service URL, definition URL,
	 * process message name, request and response entries.
	 */
	public static final IApplicationProcessDataType WEB_SERVICE_MESSAGE_NAME_SPACE_DATA = new ApplicationProcessDataType(WEB_SERVICE_MESSAGE_NAME_SPACE_DATA_NAME, String.class.getName());
	
	
	/**
	 * data name -request
	 */
	
	public static final String WEB_SERVICE_REQUEST_DATA_NAME = "lorvemex.commonUI.WebService.Request";
	
	/**
	 * The request is typed as IXMLSerializable, not String, so a value stored under this name is
	 * expected to implement that interface rather than hold raw text.
	 */
	public static final IApplicationProcessDataType WEB_SERVICE_REQUEST_DATA = new ApplicationProcessDataType(WEB_SERVICE_REQUEST_DATA_NAME, IXMLSerializable.class.getName());
	
	/**
	 * data name response
	 */
	
	public static final String WEB_SERVICE_RESPONSE_DATA_NAME = "lorvemex.commonUI.WebService.Response";
	
	/**
	 * Shares IXMLSerializable with WEB_SERVICE_REQUEST_DATA, so the two entries differ only by
	 * name. Telling request from response rests entirely on their literals, which must stay
	 * different.
	 */
	public static final IApplicationProcessDataType WEB_SERVICE_RESPONSE_DATA = new ApplicationProcessDataType(WEB_SERVICE_RESPONSE_DATA_NAME, IXMLSerializable.class.getName());
	
	/**
	 * Used for the SystemDefinition data name attribute for the
	 * QueueNameData() data type.
	 */
	public static final String QUEUE_NAME_DATA_NAME = "lorvemex.commonUI.QueueName";
	
	/**
	 * The data type of the QueueNameData() data type.
	 */
	public static final IApplicationProcessDataType QUEUE_NAME_DATA = new ApplicationProcessDataType(QUEUE_NAME_DATA_NAME, String.class.getName());

	/**
	 * Email data
	 */
	
	public static final String EMAIL_RECIPIENT_DATA_NAME = "lorvemex.commonUI.EmailRecipient";
	/**
	 * The email entries from here to EMAIL_ALLOW_FALLBACK_DATA share the "lorvemex.commonUI.Email"
	 * prefix, except for the alternative content and attachments entries. Those use
	 * "lorvemex.commonUI.AlternativeEmailContent" and "lorvemex.commonUI.Attachments".
	 */
	public static final IApplicationProcessDataType EMAIL_RECIPIENT_DATA = new ApplicationProcessDataType(EMAIL_RECIPIENT_DATA_NAME, String.class.getName());
	
	/**
	 * Sender and recipient are both declared as String under separate names. The declared type
	 * cannot tell them apart, so only the name keeps a sender value from being read as a
	 * recipient.
	 */
	public static final String EMAIL_SENDER_DATA_NAME = "lorvemex.commonUI.EmailSender";
	public static final IApplicationProcessDataType EMAIL_SENDER_DATA = new ApplicationProcessDataType(EMAIL_SENDER_DATA_NAME, String.class.getName());
	
	public static final String EMAIL_MAIL_HOST_DATA_NAME = "lorvemex.commonUI.EmailMailHost";
	public static final IApplicationProcessDataType EMAIL_MAIL_HOST_DATA = new ApplicationProcessDataType(EMAIL_MAIL_HOST_DATA_NAME, String.class.getName());

	public static final String EMAIL_MAIL_HOST_PORT_DATA_NAME = "lorvemex.commonUI.EmailMailHostPort";
	/**
	 * Unlike PORT_DATA under network data, this mail host port is declared as java.lang.Integer,
	 * so a value such as port 25 is recorded here as the Integer 25 and not as the text "25".
	 */
	public static final IApplicationProcessDataType EMAIL_MAIL_HOST_PORT_DATA = new ApplicationProcessDataType(EMAIL_MAIL_HOST_PORT_DATA_NAME, Integer.class.getName());
	
	public static final String EMAIL_SUBJECT_DATA_NAME = "lorvemex.commonUI.EmailSubject";
	public static final IApplicationProcessDataType EMAIL_SUBJECT_DATA = new ApplicationProcessDataType(EMAIL_SUBJECT_DATA_NAME, String.class.getName());
	
	public static final String EMAIL_CONTENT_DATA_NAME = "lorvemex.commonUI.EmailContent";
	/**
	 * Content and content type are separate String entries. The content type travels under its own
	 * name next to the body text rather than inside it.
	 */
	public static final IApplicationProcessDataType EMAIL_CONTENT_DATA = new ApplicationProcessDataType(EMAIL_CONTENT_DATA_NAME, String.class.getName());
	
	public static final String EMAIL_CONTENT_TYPE_DATA_NAME = "lorvemex.commonUI.EmailContentType";
	public static final IApplicationProcessDataType EMAIL_CONTENT_TYPE_DATA = new ApplicationProcessDataType(EMAIL_CONTENT_TYPE_DATA_NAME, String.class.getName());
	
	public static final String EMAIL_ALTERNATIVE_CONTENT_DATA_NAME = "lorvemex.commonUI.AlternativeEmailContent";
	/**
	 * Declared only as java.util.List. Class.getName() records just "java.util.List", with no
	 * element type, because generic type arguments are erased and never appear in the class name.
	 */
	public static final IApplicationProcessDataType EMAIL_ALTERNATIVE_CONTENT_DATA = new ApplicationProcessDataType(EMAIL_ALTERNATIVE_CONTENT_DATA_NAME, List.class.getName());
	
	public static final String EMAIL_ATTACHMENTS_DATA_NAME = "lorvemex.commonUI.Attachments";
	/**
	 * Also a bare java.util.List, so nothing in this declaration fixes what kind of object each
	 * attachment is. The name "lorvemex.commonUI.Attachments" carries no "Email" prefix, as the
	 * earlier comment notes.
	 */
	public static final IApplicationProcessDataType EMAIL_ATTACHMENTS_DATA = new ApplicationProcessDataType(EMAIL_ATTACHMENTS_DATA_NAME, List.class.getName());

	public static final String EMAIL_FILENAME_DATA_NAME = "lorvemex.commonUI.EmailFilename";
	public static final IApplicationProcessDataType EMAIL_FILENAME_DATA = new ApplicationProcessDataType(EMAIL_FILENAME_DATA_NAME, String.class.getName());
	
	public static final String EMAIL_SENDER_MAILBOX_DATA_NAME = "lorvemex.commonUI.EmailMailbox";
	/**
	 * Mailbox, account and password for the sender are three separate String entries, declared the
	 * same way as the other email settings.
	 */
	public static final IApplicationProcessDataType EMAIL_SENDER_MAILBOX_DATA = new ApplicationProcessDataType(EMAIL_SENDER_MAILBOX_DATA_NAME, String.class.getName());

	public static final String EMAIL_SENDER_ACCOUNT_DATA_NAME = "lorvemex.commonUI.EmailAccount";
	public static final IApplicationProcessDataType EMAIL_SENDER_ACCOUNT_DATA = new ApplicationProcessDataType(EMAIL_SENDER_ACCOUNT_DATA_NAME, String.class.getName());

	public static final String EMAIL_SENDER_PASSWORD_DATA_NAME = "lorvemex.commonUI.EmailPassword";
	public static final IApplicationProcessDataType EMAIL_SENDER_PASSWORD_DATA = new ApplicationProcessDataType(EMAIL_SENDER_PASSWORD_DATA_NAME, String.class.getName());
	
	public static final String EMAIL_ENCRYPTION_TYPE_DATA_NAME = "lorvemex.commonUI.EmailEncryptionType";
	public static final IApplicationProcessDataType EMAIL_ENCRYPTION_TYPE_DATA = new ApplicationProcessDataType(EMAIL_ENCRYPTION_TYPE_DATA_NAME, String.class.getName());

	public static final String EMAIL_ALLOW_FALLBACK_DATA_NAME = "lorvemex.commonUI.EmailAllowFallback";
	/**
	 * Uses the boxed java.lang.Boolean because the data type records a class name, and
	 * Boolean.class.getName() gives "java.lang.Boolean". The primitive boolean has no such class
	 * name to record here.
	 */
	public static final IApplicationProcessDataType EMAIL_ALLOW_FALLBACK_DATA = new ApplicationProcessDataType(EMAIL_ALLOW_FALLBACK_DATA_NAME, Boolean.class.getName());

	

	/**
	 * Phone Number data
	 */
	public static final String PHONE_NUMBER_DATA_NAME = "lorvemex.commonUI.PhoneNumber";
	/**
	 * Stored as a String, not a number, so any formatting the value carries, such as a leading
	 * plus sign or zeros, is kept as typed.
	 */
	public static final IApplicationProcessDataType PHONE_NUMBER_DATA = new ApplicationProcessDataType(PHONE_NUMBER_DATA_NAME, String.class.getName());

	/**
	 * File data
	 */
	public static final String DOWNLOAD_URL_DATA_NAME = "lorvemex.commonUI.DownloadUrl";
	/**
	 * Stored as a String, not java.net.URL, so no URL parsing happens when this entry is declared.
	 */
	public static final IApplicationProcessDataType DOWNLOAD_URL_DATA = new ApplicationProcessDataType(DOWNLOAD_URL_DATA_NAME, String.class.getName());

	public static final String FILE_NAME_DATA_NAME = "lorvemex.commonUI.FileName";
	/**
	 * FILE_NAME_DATA and FILE_NAME_PART_DATA below are both Strings under different names. A whole
	 * name and a part of one are kept apart only by which name they are stored under.
	 */
	public static final IApplicationProcessDataType FILE_NAME_DATA = new ApplicationProcessDataType(FILE_NAME_DATA_NAME, String.class.getName());
	public static final String FILE_NAME_PART_DATA_NAME = "lorvemex.commonUI.FileNamePart";
	public static final IApplicationProcessDataType FILE_NAME_PART_DATA = new ApplicationProcessDataType(FILE_NAME_PART_DATA_NAME, String.class.getName());

	public static final String FILE_TYPE_DATA_NAME = "lorvemex.commonUI.FileType";
	public static final IApplicationProcessDataType FILE_TYPE_DATA = new ApplicationProcessDataType(FILE_TYPE_DATA_NAME, String.class.getName());

	public static final String FILE_TYPES_DATA_NAME = "lorvemex.commonUI.FileTypes";
	public static final IApplicationProcessDataType FILE_TYPES_DATA = new ApplicationProcessDataType(FILE_TYPES_DATA_NAME, String.class.getName());

	public static final String FILE_DATA_NAME = "lorvemex.commonUI.File";
	/**
	 * Holds a java.io.File object, unlike the many String entries that carry file and directory
	 * names as text.
	 */
	public static final IApplicationProcessDataType FILE_DATA = new ApplicationProcessDataType(FILE_DATA_NAME, File.class.getName());

	public static final String INPUT_STREAM_DATA_NAME = "lorvemex.commonUI.InputStream";
	/**
	 * Holds a java.io.InputStream, and the String entry after it carries a source name under a
	 * separate key. The stream and its source name are two entries that have to be set and read
	 * together.
	 */
	public static final IApplicationProcessDataType INPUT_STREAM_DATA = new ApplicationProcessDataType(INPUT_STREAM_DATA_NAME, InputStream.class.getName());
	public static final String INPUT_STREAM_SOURCE_NAME_DATA_NAME = "lorvemex.commonUI.InputStreamSourceName";
	public static final IApplicationProcessDataType INPUT_STREAM_SOURCE_NAME_DATA = new ApplicationProcessDataType(INPUT_STREAM_SOURCE_NAME_DATA_NAME, String.class.getName());

	public static final String FILES_DATA_NAME = "lorvemex.commonUI.Files";
	/**
	 * Array types work the same way. File[].class.getName() returns "[Ljava.io.File;", the JVM's
	 * array class name, so that string, not "File[]", is what this data type records.
	 */
	public static final IApplicationProcessDataType FILES_DATA = new ApplicationProcessDataType(FILES_DATA_NAME, File[].class.getName());
	
	
	public static final String USER_FILES_DATA_NAME = "lorvemex.commonUI.UserFiles";
	/**
	 * USER_FILES_DATA and SHARED_FILES_DATA both record "[Ljava.io.File;" like FILES_DATA. The
	 * three differ only by their data names.
	 */
	public static final IApplicationProcessDataType USER_FILES_DATA = new ApplicationProcessDataType(USER_FILES_DATA_NAME, File[].class.getName());

	public static final String SHARED_FILES_DATA_NAME = "lorvemex.commonUI.SharedFiles";
	public static final IApplicationProcessDataType SHARED_FILES_DATA = new ApplicationProcessDataType(SHARED_FILES_DATA_NAME, File[].class.getName());

	public static final String OLD_FILENAME_DATA_NAME = "lorvemex.commonUI.OldFilename";
	/**
	 * OLD_FILENAME_DATA and NEW_FILENAME_DATA form a pair of String entries. Neither type nor name
	 * prefix links them beyond the shared "Filename" ending.
	 */
	public static final IApplicationProcessDataType OLD_FILENAME_DATA = new ApplicationProcessDataType(OLD_FILENAME_DATA_NAME, String.class.getName());
	public static final String NEW_FILENAME_DATA_NAME = "lorvemex.commonUI.NewFilename";
	public static final IApplicationProcessDataType NEW_FILENAME_DATA = new ApplicationProcessDataType(NEW_FILENAME_DATA_NAME, String.class.getName());

	public static final String ZIP_FILE_NAME_DATA_NAME = "lorvemex.commonUI.ZipFileName";
	public static final IApplicationProcessDataType ZIP_FILE_NAME_DATA = new ApplicationProcessDataType(ZIP_FILE_NAME_DATA_NAME, String.class.getName());

	public static final String DIRECTIRY_PATH_LIST_DATA_NAME = "lorvemex.commonUI.DirectoryPathList";
	/**
	 * The name constant is spelled DIRECTIRY_PATH_LIST_DATA_NAME, while its value and the data
	 * type constant read "DirectoryPath". Code that refers to the constant must use that spelling
	 * as it stands.
	 */
	public static final IApplicationProcessDataType DIRECTORY_PATH_LIST_DATA = new ApplicationProcessDataType(DIRECTIRY_PATH_LIST_DATA_NAME, List.class.getName());

	public static final String DIRECTORY_PATH_DATA_NAME = "lorvemex.commonUI.DirectoryPath";
	public static final IApplicationProcessDataType DIRECTORY_PATH_DATA = new ApplicationProcessDataType(DIRECTORY_PATH_DATA_NAME, String.class.getName());

	public static final String SOURCE_DIRECTORY_DATA_NAME = "lorvemex.commonUI.SourceDirectory";
	public static final IApplicationProcessDataType SOURCE_DIRECTORY_DATA = new ApplicationProcessDataType(SOURCE_DIRECTORY_DATA_NAME, String.class.getName());
	public static final String SOURCE_FILENAME_DATA_NAME = "lorvemex.commonUI.SourceFilename";
	public static final IApplicationProcessDataType SOURCE_FILENAME_DATA = new ApplicationProcessDataType(SOURCE_FILENAME_DATA_NAME, String.class.getName());
	public static final String SOURCE_DIRECTORY_MUST_EXIST_DATA_NAME = "lorvemex.commonUI.SourceDirectoryMustExist";
	/**
	 * A boxed Boolean flag that sits beside the source directory and source filename entries. It
	 * travels as its own entry rather than as part of the directory string.
	 */
	public static final IApplicationProcessDataType SOURCE_DIRECTORY_MUST_EXIST_DATA = new ApplicationProcessDataType(SOURCE_DIRECTORY_MUST_EXIST_DATA_NAME, Boolean.class.getName());

	public static final String FILE_EXTENSION_DATA_NAME = "lorvemex.commonUI.FileExtensionData";
	public static final IApplicationProcessDataType FILE_EXTENSION_DATA = new ApplicationProcessDataType(FILE_EXTENSION_DATA_NAME, String.class.getName());

	public static final String TARGET_DIRECTORY_DATA_NAME = "lorvemex.commonUI.TargetDirectory";
	/**
	 * Target directory and target filename mirror the source pair above, both as Strings under
	 * separate names.
	 */
	public static final IApplicationProcessDataType TARGET_DIRECTORY_DATA = new ApplicationProcessDataType(TARGET_DIRECTORY_DATA_NAME, String.class.getName());
	public static final String TARGET_FILENAME_DATA_NAME = "lorvemex.commonUI.TargetFilename";
	public static final IApplicationProcessDataType TARGET_FILENAME_DATA = new ApplicationProcessDataType(TARGET_FILENAME_DATA_NAME, String.class.getName());

	public static final String PARENT_DIRECTORY_DATA_NAME = "lorvemex.commonUI.ParentDirectory";
	public static final IApplicationProcessDataType PARENT_DIRECTORY_DATA = new ApplicationProcessDataType(PARENT_DIRECTORY_DATA_NAME, String.class.getName());
	public static final String SUB_DIRECTORY_DATA_NAME = "lorvemex.commonUI.SubDirectory";
	public static final IApplicationProcessDataType SUB_DIRECTORY_DATA = new ApplicationProcessDataType(SUB_DIRECTORY_DATA_NAME, String.class.getName());
	public static final String RELATIVE_PATH_DATA_NAME = "lorvemex.commonUI.RelativePath";
	/**
	 * Parent directory, sub directory and relative path are three independent String entries.
	 * Nothing in these declarations joins them into one path.
	 */
	public static final IApplicationProcessDataType RELATIVE_PATH_DATA = new ApplicationProcessDataType(RELATIVE_PATH_DATA_NAME, String.class.getName());

	public static final String TEMPORARY_DIRECTORY_DATA_NAME = "lorvemex.commonUI.TemporaryDirectory";
	public static final IApplicationProcessDataType TEMPORARY_DIRECTORY_DATA = new ApplicationProcessDataType(TEMPORARY_DIRECTORY_DATA_NAME, String.class.getName());
	public static final String BACKUP_DIRECTORY_DATA_NAME = "lorvemex.commonUI.BackupDirectory";
	/**
	 * Temporary and backup directories are plain String paths, declared the same way as the source
	 * and target directories.
	 */
	public static final IApplicationProcessDataType BACKUP_DIRECTORY_DATA = new ApplicationProcessDataType(BACKUP_DIRECTORY_DATA_NAME, String.class.getName());

	public static final String DELETE_DIRECTORIES_DATA_NAME = "lorvemex.commonUI.DeleteDirectories";
	/**
	 * A boxed Boolean, like SOURCE_DIRECTORY_MUST_EXIST_DATA, declared without the two extra
	 * constructor flags that the data access entries pass.
	 */
	public static final IApplicationProcessDataType DELETE_DIRECTORIES_DATA = new ApplicationProcessDataType(DELETE_DIRECTORIES_DATA_NAME, Boolean.class.getName());


	/**
	 * Peripheral data
	 */
	public static final IApplicationProcessDataType PRIMARY_PRINTER = new ApplicationProcessDataType("PrimaryPrinter", IPrinter.class.getName());
	/**
	 * Each peripheral entry passes a bare literal name with no "lorvemex.commonUI." prefix and no
	 * separate *_DATA_NAME constant. The literal is the only place the name is written, so editing
	 * it changes the data name directly. This one shares IPrinter with PRIMARY_PRINTER and differs
	 * from it only by name.
	 */
	public static final IApplicationProcessDataType AUDIT_PRINTER = new ApplicationProcessDataType("AuditPrinter", IPrinter.class.getName());
	/**
	 * Scanner, MSR, cash drawer, keyboard and cash acceptor follow the same bare-literal form as
	 * the printers. Each literal here is both the data name and the only place it is written.
	 */
	public static final IApplicationProcessDataType SCANNER = new ApplicationProcessDataType("Scanner", IScanner.class.getName());
	public static final IApplicationProcessDataType MSR = new ApplicationProcessDataType("MSR", IMSR.class.getName());
	public static final IApplicationProcessDataType CASHDRAWER = new ApplicationProcessDataType("Cashdrawer", ICashdrawer.class.getName());
	public static final IApplicationProcessDataType KEYBOARD = new ApplicationProcessDataType("Keyboard", IKeyboard.class.getName());
	/**
	 * The data name is the literal "CashReader", not the constant's name, so anything looking this
	 * entry up by name must use "CashReader".
	 */
	public static final IApplicationProcessDataType CASH_ACCEPTOR = new ApplicationProcessDataType("CashReader", ICashAcceptor.class.getName());

	public static final String DATA_SOURCE_NAME_DATA_NAME = "lorvemex.commonUI.DataSourceName";
	public static final IApplicationProcessDataType DATA_SOURCE_NAME_DATA = new ApplicationProcessDataType(DATA_SOURCE_NAME_DATA_NAME, String.class.getName());

	public static final String DATA_ACCESS_TRANSACTION_DATA_NAME = "lorvemex.commonUI.DataAccessTransaction";
	/**
	 * Uses the four-argument constructor with two extra boolean flags, false then true, whereas
	 * most entries here use the two-argument form. DATA_ACCESS_SESSION_DATA passes the same pair.
	 */
	public static final IApplicationProcessDataType DATA_ACCESS_TRANSACTION_DATA = new ApplicationProcessDataType(DATA_ACCESS_TRANSACTION_DATA_NAME, IDataAccessTransaction.class.getName(), false, true);

	public static final String DATA_ACCESS_SESSION_DATA_NAME = "lorvemex.commonUI.DataAccessSession";
	public static final IApplicationProcessDataType DATA_ACCESS_SESSION_DATA = new ApplicationProcessDataType(DATA_ACCESS_SESSION_DATA_NAME, IDataAccessSession.class.getName(), false, true);

	public static final String OLD_DATA_ACCESS_SESSION_DATA_NAME = "lorvemex.commonUI.OldDataAccessSession";
	/**
	 * Shares IDataAccessSession with DATA_ACCESS_SESSION_DATA but is built with the two-argument
	 * constructor, so it does not pass the false and true flags that the current session entry
	 * does.
	 */
	public static final IApplicationProcessDataType OLD_DATA_ACCESS_SESSION_DATA = new ApplicationProcessDataType(OLD_DATA_ACCESS_SESSION_DATA_NAME, IDataAccessSession.class.getName());

	public static final String HELP_TOPIC_DATA_NAME = "lorvemex.commonUI.HelpTopic";
	/**
	 * HELP_TOPIC_DATA, HELP_SUB_TOPIC_DATA and HELP_SUB_SUB_TOPIC_DATA form three String levels
	 * under separate names. A deeper level is its own entry, not a suffix of the level above.
	 */
	public static final IApplicationProcessDataType HELP_TOPIC_DATA = new ApplicationProcessDataType(HELP_TOPIC_DATA_NAME, String.class.getName());
	public static final String HELP_SUB_TOPIC_DATA_NAME = "lorvemex.commonUI.HelpSubTopic";
	public static final IApplicationProcessDataType HELP_SUB_TOPIC_DATA = new ApplicationProcessDataType(HELP_SUB_TOPIC_DATA_NAME, String.class.getName());
	public static final String HELP_SUB_SUB_TOPIC_DATA_NAME = "lorvemex.commonUI.HelpSubSubTopic";
	public static final IApplicationProcessDataType HELP_SUB_SUB_TOPIC_DATA = new ApplicationProcessDataType(HELP_SUB_SUB_TOPIC_DATA_NAME, String.class.getName());

	/**
	 * addressLookup data
	 */
	public static final String SERVER_URL_DATA_NAME = "lorvemex.commonUI.addressLookup.ServerUrl";
	/**
	 * The address lookup names share the "lorvemex.commonUI.addressLookup." prefix.
	 */
	public static final IApplicationProcessDataType SERVER_URL_DATA = new ApplicationProcessDataType(SERVER_URL_DATA_NAME, String.class.getName());
	public static final String POST_CODE_DATA_NAME = "lorvemex.commonUI.addressLookup.PostCode";
	/**
	 * Post code and building id are both Strings, so a numeric-looking building id keeps its exact
	 * text, including any leading zeros.
	 */
	public static final IApplicationProcessDataType POST_CODE_DATA = new ApplicationProcessDataType(POST_CODE_DATA_NAME, String.class.getName());
	public static final String BUILDING_ID_DATA_NAME = "lorvemex.commonUI.addressLookup.BuildingId";
	public static final IApplicationProcessDataType BUILDING_ID_DATA = new ApplicationProcessDataType(BUILDING_ID_DATA_NAME, String.class.getName());
	public static final String ADDRESS_LIST_DATA_NAME = "lorvemex.commonUI.addressLookup.AddressList";
	public static final IApplicationProcessDataType ADDRESS_LIST_DATA = new ApplicationProcessDataType(ADDRESS_LIST_DATA_NAME, List.class.getName());
	public static final String ADDRESS_ID_DATA_NAME = "lorvemex.commonUI.addressLookup.AddressId";
	/**
	 * Typed as java.lang.Object, the most general class, so the declaration puts no limit on what
	 * an address id may be. ADDRESS_LIST_DATA above is likewise a bare List.
	 */
	public static final IApplicationProcessDataType ADDRESS_ID_DATA = new ApplicationProcessDataType(ADDRESS_ID_DATA_NAME, Object.class.getName());
	
	public static final String START_DATE_DATA_NAME = "lorvemex.commonUI.StartDate";
	/**
	 * Start and end dates are java.util.Date. The counts and calendar parts after them, from days
	 * to add through time zone offset, are all java.lang.Integer.
	 */
	public static final IApplicationProcessDataType START_DATE_DATA = new ApplicationProcessDataType(START_DATE_DATA_NAME, Date.class.getName());
	public static final String END_DATE_DATA_NAME = "lorvemex.commonUI.EndDate";
	public static final IApplicationProcessDataType END_DATE_DATA = new ApplicationProcessDataType(END_DATE_DATA_NAME, Date.class.getName());
	public static final String DAYS_TO_ADD_DATA_NAME = "lorvemex.commonUI.DaysToAdd";
	public static final IApplicationProcessDataType DAYS_TO_ADD_DATA = new ApplicationProcessDataType(DAYS_TO_ADD_DATA_NAME, Integer.class.getName());
	public static final String SECONDS_TO_ADD_DATA_NAME = "lorvemex.commonUI.SecondsToAdd";
	/**
	 * Days and seconds to add are separate Integer entries, so a shift of one day and ten seconds,
	 * for example, would be given as 1 in DAYS_TO_ADD_DATA and 10 in SECONDS_TO_ADD_DATA, not
	 * folded into one number.
	 */
	public static final IApplicationProcessDataType SECONDS_TO_ADD_DATA = new ApplicationProcessDataType(SECONDS_TO_ADD_DATA_NAME, Integer.class.getName());
	public static final String EXPIRY_PERIOD_SECS_DATA_NAME = "lorvemex.commonUI.ExpiryPeriodSecs";
	public static final IApplicationProcessDataType EXPIRY_PERIOD_SECS_DATA = new ApplicationProcessDataType(EXPIRY_PERIOD_SECS_DATA_NAME, Integer.class.getName());
	public static final String DAY_OF_YEAR_DATA_NAME = "lorvemex.commonUI.DayOfYear";
	public static final IApplicationProcessDataType DAY_OF_YEAR_DATA = new ApplicationProcessDataType(DAY_OF_YEAR_DATA_NAME, Integer.class.getName());
	public static final String DAY_OF_WEEK_DATA_NAME = "lorvemex.commonUI.DayOfWeek";
	public static final IApplicationProcessDataType DAY_OF_WEEK_DATA = new ApplicationProcessDataType(DAY_OF_WEEK_DATA_NAME, Integer.class.getName());
	public static final String MONTH_DATA_NAME = "lorvemex.commonUI.Month";
	/**
	 * Month, year, week, day of week and day of year are each a separate Integer entry. These
	 * declarations fix no range or numbering base for them.
	 */
	public static final IApplicationProcessDataType MONTH_DATA = new ApplicationProcessDataType(MONTH_DATA_NAME, Integer.class.getName());
	public static final String YEAR_DATA_NAME = "lorvemex.commonUI.Year";
	public static final IApplicationProcessDataType YEAR_DATA = new ApplicationProcessDataType(YEAR_DATA_NAME, Integer.class.getName());
	public static final String WEEK_DATA_NAME = "lorvemex.commonUI.Week";
	public static final IApplicationProcessDataType WEEK_DATA = new ApplicationProcessDataType(WEEK_DATA_NAME, Integer.class.getName());
	public static final String TIME_ZONE_OFFSET_DATA_NAME = "lorvemex.commonUI.TimeZoneOffset";
	public static final IApplicationProcessDataType TIME_ZONE_OFFSET_DATA = new ApplicationProcessDataType(TIME_ZONE_OFFSET_DATA_NAME, Integer.class.getName());

	/**
	 * Theme data
	 */
	public static final String DEFAULT_THEME_NAME = "lorvemex.pos.DefaultTheme";
	/**
	 * This name lies under the "lorvemex.pos." prefix, not "lorvemex.commonUI.". The constant
	 * holding it is DEFAULT_THEME_NAME, without the usual _DATA suffix.
	 */
	public static final IApplicationProcessDataType DEFAULT_THEME_DATA = new ApplicationProcessDataType(DEFAULT_THEME_NAME, String.class.getName());
	/**
	 * This one also uses the "lorvemex.pos." prefix, matching DEFAULT_THEME_NAME.
	 */
	public static final String DEFAULT_PARENT_THEME_NAME = "lorvemex.pos.DefaultParentTheme";
	/**
	 * Default theme and default parent theme are both String names under the "lorvemex.pos."
	 * prefix, and both constants drop the usual _DATA part from the name constant.
	 */
	public static final IApplicationProcessDataType DEFAULT_PARENT_THEME_DATA = new ApplicationProcessDataType(DEFAULT_PARENT_THEME_NAME, String.class.getName());

	/**
	 * Network data
	 */
	public static final String HOSTNAME_DATA_NAME = "lorvemex.commonUI.Hostname";
	/**
	 * Hostname and IP address are separate String entries. An address is kept as text, not as a
	 * parsed address object.
	 */
	public static final IApplicationProcessDataType HOSTNAME_DATA = new ApplicationProcessDataType(HOSTNAME_DATA_NAME, String.class.getName());

	public static final String IP_ADDRESS_DATA_NAME = "lorvemex.commonUI.IPAddress";
	public static final IApplicationProcessDataType IP_ADDRESS_DATA = new ApplicationProcessDataType(IP_ADDRESS_DATA_NAME, String.class.getName());

	public static final String PORT_DATA_NAME = "lorvemex.commonUI.Port";
	/**
	 * Passes String.class, a Class object, instead of String.class.getName(), so this entry goes
	 * through a different ApplicationProcessDataType constructor overload from its neighbours.
	 */
	public static final IApplicationProcessDataType PORT_DATA = new ApplicationProcessDataType(PORT_DATA_NAME, String.class);

	public static final String URL_DATA_NAME = "lorvemex.commonUI.URL";
	public static final IApplicationProcessDataType URL_DATA = new ApplicationProcessDataType(URL_DATA_NAME, String.class.getName());

	// General authentication items
	public static final String PASSWORD_DATA_NAME = "lorvemex.commonUI.Password";
	/**
	 * The general password is its own String entry, distinct from EMAIL_SENDER_PASSWORD_DATA, so
	 * the two values never share a name.
	 */
	public static final IApplicationProcessDataType PASSWORD_DATA = new ApplicationProcessDataType(PASSWORD_DATA_NAME, String.class.getName());

	/**
	 * Username and remote path data
	 */
	public static final String USERNAME_DATA_NAME = "lorvemex.commonUI.Username";
	public static final IApplicationProcessDataType USERNAME_DATA = new ApplicationProcessDataType(USERNAME_DATA_NAME, String.class.getName());

	public static final String REMOTE_PATH_DATA_NAME = "lorvemex.commonUI.RemotePath";
	/**
	 * Username and remote path are plain Strings. The remote path is held as text with no parsing
	 * or checking in this declaration.
	 */
	public static final IApplicationProcessDataType REMOTE_PATH_DATA = new ApplicationProcessDataType(REMOTE_PATH_DATA_NAME, String.class.getName());


	public static final String PRIVILEGE_LIST_NAME = "lorvemex.commonUI.PrivilegeList";
	/**
	 * The name constant is PRIVILEGE_LIST_NAME and the data type PRIVILEGE_LIST, without the usual
	 * _DATA parts. The entry is a bare java.util.List.
	 */
	public static final IApplicationProcessDataType PRIVILEGE_LIST = new ApplicationProcessDataType(PRIVILEGE_LIST_NAME, List.class.getName());
	
	
	public static final String WORKING_COPY_EPR_DATA_NAME = "lorvemex.commonUI.WorkingCopyEPR";
	/**
	 * Holds an IEndpointReference for the working copy, an object type rather than an address
	 * string.
	 */
	public static final IApplicationProcessDataType WORKING_COPY_EPR_DATA = new ApplicationProcessDataType(WORKING_COPY_EPR_DATA_NAME, IEndpointReference.class.getName());

	public static final String IS_PARTIAL_WORKING_COPY_DATA_NAME = "lorvemex.commonUI.IsPartialWorkingCopy";
	public static final IApplicationProcessDataType IS_PARTIAL_WORKING_COPY_DATA = new ApplicationProcessDataType(IS_PARTIAL_WORKING_COPY_DATA_NAME, Boolean.class.getName());

	public static final String WORKING_COPY_ROW_VALIDATOR_DATA_NAME = "lorvemex.commonUI.WorkingCopyRowValidator";
	/**
	 * The row validator is carried as a String, not as a validator object, so it is presumably
	 * resolved elsewhere before use.
	 */
	public static final IApplicationProcessDataType WORKING_COPY_ROW_VALIDATOR_DATA = new ApplicationProcessDataType(WORKING_COPY_ROW_VALIDATOR_DATA_NAME, String.class.getName());

	public static final String FROM_PROPERTIES_DATA_NAME = "lorvemex.commonUI.FromProperties";
	/**
	 * FROM_PROPERTIES_DATA and TO_PROPERTIES_DATA are single Strings, distinct from
	 * FROM_PROPERTY_DATA and TO_PROPERTY_DATA further down. The names differ by one letter, so a
	 * lookup needs the exact spelling.
	 */
	public static final IApplicationProcessDataType FROM_PROPERTIES_DATA = new ApplicationProcessDataType(FROM_PROPERTIES_DATA_NAME, String.class.getName());

	public static final String TO_PROPERTIES_DATA_NAME = "lorvemex.commonUI.ToProperties";
	public static final IApplicationProcessDataType TO_PROPERTIES_DATA = new ApplicationProcessDataType(TO_PROPERTIES_DATA_NAME, String.class.getName());


	
	
	
	public static final String PARENT_WORKING_COPY_ENTITY_DEF_DATA_NAME = "lorvemex.commonUI.ParentWorkingCopyEntityDef";
	/**
	 * Parent, principal and plain working copy entity definitions all share IWorkingCopyEntityDef.
	 * Which role a definition plays depends only on the name it is stored under.
	 */
	public static final IApplicationProcessDataType PARENT_WORKING_COPY_ENTITY_DEF_DATA = new ApplicationProcessDataType(PARENT_WORKING_COPY_ENTITY_DEF_DATA_NAME, IWorkingCopyEntityDef.class.getName());

	public static final String PRINCIPAL_WORKING_COPY_ENTITY_DEF_DATA_NAME = "lorvemex.commonUI.PrincipalWorkingCopyEntityDef";
	public static final IApplicationProcessDataType PRINCIPAL_WORKING_COPY_ENTITY_DEF_DATA = new ApplicationProcessDataType(PRINCIPAL_WORKING_COPY_ENTITY_DEF_DATA_NAME, IWorkingCopyEntityDef.class.getName());

	public static final String WORKING_COPY_ENTITY_DEF_DATA_NAME = "lorvemex.commonUI.WorkingCopyEntityDef";
	public static final IApplicationProcessDataType WORKING_COPY_ENTITY_DEF_DATA = new ApplicationProcessDataType(WORKING_COPY_ENTITY_DEF_DATA_NAME, IWorkingCopyEntityDef.class.getName());

	public static final String WORKING_COPY_TABLE_DEF_DATA_NAME = "lorvemex.commonUI.WorkingCopyTableDef";
	public static final IApplicationProcessDataType WORKING_COPY_TABLE_DEF_DATA = new ApplicationProcessDataType(WORKING_COPY_TABLE_DEF_DATA_NAME, IWorkingCopyTableDef.class.getName());

	public static final String WORKING_COPY_SESSION_KEY_DATA_NAME = "lorvemex.commonUI.WorkingCopySessionKey";
	/**
	 * Session key and data entry are separate typed entries. A working copy entry and the session
	 * it belongs to travel as two values, not one.
	 */
	public static final IApplicationProcessDataType WORKING_COPY_SESSION_KEY_DATA = new ApplicationProcessDataType(WORKING_COPY_SESSION_KEY_DATA_NAME, IWorkingCopySessionKey.class.getName());

	public static final String WORKING_COPY_ENTRY_DATA_NAME = "lorvemex.commonUI.WorkingCopyDataEntry";
	public static final IApplicationProcessDataType WORKING_COPY_ENTRY_DATA = new ApplicationProcessDataType(WORKING_COPY_ENTRY_DATA_NAME, IWorkingCopyDataEntry.class.getName());

	public static final String SELECTION_MAP_DATA_NAME = "lorvemex.commonUI.SelectionMap";
	/**
	 * A bare java.util.Map. Key and value types are erased and are not part of the recorded class
	 * name.
	 */
	public static final IApplicationProcessDataType SELECTION_MAP_DATA = new ApplicationProcessDataType(SELECTION_MAP_DATA_NAME, Map.class.getName());


	public static final String PASTE_COLUMNS_DATA_NAME = "lorvemex.commonUI.PasteColumns";
	public static final IApplicationProcessDataType PASTE_COLUMNS_DATA = new ApplicationProcessDataType(PASTE_COLUMNS_DATA_NAME, String.class.getName());
	public static final String PASTED_VALUE_DATA_NAME = "lorvemex.commonUI.PastedValue";
	public static final IApplicationProcessDataType PASTED_VALUE_DATA = new ApplicationProcessDataType(PASTED_VALUE_DATA_NAME, String.class.getName());
	public static final String COPY_VALUE_DATA_NAME = "lorvemex.commonUI.CopyValue";
	public static final IApplicationProcessDataType COPY_VALUE_DATA = new ApplicationProcessDataType(COPY_VALUE_DATA_NAME, String.class.getName());

	public static final String PASTE_MAPPINGS_DATA_NAME = "lorvemex.commonUI.PasteMappings";
	/**
	 * PASTE_MAPPINGS_DATA is a List while PASTE_MAPPING_DATA below holds one IWorkingColumnSet.
	 * The names differ only by a trailing "s", so the plural name holds the list and the singular
	 * one holds a single column set.
	 */
	public static final IApplicationProcessDataType PASTE_MAPPINGS_DATA = new ApplicationProcessDataType(PASTE_MAPPINGS_DATA_NAME, List.class.getName());
	public static final String PASTE_MAPPING_DATA_NAME = "lorvemex.commonUI.PasteMapping";
	public static final IApplicationProcessDataType PASTE_MAPPING_DATA = new ApplicationProcessDataType(PASTE_MAPPING_DATA_NAME, IWorkingColumnSet.class.getName());

	public static final String COPY_MAPPINGS_DATA_NAME = "lorvemex.commonUI.CopyMappings";
	/**
	 * The copy mappings follow the same plural List and singular IWorkingColumnSet pattern as the
	 * paste mappings above.
	 */
	public static final IApplicationProcessDataType COPY_MAPPINGS_DATA = new ApplicationProcessDataType(COPY_MAPPINGS_DATA_NAME, List.class.getName());
	public static final String COPY_MAPPING_DATA_NAME = "lorvemex.commonUI.CopyMapping";
	public static final IApplicationProcessDataType COPY_MAPPING_DATA = new ApplicationProcessDataType(COPY_MAPPING_DATA_NAME, IWorkingColumnSet.class.getName());

	public static final String PASTED_LIST_DATA_NAME = "lorvemex.commonUI.PastedList";
	public static final IApplicationProcessDataType PASTED_LIST_DATA = new ApplicationProcessDataType(PASTED_LIST_DATA_NAME, List.class.getName());
	public static final String DISPLAY_ROW_DATA_NAME = "lorvemex.commonUI.DisplayRow";
	/**
	 * A String array, so Class.getName() records "[Ljava.lang.String;" as the type name, in the
	 * same array form as the File[] entries.
	 */
	public static final IApplicationProcessDataType DISPLAY_ROW_DATA = new ApplicationProcessDataType(DISPLAY_ROW_DATA_NAME, String[].class.getName());

	public static final String WORKING_COLUMN_SET_DATA_NAME = "lorvemex.commonUI.WorkingColumnSet";
	public static final IApplicationProcessDataType WORKING_COLUMN_SET_DATA = new ApplicationProcessDataType(WORKING_COLUMN_SET_DATA_NAME, IWorkingColumnSet.class.getName());
	public static final String MASTER_WORKING_COLUMN_SET_DATA_NAME = "lorvemex.commonUI.MasterWorkingColumnSet";
	/**
	 * Working and master column sets share IWorkingColumnSet, as do PASTE_MAPPING_DATA and
	 * COPY_MAPPING_DATA, so five entries in this class carry the same type and differ only by
	 * name.
	 */
	public static final IApplicationProcessDataType MASTER_WORKING_COLUMN_SET_DATA = new ApplicationProcessDataType(MASTER_WORKING_COLUMN_SET_DATA_NAME, IWorkingColumnSet.class.getName());

	

	/**
	 * List Data
	 */
	public static final String LIST_ALLOW_BLANK_DATA_NAME = "lorvemex.coreUI.ListAllowBlank";
	/**
	 * The list entries from here use the "lorvemex.coreUI." prefix, although they are declared in
	 * this commonUI class.
	 */
	public static final IApplicationProcessDataType LIST_ALLOW_BLANK_DATA = new ApplicationProcessDataType(LIST_ALLOW_BLANK_DATA_NAME, Boolean.class.getName());

	public static final String LIST_ORDER_BY_COLUMN_NAME_DATA_NAME = "lorvemex.coreUI.ListOrderByColumnName";
	/**
	 * Order by column name and sort direction are split into two entries. The direction is typed
	 * as SortDirection, not a String, so its value is an object of that type rather than a text
	 * flag.
	 */
	public static final IApplicationProcessDataType LIST_ORDER_BY_COLUMN_NAME_DATA = new ApplicationProcessDataType(LIST_ORDER_BY_COLUMN_NAME_DATA_NAME, String.class.getName());
	public static final String LIST_ORDER_BY_SORT_DIRECTION_DATA_NAME = "lorvemex.coreUI.ListOrderBySortDirection";
	public static final IApplicationProcessDataType LIST_ORDER_BY_SORT_DIRECTION_DATA = new ApplicationProcessDataType(LIST_ORDER_BY_SORT_DIRECTION_DATA_NAME, SortDirection.class.getName());


	/**
	 * Authentication Data
	 */
	public static final String AUTHORISING_USER_DATA_NAME = "lorvemex.coreUI.AuthorisingUser";
	/**
	 * This name also uses the "lorvemex.coreUI." prefix. The value type is ISignedOnUser, so the
	 * entry holds a user object, not a user name string.
	 */
	public static final IApplicationProcessDataType AUTHORISING_USER_DATA = new ApplicationProcessDataType(AUTHORISING_USER_DATA_NAME, ISignedOnUser.class.getName());


	public static final String JOIN_NAME_DATA_NAME = "lorvemex.commonUI.JoinName";
	/**
	 * Join name, from property and to property are single Strings. They sit next to the plural
	 * FROM_PROPERTIES and TO_PROPERTIES entries declared earlier under different names.
	 */
	public static final IApplicationProcessDataType JOIN_NAME_DATA = new ApplicationProcessDataType(JOIN_NAME_DATA_NAME, String.class.getName());
	public static final String FROM_PROPERTY_DATA_NAME = "lorvemex.commonUI.FromProperty";
	public static final IApplicationProcessDataType FROM_PROPERTY_DATA = new ApplicationProcessDataType(FROM_PROPERTY_DATA_NAME, String.class.getName());
	public static final String TO_PROPERTY_DATA_NAME = "lorvemex.commonUI.ToProperty";
	public static final IApplicationProcessDataType TO_PROPERTY_DATA = new ApplicationProcessDataType(TO_PROPERTY_DATA_NAME, String.class.getName());

	public static final String VALUE_DATA_NAME = "lorvemex.commonUI.Value";
	/**
	 * VALUE_DATA is typed as Object, and DATA_TYPE_DATA carries a type as a String under its own
	 * name, so the declared type of the value entry places no limit on it.
	 */
	public static final IApplicationProcessDataType VALUE_DATA = new ApplicationProcessDataType(VALUE_DATA_NAME, Object.class.getName());
	public static final String DATA_TYPE_DATA_NAME = "lorvemex.commonUI.DataType";
	public static final IApplicationProcessDataType DATA_TYPE_DATA = new ApplicationProcessDataType(DATA_TYPE_DATA_NAME, String.class.getName());

	public static final String COMPARISON_OPERATOR_DATA_NAME = "lorvemex.commonUI.ComparisonOperator";
	/**
	 * The comparison operator is a String and OR_NULL_DATA a separate boxed Boolean. A condition
	 * would be spread across these entries together with the value entries above.
	 */
	public static final IApplicationProcessDataType COMPARISON_OPERATOR_DATA = new ApplicationProcessDataType(COMPARISON_OPERATOR_DATA_NAME, String.class.getName());
	public static final String OR_NULL_DATA_NAME = "lorvemex.commonUI.OrNull";
	public static final IApplicationProcessDataType OR_NULL_DATA = new ApplicationProcessDataType(OR_NULL_DATA_NAME, Boolean.class.getName());

	
	/**
	 * Key to a entity 
	 */
	public static final String ENTITY_KEY_DATA_NAME = "lorvemex.commonUI.Key";
	/**
	 * Holds an IEntityKey object rather than the key's text.
	 */
	public static final IApplicationProcessDataType ENTITY_KEY_DATA = new ApplicationProcessDataType(ENTITY_KEY_DATA_NAME, IEntityKey.class.getName());
	/**
	 * Property name of a entity
	 */
	public static final String PROPERTY_NAME_DATA_NAME = "lorvemex.commonUI.PropertyNames";
	public static final IApplicationProcessDataType PROPERTY_NAME_DATA = new ApplicationProcessDataType(PROPERTY_NAME_DATA_NAME, IEntityKey.class.getName());

	
	/**
	 * collection of items of type IEntityKey
	 */
	public static final String COLLECTION_DATA_NAME = "lorvemex.commonUI.Collection";
	public static final IApplicationProcessDataType COLLECTION_DATA = new ApplicationProcessDataType(COLLECTION_DATA_NAME, IEntityKey.class.getName());

	
	
	
	public static final String ENUM_VALUE_DATA_NAME = "lorvemex.commonUI.EnumValue";
	public static final IApplicationProcessDataType ENUM_VALUE_DATA = new ApplicationProcessDataType(ENUM_VALUE_DATA_NAME, IEntityKey.class.getName());
	
	
	
	
	public static final String IDENTITY_RESPONSE = "lorvemex.commonUI.IdentityResponse";
	/**
	 * The name constants here, IDENTITY_RESPONSE through CRYPTOGRAPHIC_NONCE, drop the _DATA_NAME
	 * suffix, while their data types keep _DATA. All four values are declared as String.
	 */
	public static final IApplicationProcessDataType IDENTITY_RESPONSE_DATA = new ApplicationProcessDataType(IDENTITY_RESPONSE, String.class.getName());
	public static final String JSON_WEB_TOKEN = "lorvemex.commonUI.JsonWebToken";
	public static final IApplicationProcessDataType JSON_WEB_TOKEN_DATA = new ApplicationProcessDataType(JSON_WEB_TOKEN, String.class.getName());
	public static final String JSON_WEB_KEY = "lorvemex.commonUI.JsonWebKey";
	public static final IApplicationProcessDataType JSON_WEB_KEY_DATA = new ApplicationProcessDataType(JSON_WEB_KEY, String.class.getName());
	public static final String CRYPTOGRAPHIC_NONCE = "lorvemex.commonUI.CryptographicNonce";
	public static final IApplicationProcessDataType CRYPTOGRAPHIC_NONCE_DATA = new ApplicationProcessDataType(CRYPTOGRAPHIC_NONCE, String.class.getName());
	
	
	public static final String IDENTITY_VALIDATION_TYPE_NAME = "lorvemex.commonUI.IdentityValidationType";
	/**
	 * IdentityValidationType is used without an import, so under Java's name rules it resolves
	 * from this package or from a type this class inherits. Its full name is what Class.getName()
	 * records here.
	 */
	public static final IApplicationProcessDataType IDENTITY_VALIDATION_TYPE = new ApplicationProcessDataType(IDENTITY_VALIDATION_TYPE_NAME,
			IdentityValidationType.class.getName());
	
	public static final String OAUTH_CLIENT_ID_TYPE_NAME = "lorvemex.commonUI.OAuthClientIdType";
	/**
	 * The OAuth entries use *_TYPE_NAME and *_TYPE constant names instead of *_DATA_NAME and
	 * *_DATA. Client id, client secret, grant type and scope are all plain Strings.
	 */
	public static final IApplicationProcessDataType OAUTH_CLIENT_ID_TYPE = new ApplicationProcessDataType(OAUTH_CLIENT_ID_TYPE_NAME,
			String.class.getName());
	
	public static final String OAUTH_CLIENT_SECRET_TYPE_NAME = "lorvemex.commonUI.OAuthClientSecretType";
	public static final IApplicationProcessDataType OAUTH_CLIENT_SECRET_TYPE = new ApplicationProcessDataType(OAUTH_CLIENT_SECRET_TYPE_NAME,
			String.class.getName());
	
	public static final String OAUTH_GRANT_TYPE_NAME = "lorvemex.commonUI.OAuthGrantType";
	/**
	 * Grant type and scope follow the same String form as the client id and secret, each under its
	 * own "lorvemex.commonUI.OAuth" name.
	 */
	public static final IApplicationProcessDataType OAUTH_GRANT_TYPE = new ApplicationProcessDataType(OAUTH_GRANT_TYPE_NAME,
			String.class.getName());
	
	public static final String OAUTH_SCOPE_TYPE_NAME = "lorvemex.commonUI.OAuthScopeType";
	public static final IApplicationProcessDataType OAUTH_SCOPE_TYPE = new ApplicationProcessDataType(OAUTH_SCOPE_TYPE_NAME,
			String.class.getName());
	
	
	public static final String CHECKSUM_DATA_NAME = "lorvemex.commonUI.Checksum";
	/**
	 * The checksum and the name of its algorithm are separate String entries, so a checksum value
	 * arrives without its algorithm unless both entries are set.
	 */
	public static final IApplicationProcessDataType CHECKSUM_DATA = new ApplicationProcessDataType(CHECKSUM_DATA_NAME, String.class.getName());
	public static final String CHECKSUM_ALGORITHM_DATA_NAME = "lorvemex.commonUI.ChecksumAlgorithm";
	public static final IApplicationProcessDataType CHECKSUM_ALGORITHM_DATA = new ApplicationProcessDataType(CHECKSUM_ALGORITHM_DATA_NAME, String.class.getName());
	
}
