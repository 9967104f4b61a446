package com.lorvemex.commonUI.mail.processes;

import com.lorvemex.commonUI.CommonUIDataTypes;
import com.lorvemex.commonUI.mail.resources.MailMessages;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.mail.EmailBodyContent;
import com.lorvemex.core.mail.EmailMessage;
import com.lorvemex.core.mail.EncryptionType;
import com.lorvemex.core.mail.IEmailBodyContent;
import com.lorvemex.core.mail.IEmailMessage;
import com.lorvemex.core.mail.IEmailServerSession;
import com.lorvemex.core.mail.IJavaMailSession;
import com.lorvemex.core.mail.IMailSender;
import com.lorvemex.core.mail.JavaMailSMTPSession;
import com.lorvemex.core.mail.LocalMailboxPrincipal;
import com.lorvemex.core.mail.MailException;
import com.lorvemex.core.mail.MailSender;
import com.lorvemex.core.mail.store.IEmailAttachment;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.actions.UIActionFunctions;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.LocalizedUIProcessException;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends an Email.
 * <p>
 * The following input data is required: <br>
 * <li>@link {@link CommonUIDataTypes#EMAIL_MAIL_HOST_DATA}: The host name of
 * the SMTP server.</li> <li>@link {@link CommonUIDataTypes#EMAIL_SENDER_DATA}:
 * The source of the message.</li> <li>@link
 * {@link CommonUIDataTypes#EMAIL_RECIPIENT_DATA}: The destination of the
 * message.</li> <li>@link {@link CommonUIDataTypes#EMAIL_SUBJECT_DATA}: The
 * subject of the message.</li> <li>@link {@link CommonUIDataTypes#EMAIL_CONTENT_DATA}: The contents of the messages.</li>
 * </p>
 * <p>
 * The following input data is optional: <br>
 * <li>@link {@link CommonUIDataTypes#EMAIL_MAIL_HOST_PORT_DATA}: The port
 * number of the SMTP server. If not specified, the default port number of 25
 * is used.</li> <li>@link {@link CommonUIDataTypes#EMAIL_FILENAME_DATA}: A
 * file name to add to the message.</li> <li>@link
 * {@link CommonUIDataTypes#EMAIL_SENDER_MAILBOX_DATA}: The name of the
 * mailbox.</li> <li>@link {@link CommonUIDataTypes#EMAIL_SENDER_ACCOUNT_DATA}:
 * The name of the account in the mailbox. The default value is the name of the
 * mailbox.</li> <li>@link {@link CommonUIDataTypes#EMAIL_SENDER_PASSWORD_DATA}:
 * The password used to authenticate the sender.</li> <li>@link {@link CommonUIDataTypes#EMAIL_CONTENT_TYPE_DATA}:
 * The type of the contents of the message.</li>
 *<li>{@link CommonUIDataTypes#EMAIL_ALTERNATIVE_CONTENT_DATA}:
 *The alternative contents of the message.</li>
 *<li>{@link CommonUIDataTypes#EMAIL_ATTACHMENTS_DATA} the attachment 
 *to send with the email.</li>
 *
 *<li>{@link CommonUIDataTypes#EMAIL_ENCRYPTION_TYPE_DATA} the encryption type.</li>
 *<li>{@link CommonUIDataTypes#EMAIL_ALLOW_FALLBACK_DATA} this decides if an insecure connection can be used if the specified secure connection fails or not.</li>
 * </p>
 * <p>
 * If a mailbox name is specified, an SMTP session is opened for that mailbox
 * and used to send the message; otherwise the message is sent directly by the
 * mail sender.
 * </p>
 * 
 */
@Inputs( {
        @Input(name = "lorvemex.commonUI.EmailMailHost", type = String.class, required = true),
        @Input(name = "lorvemex.commonUI.EmailMailHostPort", type = Integer.class),
        @Input(name = "lorvemex.commonUI.EmailSender", type = String.class, required = true),
        @Input(name = "lorvemex.commonUI.EmailRecipient", type = String.class, required = true),
        @Input(name = "lorvemex.commonUI.EmailSubject", type = String.class, required = true),
        @Input(name = "lorvemex.commonUI.EmailContent", type = String.class, required = true),
        @Input(name = "lorvemex.commonUI.EmailContentType", type = String.class),
        @Input(name = "lorvemex.commonUI.AlternativeEmailContent", type = List.class),
        @Input(name = "lorvemex.commonUI.Attachments", type = List.class),
        @Input(name = "lorvemex.commonUI.EmailFilename", type = String.class),
        @Input(name = "lorvemex.commonUI.EmailMailbox", type = String.class),
        @Input(name = "lorvemex.commonUI.EmailAccount", type = String.class),
        @Input(name = "lorvemex.commonUI.EmailPassword", type = String.class),
        @Input(name = "lorvemex.commonUI.EmailEncryptionType", type = String.class),
        @Input(name = "lorvemex.commonUI.EmailAllowFallback", type = Boolean.class)
        })

@Outputs( {})
@Outcomes("Success")
public class SendEmailAction implements IUIAction
{
    private static final long serialVersionUID = 1L;
    private static Logger logger = Logger.getLogger(SendEmailAction.class.getName());

    // Reads the inputs, builds one message and sends it either through a mailbox SMTP session or
    // directly by the mail sender; any MailException becomes a localized failure naming recipient,
    // sender and subject.
    @SuppressWarnings("unchecked")
    @Override
    public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData)
            throws UIProcessException, ApplicationProcessException
    {
        String mailHost = (String)inputData.getData(CommonUIDataTypes.EMAIL_MAIL_HOST_DATA);
        String sender = (String)inputData.getData(CommonUIDataTypes.EMAIL_SENDER_DATA);
        String recipient = (String)inputData.getData(CommonUIDataTypes.EMAIL_RECIPIENT_DATA);
        String subject = (String)inputData.getData(CommonUIDataTypes.EMAIL_SUBJECT_DATA);
        String content = (String)inputData.getData(CommonUIDataTypes.EMAIL_CONTENT_DATA);
        Integer mailHostPort = inputData.containsData(CommonUIDataTypes.EMAIL_MAIL_HOST_PORT_DATA)
                ? (Integer)inputData.getData(CommonUIDataTypes.EMAIL_MAIL_HOST_PORT_DATA) : null;
        String filename = inputData.containsData(CommonUIDataTypes.EMAIL_FILENAME_DATA) ? (String)inputData.getData(CommonUIDataTypes.EMAIL_FILENAME_DATA)
                : null;
        // Mailbox, account and password use containsNotNullData, so a key present with a null
        // value counts as absent; port and filename only check presence.
        String mailboxName = inputData.containsNotNullData(CommonUIDataTypes.EMAIL_SENDER_MAILBOX_DATA) ? (String)inputData.getData(CommonUIDataTypes.EMAIL_SENDER_MAILBOX_DATA)
                : null;
        String accountName = inputData.containsNotNullData(CommonUIDataTypes.EMAIL_SENDER_ACCOUNT_DATA) ? (String)inputData.getData(CommonUIDataTypes.EMAIL_SENDER_ACCOUNT_DATA)
                : null;
        String accountPassword = inputData.containsNotNullData(CommonUIDataTypes.EMAIL_SENDER_PASSWORD_DATA)
                ? (String)inputData.getData(CommonUIDataTypes.EMAIL_SENDER_PASSWORD_DATA) : null;
        List<IEmailBodyContent> alternativeContentList = (List<IEmailBodyContent>) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.EMAIL_ALTERNATIVE_CONTENT_DATA);
        String contentType = (String) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.EMAIL_CONTENT_TYPE_DATA);
        List<IEmailAttachment> attachmentsList =  (List<IEmailAttachment>) UIActionFunctions.getOptionalDataItem(inputData, CommonUIDataTypes.EMAIL_ATTACHMENTS_DATA);
        // A port of 0 counts as unset, so both null and 0 fall back to 25.
        if(null == mailHostPort || 0 == mailHostPort)
        {
            mailHostPort = 25;
        }
        String encryptionTypeString = inputData.containsNotNullData(CommonUIDataTypes.EMAIL_ENCRYPTION_TYPE_DATA)
                ? (String)inputData.getData(CommonUIDataTypes.EMAIL_ENCRYPTION_TYPE_DATA): null;
        // Without an encryption type the connection uses NONE; a given string goes through
        // EncryptionType.parse.
        EncryptionType encryptionType = EncryptionType.NONE;
        if(encryptionTypeString != null)
        {
            encryptionType = EncryptionType.parse(encryptionTypeString);
        }
        // A missing or null fallback flag means false, so a failed secure connection is not
        // retried insecurely unless asked.
        Boolean allowFallback = inputData.containsNotNullData(CommonUIDataTypes.EMAIL_ALLOW_FALLBACK_DATA)
                ? (Boolean) inputData.getData(CommonUIDataTypes.EMAIL_ALLOW_FALLBACK_DATA) : false;
        IEmailMessage<?> message = new EmailMessage();
        message.setSender(sender);
        // Exactly one recipient is added; the recipient collection is obtained from the message
        // and filled in place.
        message.getRecipient().add(recipient);
        message.setSubject(subject);
        message.setContent(content);
        if(filename != null)
        {
            message.getFilenames().add(filename);
        }
        if(alternativeContentList != null)
        {
            // The caller's list is set as the alternative content itself, so the content-type
            // entry below is appended to that same list.
            message.setAlternativeContent(alternativeContentList);
        }
        if (attachmentsList != null)
        {
            message.getAttachments().addAll(attachmentsList);
        }
        // With a content type, the main content is also added as an alternative body of that type,
        // after any supplied alternatives; the list is created first if none was supplied.
        if(contentType != null)
        {
            EmailBodyContent bodyContent = new EmailBodyContent(contentType,content);
            if(message.getAlternativeContent() == null)
            {
                message.setAlternativeContent(new ArrayList<IEmailBodyContent>());
            }
            message.getAlternativeContent().add(bodyContent);
        }
        LocalMailboxPrincipal localMailboxPrincipal = null;
        IJavaMailSession  emailSession = null;
        if(mailboxName != null)
        {
            // With no account name, the mailbox name is used as the account.
            if(accountName == null)
            {
                accountName = mailboxName;
            }
            localMailboxPrincipal = new LocalMailboxPrincipal(mailboxName, accountName, accountPassword);
        }
        // The sender is obtained even when a mailbox session is used, because the session path
        // also sends through it.
        IMailSender mailSender = MailSender.getInstance(mailHost, mailHostPort, encryptionType, allowFallback);
        try
        {
            if(localMailboxPrincipal != null)
            {
                // The session gets the same host, port, encryption and fallback settings as the
                // sender, and is opened with the mailbox principal before sending.
                emailSession = new JavaMailSMTPSession(mailHost, mailHostPort, encryptionType, allowFallback);
                emailSession.open(localMailboxPrincipal);
                mailSender.send(message,(IEmailServerSession) emailSession);
                // close runs only after a successful send; if open or send throws, the session is
                // not closed here.
                emailSession.close();
            }
            else
            {
                mailSender.send(message);
            }
        }
        catch (MailException e)
        {
            // The format arguments are recipient, sender, subject; the message text uses only {0},
            // the recipient.
            throw new LocalizedUIProcessException(e, MailMessages.class.getName(), MailMessages.FAILED_TO_SEND_MAIL, new String[] {
                recipient, sender, subject});

        }         
        return CoreUIOutcomes.SUCCESS_OUTCOME;
    }
}
