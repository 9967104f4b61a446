/*
 * Runs three actions in the hosted application and checks what they put into the process data: the
 * last value of a generated id, typed process input built from parameter definitions, and error
 * details holding an XML copy of the data.
 */
package com.lorvemex.commonUI.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.lorvemex.commonUI.HostedTest;
import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.application.process.ErrorDetails;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.ParameterDef;
import com.lorvemex.core.generatedId.GeneratedId;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.utilities.IException;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.UIProcessException;

class DataAndErrorActionsTest extends HostedTest
{
	@Test
	void readsTheLastGeneratedId() throws Exception
	{
		// Saved through the entity server, so the action finds sequence ORDER at 41.
		EntityServerProxy.getServer(GeneratedId.ENTITY_QNAME).save(new GeneratedId("ORDER", 41L));
		data.setData(CoreUIDataTypes.GENERATED_ID_NAME_DATA, "ORDER");
		assertEquals("Success", run(new GetLastGeneratedIdAction()));
		// The value comes back as a Long, so it equals 41L rather than the int 41.
		assertEquals(41L, data.get(CoreUIDataTypes.GENERATED_ID_VALUE_DATA));
		data.setData(CoreUIDataTypes.GENERATED_ID_NAME_DATA, "NO_SUCH_SEQUENCE");
		assertEquals("NoSuchRecord", run(new GetLastGeneratedIdAction()));
	}

	@Test
	void turnsParametersIntoProcessInputData() throws Exception
	{
		// Each ParameterDef gives a name, a text value and a type name; a null type keeps the
		// text, and "${2 * 21}" is evaluated to 42 before it is made a Long.
		data.setData(CoreUIDataTypes.LIST_DATA, List.of(new ParameterDef("Count", "42", "java.lang.Integer"),
			new ParameterDef("Flag", "true", "boolean"), new ParameterDef("Name", "till 1", null), new ParameterDef("Total", "${2 * 21}", "java.lang.Long")));
		assertEquals("Success", run(new ParameterToDataAction()));
		// The input data object is fetched once and read again after the next run, which shows
		// that later runs write into the same object.
		IApplicationProcessData input = (IApplicationProcessData) data.get(CoreUIDataTypes.EXECUTE_PROCESS_INPUT_DATA_DATA);
		assertEquals(Integer.valueOf(42), (Object) input.getData("Count"));
		assertEquals(Boolean.TRUE, (Object) input.getData("Flag"));
		assertEquals("till 1", (Object) input.getData("Name"));
		assertEquals(Long.valueOf(42), (Object) input.getData("Total"));
		// a named class is made through its constructor without arguments, whichever constructor comes first
		data.setData(CoreUIDataTypes.LIST_DATA, List.of(new ParameterDef("Lines", "class://java.util.ArrayList", "java.util.List")));
		assertEquals("Success", run(new ParameterToDataAction()));
		assertInstanceOf(ArrayList.class, input.getData("Lines"));

		// Text that cannot become the named type is an error, not a null value.
		data.setData(CoreUIDataTypes.LIST_DATA, List.of(new ParameterDef("Count", "many", "java.lang.Integer")));
		assertEquals("InvalidParameterExpression", assertThrows(UIProcessException.class, () -> run(new ParameterToDataAction())).getErrorCode());
	}

	@Test
	void createsErrorDetailsWithAnXMLCopyOfTheData() throws Exception
	{
		ApplicationProcessData appData = new ApplicationProcessData();
		appData.setData("lorvemex.coreUI.Reference", "R-17");
		appData.setData("lorvemex.coreUI.Thread", Thread.currentThread());
		data.setData("lorvemex.coreUI.ApplicationProcessData", appData);
		data.setData("lorvemex.coreUI.Message", "Card refused");
		data.setData("Exception", new IllegalStateException("declined"));
		assertEquals("Success", run(new CreateErrorDetailsAction()));

		ErrorDetails details = (ErrorDetails) data.get(ErrorDetails.ENTITY_DATA_TYPE.getName());
		assertEquals("Card refused", details.getMessageText());
		IApplicationProcessData copy = details.getApplicationProcessData();
		assertEquals("R-17", (Object) copy.getData("lorvemex.coreUI.Reference"));
		// A Thread in the source data is left out of the copy, while a plain string such as the
		// reference is kept.
		assertFalse(copy.containsData("lorvemex.coreUI.Thread"));
		// The raw exception is stored in the copy wrapped as an IException whose cause is the
		// original, and the details point to that same wrapped exception.
		IException exception = assertInstanceOf(IException.class, copy.getData(CoreDataTypes.EXCEPTION_DATA));
		assertTrue(((Throwable) exception).getCause() instanceof IllegalStateException);
		assertEquals(exception, details.getException());
	}
}
