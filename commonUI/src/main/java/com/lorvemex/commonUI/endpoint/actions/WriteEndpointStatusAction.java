/*
 * Records a status for a monitoring tag in the endpoint monitor, taking the status either as an
 * EndpointStatusCode object or as the text name of a constant. All three inputs are read as
 * optional; the text form, when non-empty, is parsed and replaces the object form. If neither
 * yields a status, the action fails with a MissingData UIProcessException. Once the status is
 * logged to the monitor it returns the shared success outcome, so callers only see failure as a
 * thrown exception.
 */
package com.lorvemex.commonUI.endpoint.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.endpoint.EndpointMonitor;
import com.lorvemex.core.endpoint.EndpointStatusCode;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Writes the status of a server to the endpoint monitor.
 * 
 * The status may be given either as an EndpointStatusCode or as the name of one; the name takes precedence.
 */
@Inputs (
{
        // The tag input uses GetEndpointStatusAction's data name, so a process can pass the tag
        // used for a status check straight into this write.
        @Input (name = GetEndpointStatusAction.MONITORING_TAG_DATA_NAME, type = String.class),
        @Input (name = "lorvemex.core.EndpointStatusCode", type = EndpointStatusCode.class),
        @Input (name = WriteEndpointStatusAction.ENDPOINT_STATUS_CODE_STRING_DATA_NAME, type = String.class)
})
@Outputs (
{})
@Outcomes ("Success")
public class WriteEndpointStatusAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static final Logger logger = Logger.getLogger (WriteEndpointStatusAction.class);

    // Data names
    public static final String ENDPOINT_STATUS_CODE_STRING_DATA_NAME = "lorvemex.core.EndpointStatusCodeString";
    // Descriptor for the text form of the status; execute reads the input through this object,
    // while the annotation uses the name constant.
    public static final IApplicationProcessDataType ENDPOINT_STATUS_CODE_STRING_DATA = new ApplicationProcessDataType (
            ENDPOINT_STATUS_CODE_STRING_DATA_NAME, String.class.getName ());

    /**
     * Constructor.
     */
    public WriteEndpointStatusAction ()
    {
        super ();
    }

    @Override
    public IApplicationProcessOutcome execute (IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        // The tag is optional and may be null; it is passed to logServiceStatus and the log line
        // unchanged.
        String monitoringTag = (String) UIActionFunctions.getOptionalDataItem(inputData,
                                                                              GetEndpointStatusAction.MONITORING_TAG_DATA);

        // Reads the object form under EndpointStatusCode.ENTITY_DATA, the same key
        // GetEndpointStatusAction writes, so a status produced by that action can be written back
        // as it is.
        EndpointStatusCode currentStatus = (EndpointStatusCode) UIActionFunctions.getOptionalDataItem(inputData,
                                                                                                      EndpointStatusCode.ENTITY_DATA);
        String currentStatusString = (String) UIActionFunctions.getOptionalDataItem(inputData,
                                                                                  ENDPOINT_STATUS_CODE_STRING_DATA);
        // Only a non-empty string overrides the object: object FAILED plus string "HEALTHY"
        // records HEALTHY, while object FAILED plus an empty string keeps FAILED.
        if (StringUtils.notEmpty(currentStatusString))
        {
            try
            {
                // valueOf needs the exact constant name and is case-sensitive, so "healthy" does
                // not match HEALTHY and ends in the InvalidData error below.
                currentStatus = EndpointStatusCode.valueOf(currentStatusString);
            }
            catch (IllegalArgumentException ex)
            {
                // Wraps the parse failure as an InvalidData UIProcessException that carries the
                // rejected text.
                throw new UIProcessException(ex, "InvalidData", "The provided value for data '"
                        + WriteEndpointStatusAction.ENDPOINT_STATUS_CODE_STRING_DATA
                        + "' is invalid: " + currentStatusString);
            }
        }

        // Null here means no object was supplied and the string was missing or empty.
        if (null == currentStatus)
        {
            throw new UIProcessException(
                    "MissingData",
                    "The required data was not found as an input, "
                    + "either 'lorvemex.core.EndpointStatusCode' or '"
                    + WriteEndpointStatusAction.ENDPOINT_STATUS_CODE_STRING_DATA_NAME
                    + "' must be provided");
        }

        // The monitor is written only after both checks pass, so invalid or missing input leaves
        // it untouched.
        EndpointMonitor.logServiceStatus (monitoringTag, currentStatus);
        logger.log (300, "Status for monitoring tag " + monitoringTag + " is " + currentStatus);

        // Success is the only outcome this action returns; every failure is thrown instead.
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
