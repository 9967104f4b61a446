/*
 * Four log levels; their ordinals run from 0 for ERROR to 3 for DEBUG.
 */
package com.lorvemex.commonUI.logging;

public enum LogEntryType
{
    ERROR,
    WARNING,
    INFORMATION,
    DEBUG;
    
}
