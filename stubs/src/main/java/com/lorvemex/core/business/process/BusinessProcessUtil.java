/* Stand-in for the absent framework: the business-process engine's helpers: conditions and expressions over the
 * process data through the EL evaluator, the activities and outcomes of a stored definition, activity parameters. */
package com.lorvemex.core.business.process;

import java.util.Map;

import com.lorvemex.core.database.NoSuchRecordException;
import com.lorvemex.core.el.ApplicationProcessELEvaluator;
import com.lorvemex.core.el.ELUtils;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.XMLException;

public class BusinessProcessUtil
{
	private static final Logger logger = Logger.getLogger(BusinessProcessUtil.class);

	public Boolean evaluateCondition(String condition, IBusinessProcessData data)
	{
		return (Boolean) evaluate(condition, data, Boolean.class.getName());
	}

	public Object evaluateExpression(String expression, IBusinessProcessData data)
	{
		return evaluate(expression, data, Object.class.getName());
	}

	private Object evaluate(String expression, IBusinessProcessData data, String className)
	{
		ApplicationProcessELEvaluator evaluator = new ApplicationProcessELEvaluator();
		for (Map.Entry<String, Object> value : data.getValues().entrySet())
		{
			evaluator.addInputData(value.getKey(), value.getValue());
		}
		return evaluator.evaluate(expression, className);
	}

	/** Sets each parameter of the activity into the process data: an EL expression's value, else the text itself. */
	public void evaluateAndSetParameters(IBusinessProcessData data, IActivity activity) throws BusinessProcessException
	{
		for (Map.Entry<String, String> parameter : activity.getParameters().entrySet())
		{
			try
			{
				String text = parameter.getValue();
				data.getValues().put(parameter.getKey(), ELUtils.isExpression(text) ? evaluateExpression(text, data) : text);
			}
			catch (RuntimeException e)
			{
				throw new BusinessProcessException("Cannot evaluate parameter " + parameter.getKey() + " of activity " + activity.getActivityId(), e);
			}
		}
	}

	public IActivity getActivity(IBusinessProcess businessProcess, String activityId)
	{
		for (IActivity activity : businessProcess.getActivities())
		{
			if (activity.getActivityId().equals(activityId))
			{
				return activity;
			}
		}
		return null;
	}

	public IActivity getActivity(String businessProcessId, String activityId)
	{
		IBusinessProcess businessProcess = find(businessProcessId);
		return businessProcess == null ? null : getActivity(businessProcess, activityId);
	}

	public IActivityOutcome getActivityOutcome(IBusinessProcess businessProcess, String activityId, String outcomeName)
	{
		IActivity activity = getActivity(businessProcess, activityId);
		if (activity != null)
		{
			for (IActivityOutcome outcome : activity.getOutcomes())
			{
				if (outcome.getName().equals(outcomeName))
				{
					return outcome;
				}
			}
		}
		return null;
	}

	public IActivityOutcome getActivityOutcome(String businessProcessId, String activityId, String outcomeName)
	{
		IBusinessProcess businessProcess = find(businessProcessId);
		return businessProcess == null ? null : getActivityOutcome(businessProcess, activityId, outcomeName);
	}

	/** The stored definition, or null when none is stored under the id. */
	public static IBusinessProcess getBusinessProcess(String businessProcessId) throws XMLException
	{
		try
		{
			IBusinessProcessServer server = EntityServerProxy.getServer(BusinessProcess.ENTITY_QNAME);
			return server.load(new BusinessProcessKey(businessProcessId), LockType.READ_LOCK);
		}
		catch (NoSuchRecordException e)
		{
			return null;
		}
	}

	private static IBusinessProcess find(String businessProcessId)
	{
		try
		{
			return getBusinessProcess(businessProcessId);
		}
		catch (XMLException e)
		{
			logger.log(1000, "Cannot load business process " + businessProcessId, e);
			return null;
		}
	}
}
