/*
 * Turns a list of parameter definitions into data items for executing a process, and outputs them
 * as EXECUTE_PROCESS_INPUT_DATA. execute reuses an existing execute-process data object from the
 * input or creates a new one. addParameterValues then adds one item per parameter that has a
 * non-empty value, named after the parameter and typed with its Java interface name. Each value is
 * handled in one of three ways: it is evaluated as an expression, it names a class to instantiate
 * or is converted to a non-String type, or it has property placeholders resolved as a String. Any
 * failure other than an unresolved placeholder aborts with InvalidParameterExpression.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.IParameterDef;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.el.IApplicationProcessELEvaluator;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.core.utilities.TypeConversionUtils;
import com.lorvemex.core.utilities.UnresolvedPropertyException;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.lang.reflect.Constructor;
import java.util.List;

@Inputs(
{
    @Input(
        name = "lorvemex.coreUI.List",
        type = List.class),
    @Input(
        name = "lorvemex.coreUI.ExecuteProcessInputData",
        type = IApplicationProcessData.class),
})
@Outputs(
{
    @Output(
        name = "lorvemex.coreUI.ExecuteProcessInputData",
        type = IApplicationProcessData.class),
})
@Outcomes(
{
    "Success"
})
public class ParameterToDataAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    // Used only to log parameters whose placeholders could not be resolved.
    private static Logger logger = Logger.getLogger(ParameterToDataAction.class.getName());

    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
                    throws UIProcessException, ApplicationProcessException
    {
        // get the parameter definitions
        List<IParameterDef> parameters = (List<IParameterDef>)UIActionFunctions.getOptionalDataItem(inputData,
                        CoreUIDataTypes.LIST_DATA, null);

        // setup the data that will be used to execute the process
        IApplicationProcessData executeProcessInputData = null;
        // Reusing the existing object keeps items put there earlier and adds the parameters
        // alongside them.
        if (inputData.containsNotNullData(CoreUIDataTypes.EXECUTE_PROCESS_INPUT_DATA_DATA))
        {
            // already exists
            executeProcessInputData = (IApplicationProcessData)inputData.getData(CoreUIDataTypes.EXECUTE_PROCESS_INPUT_DATA_DATA);
        }
        else
        {
            // otherwise create it
            executeProcessInputData = new ApplicationProcessData();
        }

        // add the parameters
        addParameterValues(parameters, executeProcessInputData);

        // put it into the output
        outputData.setData(CoreUIDataTypes.EXECUTE_PROCESS_INPUT_DATA_DATA, executeProcessInputData);

        // Success is the only outcome; failures are thrown as UIProcessException.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    private void addParameterValues(List<IParameterDef> parameters,
                                    IApplicationProcessData executeProcessInputData)
                    throws UIProcessException
    {
        // Created lazily on the first expression and reused for the rest of the list, so a list
        // without expressions never needs the EL expression factory.
        IApplicationProcessELEvaluator eval = null;

        // add the parameters
        if (parameters != null && !parameters.isEmpty())
        {
            // A null or empty list adds nothing and leaves the data object as it was.
            for (IParameterDef param : parameters)
            {
                // don't attempt to do anything if the parameter has an empty value
                if (StringUtils.notEmpty(param.getValue()))
                {
                    try
                    {
                        // The interface name becomes the data item's type and also guides
                        // expression evaluation and type conversion.
                        String javaInterfaceName = param.getJavaInterfaceName();

                        // The expression check comes first, so an expression value is evaluated
                        // whatever its declared type.
                        if (ELUtils.isExpression(param.getValue()))
                        {
                            if (eval == null)
                            {
                                // The first expression requires UIProcessContext.getContext() to
                                // supply an expression factory.
                                eval = new ApplicationProcessELEvaluator(
                                                UIProcessContext.getContext().getELExpressionFactory());
                            }

                            // if the parameter specified is an expression, resolve it
                            Object res = eval.evaluate(param.getValue(), javaInterfaceName);

                            // add the resulting data item
                            executeProcessInputData.setData(new ApplicationProcessDataType(param.getName(),
                                            javaInterfaceName), res);
                        }
                        else if (!StringUtils.isEmpty(javaInterfaceName)
                                        && !javaInterfaceName.equals(String.class.getName()))
                        {
                            // class:// and action:// values name a class to instantiate, anything else is
                            // converted to the parameter's type
                            if (param.getValue().startsWith("class://")
                                            || param.getValue().startsWith("action://"))
                            {
                                try
                                {
                                    String paramClassName = param.getValue().substring(
                                                    param.getValue().indexOf(':') + 3);

                                    Class<?> paramClass = Class.forName(paramClassName);

                                    Constructor<?> constructors[] = paramClass.getConstructors();
                                    if (constructors.length > 0)
                                    {
                                        // Uses the public constructor with no arguments. A
                                        // class without one fails and is reported as
                                        // InvalidParameterExpression.
                                        Constructor<?> noArgConstructor = constructors[0];
                                        // Prefers a public constructor with no parameters; if
                                        // there is none, constructors[0] is kept, and calling it
                                        // without arguments throws, which the catch below reports.
                                        for (Constructor<?> candidate : constructors)
                                        {
                                            if (candidate.getParameterTypes().length == 0)
                                            {
                                                noArgConstructor = candidate;
                                                break;
                                            }
                                        }
                                        Object object = noArgConstructor.newInstance();
                                        if (object != null)
                                        {
                                            executeProcessInputData.setData(
                                                            new ApplicationProcessDataType(param.getName(),
                                                                            javaInterfaceName), object);
                                        }
                                    }
                                    else
                                    {
                                        // Thrown when the class has no public constructor; the
                                        // catch just below wraps it again under the same code and
                                        // message.
                                        throw new UIProcessException("InvalidParameterExpression",
                                                        "Could not evaluate parameter expression for: "
                                                        + param.getName() + " (" + param.getValue() + ")");
                                    }
                                }
                                catch (Exception e)
                                {
                                    // Any class-loading, access or instantiation failure is
                                    // reported with the parameter's name and value.
                                    throw new UIProcessException(e, "InvalidParameterExpression",
                                                    "Could not evaluate parameter expression for: "
                                                    + param.getName() + " (" + param.getValue() + ")");
                                }
                            }
                            else
                            {
                                // For example, the value "42" with type java.lang.Integer is
                                // stored as the converted value; a conversion failure falls
                                // through to the outer catch.
                                executeProcessInputData.setData(
                                                new ApplicationProcessDataType(param.getName(),
                                                                javaInterfaceName),
                                                TypeConversionUtils.convertType(param.getValue(),
                                                                javaInterfaceName));
                            }
                        }
                        else
                        {
                            // Used when no type is given or the type is String; if a placeholder
                            // cannot be resolved, the error is logged, the parameter gets no data
                            // item, and the loop moves on.
                            try
                            {
                                // resolve any property placeholders in the value
                                String value = StringUtils.resolvePlaceholders(param.getValue(), false);

                                // add the resolved value
                                executeProcessInputData.setData(
                                                new ApplicationProcessDataType(param.getName(),
                                                                javaInterfaceName), value);
                            }
                            catch (UnresolvedPropertyException e)
                            {
                                // could not resolve properties - log
                                logger.log(1000, "Could not evaluate parameter expression for: "
                                                + param.getName() + " (" + param.getValue(), e);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        // One failing parameter aborts the whole method, but items already set on
                        // executeProcessInputData for earlier parameters stay there.
                        throw new UIProcessException(e, "InvalidParameterExpression",
                                        "Could not evaluate parameter expression for: " + param.getName()
                                        + " (" + param.getValue() + ")");
                    }
                }
            }
        }
    }
}
