/*
 * Looks up the current status for a monitoring tag from the endpoint monitor and turns it into one
 * of four process outcomes, so a process can branch on it. The tag is read as a required input,
 * the status is queried, logged and stored in the output data, and then a switch maps it to an
 * outcome constant. Outcome names are declared once as string constants and used both in the
 * @Outcomes annotation and in the outcome objects, so the declared list and the returned values
 * stay in step.
 */
package com.lorvemex.commonUI.endpoint.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.endpoint.EndpointStatusCode;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Gets the status of an entity based on the monitoring tag. Returns one of the following outcomes:
 * <ul>
 * <li>Healthy</li>
 * <li>Failed</li>
 * <li>TimedOut</li>
 * <li>Unknown</li>
 * </ul>
 */
@Inputs (
@Input (name = GetEndpointStatusAction.MONITORING_TAG_DATA_NAME, type = String.class, required = true))
@Outputs (
@Output (name = "lorvemex.core.EndpointStatusCode", type = EndpointStatusCode.class))
@Outcomes (
{
        GetEndpointStatusAction.STATUS_HEALTHY_OUTCOME_NAME, GetEndpointStatusAction.STATUS_FAILED_OUTCOME_NAME,
        GetEndpointStatusAction.STATUS_TIMED_OUT_OUTCOME_NAME, GetEndpointStatusAction.STATUS_UNKNOWN_OUTCOME_NAME
})
public class GetEndpointStatusAction implements IUIAction
{
    private static final long serialVersionUID = 1L;

    /* Input Data */
    public static final String MONITORING_TAG_DATA_NAME = "lorvemex.coreUI.MonitoringTag";
    // Pairs the tag data name with the String type name; WriteEndpointStatusAction reuses this
    // descriptor for its own optional tag input, so changing it affects both actions.
    public static final IApplicationProcessDataType MONITORING_TAG_DATA = new ApplicationProcessDataType (
            MONITORING_TAG_DATA_NAME, String.class.getName ());

    /* Outcomes */
    public static final String STATUS_HEALTHY_OUTCOME_NAME = "Healthy";
    // Each outcome object is built from its name constant and is a shared static instance that
    // execute returns.
    public static final IApplicationProcessOutcome STATUS_HEALTHY_OUTCOME = new ApplicationProcessOutcome (
            STATUS_HEALTHY_OUTCOME_NAME);

    public static final String STATUS_FAILED_OUTCOME_NAME = "Failed";
    public static final IApplicationProcessOutcome STATUS_FAILED_OUTCOME = new ApplicationProcessOutcome (
            STATUS_FAILED_OUTCOME_NAME);

    public static final String STATUS_TIMED_OUT_OUTCOME_NAME = "TimedOut";
    public static final IApplicationProcessOutcome STATUS_TIMED_OUT_OUTCOME = new ApplicationProcessOutcome (
            STATUS_TIMED_OUT_OUTCOME_NAME);

    public static final String STATUS_UNKNOWN_OUTCOME_NAME = "Unknown";
    public static final IApplicationProcessOutcome STATUS_UNKNOWN_OUTCOME = new ApplicationProcessOutcome (
            STATUS_UNKNOWN_OUTCOME_NAME);

    private static final Logger logger = Logger.getLogger (GetEndpointStatusAction.class);

    /**
     * Constructor.
     */
    public GetEndpointStatusAction ()
    {
        super ();
    }

    /**
     * Gets the status of the entity based on the monitoring tag
     * 
     * @inheritDoc
     */
    @Override
    public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        // The cast expects the stored value to be a String, matching the type in
        // MONITORING_TAG_DATA; any other type fails here with a ClassCastException.
        String monitoringTag = (String) UIActionFunctions.getRequiredDataItem (inputData, MONITORING_TAG_DATA);

        EndpointStatusCode statusCode = EndpointMonitor.getServiceStatus (monitoringTag);
        // The status is logged before it is stored, so the log records it for every successful
        // lookup.
        logger.log (300, "Status for monitoring tag " + monitoringTag + " is " + statusCode);

        // Write the status code to the output data so that following states can
        // easily determine the last known status code if required.
        outputData.setData (EndpointStatusCode.ENTITY_DATA, statusCode);

        // Determine the outcome from the status code
        switch (statusCode)
        {
        // For example, a HEALTHY status returns the Healthy outcome, FAILED returns Failed, and
        // TIMED_OUT returns TimedOut.
        case HEALTHY:
            return STATUS_HEALTHY_OUTCOME;
        case FAILED:
            return STATUS_FAILED_OUTCOME;
        case TIMED_OUT:
            return STATUS_TIMED_OUT_OUTCOME;
        // Every status constant other than the three above falls through to Unknown, so a newly
        // added status constant maps to Unknown until it gets its own case.
        default:
            return STATUS_UNKNOWN_OUTCOME;
        }
    }
}
