/*
 * Validates the required entity key with the shared broken-rules validator and turns each distinct
 * broken rule into a localised message in a new form errors object, which it puts in the outputs.
 * execute reads and checks the inputs, publishes the empty errors object, then lets validate fill
 * it. The outcome is Success when no rule is broken and Invalid otherwise. validate drops any rule
 * that repeats an earlier rule's field and message key. It then resolves each message in the
 * user's locale or, when there is none, in the platform default locale.
 */
package com.lorvemex.commonUI.entities.processes;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.entities.IEntityKey;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.MessageResources;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.validators.BrokenRulesValidator;
import com.lorvemex.core.validators.IBrokenRulesValidator;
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

import java.util.ArrayList;
import java.util.List;

/**
 * This action accepts an entity key and validates it, returning the localised
 * validation errors as form errors
 */
@Inputs({
	@Input(name = "lorvemex.coreUI.Key", type = IEntityKey.class, required = true),
	@Input(name = "lorvemex.coreUI.UserLocale", type = ILocale.class)
})
@Outputs({
	@Output(name = "lorvemex.coreUI.ErrorMessages", type = FormErrors.class)
})
@Outcomes({
	"Success",
	"Invalid"
})
public class ValidateEntityKeyAction implements IUIAction
{
	// the serial version identifier
	private static final long serialVersionUID = 1L;

	/**
	 * The logger
	 */
	private static Logger logger = Logger.getLogger(ValidateEntityKeyAction.class.getName());

	@Override
	public IApplicationProcessOutcome execute(IApplicationProcessData inputs, IApplicationProcessData outputs)
	throws UIProcessException, ApplicationProcessException
	{
		IEntityKey key = null;
		
		// A missing or null key stops the action with a MissingData exception before any output is
		// written.
		if (inputs.containsNotNullData ("lorvemex.coreUI.Key")) key =
			(IEntityKey)inputs.getData ("lorvemex.coreUI.Key");
		else throw new UIProcessException("MissingData",
				"The variable 'lorvemex.coreUI.Key' is required as an input");
		
		// No null check is made here; validate falls back to the default locale when it is
		// missing.
		ILocale userLocale = (ILocale)inputs.getData (CoreUIDataTypes.USER_LOCALE_DATA);
				
		IFormErrors errors = new FormErrors();
		// The errors object is stored before validation, so the output holds the same instance
		// that validate fills in.
		outputs.setData (CoreUIDataTypes.ERROR_MESSAGES_DATA, errors);

		boolean valid = validate (key, errors, userLocale);

		if (valid) return CoreUIOutcomes.SUCCESS_OUTCOME;
		else return CoreUIOutcomes.INVALID_OUTCOME;
	}

	/**
	 * Validates the object using the registered validator and returns true if
	 * it is valid
	 * @param toValidate
	 * @param errors
	 * @param userLocale
	 * @return
	 */
	protected boolean validate (Object toValidate, IFormErrors errors, ILocale userLocale)
	{
		boolean valid = true;
		
		IBrokenRulesValidator validator = BrokenRulesValidator.getInstance();
		List<IBrokenRule> brokenRules = validator.validate (toValidate);

		//remove duplicate messages
		List<IBrokenRule> newBrokenRules = new ArrayList<IBrokenRule> ();
		// Keeps the first rule of each field and message key pair, in original order, by comparing
		// each rule with all kept ones; for example, rules (name, Required), (name, Required),
		// (age, Range) leave two rules and so two messages.
		for (IBrokenRule rule: brokenRules)
		{
			boolean found = false;
			for (IBrokenRule newRule: newBrokenRules)
			{
				//if both have the same fields and messages, then they are a duplicate
				if (StringUtils.compareStrings (newRule.getField(), rule.getField()) &&
						StringUtils.compareStrings (newRule.getMessageKey(), rule.getMessageKey()))
				{
					found = true;
				}
			}

			if (!found) newBrokenRules.add (rule);
		}

		brokenRules = newBrokenRules;

		for (IBrokenRule rule : brokenRules)
		{
			// The shared validation message bundle is used unless the rule names its own non-empty
			// base.
			String messageBase = "com.lorvemex.core.resources.ValidationErrorMessages";
			if (!StringUtils.isEmpty (rule.getMessageBase())) messageBase = rule.getMessageBase();
			
			String fullMessage = MessageResources.getLocalizedMessage (messageBase,
					userLocale != null ? userLocale.getLocale() : java.util.Locale.getDefault(),
					rule.getMessageKey(), rule.getMessageData());

			// Rules with a field become errors attached to that field; rules with no field become
			// general form messages.
			if (!StringUtils.isEmpty (rule.getField()))
			{
				errors.addFieldError (rule.getField(), fullMessage);
			}
			else
			{
				errors.addErrorMessage (fullMessage);
			}

			// Any rule left after removing duplicates makes the result false, so valid is true
			// only when the validator reported none.
			valid = false;
		}
		
		return valid;
	}

}
