/*
 * Reads the required identity response string from the process input, turns that JSON into an
 * OpenIDAuthenticationResponse and places it in the output data. Before parsing, the
 * deserializer's object mapper is switched to snake-case property naming. A parse failure is
 * logged and becomes the Fail outcome, not an exception.
 */
package com.lorvemex.commonUI.identity.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.json.serializer.IJsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonDeserializerUtil;
import com.lorvemex.core.json.serializer.JsonParseException;
import com.lorvemex.core.json.serializer.JsonSerializerUtil;
import com.lorvemex.core.signOn.openId.IOpenIDAuthenticationResponse;
import com.lorvemex.core.signOn.openId.OpenIDAuthenticationResponse;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;

/**
 * Converts an identity response to an OpenID authentication response.
 */
@Inputs({
  @Input(name = "lorvemex.commonUI.IdentityResponse", type = String.class, required = true)
})
@Outputs({
  @Output(name = "lorvemex.core.signOn.openId.OpenIDAuthenticationResponse", type = OpenIDAuthenticationResponse.class)
})
@Outcomes({
  "Fail",
  "Success"
})
public class CreateOpenIDAuthenticationResponse implements IUIAction  
{
  private static final long serialVersionUID = 1L;
  private static Logger logger = Logger.getLogger(CreateOpenIDAuthenticationResponse.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException
  {
    String identityResponse = (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.IDENTITY_RESPONSE_DATA);

    IJsonDeserializerUtil jsonDeserializer = JsonDeserializerUtil.getInstance(JsonSerializerUtil.Format.SIMPLE);
    // This is set on each call, before parsing, so that JSON keys in snake case bind to camel-case
    // bean properties. For example, a key id_token would bind to a property named idToken. Without
    // this setting, Jackson matches keys to property names exactly as written.
    jsonDeserializer.getObjectMapperProvider().getObjectMapper().setPropertyNamingStrategy(PropertyNamingStrategy.SNAKE_CASE);

    IOpenIDAuthenticationResponse authenticationResponse = null;

    try
    {
      // The class passed here fixes the concrete type built from the JSON. The result is then held
      // through the interface type.
      authenticationResponse = (IOpenIDAuthenticationResponse) jsonDeserializer.createFromJSON(identityResponse, OpenIDAuthenticationResponse.class);
    }

    catch (JsonParseException e)
    {
      logger.log(1000, "Failed to parse identity response to OpenIDAuthenticationResponse.", e);

      // On malformed JSON nothing is written to the output data. The flow continues on the Fail
      // outcome declared in the Outcomes annotation.
      return CoreUIOutcomes.FAIL_OUTCOME;
    }

    // This is reached only after createFromJSON returned without an exception. The Fail path above
    // leaves the output data untouched.
    outputData.setData(OpenIDAuthenticationResponse.ENTITY_DATA_TYPE, authenticationResponse);

    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

}
