/*
 * Produces a message string in the output data, either from a literal message pattern or from a
 * localized resource lookup. Message variables are given as one comma-separated string of
 * expressions, each evaluated against the input data to a string before either path runs. A
 * literal message is used as a MessageFormat pattern filled with those values. Without one, a
 * locale (unless explicitly waived) and a resource basename are required, and getMessage resolves
 * a message id through MessageResources. Subclasses can replace only that lookup by overriding
 * getMessage.
 */
package com.lorvemex.commonUI.message.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ELContext;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * The AllowWithoutLocale flag is the only input here not shared with the error-message subclass.
 */
@Inputs(
{
    @Input(name = "lorvemex.coreUI.MessageVariables", type = String.class),
    @Input(name = "lorvemex.coreUI.Message", type = String.class),
    @Input(name = "lorvemex.coreUI.Locale", type = Locale.class),
    @Input(name = "lorvemex.coreUI.MessageBasename", type = String.class),
    @Input(name = "lorvemex.coreUI.MessageId", type = String.class),
    @Input(name=ConstructMessageAction.ALLOW_WITHOUT_LOCALE_DATA_NAME,type = Boolean.class)
})
@Outputs(
{
  @Output(name = "lorvemex.coreUI.Message", type = String.class)
})
@Outcomes("Success")
public class ConstructMessageAction implements IUIAction
{
  private static final long serialVersionUID = 1L;

  public static final String ALLOW_WITHOUT_LOCALE_DATA_NAME = "lorvemex.coreUI.AllowWithoutLocale";
  
  // Key for the Boolean flag that lets the lookup run with a null locale instead of failing.
  public static final IApplicationProcessDataType ALLOW_WITHOUT_LOCALE_DATA =
                                                    new ApplicationProcessDataType(ALLOW_WITHOUT_LOCALE_DATA_NAME,
                                                                                   Boolean.class.getName());

  // Variables are evaluated first because both the literal-message path and the lookup path use
  // them; the result is always stored under the message key before success is returned.
  public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
                                            final IApplicationProcessData outputData) throws UIProcessException,
                                                                                             ApplicationProcessException
  {
    String variables = null;
    // Stays null when no variables input is given, and is passed on as null to both formatting
    // paths.
    String[] message_variables = null;
    //
    // Extract message variables into a String array
    //
    if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_VARIABLES_DATA))
    {
      // A missing element on the initial read is treated as no variables and leaves
      // message_variables null; evaluation failures are handled by the inner catch, so they are
      // not swallowed by the empty handler below.
      try
      {
        variables = (String) inputData.getData(CoreUIDataTypes.MESSAGE_VARIABLES_DATA);
        // Each comma-separated piece is one expression; for example two pieces give a two-element
        // array filled in the same order.
        String[] stringVariables = StringUtils.splitString(variables,',');
        message_variables = new String[stringVariables.length];
        //
        // Create a temporary Evaluator
        //
        final ApplicationProcessELEvaluator eval = 
           new ApplicationProcessELEvaluator(ELContext.getContext().getELExpressionFactory(),
                                             inputData,
                                             null,
                                             null);
        //
        // Evaluate each of the input variables as a String value
        //
        for (int i = 0; i < stringVariables.length; i++)
        {
          try
          {
            // The evaluator reads from inputData; String.valueOf turns a null result into the text
            // "null" rather than leaving a null slot.
            message_variables[i] = String.valueOf(eval.evaluateGet(stringVariables[i],String.class.getName()));
          }
          catch (Exception e)
          {
            // Any failure in one expression aborts the whole action instead of skipping that
            // variable.
            throw new UIProcessException(e);
          }
        }
      }
      catch (NoApplicationDataElementException e)
      {
      }
    }
    // A null message here selects the resource lookup further down.
    String message = null;
    //
    // Check for existing message
    //
    if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_DATA))
    {
      try
      {
        // The literal text is a MessageFormat pattern, so "Hello {0}" with the variables ["Bob"]
        // becomes "Hello Bob".
        message = (String) inputData.getData(CoreUIDataTypes.MESSAGE_DATA);
        //
        // Format the message with the message variables
        //
        message = MessageFormat.format(message, (Object[])message_variables);
      }
      catch (NoApplicationDataElementException e)
      {
        // A message that vanished between the check and the read falls back to the lookup path.
        message = null;
      }
    }
    //
    // If we have no message then we need to construct it
    //
    if (message == null)
    {
      Locale selectedLocale = null;
      // A present locale is used as is; the allow flag is only consulted when no locale was given.
      if (inputData.containsNotNullData(CoreUIDataTypes.LOCALE_DATA))
      {
        try
        {
          selectedLocale = (Locale) inputData.getData(CoreUIDataTypes.LOCALE_DATA);
        }
        catch (NoApplicationDataElementException e)
        {
          selectedLocale = null;
        }
      }
      else
      {
        // Defaults to false, so a missing locale fails unless the flag is explicitly true.
        boolean allowWithoutLocale = false;
        if (inputData.containsNotNullData(ALLOW_WITHOUT_LOCALE_DATA))
        {
          // The not-null check above keeps this unboxing from hitting a null Boolean.
          allowWithoutLocale = (Boolean)inputData.getData(ALLOW_WITHOUT_LOCALE_DATA);
        }
        // When the flag is true, selectedLocale stays null and is handed to getMessage as null.
        if(!allowWithoutLocale)
          throw new UIProcessException("MissingData",
                                       "Locale Data is required '" + CoreUIDataTypes.LOCALE_DATA + "'");
      }
      String messageBasename = null; 
      //
      // Check for the message Basename
      //
      if (!inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_BASENAME_DATA))
      {
          // The basename is required for the lookup even when the locale requirement is waived.
          throw new UIProcessException("MissingData",
                                       "Message Basename Data is required '" + CoreUIDataTypes.MESSAGE_BASENAME_DATA + "'");
      }
      else
      {
        try
        {
          messageBasename = (String) inputData.getData(CoreUIDataTypes.MESSAGE_BASENAME_DATA);
        }
        catch (NoApplicationDataElementException e)
        {
          messageBasename = null;
        }
      }
      //
      // Now construct the message
      //
      message = getMessage(inputData,messageBasename,selectedLocale,message_variables);
    }
    //
    // Set the message data in the output data
    //
    outputData.setData(CoreUIDataTypes.MESSAGE_DATA,message);
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

  /**
   * Protected method that allows sub classes to override the mechanism for getting
   * the message text from the message id and values.
   * @param inputData - the input data set.
   * @param messageBaseName - the message resource basename.
   * @param locale - the locale to use.
   * @param message_variables - any message variables.
   * @return the message text.
   * @throws UIProcessException
   */
  protected String getMessage(final IApplicationProcessData inputData,
                              final String messageBaseName,
                              final Locale locale,
                              final String[] message_variables) throws UIProcessException
  {
    // The message stays null unless an id is read and looked up.
    String message = null;
    //
    // Then check for a Message Id.
    //
    String messageId = null;
    if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_ID_DATA))
    {
      try
      {
        // The already-evaluated variables are handed to the lookup to fill the resolved text.
        messageId = (String) inputData.getData(CoreUIDataTypes.MESSAGE_ID_DATA);
        //
        // Get the message text from the message id
        //
        message = MessageResources.getLocalizedMessage(messageBaseName,
                                                       locale,
                                                       messageId,
                                                       message_variables);
      }
      catch (NoApplicationDataElementException e)
      {
        // Clearing the id makes the check below throw, since the message is also still null.
        messageId = null;
      }
    }
    //
    // If neither a message or a message id are available then
    // throw an exception
    //
    if (messageId == null && message == null)
    {
      // Raised only when no id could be read; the exception names both the id key and the message
      // key.
      throw new UIProcessException("MissingData",
                                   "Either Message or Message ID Data is required '" + CoreUIDataTypes.MESSAGE_ID_DATA + "' or '" + CoreUIDataTypes.MESSAGE_DATA + "'");
    }
    // Once an id was read, the lookup result is returned as is.
    return message;
  }

}
