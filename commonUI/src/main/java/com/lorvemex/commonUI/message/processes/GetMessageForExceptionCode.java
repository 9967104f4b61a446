package com.lorvemex.commonUI.message.processes;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.CoreDataTypes;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.localisation.ResourceBundleManager;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.XMLException;
import com.lorvemex.coreUI.actions.IUIAction;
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

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Looks up a message for an application process exception error code, and
 * makes it available for output.
 * <p>
 * During process execution the process variable {@link #EXCEPTION_MESSAGE_DATA} is set
 * up with the message of the exception.
 * </p>
 * <p>
 * If an <code>XMLException</code> which has an error code is found during
 * execution, the error code is used as the message ID. This message will be
 * looked up in the messages base name passed in.
 * </p>
 * <p>
 * If no exception is passed in, the exception of the current state, obtained
 * by calling {@link #getState()}, is used if there is one. If the exception
 * message is not found, the message id passed in as a Message ID process
 * variable, if there is one, will be used to look up. If that fails, the
 * message will not be found.
 * <p>
 * If the message is found, the message ID will be passed on output in
 * {@link CoreUIDataTypes#MESSAGE_ID_DATA}, and the message in {@link CoreUIDataTypes#MESSAGE_DATA}.
 * </p>
 * <p>
 * The base name described above will be the message base name passed in.
 * (i.e. {@link CoreUIDataTypes#MESSAGE_BASENAME_DATA}).
 * </p>
 * <p>
 * The locale used for the lookup can also be passed in via the logging locale,
 * {@link CoreUIDataTypes#LOGGING_LOCALE}. If the locale is not passed in
 * the user locale is used.
 * </p>
 * <p>
 * The exception is passed straight through to the output. If the exception is
 * a <code>LocalizedUIProcessException</code> with a cause, the cause is used
 * for the message lookup.
 * </p>
 * <p>
 * The message will have any EL expressions within it evaluated within the
 * input data. The EL context will also have functions found in the {@link MessageResources}
 * class. The expression evaluator will also have process data included.
 * </p>
 * <p>
 * <b>This process is executed in the context of the application process
 * in which the process variables are stored.</b>
 * </p>
 *
 * <p>
 * NOTE: this process can get the user's locale from the view associated with
 * it.
 * <p>
 */
@Inputs({@Input(name="Exception", type=Throwable.class),
         @Input(name="lorvemex.coreUI.MessageBasename", type=String.class),
         @Input(name="lorvemex.coreUI.MessageId", type=String.class),
         @Input(name="lorvemex.coreUI.LoggingLocale", type=Locale.class)})
@Outputs({@Output(name="lorvemex.coreUI.MessageId", type=String.class),
          @Output(name="lorvemex.coreUI.Message", type=String.class),
          @Output(name="Exception", type=Throwable.class),
         })
@Outcomes({"Success","Fail"})
public class GetMessageForExceptionCode
    extends UIBuiltInAction
    implements IUIAction {
    /** Serialisation version UID. */
    private static final long serialVersionUID = 1L;

    /**
     * Input/output variable containing the exception message to be looked up. Used to set the exception
     * message for the Expression evaluator.
     */
    public static final String EXCEPTION_MESSAGE_DATA_SHORT_NAME =  "exceptionMessage";

    /**
     * Input/output variable containing the exception message to be looked up. Used to set the exception
     * message for the Expression evaluator.
     */
    public static final String EXCEPTION_MESSAGE_DATA_NAME =  "lorvemex.coreUI.ExceptionMessage";

    /** IApplicationProcessDataType for the exception message. */
    public static final IApplicationProcessDataType EXCEPTION_MESSAGE_DATA
         = new ApplicationProcessDataType(EXCEPTION_MESSAGE_DATA_NAME, String.class.getName());

    /** Creates a new instance of GetMessageForExceptionCode. */
    public GetMessageForExceptionCode() {
    }

    /**
     * Runs the process to find the exception message/id for the exception and
     * return the message.
     *
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
                                              final IApplicationProcessData outputData)
        throws ApplicationProcessException, UIProcessException {
        // The locale may remain null here when no logging locale is given and no process is
        // attached. Unlike GetMessageAction, there is no fallback to the JVM default.
        IApplicationProcessOutcome outcome;
        Locale locale = null;
        String msg = null;
        String messageId = null;
        Throwable throwable = null;

        // Get the locale for looking up the message.
        if (inputData.containsNotNullData(CoreUIDataTypes.LOGGING_LOCALE)) {
            locale = (Locale) inputData.getData(CoreUIDataTypes.LOGGING_LOCALE);
        } else {
            if (getProcess() != null) {
                locale = getProcess().getView().getUserLocale();
            }
        }

        // Without a base name, nothing is looked up. The action does not throw; it returns Fail
        // with a null message and ID.
        if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_BASENAME_DATA)) {
            String messageBase = (String) inputData.getData(CoreUIDataTypes.MESSAGE_BASENAME_DATA);

            // Get the exception that caused this process to be fired.
            if (inputData.containsNotNullData(CoreDataTypes.EXCEPTION_DATA)) {
                // An explicit exception input takes priority over the exception held by the
                // current state.
                throwable = (Throwable) inputData.getData(CoreDataTypes.EXCEPTION_DATA);
            } else {
                // Use this instead if the exception was not passed in as an input process variable.
                throwable = getState() != null ? getState().getStateException() : null;
            }

            // Look up the message according to the error code in the exception.
            if (throwable != null) {
                // Get underlying exception if this is a custom exception.
                Throwable t;

                // A LocalizedUIProcessException wrapper is skipped so its cause supplies the
                // message and error code. The wrapper itself is still what gets passed to the
                // output.
                if (throwable instanceof LocalizedUIProcessException &&
                    throwable.getCause() != null) {
                    t = throwable.getCause();
                }  else {
                    t = throwable;
                }

                // The exception message may be null, and it is stored as is.
                String exceptionMessage = t.getMessage();
                // This is written into the input data before the lookup so that message EL
                // expressions can refer to the exception message.
                inputData.setData(EXCEPTION_MESSAGE_DATA, exceptionMessage);

                // The error code becomes the message ID only when it is non-empty. Any other
                // exception type goes straight to the fallback ID.
                if (t instanceof XMLException && StringUtils.notEmpty(((XMLException)t).getErrorCode())) {
                    messageId = ((XMLException)t).getErrorCode();
                    msg = getMessage(inputData, locale, messageBase, messageId);
                }
            }
            // The fallback runs when the error code gave no message, or when there was no usable
            // exception at all.
            if (msg == null) {
                if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_ID_DATA)) {
                    // This overwrites the error-code ID, so the output reports the ID that was
                    // actually tried last.
                    messageId = (String) inputData.getData(CoreUIDataTypes.MESSAGE_ID_DATA);
                    msg = getMessage(inputData, locale, messageBase, messageId);
                }
            }
        }

        // Fail means no message was found, either through the error code or through the fallback
        // ID.
        outcome = msg != null ? CoreUIOutcomes.SUCCESS_OUTCOME : CoreUIOutcomes.FAIL_OUTCOME;

        // Set the process variables.
        outputData.setData(CoreUIDataTypes.MESSAGE_DATA, msg);
        // The ID is written even on Fail. It then holds the last ID tried, or null if none was
        // tried.
        outputData.setData(CoreUIDataTypes.MESSAGE_ID_DATA, messageId);
        // The original throwable, not its unwrapped cause, is passed through, and only when one
        // was found.
        if (throwable != null) {
            outputData.setData(CoreDataTypes.EXCEPTION_DATA, throwable);
        }
        return outcome;
    }

    /**
     * Returns the message for the given message base and id.
     *
     * @param inputData The input data.
     * @param locale The locale.
     * @param messageBase The message base name.
     * @param messageId The message ID within the message base name.
     * @return The message, if found, else null.
     */
    private String getMessage(IApplicationProcessData inputData, Locale locale,
                                             String messageBase, String messageId) {
        String msg = null;
        // Look up the message.
        try {
            // Any MissingResourceException from this lookup or from evaluation yields a null
            // message, which sends execute to its fallback ID or to Fail.
            msg = ResourceBundleManager.getBundle(messageBase, locale).getStringResource(messageId);

            // Evaluate process variables in the message, and resolve resource expressions.
            ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
            // A prompt view's own formatter is used when one is available; otherwise the shared
            // formatter instance is used.
            if (getProcess() != null && getProcess().getView() instanceof IPromptView) {
                DataFormatterFunctionMapper.setDataFormatter(evaluator.getContext(),
                        ((IPromptView)getProcess().getView()).getDataFormatter());
            } else {
                DataFormatterFunctionMapper.setDataFormatter(evaluator.getContext(),
                        DataFormatter.getInstance());
            }
            // The input data now includes the exception message set in execute, so expressions can
            // reference it.
            evaluator.addInputData(inputData);
            msg = MessageResources.getMessage(msg, evaluator);
        } catch (MissingResourceException mre) {
            // return null
            msg = null;
        }
        return msg;
    }

    /**
     * @see com.lorvemex.coreUI.actions.UIBuiltInAction#getInputTypes()
     */
    @Override
    protected IApplicationProcessDataType[] getInputTypes() {
        // The data contract is declared by the class annotations rather than by these typed
        // arrays.
        return NO_INPUTS;
    }

    /**
     * @see com.lorvemex.coreUI.actions.UIBuiltInAction#getOutputTypes()
     */
    @Override
    protected IApplicationProcessDataType[] getOutputTypes() {
        return NO_OUTPUTS;
    }

    /**
     * @see com.lorvemex.coreUI.actions.UIBuiltInAction#getActionOutcomes()
     */
    @Override
    protected IApplicationProcessOutcome[] getActionOutcomes() {
        return new IApplicationProcessOutcome[] {CoreUIOutcomes.SUCCESS_OUTCOME};
    }

}
