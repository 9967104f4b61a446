package com.lorvemex.commonUI.help.resources;

import com.lorvemex.core.resources.IMessageResourceBundle;

import java.util.ListResourceBundle;

/**
 * Resource bundle for help messages.
 */
public class HelpMessages extends ListResourceBundle implements IMessageResourceBundle
{
  /**
   * The base resource name for this resource bundle.
   */
  public final static String BASE_NAME = HelpMessages.class.getName();
  


  /**
   * {@inheritDoc}
   * @see java.util.ListResourceBundle#getContents()
   */
  @Override
  public Object[][] getContents()
  {
    // ListResourceBundle calls this on first lookup and builds its key map from these pairs, each
    // a key followed by its value.
    return this.contents;
  }



  /** The resource contents. */
  private Object[][] contents = { { "RESOURCE_FRIENDLY_NAME", "Help" } };

}
