/*
 * Renders the input string as a FreeMarker template against every item of the process input data.
 * Each call builds a fresh Configuration and copies each input item into a map keyed by its short
 * variable name. A freeMarkerFormatter instance is then added under that name so templates can
 * call its HTML-escaped currency and date helpers. The template is parsed and rendered into a
 * StringWriter, and the result is written under String with Success. Parse, template and I/O
 * errors are logged; the unrendered template is written back and Fail is returned.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.dates.DateTimeWithTimeZone;
import com.lorvemex.core.utilities.EncodeUtils;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.format.DataFormatter;
import com.lorvemex.coreUI.format.IDataFormatter;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import freemarker.core.ParseException;
import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.IOException;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

@Inputs({
@Input(name = ResolveFreemarkerTemplateAction.STRING_DATA_NAME, type = ResolveExpressionsAction.class, required = true),
})
@Outputs({
@Output(name = ResolveFreemarkerTemplateAction.STRING_DATA_NAME, type = String.class)
})
@Outcomes({"Success", "Fail"})

/**
 * Uses freemarker to resolve a template with the input data
 * An example usage would be 
 * <#if <variable>??>....</#if>
 * 
 * The template can use the formatting helpers through the
 * <code>freeMarkerFormatter</code> variable.
 */
public class ResolveFreemarkerTemplateAction implements IUIAction {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = Logger.getLogger(ResolveExpressionsAction.class);
	public static final String STRING_DATA_NAME = "lorvemex.commonUI.String";
	public static final IApplicationProcessDataType STRING_DATA = new ApplicationProcessDataType(STRING_DATA_NAME,String.class.getName());
	
	// A new instance is put into the data model for each render. Every method passes its formatter
	// output through EncodeUtils.escapeHTML, so values inserted into HTML templates are escaped.
	public class freeMarkerFormatter {
		/**
		 * The amount is passed to the formatter as a long. A null currencyId throws
		 * NullPointerException at the isEmpty check, and an empty one falls back to the default
		 * formatter.
		 */
		public String formatCurrency(long value, String currencyId)
		{
		    IDataFormatter formatter;
		    // Format with the given currency when one is supplied
		    if (!currencyId.isEmpty())
		    {
		        // The currencyId string is used as the Locale's language as well as being passed
		        // to the formatter as the currency.
		        Locale locale = new Locale(currencyId);
		        formatter = DataFormatter.getInstance(locale, currencyId);
		    }
		    else    
		        formatter = DataFormatter.getInstance();
		    String result = EncodeUtils.escapeHTML(formatter.formatCurrencyAmount(value));
		    return result;
		}
		
		public String formatDate(Date date, String format)
		{
			IDataFormatter formatter= DataFormatter.getInstance();
			String result = EncodeUtils.escapeHTML(formatter.formatDate(date, format));
			return result;
		}
		
		/**
		 * The overloads without a format string rely on the formatter's default date format.
		 */
		public String formatDate (Date date)
		{
			IDataFormatter formatter= DataFormatter.getInstance();
			String result = EncodeUtils.escapeHTML(formatter.formatDate(date));
			return result;
		}

		public String formatDate (DateTimeWithTimeZone dateTimeWithTimeZone)
		{
			Date date = toWallClockDate(dateTimeWithTimeZone);
			IDataFormatter formatter= DataFormatter.getInstance();
			String result = EncodeUtils.escapeHTML(formatter.formatDate(date));
			return result;
		}
		
		public String formatDate (DateTimeWithTimeZone dateTimeWithTimeZone, String format)
		{
			Date date = toWallClockDate(dateTimeWithTimeZone);
			IDataFormatter formatter= DataFormatter.getInstance();
			String result = EncodeUtils.escapeHTML(formatter.formatDate(date, format));
			return result;
		}
		
		private Date toWallClockDate (DateTimeWithTimeZone dateTimeWithTimeZone)
		{
			// The formatter works in the default time zone, so it is given the wall-clock time of the
			// value's own time zone.
			Calendar calendar = dateTimeWithTimeZone.getCalendar();
			// Example: the instant 09:00 UTC, held in a calendar set to UTC+2, gives wall-clock
			// 11:00. With a system default of UTC-5, that becomes 11:00 UTC-5, i.e. 16:00 UTC, so
			// the formatter prints 11:00.
			return Date.from(LocalDateTime.ofInstant(calendar.toInstant(), calendar.getTimeZone().toZoneId()).atZone(ZoneId.systemDefault()).toInstant());
		}
	}

	@Override
	public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
			final IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
		
		// The version constant sets FreeMarker's compatibility level for this configuration.
		Configuration cfg = new Configuration(Configuration.VERSION_2_3_24);
		cfg.setDefaultEncoding("UTF-8");
		// IGNORE_HANDLER makes FreeMarker skip a failing interpolation or directive and continue
		// rendering. setLogTemplateExceptions(true) still has FreeMarker log those errors.
		cfg.setTemplateExceptionHandler(TemplateExceptionHandler.IGNORE_HANDLER);
		cfg.setLogTemplateExceptions(true);

		String content = (String)UIActionFunctions.getRequiredDataItem(inputData, STRING_DATA_NAME);
		
		Iterator<IApplicationProcessDataType> dataIterator = null;
		IApplicationProcessDataType type = null;
		dataIterator = inputData.iterator();

		Map<String, Object> dataModel = new HashMap<String, Object>();
		
		try {

			while(dataIterator.hasNext()) 
			{
				type = dataIterator.next();
				Object dataElement = inputData.getData(type);
				// Items are keyed by short name, so two inputs with the same short name collide.
				// The one the iterator returns later overwrites the earlier one.
				dataModel.put(type.getShortVariableName(), dataElement);
			}
			
			// Added after the input data, so it replaces any input item whose short name is also
			// freeMarkerFormatter.
			dataModel.put("freeMarkerFormatter", new freeMarkerFormatter());
			// The Template constructor parses the source at once, so syntax errors surface here as
			// ParseException.
			Template template = new Template("template", content, cfg);

			StringWriter out = new StringWriter();

			template.process(dataModel,out);
			// content is replaced only after a full render. If processing throws, the catch blocks
			// still hold the template source and any partial output is discarded.
			content = out.toString();

		}catch(ParseException e){
			// FreeMarker's ParseException is a subclass of IOException, so this catch must stay
			// ahead of the IOException catch or it would be unreachable.
			LOGGER.log(1000, "Template is syntactically incorrect " + content, e);
			outputData.setData(STRING_DATA, content);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}catch(TemplateException e){
			LOGGER.log(1000, "A common cause for this error is referring to a variable that doesn't exist in the data-model. "+content, e);
			outputData.setData(STRING_DATA, content);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}catch(IOException e){
			LOGGER.log(1000, "Failed to replace expressions in string: "+content, e);
			outputData.setData(STRING_DATA, content);
			return CoreUIOutcomes.FAIL_OUTCOME;
		}
		outputData.setData(STRING_DATA, content);
		return CoreUIOutcomes.SUCCESS_OUTCOME;
	}

}
