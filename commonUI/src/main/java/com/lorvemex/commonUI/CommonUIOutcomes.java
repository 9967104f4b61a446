/*
 * Declares the outcome names that UI actions can return to choose the next step of an application
 * process. Each outcome is a String name paired with an IApplicationProcessOutcome built from it.
 * As interface fields they are implicitly public, static and final, and the objects are created
 * once, when the interface is initialised. The String forms are compile-time constants, so they
 * can appear in @Outcomes annotations, while execute methods return the object forms.
 */
package com.lorvemex.commonUI;

import com.lorvemex.core.application.process.ApplicationProcessOutcome;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;

public interface CommonUIOutcomes {
    /**
     * Only this outcome name carries the "lorvemex.commonUI." prefix. The others are bare names,
     * and any process definition that refers to them must use the exact same text.
     */
    public final static String NO_SUCH_DIRECTORY_OUTCOME_NAME = "lorvemex.commonUI.NoSuchDirectory";
    /**
     * The object is built from the name constant rather than from a second literal, so the two
     * cannot drift apart. New outcomes below follow the same two-line pattern, and adding one
     * needs both lines.
     */
    public final static IApplicationProcessOutcome NO_SUCH_DIRECTORY_OUTCOME = new ApplicationProcessOutcome(NO_SUCH_DIRECTORY_OUTCOME_NAME);

    public final static String NO_MATCHES_OUTCOME_NAME = "NoMatches";
    public final static IApplicationProcessOutcome NO_MATCHES_OUTCOME = new ApplicationProcessOutcome(NO_MATCHES_OUTCOME_NAME);
    
    public final static String MULTIPLE_MATCHES_OUTCOME_NAME = "MultipleMatches";
    public final static IApplicationProcessOutcome MULTIPLE_MATCHES_OUTCOME = new ApplicationProcessOutcome(MULTIPLE_MATCHES_OUTCOME_NAME);

    public final static String TOO_MANY_MATCHES_OUTCOME_NAME = "TooManyMatches";
    public final static IApplicationProcessOutcome TOO_MANY_MATCHES_OUTCOME = new ApplicationProcessOutcome(TOO_MANY_MATCHES_OUTCOME_NAME);

    public final static String LIST_NOT_MODIFIED_OUTCOME_NAME = "ListNotModified";
    public final static IApplicationProcessOutcome LIST_NOT_MODIFIED_OUTCOME = new ApplicationProcessOutcome(LIST_NOT_MODIFIED_OUTCOME_NAME);

    public final static String BAD_REQUEST_OUTCOME_NAME = "BadRequest";
    public final static IApplicationProcessOutcome BAD_REQUEST_OUTCOME = new ApplicationProcessOutcome(BAD_REQUEST_OUTCOME_NAME);

    public final static String RETRY_OUTCOME_NAME = "Retry";
    public final static IApplicationProcessOutcome RETRY_OUTCOME = new ApplicationProcessOutcome(RETRY_OUTCOME_NAME);

    public final static String REDIRECT_OUTCOME_NAME = "Redirect";
    public final static IApplicationProcessOutcome REDIRECT_OUTCOME = new ApplicationProcessOutcome(REDIRECT_OUTCOME_NAME);

    public final static String FORWARD_OUTCOME_NAME = "Forward";
    public final static IApplicationProcessOutcome FORWARD_OUTCOME = new ApplicationProcessOutcome(FORWARD_OUTCOME_NAME);

    public final static String NOT_SUPPORTED_OUTCOME_NAME = "NotSupported";
    public final static IApplicationProcessOutcome NOT_SUPPORTED_OUTCOME = new ApplicationProcessOutcome(NOT_SUPPORTED_OUTCOME_NAME);

    /**
     * FailedToUpload and NotSupported are separate outcomes from CoreUIOutcomes.FAIL_OUTCOME.
     * LoadAccountCredentialsAction in this module returns that core outcome on failure, not any of
     * these.
     */
    public final static String FAILED_TO_UPLOAD_OUTCOME_NAME = "FailedToUpload";
    public final static IApplicationProcessOutcome FAILED_TO_UPLOAD_OUTCOME = new ApplicationProcessOutcome(FAILED_TO_UPLOAD_OUTCOME_NAME);
    
    public final static String SIGNATURE_NOT_MATCHED_OUTCOME_NAME = "SignatureNotMatched";
    public final static IApplicationProcessOutcome SIGNATURE_NOT_MATCHED_OUTCOME = new ApplicationProcessOutcome(SIGNATURE_NOT_MATCHED_OUTCOME_NAME);
    
    /**
     * TokenExpired, EmptyToken and NonceNotMatched are distinct outcomes with distinct names. This
     * lets a process branch on each token check result separately rather than on one general
     * failure.
     */
    public final static String TOKEN_EXPIRED_OUTCOME_NAME = "TokenExpired";
    public final static IApplicationProcessOutcome TOKEN_EXPIRED_OUTCOME = new ApplicationProcessOutcome(TOKEN_EXPIRED_OUTCOME_NAME);
    
    public final static String EMPTY_TOKEN_OUTCOME_NAME = "EmptyToken";
    public final static IApplicationProcessOutcome EMPTY_TOKEN_OUTCOME = new ApplicationProcessOutcome(EMPTY_TOKEN_OUTCOME_NAME);

    public final static String NONCE_NOT_MATCHED_OUTCOME_NAME = "NonceNotMatched";
    public final static IApplicationProcessOutcome NONCE_NOT_MATCHED_OUTCOME = new ApplicationProcessOutcome(NONCE_NOT_MATCHED_OUTCOME_NAME);

    public final static String CLIENT_NOT_AUTHORISED_OUTCOME_NAME = "ClientNotAuthorised";
    public final static IApplicationProcessOutcome CLIENT_NOT_AUTHORISED_OUTCOME = new ApplicationProcessOutcome(CLIENT_NOT_AUTHORISED_OUTCOME_NAME);

}
