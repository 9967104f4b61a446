/*
 * Looks up a user principal for an account from a credentials provider named in the process input,
 * and stores it as this action's output. execute reads the provider name, the account credentials
 * id and the optional location and device ids, then calls the four-argument load. That load
 * obtains the provider through ClassFactory and passes it a parameter map. A principal goes to the
 * USER_PRINCIPAL output with the SUCCESS outcome; any exception from load is logged and turned
 * into FAIL, with no output set.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.commonUI.CommonUIDataTypesBase;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.cryptography.GenerateFormattedKeyPairCertificate;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.signOn.ICredentialsProvider;
import com.lorvemex.core.signOn.IUserPrincipal;
import com.lorvemex.core.utilities.ClassFactory;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.HashMap;
import java.util.Map;

/**
 * A user interface action to lookup an account's credentials.
 */
@Inputs({
    @Input(name=CommonUIDataTypesBase.CREDENTIALS_PROVIDER_NAME, type=String.class, required=true),
    @Input(name=CommonUIDataTypesBase.ACCOUNT_CREDENTIALS_ID_NAME, type=String.class, required=true),
    @Input(name=CommonUIDataTypesBase.LOCATION_ID_NAME, type=String.class),
    @Input(name=CommonUIDataTypesBase.DEVICE_ID_NAME, type=String.class)
})
@Outputs({
    @Output(name=CommonUIDataTypesBase.USER_PRINCIPAL_NAME, type=IUserPrincipal.class)
})
@Outcomes({CoreUIOutcomes.SUCCESS_OUTCOME_NAME, CoreUIOutcomes.FAIL_OUTCOME_NAME})
public class LoadAccountCredentialsAction implements IUIAction {

    private static final long serialVersionUID = 1L;

    // Kept for callers that have no device id. It passes null, so the provider still receives a
    // "deviceId" key, mapped to null rather than left out.
    @Deprecated
    public IUserPrincipal load(String credentialsProvider, String accountCredentialsId, String locationId) throws DatabaseException, InstantiationException, IllegalAccessException, ClassNotFoundException {
    	// Delegates to the overload with no device id
    	return load(credentialsProvider,accountCredentialsId, locationId, null);
    }

    // Builds a fresh map for each call with four keys: credentialsId, locationId, deviceId and
    // privateKeyType. HashMap keeps null values, so absent optional ids still appear as keys
    // mapped to null. The private key type is always SSH2_PRIVATE_KEY. The provider comes from
    // ClassFactory on every call, because this class holds no provider between calls.
    public IUserPrincipal load(String credentialsProvider, String accountCredentialsId, String locationId, String deviceId) throws DatabaseException, InstantiationException, IllegalAccessException, ClassNotFoundException {
        final ICredentialsProvider credentialsRetriever = (ICredentialsProvider)ClassFactory.createInstance(credentialsProvider);
        Map<String, Object> credentialParams = new HashMap<String, Object>();
        credentialParams.put("credentialsId", accountCredentialsId);
        credentialParams.put("locationId", locationId);
        credentialParams.put("deviceId", deviceId);
        credentialParams.put("privateKeyType", GenerateFormattedKeyPairCertificate.PrivateKeyType.SSH2_PRIVATE_KEY);
        return credentialsRetriever.getCredentials(credentialParams);
    }

    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {
        // The inputs are read before the try block. Any exception from these reads or from the
        // String casts therefore leaves execute directly instead of becoming the FAIL outcome.
        final String credentialsProvider = (String)UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypesBase.CREDENTIALS_PROVIDER);
        final String accountCredentialsId = (String)UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypesBase.ACCOUNT_CREDENTIALS_ID);
        final String locationId = (String)UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypesBase.LOCATION_ID);
        // Extract deviceId from input data if exists
        final String deviceId = (String)UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypesBase.DEVICE_ID);
        try {
            final IUserPrincipal userPrincipal = load(credentialsProvider, accountCredentialsId, locationId, deviceId);
            outputData.setData(CommonUIDataTypesBase.USER_PRINCIPAL, userPrincipal);
            return CoreUIOutcomes.SUCCESS_OUTCOME;
        }
        catch(Exception e) {
            // Only the credentials id and the class name go into the message, not the provider or
            // location. The exception itself is passed to the logger alongside it.
            logger.log(1000, "Failed to load account credentials for id:" + accountCredentialsId + " " + this.getClass().getName(), e);
        }
        return CoreUIOutcomes.FAIL_OUTCOME;
    }

    // Although it is declared after execute, the field is static, so it is set during class
    // initialisation, before any instance can call execute.
    private static Logger logger = Logger.getLogger(LoadAccountCredentialsAction.class.getName());
}
