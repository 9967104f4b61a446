/*
 * Lists three kinds of identity check: JWT signature, client identity and user identity.
 */
package com.lorvemex.commonUI;

public enum IdentityValidationType
{ 
    JWT_SIGNATURE,
    CLIENT_IDENTITY,
    USER_IDENTITY;
}
