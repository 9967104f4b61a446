/*
 * Builds a message through the inherited message construction and records it as an error in a
 * form-errors collection, which is written back to the output data. An incoming non-null
 * form-errors object is reused, and a new one is created only when none is given, so errors added
 * by earlier steps are kept and this one is appended. A present field name attaches the message to
 * that field; otherwise it becomes a form-level error. Failures in building the message propagate
 * as exceptions, and a completed run returns the success outcome.
 */
package com.lorvemex.commonUI.message.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.FormErrors;
import com.lorvemex.coreUI.processes.IFormErrors;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Locale;

/**
 * The error-messages name is declared as both input and output, so the same collection passes
 * through this action and comes back with one more entry.
 */
@Inputs(
{
    @Input(name = "lorvemex.coreUI.ErrorMessages", type = IFormErrors.class),
    @Input(name = "lorvemex.coreUI.Message", type = String.class),
    @Input(name = "lorvemex.coreUI.MessageBasename", type = String.class),
    @Input(name = "lorvemex.coreUI.MessageId", type = String.class),
    @Input(name = "lorvemex.coreUI.MessageVariables", type = String.class),
    @Input(name = "lorvemex.coreUI.Locale", type = Locale.class),
    @Input(name = AddErrorMessage.FIELD_NAME_DATA_NAME, type = String.class)
})
@Outputs(
{
    @Output(name = "lorvemex.coreUI.ErrorMessages", type = IFormErrors.class),
    @Output(name = "lorvemex.coreUI.Message", type = String.class)
})
@Outcomes("Success")
public class AddErrorMessage extends ConstructMessageAction implements IUIAction
{
  private static final long serialVersionUID = 1L;

  public static final String FIELD_NAME_DATA_NAME = "lorvemex.coreUI.FieldName";
  
  // Lookup key for the optional field name, built from the same name string as the matching @Input
  // declaration.
  public static final IApplicationProcessDataType FIELD_NAME_DATA =
                                                    new ApplicationProcessDataType(FIELD_NAME_DATA_NAME,
                                                                                   String.class.getName());

  @Override
  public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
                                            final IApplicationProcessData outputData) throws UIProcessException,
                                                                                             ApplicationProcessException
  {
    IFormErrors formErrors = null;
    //
    // Get an existing form error object or create a new one
    //
    if (inputData.containsNotNullData(CoreUIDataTypes.ERROR_MESSAGES_DATA))
    {
      // The incoming instance is kept rather than copied, so the object written to the output at
      // the end is the one the caller passed in.
      formErrors = (IFormErrors) inputData.getData(CoreUIDataTypes.ERROR_MESSAGES_DATA);
    }
    else
    {
      formErrors = new FormErrors();
    }
    //
    // Use the message construction method from the super class to get the message
    //
    super.execute(inputData, outputData);
    //
    // Add the error message to the form errors
    //
    final String message = (String)outputData.getData(CoreUIDataTypes.MESSAGE_DATA);
    // The message above is read from outputData because super.execute stores its result there
    // instead of returning it; fieldName stays null when the input is absent or null, which
    // selects the form-level branch below.
    String fieldName = null;
    if (inputData.containsNotNullData(FIELD_NAME_DATA))
    {
      fieldName = (String) inputData.getData(FIELD_NAME_DATA);
    }
    if (fieldName != null)
    {
      // Keyed by field name, so the error can be shown against that field.
      formErrors.addFieldError(fieldName,message);
    }
    else
    {
      // With no field name the message is stored as a general error for the whole form.
      formErrors.addErrorMessage(message);
    }
    // Written back whether the collection was reused or newly created.
    outputData.setData(CoreUIDataTypes.ERROR_MESSAGES_DATA,formErrors);
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

}
