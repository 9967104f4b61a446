/*
 * Prompt page type with no members beyond the peripheral window settings.
 */
package com.lorvemex.commonUI.pageDefinition;

public interface IPosPromptPage extends IPeripheralSupportWindowDefinition
{
}
