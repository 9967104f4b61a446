/*
 * Forwards a UI process's input data as a SOAP-over-HTTP web service call to a business process
 * service and copies the reply into the output data. execute reads the user id, locale, endpoint
 * reference, operation name and timeout. createRequestData copies every other input into an XML
 * request, and execute then adds the user id and locale. The operation is called synchronously
 * through an optimised WSIF invoker with device and user id headers. A reply whose first element
 * is process data is merged into the outputs by extractResponseData. A BusinessProcessException
 * cause becomes a business-process outcome or a UIProcessException; other failures are logged and
 * give Fail.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.IXMLApplicationProcessData;
import com.lorvemex.core.application.process.XMLApplicationProcessData;
import com.lorvemex.core.business.process.BusinessProcessException;
import com.lorvemex.core.business.process.BusinessProcessOutcomes;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.processConnections.IEndpointReference;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.WebServicesUtil;
import com.lorvemex.core.webService.OptimisedWsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.WebServiceInvocationException;
import com.lorvemex.core.webService.WebServiceInvocationParameters;
import com.lorvemex.core.webService.Wsdl11EprWsifServiceInvoker;
import com.lorvemex.core.webService.epr.IServiceEndpointReference;
import com.lorvemex.core.webService.epr.WebServiceConstants;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Invokes a business process service method in response to a web service call,
 * such as performUserTask.
 */
@Inputs( {
    // The endpoint reference and operation name address the call and are removed from the request;
    // all other inputs, including the instance id and header items, go to the service.
    @Input(name = "lorvemex.core.business.process.BusinessProcessInstanceId", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.UserId", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.OperationName", type = String.class, required = true),
    @Input(name = "lorvemex.coreUI.UserLocale", type = ILocale.class),
    @Input(name = "lorvemex.coreUI.EndpointReference", type = IEndpointReference.class),
 // deviceId header    
    @Input(name = "lorvemex.webService.HeaderDeviceId", type = String.class),
    @Input(name = "lorvemex.webService.HeaderUserId", type = String.class) } )
@Outputs( {
    // extractResponseData copies everything in the response, so these names describe what the
    // service returns rather than acting as a filter.
    @Output(name = "lorvemex.core.business.process.BusinessProcessId", type = String.class),
    @Output(name = "lorvemex.core.business.process.BusinessProcessActivityId", type = String.class),
    @Output(name = "lorvemex.core.business.process.BusinessProcessActivityInstanceRef", type = String.class),
    @Output(name = "lorvemex.core.business.process.ActivityInputData", type = IApplicationProcessData.class),
    @Output(name = "lorvemex.core.business.process.ExpectedActivityOutcomes", type = List.class),
    @Output(name = "lorvemex.core.business.process.ExpectedActivityOutputs", type = List.class),
    @Output(name = "lorvemex.core.business.process.BusinessProcessActivityImplType", type = Integer.class),
    @Output(name = "lorvemex.core.business.process.UserAuthorisedToPerform", type = Boolean.class) } )
@Outcomes( { "Success", "Fail", "lorvemex.bp.outcome.InvalidServiceRequest", 
    "lorvemex.bp.outcome.NoPendingActivity", "lorvemex.bp.outcome.FailedToAccessPendingHumanTask",
    "lorvemex.bp.outcome.NoSuchBusinessProcessInstance", "lorvemex.bp.outcome.FailedToLoadActivity",
    "lorvemex.bp.outcome.ErrorSettingUpServiceResult", "lorvemex.bp.outcome.MoreThanOnePendingActivity",
    "lorvemex.bp.outcome.UnexpectedError" } )
public class InvokeBusinessProcessServiceAction extends UIBuiltInAction {

    /** Logger */
    private static final Logger logger = Logger.getLogger(InvokeBusinessProcessServiceAction.class);

    /** Serial version UID */
    private static final long serialVersionUID = 1L;


    // The boxing warning comes from comparing and reassigning the Integer timeoutMillis below.
    @SuppressWarnings("boxing")
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {

        // Gather the critical input data first.
        String userId = (String) UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.UserId");
        // The locale is optional; when it is absent, no locale item is written into the request.
        ILocale userLocale = (ILocale) UIActionFunctions.getOptionalDataItem(inputData, "lorvemex.coreUI.UserLocale");
        // The item is declared as IEndpointReference but cast to IServiceEndpointReference, so the
        // supplied object must implement that type or the cast throws ClassCastException.
        IServiceEndpointReference epr = (IServiceEndpointReference) UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.EndpointReference");
        String operationName = (String) UIActionFunctions.getRequiredDataItem(inputData, "lorvemex.coreUI.OperationName");
        // The timeout item is not among the declared inputs; when it is absent, 30000 ms (30
        // seconds) is used.
        Integer timeoutMillis = inputData.getIntegerData("lorvemex.coreUI.TimeoutMS", new Integer(30000));
        // A zero or negative timeout also falls back to the default; for example, -5 becomes
        // 30000.
        if (timeoutMillis < 1) {
            timeoutMillis = new Integer(30000);
        } // end if

        // The request is built from the inputs first, so the user id and locale set next are
        // written over that copy.
        IXMLApplicationProcessData request = createRequestData(inputData);
        request.setData(CoreUIDataTypes.USER_ID_DATA, userId);
        if (userLocale != null) {
            request.setData(CoreUIDataTypes.USER_LOCALE_DATA, userLocale);
        }

        try {
            // Invoke the web service synchronously
            List<Object> headers = new ArrayList<Object>();

            //Add the userId
            String headerUserId = userId;
            // When no user id is present, the header user id is looked up by WebServicesUtil from
            // the inputs and the process view data.
            if (null == userId){
                headerUserId = WebServicesUtil.getUserId(inputData, getProcessViewData());
            }

            // The device id header is taken from the inputs and the view data in the same way.
            String headerDeviceId = WebServicesUtil.getDeviceId(inputData, getProcessViewData());

            // Create an optimised WSIF service invoker
            Wsdl11EprWsifServiceInvoker invoker = new OptimisedWsdl11EprWsifServiceInvoker();

            // The request is the only argument. Messaging is unwrapped, the transport is SOAP over
            // HTTP, and this action's class loader and the chosen timeout go to the invoker. The
            // headers list passed here is empty.
            Object[] result = invoker.invokeInputOutputSync(
                new WebServiceInvocationParameters.WebServiceInvocationParametersBuilder()
                        .setDeviceId(headerDeviceId)
                        .setUserId(headerUserId)
                        .setEpr(epr)
                        .setOperationName(operationName)
                        .setArguments(new Object[] {request})
                        .setHeaders(headers)
                        .setTimeoutMillis(timeoutMillis)
                        .setClassloader(this.getClass().getClassLoader())
                        .setUseWrappedMessaging(false)
                        .setTransportType(WebServiceConstants.BindingMnemonic.SOAP_HTTP.transportUri)
                        .build()
            );

            // Get out the result
            if ((result != null) && (result.length > 0) && (result[0] instanceof IApplicationProcessData)) {
                // Extract the response data
                extractResponseData((IApplicationProcessData) result[0], outputData);
            }
        } catch (Exception ex) {
            // Only a WebServiceInvocationException whose direct cause is a
            // BusinessProcessException is mapped; a BusinessProcessException nested deeper takes
            // the generic Fail path.
            if ((ex instanceof WebServiceInvocationException) && (((WebServiceInvocationException) ex).getCause() instanceof BusinessProcessException)) {
                BusinessProcessException bpe = (BusinessProcessException) ((WebServiceInvocationException) ex).getCause();
                // The error code is turned into a business-process outcome, so the UI flow can
                // branch on cases such as the lorvemex.bp.outcome names declared above instead of
                // simply failing.
                IApplicationProcessOutcome bpErrorOutcome = BusinessProcessOutcomes.getOutcomeForErrorCode(bpe.getErrorCode());
                if (bpErrorOutcome != null) {
                    return bpErrorOutcome;
                } // end if
                // A code with no matching outcome is raised as a UIProcessException that carries
                // the same code and message, not returned as Fail.
                throw new UIProcessException(bpe, bpe.getErrorCode(), bpe.getMessage());
            } // end if
            // Whoops - something went wrong - log the error in the system logs and return
            // the failed outcome
            logger.log(1000, "Error invoking business process service. Operation='" + operationName + "'", ex);
            // Any other exception is logged at level 1000 with the operation name and gives Fail.
            // A null, empty or non-data result throws nothing, so it still ends as Success with no
            // outputs added.
            return CoreUIOutcomes.FAIL_OUTCOME;
        } // end try/catch

        // Set up the Success Outcome
        return CoreUIOutcomes.SUCCESS_OUTCOME;

    } // end execute(IApplicationProcessData, IApplicationProcessData)

    /**
     * Creates an XML application process data object containing the inputs to the service operation.
     * This is basically a copy of the supplied input data, but with the EPR and operation name removed.
     * Everything else is passed to the service implementation.
     *
     * @param inputData The input data to this action
     * @return The XML application process data
     * @throws ApplicationProcessException If an error occurs during creation
     */
    private IXMLApplicationProcessData createRequestData(IApplicationProcessData inputData) throws ApplicationProcessException {
        // Items go into a new XMLApplicationProcessData under their original types. The two
        // addressing items are matched by exact name and skipped.
        XMLApplicationProcessData data = new XMLApplicationProcessData();

        Iterator<IApplicationProcessDataType> iter = inputData.iterator();
        while (iter.hasNext()) {
            IApplicationProcessDataType type = iter.next();
            if (type.getName().equals("lorvemex.coreUI.EndpointReference") || "lorvemex.coreUI.OperationName".equals(type.getName())) {
                continue;
            } // end if
            data.setData(type, inputData.getData(type));
        } // end while
        return data;
    }

    // All response items are added to outputData through addAll, without checking them against the
    // declared outputs.
    private void extractResponseData(IApplicationProcessData responseData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
        outputData.addAll(responseData);
    }

}
