package com.lorvemex.commonUI;

/**
 * Event name constants shared by UI components; each value is namespaced under "lorvemex.commonUI"
 * so they stay distinct from other modules' events.
 */
public interface CommonUIEvents
{
    public final static String VIEW_EVENT                       = "lorvemex.commonUI.View";
    public final static String SAVE_EVENT                       = "lorvemex.commonUI.Save";
    public final static String SAVE_FOR_USER_EVENT              = "lorvemex.commonUI.SaveForUser";
    public final static String REMOVE_EVENT                     = "lorvemex.commonUI.Remove";
    public final static String HELP_CONTEXT_CHANGED_EVENT       = "lorvemex.commonUI.HelpContextChanged"; 
}
