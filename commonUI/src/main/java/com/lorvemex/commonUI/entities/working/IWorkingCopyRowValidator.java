package com.lorvemex.commonUI.entities.working;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.entities.IBrokenRule;
import com.lorvemex.core.workingCopy.data.IWorkingCopyDataEntry;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.List;

/**
 * Interface for implementing row validators for a working copy.
 * <p>
 * </p>
 */
public interface IWorkingCopyRowValidator
{

	/**
	 * Constant used in the broken rules to indicate warnings.
	 */
	String WARNING_CODE = "WARNING";
	
	/**
	 * Initialise the validator.
	 * <p>
	 * </p>
	 * @param validationProcessData Data required to configure the validator.
	 * @throws UIProcessException
	 * @throws ApplicationProcessException
	 */
	void initialise( IApplicationProcessData validationProcessData ) 
		throws UIProcessException, ApplicationProcessException;
	
	/**
	 * Validate a single row.
	 * <p>
	 * Note that modification to the row is expected; new rules and state may be set.
	 * </p>
	 * @param brokenRules The list of pre-existing broken rules.  This should have any
	 * new broken rules added to it.
	 * @param entry The entry to validate.
	 * @throws DatabaseException
	 */
	void validateRow( List< IBrokenRule > brokenRules, IWorkingCopyDataEntry entry ) 
		throws DatabaseException;
	
	/**
	 * Get the message base for any new broken rules created by this validator.
	 * <p>
	 * </p>
	 * @return The message base for any new broken rules that must be created.
	 */
	String getMessageBase();
	
	/**
	 * Determine if the row is complete.
	 * <p>
	 * </p>
	 * @param entry The entry to validate for completeness.
	 * @return True if the row is complete, false if it is not.
	 */
	boolean isComplete( IWorkingCopyDataEntry entry );
}
