package com.lorvemex.commonUI.message.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.localisation.ResourceBundleManager;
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
import com.lorvemex.coreUI.processes.UIProcessException;
import com.lorvemex.coreUI.prompts.IPromptView;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Looks up a resource message and returns it. The messages may contain EL
 * expressions, and these will be evaluated within the input data. The EL
 * context will also include functions found in the {@link MessageResources}
 * class.
 * <p>
 * The process looks for three inputs in the input data:
 * <ul>
 * <li>{@link CoreUIDataTypes#MESSAGE_BASENAME_DATA} - Resource bundle base
 * name.
 * <li>{@link CoreUIDataTypes#MESSAGE_ID_DATA} - Message ID within the
 * resource bundle.
 * <li>{@link CoreUIDataTypes#USER_LOCALE_DATA} - Optional user locale for the
 * localized message. If not provided, it will take the locale from the view if
 * possible, otherwise it will use the default locale. Use type
 * com.lorvemex.core.localisation.ILocale for the locale.
 * </ul>
 * </p>
 * <p>
 * If the message can be found, the action returns {@link CoreUIOutcomes#SUCCESS_OUTCOME}.
 * Otherwise it returns {@link CoreUIOutcomes#FAIL_OUTCOME}.
 * </p>
 * <p>
 * There is one output:
 * <ul>
 * <li>{@link CoreUIDataTypes#MESSAGE_DATA} - The message.
 * </ul>
 * </p>
 * <p>
 * <b>This process is executed in the context of the application process in which
 * the process variables are stored.</b>
 * </p>
 *
 */
@Inputs({@Input(name="lorvemex.coreUI.MessageBasename",type=String.class, required=true),
         @Input(name="lorvemex.coreUI.MessageId",type=String.class, required=true),
         @Input(name="lorvemex.coreUI.UserLocale", type=ILocale.class)})
@Outputs(@Output(name="lorvemex.coreUI.Message", type=String.class))
@Outcomes({"Success","Fail"})
public class GetMessageAction
    extends UIBuiltInAction
    implements IUIAction {
    /** Serialisation version UID. */
    private static final long serialVersionUID = 1L;

    /** Creates a new instance of GetMessageAction. */
    public GetMessageAction() {
    }

    /**
     * Runs the process.
     *
     * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData, com.lorvemex.core.application.process.IApplicationProcessData)
     */
    public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
                                              final IApplicationProcessData outputData)
        throws ApplicationProcessException, UIProcessException {
        // The locale is chosen in this order: an explicit user locale input, then the view's user
        // locale, then the JVM default. It is therefore never left null by the process check
        // alone.
        Locale locale = null;
        // Get the locale for looking up the message.
        if (inputData.containsNotNullData(CoreUIDataTypes.USER_LOCALE_DATA)) {
            // The input holds the ILocale wrapper, so it is unwrapped to a java.util.Locale for
            // the bundle lookup.
            ILocale userLocale = (ILocale) inputData.getData(CoreUIDataTypes.USER_LOCALE_DATA);
            locale = userLocale.getLocale();
        } else {
            // When no process is attached, there is no view to ask, so the JVM default locale is
            // used instead.
            if (getProcess() != null) {
                locale = getProcess().getView().getUserLocale();
            } else {
                locale = Locale.getDefault();
            }
        }

        // Both base name and message ID are mandatory. A missing one raises a UIProcessException
        // rather than giving the Fail outcome.
        if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_BASENAME_DATA)) {
            String messageBase = (String) inputData.getData(CoreUIDataTypes.MESSAGE_BASENAME_DATA);

            if (inputData.containsNotNullData(CoreUIDataTypes.MESSAGE_ID_DATA)) {
                String messageId = (String) inputData.getData(CoreUIDataTypes.MESSAGE_ID_DATA);

                // Null here means the bundle or key could not be found. It is never an empty
                // result from EL evaluation failing silently.
                String msg = getMessage(inputData, locale, messageBase, messageId);

                // Set the process variable.
                outputData.setData(CoreUIDataTypes.MESSAGE_DATA, msg);
                // The output variable is written even on failure, so a previous message is cleared
                // to null when the lookup fails.
                return  msg != null ? CoreUIOutcomes.SUCCESS_OUTCOME : CoreUIOutcomes.FAIL_OUTCOME;
            } else {
                // The exception names the exact missing variable so the process definition can be
                // corrected.
                throw new UIProcessException("MissingData", "The required data was not found as an"
                    + " input '" + CoreUIDataTypes.MESSAGE_ID_DATA.getName() + "'");
            }
        } else {
            throw new UIProcessException("MissingData", "The required data was not found as an"
                + " input '" + CoreUIDataTypes.MESSAGE_BASENAME_DATA.getName() + "'");
        }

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
        // Any MissingResourceException raised within the try block turns the whole result into
        // null. The caller then maps that null to the Fail outcome.
        String msg = null;
        // Look up the message.
        try {
            // The raw resource text may still contain EL expressions, and these are resolved
            // below.
            msg = ResourceBundleManager.getBundle(messageBase, locale).getStringResource(messageId);

            // Evaluate process variables in the message, and resolve resource expressions.
            ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();

            // A prompt view supplies its own data formatter, so formatted values inside the
            // message match that view. Any other case falls back to the shared formatter instance.
            if (getProcess() != null && getProcess().getView() instanceof IPromptView) {
                    DataFormatterFunctionMapper.setDataFormatter(evaluator.getContext(),
                        ((IPromptView)getProcess().getView()).getDataFormatter());
            } else {
                DataFormatterFunctionMapper.setDataFormatter(evaluator.getContext(),
                        DataFormatter.getInstance());
            }
            // Adding the input data lets expressions in the message refer to this action's input
            // variables.
            evaluator.addInputData(inputData);
            // This replaces the raw text with the evaluated message, and that evaluated form is
            // what gets returned.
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
