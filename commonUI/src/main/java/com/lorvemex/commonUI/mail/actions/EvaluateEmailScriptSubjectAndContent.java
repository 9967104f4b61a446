package com.lorvemex.commonUI.mail.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.mail.EmailBodyContent;
import com.lorvemex.core.mail.store.EmailDraftMessage;
import com.lorvemex.core.mail.store.IEmailDraftMessage;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

/**
 * A {@code IUIAction} implementation that evaluates the expressions in the subject and content passed in and then
 * places the evaluated results into the {@link IEmailDraftMessage}.
 */
@Inputs({ 
  @Input(name = "lorvemex.core.mail.store.EmailDraftMessage", type = IEmailDraftMessage.class, required = true),
  @Input(name = "lorvemex.mail.EmailScriptContentType", type = String.class, required = false),
  @Input(name = "lorvemex.mail.EmailScriptContent", type = String.class, required = false),
  @Input(name = "lorvemex.mail.EmailScriptSubject", type = String.class, required = false) 
})
@Outputs({ @Output(name = "lorvemex.core.mail.store.EmailDraftMessage", type = IEmailDraftMessage.class) })
@Outcomes({ "Success" })
public class EvaluateEmailScriptSubjectAndContent implements IUIAction {

  private static final long serialVersionUID = 1L;

  /**
   * The name of the email to evaluate and set the subject and body content into
   */
  public static final String ENTITY_DATA_TYPE_NAME = "lorvemex.core.mail.store.EmailDraftMessage";

  /**
   * The email to evaluate and set the subject and body content into
   */
  public static final IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(ENTITY_DATA_TYPE_NAME, IEmailDraftMessage.class.getName());

  /**
   * The name of the email script content type. This is using the mime type scheme, for example "text/html" and
   * "text/plain"
   */
  public static final String EMAIL_SCRIPT_CONTENT_TYPE_NAME = "lorvemex.mail.EmailScriptContentType";

  /**
   * The type for the email script content type
   */
  public static final IApplicationProcessDataType EMAIL_SCRIPT_CONTENT_TYPE = new ApplicationProcessDataType(EMAIL_SCRIPT_CONTENT_TYPE_NAME, String.class.getName());

  /**
   * The name of the email script content
   */
  public static final String EMAIL_SCRIPT_CONTENT_NAME = "lorvemex.mail.EmailScriptContent";

  /**
   * The type for the email script content
   */
  public static final IApplicationProcessDataType EMAIL_SCRIPT_CONTENT = new ApplicationProcessDataType(EMAIL_SCRIPT_CONTENT_NAME, String.class.getName());

  /**
   * The name of the email script subject
   */
  public static final String EMAIL_SCRIPT_SUBJECT_NAME = "lorvemex.mail.EmailScriptSubject";

  /**
   * The type for the email script subject
   */
  public static final IApplicationProcessDataType EMAIL_SCRIPT_SUBJECT = new ApplicationProcessDataType(EMAIL_SCRIPT_SUBJECT_NAME, String.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException {

    IEmailDraftMessage draftMessage = (IEmailDraftMessage) UIActionFunctions.getRequiredDataItem(inputData, EmailDraftMessage.ENTITY_DATA_TYPE);

    String contentType = (String) UIActionFunctions.getOptionalDataItem(inputData, EMAIL_SCRIPT_CONTENT_TYPE);
    String content = (String) UIActionFunctions.getOptionalDataItem(inputData, EMAIL_SCRIPT_CONTENT);
    String subject = (String) UIActionFunctions.getOptionalDataItem(inputData, EMAIL_SCRIPT_SUBJECT);

    // Subject and content are evaluated against the same input data. Either may be null, and then
    // it stays null.
    String evaluatedSubject = EvaluateAndReplaceExpressionsAction.doEvaluation(inputData, outputData, subject);
    String evaluatedContent = EvaluateAndReplaceExpressionsAction.doEvaluation(inputData, outputData, content);

    // Set the evaluated results
    draftMessage.setSubject(evaluatedSubject);

    // Alternative content is always cleared, so any earlier HTML part is dropped even when the new
    // type is not HTML.
    draftMessage.getAlternativeContent().clear();
    if ("text/html".equals(contentType)) {
      // For HTML scripts the evaluated content is both the HTML alternative and the main content.
      // Since doEvaluation reads "lorvemex.mail.ContentType", not EmailScriptContentType, red
      // highlighting of unresolved placeholders depends on that other item.
      draftMessage.getAlternativeContent().add(new EmailBodyContent("text/html", evaluatedContent));
    }

    // Set for every content type. A null evaluated content clears the draft's content.
    draftMessage.setContent(evaluatedContent);

    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

}
