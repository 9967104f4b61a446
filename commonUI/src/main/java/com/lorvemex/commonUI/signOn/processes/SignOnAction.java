package com.lorvemex.commonUI.signOn.processes;

import com.lorvemex.core.application.process.ApplicationProcessData;
import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.application.process.NoApplicationDataElementException;
import com.lorvemex.core.database.DataAccessContext;
import com.lorvemex.core.database.DatabaseException;
import com.lorvemex.core.database.IDataAccessSession;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.localisation.ILocale;
import com.lorvemex.core.localisation.ILocaleServer;
import com.lorvemex.core.localisation.Locale;
import com.lorvemex.core.servers.EntityServerProxy;
import com.lorvemex.core.servers.LockType;
import com.lorvemex.core.signOn.ISignOnManager;
import com.lorvemex.core.signOn.ISignedOnUser;
import com.lorvemex.core.signOn.ISignedOnUserMoniker;
import com.lorvemex.core.signOn.ISingleSignOnManager;
import com.lorvemex.core.signOn.SignOnManagerException;
import com.lorvemex.core.signOn.SignOnResponse;
import com.lorvemex.core.signOn.SignedOnUser;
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
import com.lorvemex.coreUI.processes.UIProcessContext;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.Map;

/**
 * Action that signs a user on using the sign on manager.
 * 
 * <p><b>Application Data Input</b></p>
 * <ul>
 *   <li>ENTITY_DATA_TYPE : <a>ISignedOnUser</a><b>[optional]</b></li>
 *   <li>DATA_USER_ID : <a>String</a><b>[optional]</b></li>
 *   <li>DATA_USER_ID_SCANNED : <a>String</a><b>[optional]</b></li>
 *   <li>DATA_PIN : <a>String</a><b>[optional]</b></li>
 *   <li>DATA_SIGNON_ATTEMPTS : <a>Integer</a><b>[optional]</b></li>
 *   <li>DATA_LAST_USER_ID : <a>String</a><b>[optional]</b></li>
 *   <li>DATA_USER_ID_SWIPED : <a>String</a><b>[optional]</b></li>
 *   <li>DATA_CARD_INPUT_AVAILABLE : <a>Boolean</a><b>[optional]</b></li>
 *   <li>CoreUIDataTypes.USER_MONIKER_DATA : <a>ISignedOnUserMoniker</a><b>[optional]</b></li>
 *   <li>GetSignOnManagerAction.SIGN_ON_MANAGER_DATA : <a>ISignOnManager</a><b>[optional]</b></li>
 * </ul>
 *
 * <p><b>Application Data Output</b></p>
 * <ul>
 *   <li>DATA_USER_ID : <a>String</a><b>[required]</b></li>
 *   <li>DATA_USER_WAS_SWIPED : <a>Boolean</a><b>[required]</b></li>
 *   <li>DATA_USER_WAS_SCANNED : <a>Boolean</a><b>[required]</b></li>
 *   <li>DATA_USER_ID_SOURCE : <a>String</a><b>[required]</b></li>
 *   <li>DATA_SIGNON_ATTEMPTS : <a>Integer</a><b>[required]</b></li>
 *   <li>DATA_LAST_USER_ID : <a>String</a><b>[required]</b></li>
 *   <li>CoreUIDataTypes.USER_MONIKER_DATA : <a>ISignedOnUserMoniker</a><b>[required]</b></li>
 *   <li>ENTITY_DATA_TYPE : <a>ISignedOnUser</a></li>
 * </ul>
 */
@Inputs(
    {
      @Input(name = "lorvemex.coreUI.User", type = ISignedOnUser.class),
      @Input(name = SignOnAction.DATA_USER_ID_SCANNED_NAME, type = String.class),
      @Input(name = SignOnAction.DATA_USER_ID_SWIPED_NAME, type = String.class),
      @Input(name = SignOnAction.DATA_USER_ID_NAME, type = String.class),
      @Input(name = SignOnAction.DATA_PIN_NAME, type = String.class),
      @Input(name = SignOnAction.DATA_SIGNON_ATTEMPTS_NAME, type = Integer.class),
      @Input(name = SignOnAction.DATA_LAST_USER_ID_NAME, type = String.class),
      @Input(name = SignOnAction.DATA_CARD_INPUT_AVAILABLE_NAME, type = Boolean.class),
      @Input(name = SignOnAction.IGNORE_ALREADY_SIGNED_ON_DATA_NAME, type = Boolean.class),
      @Input(name = SignOnAction.ALLOW_SIGNON_PASSWORD_CHANGE_DATA_NAME, type = Boolean.class),
      @Input(name = "lorvemex.coreUI.UserMoniker", type = ISignedOnUserMoniker.class),
      @Input(name = "lorvemex.signOn.SignOnManager", type = ISignOnManager.class),
      @Input(name = SignOnAction.IGNORE_PASSWORD_NAME, type = Boolean.class)
    })
@Outputs(
    {
      @Output(name = SignOnAction.DATA_SIGNON_ATTEMPTS_NAME, type = Integer.class),
      @Output(name = SignOnAction.DATA_USER_ID_NAME, type = String.class),
      @Output(name = SignOnAction.DATA_USER_WAS_SCANNED_NAME, type = Boolean.class),
      @Output(name = SignOnAction.DATA_USER_WAS_SWIPED_NAME, type = Boolean.class),
      @Output(name = SignOnAction.DATA_USER_ID_SOURCE_NAME, type = String.class),
      @Output(name = SignOnAction.DATA_LAST_USER_ID_NAME, type = String.class),
      @Output(name = "lorvemex.coreUI.UserMoniker", type = ISignedOnUserMoniker.class),
      @Output(name = "lorvemex.coreUI.User", type = ISignedOnUser.class),
      @Output(name = SignOnAction.RESOLVED_USER_DATA_NAME, type = ISignedOnUser.class),
      @Output(name = "lorvemex.coreUI.UserLocale", type = ILocale.class)
    })
@Outcomes(
    {
      "Success", "Fail", SignOnAction.OUTCOME_USERID_REQUIRED_NAME, SignOnAction.OUTCOME_INVALID_USER_NAME,
      SignOnAction.OUTCOME_INVALID_PIN_NAME, SignOnAction.OUTCOME_USER_DISABLED_NAME,
      SignOnAction.OUTCOME_OUTSIDE_ACCESS_TIME_NAME, SignOnAction.OUTCOME_CARD_SIGNON_ONLY_NAME,
      SignOnAction.ALREADY_SIGNED_ON_NAME, SignOnAction.OUTCOME_PIN_REQUIRED_NAME,
      SignOnAction.CHANGE_PASSWORD_NAME
    })
public class SignOnAction implements IUIAction
{

  /**
   * Serialization version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * The name for the application data for the user id that has been input
   */
  public static final String DATA_USER_ID_NAME = "lorvemex.signOn.UserId";
  public static final IApplicationProcessDataType DATA_USER_ID =
      new ApplicationProcessDataType(DATA_USER_ID_NAME, String.class.getName());

  /**
   * The name for the application data for the user id that has been input via a bar code scan
   */
  public static final String DATA_USER_ID_SCANNED_NAME = "lorvemex.signOn.UserIdScanned";
  public static final IApplicationProcessDataType DATA_USER_ID_SCANNED =
      new ApplicationProcessDataType(DATA_USER_ID_SCANNED_NAME, String.class.getName());

  /**
   * The name for the application data for the user id that has been input via a card swipe
   */
  public static final String DATA_USER_ID_SWIPED_NAME = "lorvemex.signOn.UserIdCardTrack2";
  public static final IApplicationProcessDataType DATA_USER_ID_SWIPED =
      new ApplicationProcessDataType(DATA_USER_ID_SWIPED_NAME, String.class.getName());

  /**
   * Indicates if the user has been scanned in
   */
  public static final String DATA_USER_WAS_SCANNED_NAME = "lorvemex.signOn.UserWasScanned";
  public static final IApplicationProcessDataType DATA_USER_WAS_SCANNED =
      new ApplicationProcessDataType(DATA_USER_WAS_SCANNED_NAME, Boolean.class.getName());

  /**
   * Indicates if the user has been swiped in
   */
  public static final String DATA_USER_WAS_SWIPED_NAME = "lorvemex.signOn.UserWasSwiped";
  public static final IApplicationProcessDataType DATA_USER_WAS_SWIPED =
      new ApplicationProcessDataType(DATA_USER_WAS_SWIPED_NAME, Boolean.class.getName());

  /**
   * The name for the application data for the source of the userid
   */
  public static final String DATA_USER_ID_SOURCE_NAME = "lorvemex.signOn.UserIdSource";
  public static final IApplicationProcessDataType DATA_USER_ID_SOURCE =
      new ApplicationProcessDataType(DATA_USER_ID_SOURCE_NAME, String.class.getName());

  /**
   * The name for the application data for the PIN that has been input
   */
  public static final String DATA_PIN_NAME = "lorvemex.signOn.PIN";
  public static final IApplicationProcessDataType DATA_PIN = new ApplicationProcessDataType(
      DATA_PIN_NAME, String.class.getName());

  /**
   * The name for the application data for the last user id that has been input
   */
  public static final String DATA_LAST_USER_ID_NAME = "lorvemex.signOn.LastUserId";
  public static final IApplicationProcessDataType DATA_LAST_USER_ID =
      new ApplicationProcessDataType(DATA_LAST_USER_ID_NAME, String.class.getName());

  /**
   * The name for the application data for the sign on attempts
   */
  public static final String DATA_SIGNON_ATTEMPTS_NAME = "lorvemex.signOn.SignOnAttempts";
  public static final IApplicationProcessDataType DATA_SIGNON_ATTEMPTS =
      new ApplicationProcessDataType(DATA_SIGNON_ATTEMPTS_NAME, Integer.class.getName());

  public static final String RESOLVED_USER_DATA_NAME = "lorvemex.signOn.ResolvedUser";
  public static final IApplicationProcessDataType RESOLVED_USER_DATA =
      new ApplicationProcessDataType(RESOLVED_USER_DATA_NAME, ISignedOnUser.class.getName());

  /**
   * The name for the application data that indicates if card input is possible
   */
  public static final String DATA_CARD_INPUT_AVAILABLE_NAME =
      "lorvemex.signOn.CardInputAvailable";
  public static final IApplicationProcessDataType DATA_CARD_INPUT_AVAILABLE =
      new ApplicationProcessDataType(DATA_CARD_INPUT_AVAILABLE_NAME, Boolean.class.getName());

  /**
   * The name for the application data that indicates if users who are already signed on are to be
   * ignored.
   */
  public static final String IGNORE_ALREADY_SIGNED_ON_DATA_NAME =
      "lorvemex.signOn.IgnoreAlreadySignedOn";
  public static final IApplicationProcessDataType IGNORE_ALREADY_SIGNED_ON_DATA =
      new ApplicationProcessDataType(IGNORE_ALREADY_SIGNED_ON_DATA_NAME, Boolean.class.getName());

  /**
   * The name for the application data that indicates if password changes are going to be allowed at
   * sign on
   */
  public static final String ALLOW_SIGNON_PASSWORD_CHANGE_DATA_NAME =
      "lorvemex.signOn.AllowSignOnPasswordChange";
  public static final IApplicationProcessDataType ALLOW_SIGNON_PASSWORD_CHANGE_DATA =
      new ApplicationProcessDataType(ALLOW_SIGNON_PASSWORD_CHANGE_DATA_NAME,
          Boolean.class.getName());

  /**
   * The name for the entity outcome where the user has not entered the user id.
   */
  public static final String OUTCOME_USERID_REQUIRED_NAME = "lorvemex.signOn.UserIdRequired";
  public static final IApplicationProcessOutcome OUTCOME_USERID_REQUIRED =
      new ApplicationProcessOutcome(OUTCOME_USERID_REQUIRED_NAME);

  /**
   * The name for the entity outcome where the user has not entered the PIN.
   */
  public static final String OUTCOME_PIN_REQUIRED_NAME = "lorvemex.signOn.PINRequired";
  public static final IApplicationProcessOutcome OUTCOME_PIN_REQUIRED =
      new ApplicationProcessOutcome(OUTCOME_PIN_REQUIRED_NAME);

  /**
   * The name for the entity outcome where the user cannot be located.
   */
  public static final String OUTCOME_INVALID_USER_NAME = "lorvemex.signOn.InvalidUser";
  public static final IApplicationProcessOutcome OUTCOME_INVALID_USER =
      new ApplicationProcessOutcome(OUTCOME_INVALID_USER_NAME);

  /**
   * The name for the entity outcome where the user has entered an incorrect PIN.
   */
  public static final String OUTCOME_INVALID_PIN_NAME = "lorvemex.signOn.InvalidPIN";
  public static final IApplicationProcessOutcome OUTCOME_INVALID_PIN =
      new ApplicationProcessOutcome(OUTCOME_INVALID_PIN_NAME);

  /**
   * The name for the entity outcome where the user has been disabled.
   */
  public static final String OUTCOME_USER_DISABLED_NAME = "lorvemex.signOn.UserDisabled";
  public static final IApplicationProcessOutcome OUTCOME_USER_DISABLED =
      new ApplicationProcessOutcome(OUTCOME_USER_DISABLED_NAME);

  /**
   * The name for the entity outcome where the user is trying to sign on outside allowed times.
   */
  public static final String OUTCOME_OUTSIDE_ACCESS_TIME_NAME = "lorvemex.signOn.OutsideAccessTime";
  public static final IApplicationProcessOutcome OUTCOME_OUTSIDE_ACCESS_TIME =
      new ApplicationProcessOutcome(OUTCOME_OUTSIDE_ACCESS_TIME_NAME);

  /**
   * The name for the entity outcome where sign on is only allowed with a swipe card.
   */
  public static final String OUTCOME_CARD_SIGNON_ONLY_NAME = "lorvemex.signOn.CardOnly";
  public static final IApplicationProcessOutcome OUTCOME_CARD_SIGNON_ONLY =
      new ApplicationProcessOutcome(OUTCOME_CARD_SIGNON_ONLY_NAME);


  /**
   * The name for the entity outcome where the user is trying to sign on when already signed on.
   */
  public static final String ALREADY_SIGNED_ON_NAME = "lorvemex.signOn.AlreadySignedOn";
  public static final IApplicationProcessOutcome ALREADY_SIGNED_ON =
      new ApplicationProcessOutcome(ALREADY_SIGNED_ON_NAME);

  /**
   * The name for the entity outcome where the password has expired and needs to be changed.
   */
  public static final String CHANGE_PASSWORD_NAME = "lorvemex.signOn.ChangePassword";
  public static final IApplicationProcessOutcome CHANGE_PASSWORD =
      new ApplicationProcessOutcome(CHANGE_PASSWORD_NAME);

  /**
   * The name for the application data that indicates if password verification is not going to be allowed at
   * sign on
   */
  public static final String IGNORE_PASSWORD_NAME =
      "lorvemex.signOn.IgnorePassword";
  public static final IApplicationProcessDataType IGNORE_PASSWORD =
      new ApplicationProcessDataType(IGNORE_PASSWORD_NAME, Boolean.class.getName());
  
  private static Logger logger = Logger.getLogger(SignOnAction.class.getName());


  private boolean ignoreAlreadySignedOn = false;
  private boolean allowSignOnPasswordChange = false;



  /**
   * Run the action. <br>
   * To use this action.
   * <ul>
   * <li>If the user was swiped into the application pass in the swiped id
   * into the action with the {@link #DATA_USER_ID_SWIPED} attribute.</li>
   * <li>Pass in the UserId with the {@link #DATA_USER_ID} attribute.</li>
   * <li>Pass in the PIN in with the {@link #DATA_PIN} attribute.</li>
   * </ul>
   * <p>
   * The following outcomes are returned.
   * <ul>
   * <li>{@link #OUTCOME_PIN_REQUIRED} - The user was not swiped in and did not enter a PIN</li>
   * <li>{@link #OUTCOME_INVALID_USER} - The user specified was not found</li>
   * <li>{@link #OUTCOME_INVALID_PIN} - The user specified was found but the PIN was incorrect</li>
   * <li>{@link #OUTCOME_USER_DISABLED} - The user was flagged as being disabled</li>
   * <li>{@link #OUTCOME_OUTSIDE_ACCESS_TIME} - The user was not allowed to sign on at this time</li>
   * <li>{@link #OUTCOME_CARD_SIGNON_ONLY} - The user was found but was not allowed to sign on without
   * swiping in there card (i.e. A user without a card was not allowed to sign on.</li>
   * <li>{@link #ALREADY_SIGNED_ON} - The user was already signed on</li> </p>
   * @param inputData The class instance containing the application data which is input to the
   *          process execution.
   * @param outputData The class instance containing the application data which is returned from the
   *          process execution. <br>
   *          <b>Note :</b> The object instance for this should exist on entry and relevent data
   *          added to this object by the implemented method.
   * @return The relevant {@link IApplicationProcessOutcome} from the possiblities enumerated.
   * @throws ApplicationProcessException if error reading from input data or writing data to output
   *           data
   */
  @Override
  public IApplicationProcessOutcome execute(final IApplicationProcessData inputData,
      final IApplicationProcessData outputData) throws ApplicationProcessException
  {
    // Uses the manager passed in as input when present, so a process can share one manager across
    // actions; otherwise a fresh one is built by GetSignOnManagerAction.
    ISignOnManager signOnManager = getSignOnManager(inputData);
    
    // These flags are stored in fields because the pre-checks, the attemptSignOn overloads and
    // getIgnoreAlreadySignedOn read them. Each run overwrites them, so a shared instance sees the
    // values of the last run.
    ignoreAlreadySignedOn = (Boolean) UIActionFunctions.getOptionalDataItem(inputData,
        IGNORE_ALREADY_SIGNED_ON_DATA, Boolean.FALSE);
    allowSignOnPasswordChange = (Boolean) UIActionFunctions.getOptionalDataItem(inputData,
        ALLOW_SIGNON_PASSWORD_CHANGE_DATA, Boolean.FALSE);

    // A non-null result from the pre-checks ends the action at once: the user is already signed
    // on, the stale moniker was cleared, or the moniker signed the user on. No attempt counting or
    // scanned/swiped flags are written in that case.
    IApplicationProcessOutcome outcome = preSignOnChecks(signOnManager, inputData, outputData);
    if(outcome != null)
    {
      return outcome;
    }
    
    boolean cardInputAvailable = (Boolean) UIActionFunctions.getOptionalDataItem(inputData,
        DATA_CARD_INPUT_AVAILABLE, Boolean.FALSE);
    

    String userId = null;
    String userIdScanned = null;
    String userIdSwiped = null;


    String lastUserId = (String) UIActionFunctions.getOptionalDataItem(inputData, DATA_LAST_USER_ID);

    try
    {
      // Source precedence is scanned, then swiped, then typed. Only the first non-null source is
      // read, so a scanned id always wins even when a typed id is also supplied.
      if (inputData.containsNotNullData(DATA_USER_ID_SCANNED))
      {
        userIdScanned = (String) inputData.getData(DATA_USER_ID_SCANNED);
        userId = userIdScanned;
      }
      else if (inputData.containsNotNullData(DATA_USER_ID_SWIPED))
      {
        userIdSwiped = (String) inputData.getData(DATA_USER_ID_SWIPED);
        // The swiped input is card track data, and only the PAN taken from it is used as the user
        // id. The raw track string is kept in userIdSwiped for the re-prompt output and the swiped
        // flag.
        userId = StringUtils.getPAN(userIdSwiped);
      }
      else if (inputData.containsNotNullData(DATA_USER_ID))
      {
        // Only typed ids are upper-cased. Scanned and PAN ids are passed through unchanged, so a
        // typed "abc" is sent as "ABC" but a scanned "abc" stays "abc".
        userId = ((String) inputData.getData(DATA_USER_ID)).toUpperCase();
      }

    }
    catch (NoApplicationDataElementException e)
    {
      // Ignore. No data input.
    }

    String pin= null;
    try
    {
      // A missing PIN is left as null and handed to the sign on manager. Whether that gives
      // PIN_REQUIRED is decided by the manager.
      pin  = (String) inputData.getData(DATA_PIN);

    }
    catch (NoApplicationDataElementException e)
    {
      // Ignore. No data input.
    }
    
    

    // With this flag set, the id-only overload is used. No PIN, card or card-available value
    // reaches the manager, and the only results mapped are SUCCESS and INVALID_USER.
    boolean ignorePassword = (Boolean) UIActionFunctions.getOptionalDataItem(inputData,
        IGNORE_PASSWORD_NAME, Boolean.valueOf(false));
    

    // Validate the entered data and attempt to sign the user on.
    if (userId == null || userId.length() == 0)
    {
      // An empty string counts the same as no id. No attempt is counted for this outcome.
      outcome = OUTCOME_USERID_REQUIRED;
    }
    else
    {
      if (!ignorePassword)
      {
        outcome =
            attemptSignOn(signOnManager, outputData, outcome, userId, userIdScanned, userIdSwiped,
                cardInputAvailable, pin);
      }
      else
      {
        outcome = attemptSignOn(signOnManager, outputData, outcome, userId);
      }
    }
    
    // On a PIN prompt the id is echoed back under the key it arrived on. The next run then picks
    // the same source by the same precedence and only needs the PIN added. A failure to write is
    // ignored so the outcome is still returned.
    if (outcome == OUTCOME_PIN_REQUIRED) {
      try
      {
        if (userIdScanned != null)
        {
          outputData.setData(DATA_USER_ID_SCANNED, userIdScanned);
        }
        else if (userIdSwiped != null)
        {
          outputData.setData(DATA_USER_ID_SWIPED, userIdSwiped);
        }
        else
        {
          outputData.setData(DATA_USER_ID, userId);
        }
      }
      catch (ApplicationProcessException e)
      {
        // ignore
      }
    }

    // Only real rejections count as a failed attempt: invalid user, invalid PIN, disabled, outside
    // time, card only, change password and fail. Success and prompts for more input leave the
    // counter and last user id untouched.
    if (outcome != CoreUIOutcomes.SUCCESS_OUTCOME && outcome != OUTCOME_USERID_REQUIRED &&
        outcome != OUTCOME_PIN_REQUIRED && outcome != ALREADY_SIGNED_ON)
    {
      // Now, if we are actually logging in the same person here, then we increment the
      // sign on attempts, and if we are not the same user we are not.
      int signOnAttempts;
      // The counter carries on only for the same id as the previous failure. Example: input
      // attempts 2 with last id "A" and id "A" gives 3; id "B" gives 1. userId is non-null here,
      // because a null id always yields OUTCOME_USERID_REQUIRED, which skips this block.
      if (inputData.containsNotNullData(DATA_SIGNON_ATTEMPTS) && userId.equals(lastUserId))
      {
        signOnAttempts = (Integer) inputData.getData(DATA_SIGNON_ATTEMPTS);
        signOnAttempts++;
      }
      else
      {
        // first sign on attempt for this user
        signOnAttempts = 1;
      }
      outputData.setData(DATA_SIGNON_ATTEMPTS, signOnAttempts);
      outputData.setData(DATA_LAST_USER_ID, userId);
      outputData.setData(DATA_USER_ID, userId);
    }

    // These flags are written on every path past the pre-checks, success included. An empty
    // scanned string counts as not scanned.
    outputData.setData(DATA_USER_WAS_SCANNED, StringUtils.notEmpty(userIdScanned));
    outputData.setData(DATA_USER_WAS_SWIPED, StringUtils.notEmpty(userIdSwiped));

    return outcome;
  }
  
  
  // Returns null when the normal sign on flow should go ahead. Otherwise it returns the outcome
  // that ends the action.
  protected IApplicationProcessOutcome preSignOnChecks(ISignOnManager ssm, IApplicationProcessData input,
      IApplicationProcessData output) throws ApplicationProcessException
  {
    boolean userAlreadyExists = !getIgnoreAlreadySignedOn() && checkUserAlreadyExists(input);
    if(userAlreadyExists)
    { 
      // An already signed on user with a moniker is re-checked against the single sign on manager.
      // With no moniker, or an empty moniker string, the local user is accepted as is.
      if (input.containsNotNullData(CoreUIDataTypes.USER_MONIKER_DATA))
      {
        ISignedOnUserMoniker smk = 
            (ISignedOnUserMoniker)input.getData(CoreUIDataTypes.USER_MONIKER_DATA);

        if(!StringUtils.isEmpty(smk.getMonikerString()))
        {
          if(!checkSingleSignOnRegistry(ssm, input, output))
          {
            // The moniker is no longer valid, so clear the signed on user.
            output.setData(SignedOnUser.ENTITY_DATA_TYPE, null);
            // Both the user and the moniker are nulled together so later actions never see a user
            // without its session, or a session without its user.
            output.setData(CoreUIDataTypes.USER_MONIKER_DATA, null);
            
            return OUTCOME_USERID_REQUIRED;
          }           
        }
        
      }

      return ALREADY_SIGNED_ON;
    }
   
    // If we haven't signed on yet. See if the moniker logged in fine.
    if(checkSingleSignOnRegistry(ssm, input, output))
    {
      // A valid moniker with no local user signs the user on from the manager's state, without
      // asking for an id or PIN.
      return signOnUser(ssm,output);
    }

    return null;
    
  }

  protected IApplicationProcessOutcome attemptSignOn(ISignOnManager ssm, 
      IApplicationProcessData output, IApplicationProcessOutcome outcome,
      String userId, String userIdScanned, String userIdSwiped, boolean cardInputAvailable, 
          String pin) throws ApplicationProcessException,
      UIProcessException
  {
    // Card input is true when the id was scanned or swiped, both of which count as card sign on
    // for the manager.
    boolean cardInput = (StringUtils.notEmpty(userIdScanned) ||
        StringUtils.notEmpty(userIdSwiped));
    try
    {
      SignOnResponse sor = ssm.attemptSignOn(userId, pin, cardInput, cardInputAvailable );
      
      // The source and resolved user are written for every result, failures included, so later
      // steps can report on the user who was found.
      output.setData(DATA_USER_ID_SOURCE, sor.getUserSource());
      output.setData(RESOLVED_USER_DATA, sor.getUser());
      
      
      switch (sor.getResult())
      {
        case SUCCESS:
          outcome = signOnUser(ssm,output);
          break;

        case PIN_REQUIRED:
          outcome = OUTCOME_PIN_REQUIRED;
          break;

        case INVALID_USER:
          outcome = OUTCOME_INVALID_USER;
          break;

        case INVALID_PIN:
          outcome = OUTCOME_INVALID_PIN;
          break;

        case USER_DISABLED:
          outcome = OUTCOME_USER_DISABLED;
          break;

        case OUTSIDE_ACCESS_TIME:
          outcome = OUTCOME_OUTSIDE_ACCESS_TIME;
          break;

        case CARD_SIGNON_ONLY:
          outcome = OUTCOME_CARD_SIGNON_ONLY;
          break;
          
        // CHANGE_PASSWORD is returned whether or not the user was signed on first. When the
        // password change is allowed, the user, locale and privileges are also written to the
        // output. The outcome from that sign on is discarded.
        case PASSWORD_EXPIRED:
          if(allowSignOnPasswordChange)
          {
            // Sign the user on so the expired password can be changed.
              signOnUser(ssm,output);
          }
          outcome = CHANGE_PASSWORD;
          break;
          
        default:
          outcome = CoreUIOutcomes.FAIL_OUTCOME;
          break;
      }
    }
    catch (final Exception e)
    {
      logger.log(1000, "Exception running action. Failed to validate user.", e);
      throw new UIProcessException(e, "ErrorRunningAction",
          "Exception running action. Failed to validate user.");
    }

    return outcome;
  }
  
  protected IApplicationProcessOutcome attemptSignOn(ISignOnManager ssm, 
      IApplicationProcessData output, IApplicationProcessOutcome outcome,
      String userId) 
          throws ApplicationProcessException, UIProcessException
  {
    try
    {
      // Any result other than SUCCESS or INVALID_USER falls through to FAIL_OUTCOME. Only
      // SignOnManagerException is wrapped; other exceptions propagate unchanged.
      SignOnResponse sor = ssm.attemptSignOn(userId);
      switch (sor.getResult())
      {
        case SUCCESS:
        {
          return signOnUser(ssm,output);
        }     
        case INVALID_USER:
        {
          return OUTCOME_INVALID_USER;

        }
      }
      return CoreUIOutcomes.FAIL_OUTCOME;
    }
    catch (final SignOnManagerException e)
    {
      logger.log(1000, "Exception running action. Failed to validate user.", e);
      throw new UIProcessException(e, "ErrorRunningAction",
          "Exception running action. Failed to validate user.");
    }
  }
  
  
  public static ISignOnManager getSignOnManager(IApplicationProcessData inputData) 
      throws UIProcessException, NoApplicationDataElementException
      {
    ISignOnManager signOnManager =  null;
    // A key that is present but null, or one that disappears between the check and the read, falls
    // back to creating a manager.
    if(inputData.containsNotNullData(GetSignOnManagerAction.SIGN_ON_MANAGER_DATA))
    {
      try
      {
        signOnManager = (ISignOnManager)inputData.getData(GetSignOnManagerAction.SIGN_ON_MANAGER_DATA);
      }
      catch (NoApplicationDataElementException ignored)
      {
        // ignored
      }
    }
    
    if(signOnManager != null)
    {
      return signOnManager;
    }
    else
    {
      // No manager supplied, so obtain one from the action.
      GetSignOnManagerAction ssm = new GetSignOnManagerAction();
      // The manager action runs with empty, throwaway data, so nothing it writes reaches the
      // caller's process data.
      IApplicationProcessData inputs = new ApplicationProcessData();
      IApplicationProcessData outputs = new ApplicationProcessData();

      ssm.execute(inputs, outputs);

      return (ISignOnManager)outputs.getData(GetSignOnManagerAction.SIGN_ON_MANAGER_DATA);
    }
  
      }

  public static void setUserLocale(ISignedOnUser signedOnUser)
  {
    IDataAccessSession session = null;
    boolean newSession = false;
    ILocale locale = null;

    try
    {
      // A session that is already open is reused and left open. Only a session opened here is
      // closed in the finally block.
      if (DataAccessContext.isSessionOpen())
      {
        session = DataAccessContext.getCurrentSession();
      }
      else
      {
        session = DataAccessContext.openSession();
        newSession = true;
      }
      ILocaleServer localeServer = (ILocaleServer) EntityServerProxy.getServer(Locale.ENTITY_QNAME);

      locale = (ILocale) localeServer.load(signedOnUser.getLocaleKey(), LockType.READ_LOCK);

    }
    catch (Exception e)
    {
      // Any failure to look up the locale, including a null key, falls back to the locale already
      // held by the user.
      logger.log(800, "Locale for user '" + signedOnUser.getUserId() + "' " +
          signedOnUser.getLocaleKey() + " not found - using default");

      locale = signedOnUser.getLocale();
    }
    finally
    {
      try
      {
        if (session != null && newSession)
        {
          session.close();
        }
      }
      catch (DatabaseException e)
      {
        // Ignore failure to close the session.
      }
    }
    try
    {
      signedOnUser.setLocale(locale);
    }
    catch (PropertyValidationException e)
    {
      // A rejected locale is only logged, so sign on still succeeds with whatever locale the user
      // already had.
      logger.log(1000, "Failed to set locale for user '" + signedOnUser.getUserId() + "' "
          + String.valueOf(signedOnUser.getLocaleKey()));
    }
  }
  
  

  protected boolean checkUserAlreadyExists(IApplicationProcessData inputData)
  {
    if(inputData.containsNotNullData(SignedOnUser.ENTITY_DATA_TYPE))
    {
      return true;
    }
    return false;
  }
  
  
  
  protected boolean checkSingleSignOnRegistry(ISignOnManager ssm, IApplicationProcessData inputData, 
      IApplicationProcessData outputData)
  {
    // No moniker and a single sign on manager means there is nothing to check. A plain manager
    // that is not single sign on makes the cast below throw, and the catch turns that into false.
    if(!inputData.containsNotNullData(CoreUIDataTypes.USER_MONIKER_DATA) &&
        (ssm instanceof ISingleSignOnManager))
    {
      return false;
    }
    
    try
    {
      ISignedOnUserMoniker smk = (ISignedOnUserMoniker)inputData.getData(CoreUIDataTypes.USER_MONIKER_DATA);
      
      
      SignOnResponse smsor = 
          ((ISingleSignOnManager)ssm).attemptSignOn(smk);
      if(smsor.getResult() == SignOnResponse.Result.SUCCESS)
      {
        return true;
      }
      return false;
    }
    catch(Exception ex)
    {
      return false;
    }
  }
  
  



  
  
  protected IApplicationProcessOutcome signOnUser(ISignOnManager ssm, IApplicationProcessData output) throws ApplicationProcessException
  {
    ISignedOnUserMoniker moniker = null;

    try
    {
      // Only single sign on managers hand out a moniker. For other managers it stays null and no
      // moniker output is written.
      if (ssm instanceof ISingleSignOnManager)
      {
        moniker = ((ISingleSignOnManager) ssm).getSignedOnUserMoniker();
      }
    }
    catch (SignOnManagerException e)
    {
      throw new ApplicationProcessException(e);
    }
    
    // All was good so bring back the user.
    ISignedOnUser user = ssm.getSignedOnUser();

    return signOnUser(ssm, user, moniker, output);
  }
    
    // Order matters. The user is published first, then the locale is resolved (which may open and
    // close a session), then the cache is cleared, then privileges are loaded and registered under
    // the user id. A privilege failure throws after the user has already been written to the
    // output.
    public static IApplicationProcessOutcome signOnUser(ISignOnManager sm, 
        ISignedOnUser u, ISignedOnUserMoniker uk, IApplicationProcessData output)
            throws ApplicationProcessException
    {
      IApplicationProcessOutcome outcome;
      // All was good so bring back the user.
      ISignedOnUser user = u;

      ISignedOnUserMoniker moniker = uk;

      //First mark the the user as logged in locally
      output.setData(SignedOnUser.ENTITY_DATA_TYPE, user);

      if (moniker != null)
      {
        output.setData(CoreUIDataTypes.USER_MONIKER_DATA, moniker);
      }

      SignOnAction.setUserLocale(user);
      ILocale locale = user.getLocale();
      output.setData(CoreUIDataTypes.USER_LOCALE_DATA, locale);

      

      // Clear out any cached data for the user.
      sm.clearCache(user.getUserId());

      // Now make sure we carry around the privileges.
      Map<String, ?> privileges;
      try
      {
        privileges = sm.getUserPrivileges(user);
      }
      catch (SignOnManagerException e)
      {
        throw new ApplicationProcessException(e);
      }
      // The same privilege map is stored on the user and registered with the process privilege
      // manager, so both see the user's rights.
      user.setPrivileges(privileges);
      // init control manager with new user
      UIProcessContext.getContext().getPrivilegeManager().addPrivilegeSet(user.getUserId(),
          privileges);
      outcome = CoreUIOutcomes.SUCCESS_OUTCOME;
      return outcome;
    }
    
    
    // Reflects the value read by the most recent execute call; before any run it is false.
    protected boolean getIgnoreAlreadySignedOn()
    {
      return this.ignoreAlreadySignedOn;
    }
    
}
