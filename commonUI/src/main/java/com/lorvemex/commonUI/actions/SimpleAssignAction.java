/*
 * Copies a value into the property named by a target expression: execute reads the optional value
 * and the required expression string from the input data, builds an EL evaluator over that same
 * input data, and asks it to set the value at the expression's target. If the set fails, the
 * failure is logged and rethrown as a UIProcessException with the code "InvalidData"; otherwise
 * the Success outcome is returned.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Assigns the input value to the property named by the target expression.
 */
@Inputs ( {
    @Input( name="lorvemex.commonUI.Value",
        type=java.lang.Object.class ),
    @Input( name=SimpleAssignAction.TO_EXPRESSION_DATA_NAME,
        type=java.lang.String.class,
        required=true )
        }
)
@Outputs ( { } )
@Outcomes ( { "Success" } )
public class SimpleAssignAction implements IUIAction
{
  private static final long serialVersionUID = 1L;

  private static Logger logger = Logger.getLogger( SimpleAssignAction.class.getName() );
  // Input name for the target expression; TO_EXPRESSION_DATA pairs it with the String type so it
  // can be read through UIActionFunctions.
  public static final String TO_EXPRESSION_DATA_NAME = "lorvemex.pos.ToExpression";
  public static final IApplicationProcessDataType TO_EXPRESSION_DATA = new ApplicationProcessDataType( SimpleAssignAction.TO_EXPRESSION_DATA_NAME, String.class.getName() );

  @Override
  public IApplicationProcessOutcome execute( IApplicationProcessData inputData, IApplicationProcessData outputData )
    throws UIProcessException, ApplicationProcessException
  {
    // The value may be absent, in which case null is passed on to the set unchanged.
    Object value = UIActionFunctions.getOptionalDataItem( inputData, CommonUIDataTypes.VALUE_DATA );
    String toExprStr = UIActionFunctions.getRequiredDataItem( inputData, SimpleAssignAction.TO_EXPRESSION_DATA );
    // A new evaluator is built on each call from the current UI process context's expression
    // factory and this call's input data, so no evaluator state carries over between executions.
    IApplicationProcessELEvaluator elEvaluator = new ApplicationProcessELEvaluator( UIProcessContext.getContext().getELExpressionFactory(), inputData, null, null );
    try
    {
      elEvaluator.evaluateSet( value, toExprStr );
    }
    catch ( Exception e )
    {
      // The value is written as "Null" instead of calling toString on null, which would throw
      // inside the handler and hide the original exception.
      SimpleAssignAction.logger.log( 1000, "Property not found in expressions [" + toExprStr + "] with value "  + (value == null ? "Null" : value.toString() ), e );
      throw new UIProcessException( e, "InvalidData", "Failed to assign value [" + (value == null ? "Null" : value.toString() ) + "] to [" + toExprStr + "]" );
    }
    return  CoreUIOutcomes.SUCCESS_OUTCOME;
  }
}
