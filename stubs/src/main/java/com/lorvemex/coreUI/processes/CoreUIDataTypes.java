/* Stand-in for the absent framework: the data types that the framework's processes and actions share. */
package com.lorvemex.coreUI.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

public final class CoreUIDataTypes
{
	public static final IApplicationProcessDataType ALLOW_DATABASE_PROMPT_LOOKUP = new ApplicationProcessDataType("lorvemex.coreUI.AllowDatabasePromptLookup", "java.lang.Boolean");

	public static final IApplicationProcessDataType ALL_FLAG = new ApplicationProcessDataType("lorvemex.coreUI.All", "java.lang.Boolean");

	public static final IApplicationProcessDataType COLLECTION_CLASS_DATA = new ApplicationProcessDataType("lorvemex.coreUI.CollectionClass", "java.lang.String");

	public static final IApplicationProcessDataType COLLECTION_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Collection", "java.util.Collection");

	public static final IApplicationProcessDataType COMPOUND_LIST_FILTERS_DATA = new ApplicationProcessDataType("lorvemex.coreUI.CompoundListFilters", "java.util.List");

	public static final IApplicationProcessDataType CONNECTED_PROCESS_CLIENT_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ConnectedProcessClientId", "java.lang.String");

	public static final IApplicationProcessDataType CONNECTED_PROCESS_HOST_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ConnectedProcessHostId", "java.lang.String");

	public static final IApplicationProcessDataType CONNECTED_PROCESS_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ConnectedProcessId", "java.lang.String");

	public static final IApplicationProcessDataType CONNECTION_POINT_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ConnectionPointId", "java.lang.String");

	public static final IApplicationProcessDataType CONTROL_SERVICE = new ApplicationProcessDataType("lorvemex.coreUI.ControlService", "com.lorvemex.core.services.IControlService");

	public static final IApplicationProcessDataType CURRENCY_CODE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.CurrencyCode", "java.lang.String");

	public static final IApplicationProcessDataType CURSOR_LIST_DATA = new ApplicationProcessDataType("lorvemex.coreUI.CursorList", "com.lorvemex.core.database.list.ICursorDataList");

	public static final IApplicationProcessDataType DATA_ACCESS_SESSION_FACTORY_DATA = new ApplicationProcessDataType("lorvemex.coreUI.DataAccessSessionFactory", "com.lorvemex.core.factories.ISessionFactory");

	public static final IApplicationProcessDataType DATA_FORMATTER_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Formatter", "com.lorvemex.coreUI.format.IDataFormatter");

	public static final IApplicationProcessDataType DEFAULT_VALUE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.DefaultValue", "java.lang.Object");

	public static final IApplicationProcessDataType DEVICE_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.DeviceId", "java.lang.String");

	public static final IApplicationProcessDataType DOCUMENT_FORMATTER_DATA = new ApplicationProcessDataType("lorvemex.coreUI.DocumentFormatter", "com.lorvemex.coreUI.print.IDocumentFormatter");

	public static final IApplicationProcessDataType DYNAMIC_PARAMETER_NAMES_DATA = new ApplicationProcessDataType("lorvemex.coreUI.DynamicParameterNames", "java.lang.String");

	public static final IApplicationProcessDataType ENDPOINT_REFERENCE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.EndpointReference", "com.lorvemex.core.processConnections.IEndpointReference");

	public static final IApplicationProcessDataType ENTITY_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Entity", "com.lorvemex.core.entities.IEntity");

	public static final IApplicationProcessDataType ENTITY_KEY_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Key", "com.lorvemex.core.entities.IEntityKey");

	public static final IApplicationProcessDataType ENTITY_LIST_DATA = new ApplicationProcessDataType("lorvemex.coreUI.EntityList", "java.util.List");

	public static final IApplicationProcessDataType ENTITY_NAMESPACE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.EntityNamespace", "java.lang.String");

	public static final IApplicationProcessDataType ENTITY_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.EntityName", "java.lang.String");

	public static final IApplicationProcessDataType ENTITY_QNAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.EntityQName", "javax.xml.namespace.QName");

	public static final IApplicationProcessDataType ERROR_MESSAGES_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ErrorMessages", "com.lorvemex.coreUI.processes.IFormErrors");

	public static final IApplicationProcessDataType EXECUTE_PROCESS_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ExecuteProcessId", "java.lang.Object");

	public static final IApplicationProcessDataType EXECUTE_PROCESS_INPUT_DATA_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ExecuteProcessInputData", "com.lorvemex.core.application.process.IApplicationProcessData");

	public static final IApplicationProcessDataType GENERATED_ID_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.GeneratedIdName", "java.lang.String");

	public static final IApplicationProcessDataType GENERATED_ID_VALUE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.GeneratedIdValue", "java.lang.Long");

	public static final IApplicationProcessDataType HELP_URL_DATA = new ApplicationProcessDataType("lorvemex.coreUI.HelpUrl", "java.lang.String");

	public static final IApplicationProcessDataType HTML_DOCUMENT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.HtmlDocument", "java.lang.String");

	public static final IApplicationProcessDataType HTML_V3_DOCUMENT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.HtmlV3Document", "java.lang.String");

	public static final IApplicationProcessDataType INACTIVITY_TIMEOUT_MS = new ApplicationProcessDataType("lorvemex.coreUI.InactivityTimeoutMS", "java.lang.Long");

	public static final IApplicationProcessDataType INDEX_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Index", "java.lang.Integer");

	public static final IApplicationProcessDataType ITERABLE = new ApplicationProcessDataType("lorvemex.coreUI.Iterable", "java.lang.Object");

	public static final IApplicationProcessDataType ITERATOR = new ApplicationProcessDataType("lorvemex.coreUI.Iterator", "java.util.Iterator");

	public static final IApplicationProcessDataType ITERATOR_ITEM = new ApplicationProcessDataType("lorvemex.coreUI.IteratorItem", "java.lang.Object");

	public static final IApplicationProcessDataType JMX_APPLICATION_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.JMXApplicationId", "java.lang.String");

	public static final IApplicationProcessDataType JMX_CONNECTOR_CLIENT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.JMXConnectorClient", "com.lorvemex.core.jmx.IJMXConnectorClient");

	public static final IApplicationProcessDataType JMX_DOMAIN_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.JMXDomainName", "java.lang.String");

	public static final IApplicationProcessDataType JMX_HOST_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.JMXHostName", "java.lang.String");

	public static final IApplicationProcessDataType JMX_SERVICE_URL_DATA = new ApplicationProcessDataType("lorvemex.coreUI.JMXServiceURL", "java.lang.String");

	public static final IApplicationProcessDataType JOIN_TYPE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.JoinType", "java.lang.String");

	public static final String JSON_DATA = "lorvemex.coreUI.Json";

	public static final IApplicationProcessDataType KEYED_ELEMENT_LIST = new ApplicationProcessDataType("lorvemex.coreUI.KeyedElementList", "java.util.List");

	public static final IApplicationProcessDataType KEYS_LIST = new ApplicationProcessDataType("lorvemex.coreUI.KeysList", "java.util.List");

	public static final IApplicationProcessDataType LIST_CRITERIA_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ListCriteria", "com.lorvemex.core.servers.IListCriteria");

	public static final IApplicationProcessDataType LIST_DATA = new ApplicationProcessDataType("lorvemex.coreUI.List", "java.util.List");

	public static final IApplicationProcessDataType LIST_ELEMENT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ListElement", "com.lorvemex.core.database.list.IKeyedListElement");

	public static final IApplicationProcessDataType LIST_FILTERS_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ListFilters", "java.util.List");

	public static final IApplicationProcessDataType LIST_FILTERS_MAP_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ListFiltersMap", "java.util.Map");

	public static final IApplicationProcessDataType LIST_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ListName", "java.lang.String");

	public static final IApplicationProcessDataType LOCALE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Locale", "java.util.Locale");

	public static final IApplicationProcessDataType LOGGING_LOCALE = new ApplicationProcessDataType("lorvemex.coreUI.LoggingLocale", "java.util.Locale");

	public static final IApplicationProcessDataType MAP_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Map", "java.util.Map");

	public static final IApplicationProcessDataType MAX_ITEMS = new ApplicationProcessDataType("lorvemex.coreUI.MaxItems", "java.lang.Integer");

	public static final IApplicationProcessDataType MBEAN_OBJECT_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.MBeanObjectName", "java.lang.String");

	public static final IApplicationProcessDataType MESSAGE_BASENAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.MessageBasename", "java.lang.String");

	public static final IApplicationProcessDataType MESSAGE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Message", "java.lang.String");

	public static final IApplicationProcessDataType MESSAGE_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.MessageId", "java.lang.String");

	public static final IApplicationProcessDataType MESSAGE_LOCALE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.MessageLocale", "java.util.Locale");

	public static final IApplicationProcessDataType MESSAGE_VARIABLES_DATA = new ApplicationProcessDataType("lorvemex.coreUI.MessageVariables", "java.lang.String");

	public static final IApplicationProcessDataType MIME_TYPE = new ApplicationProcessDataType("lorvemex.coreUI.MimeType", "java.lang.String");

	public static final String OBJECT_CLASSNAME_DATA = "lorvemex.coreUI.ObjectClassName";

	public static final IApplicationProcessDataType OBJECT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Object", "java.lang.Object");

	public static final IApplicationProcessDataType OPERATION_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.OperationName", "java.lang.String");

	public static final IApplicationProcessDataType PAGE_SIZE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PageSize", "java.lang.Integer");

	public static final IApplicationProcessDataType PARENT_THEME_URL_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ParentTheme", "java.lang.String");

	public static final IApplicationProcessDataType PDF_DOCUMENT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PdfDocument", "java.lang.Object");

	public static final IApplicationProcessDataType PNG_DOCUMENT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PngDocument", "java.lang.Object");

	public static final IApplicationProcessDataType PRINTER_JOB_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PrinterJobName", "java.lang.String");

	public static final IApplicationProcessDataType PRINTER_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PrinterName", "java.lang.String");

	public static final IApplicationProcessDataType PRINT_DOCUMENT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PrintDocument", "com.lorvemex.coreUI.print.IPrintDocument");

	public static final IApplicationProcessDataType PROCESS_CONNECTIONS_CONTEXT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ProcessConnectionsContext", "com.lorvemex.core.processConnections.IProcessConnectionsContext");

	public static final IApplicationProcessDataType PROCESS_CONNECTIONS_DEFINITION_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ProcessConnectionsDefinitionId", "java.lang.String");

	public static final IApplicationProcessDataType PROCESS_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ProcessId", "java.lang.String");

	public static final IApplicationProcessDataType PROPERTY_MAP_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PropertyMap", "com.lorvemex.core.config.IPropertyMap");

	public static final IApplicationProcessDataType PROPERTY_NAMES_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PropertyNames", "java.lang.String");

	public static final IApplicationProcessDataType PROPERTY_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PropertyName", "java.lang.String");

	public static final IApplicationProcessDataType PROPERTY_VALUE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.PropertyValue", "java.lang.Object");

	public static final IApplicationProcessDataType REFERENCE_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ReferenceId", "java.lang.String");

	public static final IApplicationProcessDataType REMAINING_TIME_DURATION = new ApplicationProcessDataType("lorvemex.coreUI.RemainingTimeDuration", "java.lang.String");

	public static final IApplicationProcessDataType ROW_OFFSET_DATA = new ApplicationProcessDataType("lorvemex.coreUI.RowOffset", "java.lang.Integer");

	public static final IApplicationProcessDataType STATE_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.StateId", "java.lang.Object");

	public static final IApplicationProcessDataType THEME_URL_DATA = new ApplicationProcessDataType("lorvemex.coreUI.Theme", "java.lang.String");

	public static final IApplicationProcessDataType THREAD_GROUP_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ThreadGroupName", "java.lang.String");

	public static final IApplicationProcessDataType TIMEOUT_MS = new ApplicationProcessDataType("lorvemex.coreUI.TimeoutMS", "java.lang.Integer");

	public static final IApplicationProcessDataType TIMEOUT_SECS = new ApplicationProcessDataType("lorvemex.coreUI.TimeoutSecs", "java.lang.Integer");

	public static final IApplicationProcessDataType TIME_EXPRESSION = new ApplicationProcessDataType("lorvemex.coreUI.TimeExpression", "java.util.Date");

	public static final IApplicationProcessDataType TOTAL_ROW_COUNT_LIMIT_DATA = new ApplicationProcessDataType("lorvemex.coreUI.CountRowLimit", "java.lang.Integer");

	public static final IApplicationProcessDataType URL_DATA = new ApplicationProcessDataType("lorvemex.coreUI.URL", "java.lang.String");

	public static final IApplicationProcessDataType USER_DATA = new ApplicationProcessDataType("lorvemex.coreUI.User", "com.lorvemex.core.signOn.ISignedOnUser");

	public static final IApplicationProcessDataType USER_ID_DATA = new ApplicationProcessDataType("lorvemex.coreUI.UserId", "java.lang.String");

	public static final IApplicationProcessDataType USER_LOCALE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.UserLocale", "com.lorvemex.core.localisation.ILocale");

	public static final IApplicationProcessDataType USER_MONIKER_DATA = new ApplicationProcessDataType("lorvemex.coreUI.UserMoniker", "com.lorvemex.core.signOn.ISignedOnUserMoniker");

	public static final IApplicationProcessDataType USE_ENTITY_CACHE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.UseEntityCache", "java.lang.Boolean");

	public static final IApplicationProcessDataType USE_VIEW_CACHE_DATA = new ApplicationProcessDataType("lorvemex.coreUI.UseViewCache", "java.lang.Boolean");

	public static final IApplicationProcessDataType VALUE_ARRAY_DATA = new ApplicationProcessDataType("lorvemex.coreUI.ValueArray", "java.lang.Object");

	public static final IApplicationProcessDataType WAIT_TIME_MS = new ApplicationProcessDataType("lorvemex.coreUI.WaitTimeMs", "java.lang.Integer");

	public static final IApplicationProcessDataType WAIT_TIME_SECS = new ApplicationProcessDataType("lorvemex.coreUI.WaitTimeSecs", "java.lang.Integer");

	public static final IApplicationProcessDataType WARNING_MESSAGES_DATA = new ApplicationProcessDataType("lorvemex.coreUI.WarningMessages", "com.lorvemex.coreUI.processes.IFormErrors");

	public static final IApplicationProcessDataType WORKING_COPY_SERVER_NAME_DATA = new ApplicationProcessDataType("lorvemex.coreUI.WorkingCopyServerName", "javax.xml.namespace.QName");

	public static final IApplicationProcessDataType XML_DATA = new ApplicationProcessDataType("lorvemex.coreUI.XML", "java.lang.String");

	private CoreUIDataTypes()
	{
	}
}
