/*
 * Resolves a help request for a topic, sub-topic and optional sub-sub-topic into either
 * transformed help content or a static help page path. execute builds a page key from the topics
 * and, when the locator flag is set, hands it to getTransformedHelpContent. That method finds a
 * locale-specific or generic locator XML on the context class loader and passes it to transform,
 * which applies the locator stylesheet with the key, base URL and context path as parameters. If
 * the content comes back blank, execute outputs a localised HTML path with version 1.0; otherwise
 * it outputs the content with version 2.0.
 */
package com.lorvemex.commonUI.help.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.IVersion;
import com.lorvemex.core.Version;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.data.transform.TransformFromURL;
import com.lorvemex.core.data.transformer.DataTransformException;
import com.lorvemex.core.data.transformer.DefaultXMLTransformer;
import com.lorvemex.core.data.transformer.IDataTransformer;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;

/**
 * Represents the Load Help Process that sets up the data required for a requesting a help page
 */
@Inputs({
	@Input(name="lorvemex.coreUI.UserLocale", type=ILocale.class),
	@Input(name="lorvemex.commonUI.HelpTopic", type=String.class),
	@Input(name="lorvemex.commonUI.HelpSubTopic", type=String.class),
	@Input(name="lorvemex.commonUI.HelpSubSubTopic", type=String.class),
	@Input(name="lorvemex.commonUI.HelpContentBaseUrl", type=String.class),
	@Input(name="lorvemex.commonUI.UseHelpLocator", type=Boolean.class),
	@Input(name="lorvemex.commonUI.HelpContextPath", type=String.class),
	@Input(name="lorvemex.commonUI.HelpContainerHost", type=String.class),
	@Input(name="lorvemex.commonUI.HelpContainerPort", type=String.class)})
@Outputs({@Output(name="lorvemex.coreUI.HelpUrl", type=String.class),
	@Output(name="lorvemex.commonUI.HelpContent",type = String.class),
	@Output(name="lorvemex.commonUI.HelpVersion",type = IVersion.class)})
@Outcomes("Success")
public class LoadHelpAction implements IUIAction
{
	private static Logger logger = Logger.getLogger(LoadHelpAction.class);
	private static final long serialVersionUID = 1L;
	// '/' separates path segments, '_' joins sub-topic to sub-sub-topic and language to country,
	// and ':' separates host from port.
	private static final char URL_SEPARATOR = '/';
	private static final char SEPARATOR = '_';
	private static final char COLON = ':';
	private static final String HELP_CONTENT_BASE = "Help";
	// Looked up on the context class loader in transform; when it is absent, transform returns an
	// empty string without logging.
	private static final String HELP_LOCATOR_STYLESHEET_LOCATION = "META-INF/deployments/Transforms/HelpLocator.xsl";
	// Base name only: getTransformedHelpContent appends an optional "_language_country" suffix and
	// then ".xml".
	private static final String HELP_LOCATOR_XML_LOCATION = HELP_CONTENT_BASE + "/locator/HelpLocator";
	private static final String XML = ".xml";
	private static final String HTML = ".html";
	// The stylesheet receives the help key, the content base URL and the context path under these
	// three parameter names.
	private static final String HELP_LOCATOR_HELPKEY_FILTER_PARAMETER_NAME = "helpKey";
	private static final String HELP_LOCATOR_HELPCONTENTBASEURL_FILTER_PARAMETER_NAME = "helpContentBaseUrl";
	private static final String HELP_LOCATOR_HELP_CONTEXT_PATH_PARAMETER_NAME = "contextPath";

	/**
	 * Data type identifying the use help locator flag.
	 */
	public static final String USE_HELP_LOCATOR_DATA_NAME = "lorvemex.commonUI.UseHelpLocator";
	// Each name string here must match the name used in the class's @Input/@Output annotations for
	// the same item.
	public static final IApplicationProcessDataType USE_HELP_LOCATOR_DATA = new ApplicationProcessDataType(USE_HELP_LOCATOR_DATA_NAME, Boolean.class.getName());

	/**
	 * Data type identifying the data item that represents the help content.
	 */
	public static final String HELP_CONTENT_DATA_NAME = "lorvemex.commonUI.HelpContent";
	public static final IApplicationProcessDataType HELP_CONTENT_DATA = new ApplicationProcessDataType(HELP_CONTENT_DATA_NAME, String.class.getName());

	/**
	 * Data type identifying the base URL used in generating the help content URL
	 */
	public static final String HELP_CONTENT_BASE_URL_DATA_NAME = "lorvemex.commonUI.HelpContentBaseUrl";
	public static final IApplicationProcessDataType HELP_CONTENT_BASE_URL_NAME_DATA = new ApplicationProcessDataType(HELP_CONTENT_BASE_URL_DATA_NAME, String.class.getName());

	public static final String HELP_CONTEXT_PATH_DATA_NAME = "lorvemex.commonUI.HelpContextPath";
	public static final IApplicationProcessDataType HELP_CONTEXT_PATH_DATA = new ApplicationProcessDataType(HELP_CONTEXT_PATH_DATA_NAME, String.class.getName());

	public static final String HELP_VERSION_DATA_NAME = "lorvemex.commonUI.HelpVersion";
	public static final IApplicationProcessDataType HELP_VERSION_DATA = new ApplicationProcessDataType(HELP_VERSION_DATA_NAME, IVersion.class.getName());

	/**
	 * Data type identifying the data item that represents the help container's host.
	 */
	public static final String HELP_CONTAINER_HOST_DATA_NAME= "lorvemex.commonUI.HelpContainerHost";
	public static final IApplicationProcessDataType HELP_CONTAINER_HOST_DATA = new ApplicationProcessDataType(HELP_CONTAINER_HOST_DATA_NAME, String.class.getName());

	/**
	 * Data type identifying the data item that represents the help container's server port.
	 */
	public static final String HELP_CONTAINER_PORT_DATA_NAME = "lorvemex.commonUI.HelpContainerPort";
	public static final IApplicationProcessDataType HELP_CONTAINER_PORT_DATA = new ApplicationProcessDataType(HELP_CONTAINER_PORT_DATA_NAME, String.class.getName());

	/**
	 * {@inheritDoc}
	 */
	public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
			IApplicationProcessData outputData) throws UIProcessException,
			ApplicationProcessException
	{
		// The context path is used both in the default content base URL and as a stylesheet
		// parameter.
		String contextPath = UIActionFunctions.getRequiredDataItem(inputData, HELP_CONTEXT_PATH_DATA);

		// Defaults to false, so the locator is skipped and the static page path is produced unless
		// the flag is supplied as true.
		Boolean useHelpLocator = UIActionFunctions.getOptionalDataItem(inputData, USE_HELP_LOCATOR_DATA, false);
		String helpContentBaseUrl = UIActionFunctions.getOptionalDataItem(inputData, HELP_CONTENT_BASE_URL_NAME_DATA);
		String helpContainerHost = UIActionFunctions.getOptionalDataItem(inputData, HELP_CONTAINER_HOST_DATA);
		String helpContainerPort = UIActionFunctions.getOptionalDataItem(inputData, HELP_CONTAINER_PORT_DATA);
		ILocale locale = UIActionFunctions.getOptionalDataItem(inputData, CoreUIDataTypes.USER_LOCALE_DATA);
		String helpTopic = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.HELP_TOPIC_DATA);
		String helpSubTopic = UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.HELP_SUB_TOPIC_DATA);
		// Read directly rather than through UIActionFunctions, so it stays null when absent and
		// that selects the shorter key form below.
		String helpSubSubTopic = null;
		if (inputData.containsData(CommonUIDataTypes.HELP_SUB_SUB_TOPIC_DATA))
		{
			helpSubSubTopic = (String) inputData.getData(CommonUIDataTypes.HELP_SUB_SUB_TOPIC_DATA);
		}
		String url = null;
		// Example: topic "Orders", sub-topic "Edit", sub-sub-topic "Step2" gives
		// "Orders/Edit_Step2"; without the sub-sub-topic the key is "Orders/Edit".
		if(helpSubSubTopic != null)
		{
			 url = helpTopic + URL_SEPARATOR + helpSubTopic + SEPARATOR + helpSubSubTopic;
		}
		else
		{
			 url = helpTopic + URL_SEPARATOR + helpSubTopic;
		}
		
		
		
		logger.log(300,">>>==============================================   ");
		logger.log(300," Process ID = " + helpTopic + "   ");
		logger.log(300," State_ID = " + helpSubTopic + "   ");
		// The key is kept under this name because url is rebuilt into a file path in the static
		// branch, while the log lines still need the key.
		String helpPageId = url;
		logger.log(300," HelpPageID = " + helpPageId + "   ");
		

		
		// Starting from the empty string means that with the locator disabled, the blank check
		// below selects the static branch.
		String transformedHelpContent = StringUtils.emptyString();

		if (useHelpLocator)
		{
			transformedHelpContent = getTransformedHelpContent(url, helpContentBaseUrl, locale, helpContainerHost, helpContainerPort, contextPath);
		}
		
		IVersion version = null;
		//If we have not loaded any help from the locator then use the old system
		if (transformedHelpContent.trim().length() == 0)
		{
			
			// Whitespace-only locator output also lands here. With language "fr" and country "FR",
			// "Orders/Edit" becomes "Help/fr_FR/Orders/Edit.html"; a locale missing either part
			// falls back to "Help/en_GB/Orders/Edit.html".
			if (StringUtils.notEmpty(locale) && StringUtils.notEmpty(locale.getLanguage()) && StringUtils.notEmpty(locale.getCountry()))
			{
				url = HELP_CONTENT_BASE + URL_SEPARATOR + locale.getLanguage() + SEPARATOR + locale.getCountry() + URL_SEPARATOR + url + HTML;
			}
			else
			{
				url = HELP_CONTENT_BASE + "/en_GB" + URL_SEPARATOR + url + HTML;
			}
			// Only the help URL is set in this branch; the help content output is left unset.
			outputData.setData(CoreUIDataTypes.HELP_URL_DATA, url);
			
			version = Version.getInstance("1.0");
			logger.log(300, "HelpPageID : " + helpPageId + " was served from old Help system   ");
		}
		else
		{
			// Only the help content is set in this branch; the help URL output is left unset.
			outputData.setData(HELP_CONTENT_DATA, transformedHelpContent);
			version = Version.getInstance("2.0");
			logger.log(300, "HelpPageID : " + helpPageId + " was served from Help locator   ");
		}
		// The version is set on every path: 1.0 marks a static page URL and 2.0 marks locator
		// content.
		outputData.setData(HELP_VERSION_DATA, version);
		logger.log(300,"==============================================<<<   ");

		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

	// Returns stylesheet output for the key, trying the locale-specific locator first and then the
	// generic one; it returns an empty string when neither locator resource exists or both
	// transforms yield nothing.
	private String getTransformedHelpContent(String helpKey, String helpContentBaseUrl, ILocale locale, String helpContainerHost, String helpContainerPort, String contextPath)
	{
		URL helpLocatorResource = null;
		String helpLocatorURI = HELP_LOCATOR_XML_LOCATION;
		String defaultHelpContentBaseUrl = "http://" + helpContainerHost + COLON + helpContainerPort + contextPath + URL_SEPARATOR + HELP_CONTENT_BASE;
		// An explicitly supplied non-empty base URL replaces the host/port default for the generic
		// locator and for the locale-specific URL.
		if (StringUtils.isEmpty(helpContentBaseUrl))
		{
			helpContentBaseUrl = defaultHelpContentBaseUrl;
		}
		// Stays the host/port default unless the locale has both language and country.
		String localeHelpContentBaseUrl = defaultHelpContentBaseUrl;
		//locale specific
		if (StringUtils.notEmpty(locale) && StringUtils.notEmpty(locale.getLanguage()) && StringUtils.notEmpty(locale.getCountry()))
		{
			localeHelpContentBaseUrl = helpContentBaseUrl + URL_SEPARATOR + locale.getLanguage() + SEPARATOR + locale.getCountry();
			// Example: language "fr", country "FR" turns the lookup into
			// "Help/locator/HelpLocator_fr_FR.xml".
			helpLocatorURI = helpLocatorURI + SEPARATOR + locale.getLanguage() + SEPARATOR + locale.getCountry();
		}

		String helpLocatorXml = helpLocatorURI + XML;

		// getResource returns null when no such file is on the classpath, which triggers the
		// generic fallback below.
		helpLocatorResource = Thread.currentThread().getContextClassLoader().getResource(helpLocatorXml);

		String content = StringUtils.emptyString();
		if (helpLocatorResource != null)
		{
			content = transform(helpKey, localeHelpContentBaseUrl, helpLocatorResource, contextPath);
		}
		else
		{
			logger.log(300, "Could not load locale specific help locator for" + ((locale != null) ? " Language : " + locale.getLanguage() + " Country : " + locale.getCountry() : " null locale"));
		}
		// Reached when no locale-specific locator exists or its transform produced empty content.
		// The generic "Help/locator/HelpLocator.xml" is then transformed with the unlocalised base
		// URL.
		if (helpLocatorResource == null || StringUtils.isEmpty(content))
		{
			helpLocatorXml = HELP_LOCATOR_XML_LOCATION + XML;
			helpLocatorResource = Thread.currentThread().getContextClassLoader().getResource(helpLocatorXml);
			if (helpLocatorResource == null)
			{
				logger.log(1000, "Could not load the default help locator");
				content = StringUtils.emptyString();
			}
			else
			{
				content = transform(helpKey, helpContentBaseUrl, helpLocatorResource, contextPath);
			}
		}
		return content;
	}
	// Applies the locator stylesheet to the given locator XML and returns the output as a string.
	// I/O and transform failures are logged and turned into an empty string, so callers fall back
	// instead of failing.
	private String transform(String helpKey, String helpContentBaseUrl, URL helpLocatorResource, String contextPath)
	{
		Writer htmlOutput = new StringWriter();
		try
		{
			URL styleSheetResource = Thread.currentThread().getContextClassLoader().getResource(HELP_LOCATOR_STYLESHEET_LOCATION);
			if(styleSheetResource != null)
			{
				IDataTransformer transformer = new DefaultXMLTransformer(new TransformFromURL(styleSheetResource));
				// Parameters are set before transform is called so the stylesheet sees them during
				// this run.
				transformer.setParameter(HELP_LOCATOR_HELPKEY_FILTER_PARAMETER_NAME, helpKey);
				transformer.setParameter(HELP_LOCATOR_HELPCONTENTBASEURL_FILTER_PARAMETER_NAME, helpContentBaseUrl);
				transformer.setParameter(HELP_LOCATOR_HELP_CONTEXT_PATH_PARAMETER_NAME, contextPath);
				// Reads the locator XML from its URL and writes the stylesheet result into the
				// in-memory writer.
				transformer.transform(new InputStreamReader(helpLocatorResource.openStream()), htmlOutput);
				return htmlOutput.toString();
			}
		}
		catch (IOException e)
		{
			// Covers failures opening the stylesheet or the locator stream; control falls through
			// to the empty result.
			logger.log(1000, "Could not load help content transform.", e);
		}
		catch (DataTransformException e)
		{
			// Transform errors also fall through to the empty result, so the caller treats them
			// like missing content.
			logger.log(1000, "Failed to transform the help content.", e);
		}
		return StringUtils.emptyString();
	}


}
