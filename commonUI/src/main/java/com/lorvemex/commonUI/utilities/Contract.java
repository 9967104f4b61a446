package com.lorvemex.commonUI.utilities;

import com.lorvemex.core.utilities.Logger;

/**
 * A collection of contract checking functions.
 * <p>
 * Note that this class is functionally very similar to the Java {@code assert} statement,
 * but these methods are present in production code while {@code assert}s are not.
 * In a few strategic places we may want to ensure that an exception is thrown even
 * in production code if something is gravely wrong with the data we are working with.
 */
public final class Contract
	{
	/**
	 * Used only by fail, which logs before it throws.
	 */
	private static Logger logger = Logger.getLogger(Contract.class);
	
	/*
	 * ===== CONSTRUCTORS =====
	 */
	
	/**
	 * This class is not intended to be instantiated.
	 */
	private Contract ()
		{ /* VOID */ }
	
	/*
	 * ===== PUBLIC STATIC METHODS =====
	 */
	
	/**
	 * Ensures that some internal condition is true.
	 * <p>
	 * If the condition is false then an {@code IllegalStateException} is thrown.
	 * This message should contain a comprehensive message explaining the condition,
	 * both so that it is obvious what has gone wrong when it occurs, and so that
	 * the code explains itself as well as it possibly can.
	 * 
	 * @param condition
	 * 		The condition that must be true.
	 * @param message
	 * 		The message to be passed to the {@code IllegalStateException} thrown should the
	 * 		condition be false.
	 * 
	 * @throws IllegalArgumentException
	 * 		If {@code message} is {@code null}.
	 * @throws IllegalStateException
	 * 		If {@code condition} is not {@code true}.
	 */
	public static void ensure
			(
			boolean condition,
			String message
			)
		{
		// The catch lets adjustStackTrace drop this method's frame, so the trace starts at the
		// caller.
		try
			{
			// The message is checked before the condition, so a null message throws even when the
			// condition holds.
			if (message == null)
				{ throw (new IllegalArgumentException("message is null")); }
			if (condition == false)
				{ throw (new IllegalStateException(message)); }
			}
		catch (RuntimeException ex)
			{ Contract.adjustStackTrace(ex); throw (ex); }
		}
	
	/**
	 * Ensures that some internal condition is true.
	 * <p>
	 * If the condition is false then an unchecked exception is thrown.
	 * <p>
	 * Because no message is passed to this method it is essential that the reader
	 * of the code can see clearly what the condition is that you are checking, so
	 * that they understand what the code is doing.
	 * <p>
	 * You should only use this form of this method if the nature of the code you are
	 * writing makes plain to anyone reading the source code what the condition you
	 * are checking means. Otherwise you should use {@link #ensure(boolean, String)}.
	 * 
	 * @param condition
	 * 		The condition that must be true.
	 * 
	 * @throws IllegalStateException
	 * 		If {@code condition} is not {@code true}.
	 */
	public static void ensure
			(
			boolean condition
			)
		{
		// Only IllegalStateException can arise here, so only that type is caught and adjusted.
		try
			{
			if (condition == false)
				{ throw (new IllegalStateException("Contract failure")); }
			}
		catch (IllegalStateException ex)
			{ Contract.adjustStackTrace(ex); throw (ex); }
		}
	
	/**
	 * Ensures that a key parameter to a public method is valid.
	 * <p>
	 * Use this method in a public method to verify that a parameter to that method is valid.
	 * Do not use it in private methods or anywhere else as that would subvert the intention
	 * of verifying the client of the API.
	 * <p>
	 * If the condition is false then an exception is thrown which provides as much information
	 * on the problem as possible.
	 * <p>
	 * This form of the method allows the caller to make the process of verifying the
	 * parameter's validity a bit easier by naming the parameter.
	 * 
	 * @param condition
	 * 		The condition that must be true.
	 * @param parameterName
	 * 		The name of the public API parameter being tested.
	 * 
	 * @throws	IllegalArgumentException
	 * 		If {@code parameterName} is {@code null}.
	 * 		If {@code condition} is not {@code true}.
	 */
	public static void ensureParameter
			(
			boolean condition,
			String parameterName
			)
		{
		// The null name check comes first, so a bad name is reported even when the condition is
		// true.
		try
			{
			if (parameterName == null)
				{ throw (new IllegalArgumentException("parameterName is null")); }
			if (condition == false)
				{
				// The message carries only the parameter name, for example "Parameter 'toState' is
				// invalid".
				throw
					(
					new IllegalArgumentException
						("Parameter '" + parameterName + "' is invalid")
					);
				}
			}
		catch (RuntimeException ex)
			{ Contract.adjustStackTrace(ex); throw (ex); }
		}
	
	/**
	 * Ensures that a key parameter to a public method is valid.
	 * <p>
	 * Use this method in a public method to verify that a parameter to that method is valid.
	 * Do not use it in private methods or anywhere else as that would subvert the intention
	 * of verifying the client of the API.
	 * <p>
	 * If the condition is false then an exception is thrown.
	 * <p>
	 * This form of the method should be used when the logic embodied in @condition@ is either
	 * trivial or obvious.
	 * 
	 * @param condition
	 * 		The condition that must be true.
	 * 
	 * @throws	IllegalArgumentException
	 * 		If {@code condition} is not {@code true}.
	 */
	public static void ensureParameter
			(
			boolean condition
			)
		{
		// This exception has no message; the adjusted stack trace is the only pointer to the
		// failing check.
		try
			{
			if (condition == false)
				{ throw (new IllegalArgumentException()); }
			}
		catch (RuntimeException ex)
			{ Contract.adjustStackTrace(ex); throw (ex); }
		}
	
	/**
	 * Programmatically fail in the case of a control branch that should not happen.
	 * <p>
	 * This method throws an {@code IllegalStateException} if called, because an unexpected
	 * control flow occurred.
	 * An error is logged before the exception is thrown.
	 * 
	 * @param message
	 * 		The message to be passed to the {@code IllegalStateException} thrown.
	 * 
	 * @throws IllegalStateException
	 * 		If called.
	 */
	public static void fail
			(
			String message
			)
		{
		try
			{
			// A null message is replaced so the logged and thrown text is never null.
			IllegalStateException ex = new IllegalStateException((message != null) ? message : "Control failure");
			// Logging happens before the throw so the failure is recorded even if a caller
			// swallows the exception.
			Contract.logger.log(1000, ex.getMessage(), ex);
			throw (ex);
			}
		catch (RuntimeException ex)
			{ Contract.adjustStackTrace(ex); throw (ex); }
		}
	
	/*
	 * ===== PRIVATE STATIC METHODS =====
	 */
	
	/**
	 * Adjusts the stack trace of an exception so that it appears as having occurred
	 * one level up the stack.
	 * <p>
	 * This method is called before the exception is rethrown from the {@link Contract}
	 * methods, and effectively removes the contract method itself from the stack trace.
	 * This makes it appear as if the exception were thrown from the caller itself,
	 * which makes it easier to identify where a problem originated in the debugger.
	 * 
	 * @param ex
	 * 		The exception to adjust.
	 */
	private static void adjustStackTrace
			(
			Throwable ex
			)
		{
		// Each call removes exactly one leading frame, so it must be called directly inside the
		// method that should vanish from the trace.
		StackTraceElement[] oldStackTrace = ex.getStackTrace();
		// An empty stack trace gives a length of -1 here and throws NegativeArraySizeException.
		StackTraceElement[] newStackTrace = new StackTraceElement[oldStackTrace.length - 1]; // Loses 1 element from stack trace
		System.arraycopy(oldStackTrace, 1, newStackTrace, 0, newStackTrace.length);
		ex.setStackTrace(newStackTrace);
		}
	
	}
