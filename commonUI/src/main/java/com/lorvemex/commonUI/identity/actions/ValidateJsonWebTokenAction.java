/*
 * Checks a compact JSON Web Token against a JSON Web Key and an optional nonce, and puts the
 * decoded payload in the output before any check runs. execute splits the token on dots and
 * Base64-decodes the header and payload. It then compares the nonce, checks the exp claim unless a
 * subclass turns that off through ignoreExpirationDate, and verifies the RSA signature unless the
 * skip flag is set. getRSAKey picks the key from a JWK set, falling back to a single RSA key read
 * through getJsonWebKey. Each failed check has its own outcome; parse and crypto errors become a
 * UIProcessException.
 */
package com.lorvemex.commonUI.identity.actions;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.CommonUIOutcomes;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.actions.UIBuiltInAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JWSVerifier;
import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jose.jwk.JWK;
import com.nimbusds.jose.jwk.JWKSet;
import com.nimbusds.jose.jwk.RSAKey;
import com.nimbusds.jose.util.Base64URL;
import com.nimbusds.jwt.SignedJWT;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.Date;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;

@Inputs({
  @Input(name = "lorvemex.commonUI.JsonWebToken", type = String.class, required = true),
  @Input(name = "lorvemex.commonUI.JsonWebKey", type = String.class, required = true),
  @Input(name = "lorvemex.commonUI.CryptographicNonce", type = String.class),
  @Input(name = ValidateJsonWebTokenAction.SKIP_JWT_SIGNATURE_VERIFICATION_DATA_NAME, type = Boolean.class)
})
@Outputs({
  @Output(name = ValidateJsonWebTokenAction.JWT_PAYLOAD_DATA_NAME, type = JSONObject.class)
})
@Outcomes({
  "Success",
  "Fail",
  "SignatureNotMatched",
  "TokenExpired",
  "NonceNotMatched",
  "ClientNotAuthorised"
})
public class ValidateJsonWebTokenAction extends UIBuiltInAction
{
  private static final long serialVersionUID = 1L;

  private static Logger logger = Logger.getLogger(ValidateJsonWebTokenAction.class.getName());

  /** The JWT Payload data name. */
  public static final String JWT_PAYLOAD_DATA_NAME = "lorvemex.commonUI.JWTPayload";

  /** The JWT Payload data type. */
  public static final IApplicationProcessDataType JWT_PAYLOAD_DATA = new ApplicationProcessDataType(JWT_PAYLOAD_DATA_NAME, JSONObject.class.getName());

  /** The Skip JWT Signature Verification data name. */
  public static final String SKIP_JWT_SIGNATURE_VERIFICATION_DATA_NAME = "lorvemex.commonUI.SkipJwtSignatureCheck";

  /** The Skip JWT Signature Verification data type. */
  public static final IApplicationProcessDataType SKIP_JWT_SIGNATURE_VERIFICATION_DATA = new ApplicationProcessDataType(SKIP_JWT_SIGNATURE_VERIFICATION_DATA_NAME, Boolean.class.getName());

  private static final String FAILED_TO_VALIDATE_TOKEN = "Failed to validate token.";
  private static final String FAILED_TO_DECODE_PAYLOAD = FAILED_TO_VALIDATE_TOKEN + "Payload could not be decoded.";
  private static final String FAILED_TO_PARSE_TOKEN = FAILED_TO_VALIDATE_TOKEN + "Token could not be parsed";
  private static final String FAILED_TO_VALIDATE_SIGNATURE = FAILED_TO_VALIDATE_TOKEN + "Signature not matched.";

  /**
   * Validates the JWT token in the given inputData.
   */
  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws ApplicationProcessException
  {
    String webToken =
        (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.JSON_WEB_TOKEN_DATA);

    String webKey =
        (String) UIActionFunctions.getRequiredDataItem(inputData, CommonUIDataTypes.JSON_WEB_KEY_DATA);

    String nonce =
        (String) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.CRYPTOGRAPHIC_NONCE_DATA);

    // This defaults to false when the item is absent, so the signature is verified unless the flag
    // is explicitly true.
    boolean skipJwtSignatureCheck =
        (Boolean) UIActionFunctions.getOptionalDataItem(inputData, SKIP_JWT_SIGNATURE_VERIFICATION_DATA, false);

    // This is appended to each thrown error message so the key in use appears with it. Because the
    // constants have no separator, a message reads, for example, "Failed to validate token.Token
    // could not be parsed.JWK: " followed by the key.
    String exceptionMessage = ".JWK: " + webKey;

    /*
     * 1. The payload is the middle part of the string. 2. Use the BASE-64
     * decode method to get the following two strings as JSON objects.
     */
    String[] webTokenParts = webToken.split("\\.");
    // A compact token has the form header.payload.signature. Splitting on the escaped dot gives
    // the header at index 0 and the payload at index 1. The commons-codec decoder also accepts the
    // URL-safe Base64 alphabet that tokens use.
    String headerJson = new String(Base64.decodeBase64(webTokenParts[0]), StandardCharsets.UTF_8);
    String payloadJson = new String(Base64.decodeBase64(webTokenParts[1]), StandardCharsets.UTF_8);

    try
    {
      JSONObject header = new JSONObject(headerJson);
      // The next line puts the payload in the output before the nonce, expiry and signature
      // checks. It is therefore present even when one of the failure outcomes is returned.
      JSONObject payload = new JSONObject(payloadJson);

      // Set the payload data
      outputData.setData(JWT_PAYLOAD_DATA, payload);

      // The nonce is compared only when one was supplied and is non-empty; otherwise the payload's
      // nonce is never read.
      if (StringUtils.notEmpty(nonce))
      {
        String payloadNonce = null;

        // getString throws JSONException when the payload has no nonce claim. The outer catch
        // turns this into an InvalidData UIProcessException rather than the NonceNotMatched
        // outcome.
        payloadNonce = payload.getString("nonce");

        if (!nonce.equals(payloadNonce))
        {
          return CommonUIOutcomes.NONCE_NOT_MATCHED_OUTCOME;
        }
      }

      /*
       * JSON Web Tokens may have an expiration date (created through the "exp"
       * property on the payload). If the expiration date has passed: return
       * the token expired outcome.
       */
      if (!ignoreExpirationDate())
      {
        // A missing or non-numeric exp raises JSONException, which also ends in the InvalidData
        // exception.
        Long expiration = payload.getLong("exp");

        // exp is in seconds and Date takes milliseconds, so it is multiplied by 1000. For example,
        // exp 60 becomes 60000 ms. The product is computed in long arithmetic.
        Date expirationDate = new Date(expiration * 1000);

        Date now = new Date();

        // A token whose expiry equals the current millisecond is not before now, so it still
        // passes.
        if (expirationDate.before(now))
        {
          logger.log(300, "JsonWebToken has expired." + " Date: " + expirationDate.toString());

          return CommonUIOutcomes.TOKEN_EXPIRED_OUTCOME;
        }
      }

      if (!skipJwtSignatureCheck)
      {
        String keyId = null;

        try
        {
          // kid selects a key within a set. When the header lacks it, getString throws, keyId
          // stays null, and getRSAKey takes the first RSA key instead.
          keyId = header.getString("kid");
        }
          catch (JSONException jse)
          {
            // Ignore - keyId is optional
          }

        RSAKey rsaKey = getRSAKey(webKey, keyId);

        JWSVerifier verifier = new RSASSAVerifier(rsaKey);

        // Nimbus parses the full token string again here, because the verifier works on its signed
        // form. A malformed token raises ParseException, which is handled below.
        SignedJWT jwt = SignedJWT.parse(webToken);

        // verify returning false gives the SignatureNotMatched outcome, whereas a JOSEException
        // from the verifier becomes an exception.
        if (!jwt.verify(verifier))
        {
          logger.log(300, FAILED_TO_VALIDATE_SIGNATURE);

          return CommonUIOutcomes.SIGNATURE_NOT_MATCHED_OUTCOME;
        }
      }
    }

    catch (ParseException e)
    {
      // Here ParseException can only come from SignedJWT.parse, because getRSAKey catches its own
      // JWK set parse errors.
      throw new UIProcessException(e, "InvalidData", FAILED_TO_PARSE_TOKEN + exceptionMessage);
    }

    catch (JOSEException | JSONException e)
    {
      // JSONException also covers failures in getJsonWebKey, such as a key string that is not JSON
      // or that lacks kty, n or e.
      throw new UIProcessException(e, "InvalidData", FAILED_TO_VALIDATE_TOKEN + exceptionMessage);
    }
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

  // Reads the key string as a single JSON object and accepts it only when kty is RSA. A missing
  // kty throws JSONException; any other key type throws UnsupportedKeyType.
  private JSONObject getJsonWebKey(String webKey) throws UIProcessException
  {
    JSONObject jsonWebKey = new JSONObject(webKey);

    String keyType = jsonWebKey.getString("kty");

    if (!"RSA".equals(keyType))
    {
      throw new UIProcessException("UnsupportedKeyType", "JWK Key Type is not supported");
    }

    return jsonWebKey;
  }

  // Tries the string as a JWK set first and passes over non-RSA keys. With a keyId, it takes the
  // first RSA key whose kid equals it; without one, it takes the first RSA key in the set.
  private RSAKey getRSAKey(String webKey, String keyId) throws UIProcessException
  {
    RSAKey rsaKey = null;

    try
    {
      JWKSet jwkset = JWKSet.parse(webKey);

      for (JWK key : jwkset.getKeys())
      {
        if (key instanceof RSAKey)
        {
          if (keyId != null)
          {
            if (keyId.equals(key.getKeyID()))
            {
              rsaKey = (RSAKey) key;
              break;
            }
          }
            else
            {
              rsaKey = (RSAKey) key;
              break;
            }
        }
      }
    }

    catch (ParseException e)
    {
      // A string that does not parse as a JWK set is only logged here, so the fallback below can
      // still read it as a single key.
      logger.log(300, "Failed to get RSAKey. Web key: " + webKey, e);
    }

    if (rsaKey == null)
    {
      logger.log(300, "Failed to get RSAKey from the JWKSet using JWK string: " + webKey + ", and keyId: " + keyId);

      // This fallback runs when set parsing failed or when no RSA key matched, including when
      // keyId matched none of the keys.
      JSONObject jsonWebKey = getJsonWebKey(webKey);

      // n and e hold the Base64URL modulus and public exponent; a missing member makes get throw
      // JSONException.
      Base64URL n = new Base64URL((String) jsonWebKey.get("n"));
      Base64URL ex = new Base64URL((String) jsonWebKey.get("e"));

      rsaKey = new RSAKey.Builder(n, ex).build();
    }

    return rsaKey;
  }

  /**
   * Allow extending classes to override if the expiration date check is
   * necessary or not. The default implementation returns false.
   */
  protected boolean ignoreExpirationDate()
  {
    // Returning true skips the exp lookup entirely, so a token without an exp claim no longer
    // raises JSONException.
    return false;
  }
}
