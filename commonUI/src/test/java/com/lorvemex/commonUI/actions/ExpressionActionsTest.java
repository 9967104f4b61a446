/*
 * Runs the expression, template, assignment, mandatory-property and context-name actions over the
 * inherited process data, checking the outcomes and the values left behind.
 */
package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.commonUI.deployment.actions.GetContextNameAction;
import com.lorvemex.commonUI.logging.ApplicationProcessLogEntry;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.views.WebServiceView;

/** EL expressions, Freemarker templates, assignments and mandatory properties over process data. */
class ExpressionActionsTest extends HostedTest
{
	@Test
	void expressionsAndTemplatesReadProcessData() throws Exception
	{
		// The assertion shows data names under the "lorvemex.commonUI." prefix are reachable in
		// expressions by their short names, so "#{Count + 1}" gives 4.
		data.put("lorvemex.commonUI.Count", 3);
		data.put("lorvemex.commonUI.Name", "Ann");
		data.put(ResolveExpressionsAction.STRING_DATA_NAME, "#{Name} has #{Count + 1}");
		assertEquals("Success", run(new ResolveExpressionsAction()));
		assertEquals("Ann has 4", data.get(ResolveExpressionsAction.STRING_DATA_NAME));

		data.put(ResolveFreemarkerTemplateAction.STRING_DATA_NAME, "<#if Count gt 2>${Name}: ${freeMarkerFormatter.formatDate(Date, 'yyyy')} ${freeMarkerFormatter.formatDate(When, 'HH:mm')}</#if>");
		data.put("Date", new java.util.Date(0));
		// The calendar is set to 10:30 in a GMT+05:45 zone, and the template must print 10:30, so
		// the value is formatted in its own zone.
		java.util.Calendar when = new java.util.GregorianCalendar(java.util.TimeZone.getTimeZone("GMT+05:45"));
		when.set(2024, 1, 25, 10, 30);
		data.put("When", com.lorvemex.core.dates.DateTimeWithTimeZone.getInstance(when));
		assertEquals("Success", run(new ResolveFreemarkerTemplateAction()));
		assertEquals("Ann: 1970 10:30", data.get(ResolveFreemarkerTemplateAction.STRING_DATA_NAME));
		// An unfinished directive makes the template action return "Fail" rather than throw.
		data.put(ResolveFreemarkerTemplateAction.STRING_DATA_NAME, "<#if>");
		assertEquals("Fail", run(new ResolveFreemarkerTemplateAction()));
	}

	@Test
	void assignsAndChecksMandatoryProperties() throws Exception
	{
		ApplicationProcessLogEntry entry = new ApplicationProcessLogEntry();
		data.put("lorvemex.coreUI.Entity", entry);
		data.put("lorvemex.commonUI.PropertyNames", "userId,referenceId");
		data.put("lorvemex.commonUI.RequireAll", true);
		// With RequireAll set, both properties must be filled; both are empty here, and only
		// userId is filled after the assignment, so both checks give Invalid.
		assertEquals("lorvemex.commonUI.Invalid", run(new CheckMandatoryAction()));
		data.put("lorvemex.commonUI.Value", "ANN");
		data.put(SimpleAssignAction.TO_EXPRESSION_DATA_NAME, "#{Entity.userId}");
		assertEquals("Success", run(new SimpleAssignAction()));
		assertEquals("ANN", entry.getUserId());
		assertEquals("lorvemex.commonUI.Invalid", run(new CheckMandatoryAction()));
		data.put("lorvemex.commonUI.RequireAll", false);
		// Without RequireAll, one filled property is enough.
		assertEquals("Success", run(new CheckMandatoryAction()));
		data.put(SimpleAssignAction.TO_EXPRESSION_DATA_NAME, "#{Entity.noSuchProperty}");
		// An unknown property in the target expression throws instead of giving an outcome.
		assertThrows(UIProcessException.class, () -> run(new SimpleAssignAction()));
	}

	@Test
	void contextNameComesFromTheView() throws Exception
	{
		((WebServiceView) host.getView()).setRuntimeContext("/shop");
		// The context name is copied from the view's runtime context.
		assertEquals("Success", run(new GetContextNameAction()));
		assertEquals("/shop", data.get("lorvemex.coreUI.business.process.RuntimeContextName"));
	}
}
