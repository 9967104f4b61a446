/*
 * Resolves which application process launches a business process. The process comes from the input
 * object or, when that is absent, is loaded by its ID, and its process type is then loaded to find
 * the process to start. The type's initiating application process is preferred, with its
 * implementation URL as the fallback, and the chosen value is written to the output as the process
 * ID. Missing inputs, an empty result or any exception during loading give Fail and are logged
 * rather than thrown.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.business.process.BusinessProcess;
import com.lorvemex.core.business.process.BusinessProcessKey;
import com.lorvemex.core.business.process.BusinessProcessType;
import com.lorvemex.core.business.process.IBusinessProcess;
import com.lorvemex.core.business.process.IBusinessProcessServer;
import com.lorvemex.core.business.process.IBusinessProcessType;
import com.lorvemex.core.business.process.IBusinessProcessTypeServer;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIDataTypes;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * Each input is optional on its own, but execute needs at least one of them.
 */
@Inputs({
    @Input(name = "lorvemex.core.business.process.BusinessProcess", type = IBusinessProcess.class),
    @Input(name = "lorvemex.coreUI.business.process.BusinessProcessID", type = String.class)})

@Outputs({
    @Output(name = "lorvemex.coreUI.ProcessId", type = String.class)})

@Outcomes({
    "Success",
    "Fail"})

/**
 * Get the launch workflow associated with this business process
 * 
 */
public class GetBusinessProcessLaunchWorkflowAction implements IUIAction {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = Logger.getLogger(GetBusinessProcessLaunchWorkflowAction.class);

    /**
     * Execute UI Action
     */
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData input, IApplicationProcessData output) throws UIProcessException, ApplicationProcessException {
        IApplicationProcessOutcome outcome = null;
        IBusinessProcess process;
        String bpId;
        String appProcess;

        //get the business process and its id
        process = (IBusinessProcess) UIActionFunctions.getOptionalDataItem(input, BusinessProcess.ENTITY_DATA_TYPE);
        bpId = (String) UIActionFunctions.getOptionalDataItem(input, "lorvemex.coreUI.business.process.BusinessProcessID");

        //validate variables have been returned
        if ((process == null) && StringUtils.isEmpty(bpId)) {
            logger.log(1000, "Cannot find the launch application without a businesss process or an ID");
            return CoreUIOutcomes.FAIL_OUTCOME;
        }

        //now get the process and its type
        try {
            // get the business process if we need to
            if (process == null) {
                IBusinessProcessServer bpServer = (IBusinessProcessServer) (EntityServerProxy.getServer(BusinessProcess.ENTITY_QNAME));
                process = (IBusinessProcess) bpServer.load(new BusinessProcessKey(bpId), LockType.READ_LOCK);
            }

            // now load the type to get the process
            IBusinessProcessTypeServer bptServer = (IBusinessProcessTypeServer) (EntityServerProxy.getServer(BusinessProcessType.ENTITY_QNAME));
            // The type is loaded by the key returned from getProcessType, under a read lock like
            // the process itself.
            IBusinessProcessType type = (IBusinessProcessType) bptServer.load(process.getProcessType(), LockType.READ_LOCK);

            //first check for an initiating process, then check for an impl URL
            appProcess = type.getInitiatingApplicationProcess();
            // For example, a type with an empty initiating process and a set implementation URL
            // yields the URL as the process ID.
            if (StringUtils.isEmpty(appProcess)) {
                appProcess = type.getImplementationUrl();
            }

            //check it isn't empty.
            if (StringUtils.isEmpty(appProcess)) {
                logger.log(1000, "Failed to find the implementing process ID for business process ID '" + bpId + "'");
                return CoreUIOutcomes.FAIL_OUTCOME;
            }

            //set process id into the output collection
            output.setData(CoreUIDataTypes.PROCESS_ID_DATA, appProcess);
            outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
        } catch (Exception e) {
            logger.log(1000, "Failed to find the implementing process ID for business process ID '" + bpId + "'", e);
            outcome = CoreUIOutcomes.FAIL_OUTCOME;
        }

        return outcome;
    }
}
