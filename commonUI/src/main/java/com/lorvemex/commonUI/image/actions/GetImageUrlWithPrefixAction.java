/*
 * Turns an image key from the process input into a URL string through ImageKey.toURL, stores it as
 * the image URL output and returns Success. A missing or null key is reported as a MissingData
 * UIProcessException, not as an outcome. Both data names are the same strings that
 * GetImageKeyFromImageUrl uses, with the input and output roles swapped.
 */
package com.lorvemex.commonUI.image.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.image.IImageKey;
import com.lorvemex.core.image.ImageKey;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Output;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

@Inputs({
  @Input(name = GetImageUrlWithPrefixAction.IMAGE_KEY_DATA_NAME, type = IImageKey.class)
})
@Outputs({
  @Output(name = GetImageUrlWithPrefixAction.IMAGE_URL_DATA_NAME, type = String.class)
})
@Outcomes({
  "Success"
})
public class GetImageUrlWithPrefixAction implements IUIAction
{
  private static final long serialVersionUID = 1L;

  /** The image key data name. */
  public static final String IMAGE_KEY_DATA_NAME = "lorvemex.commonUI.ImageKey";

  /** The image key data type. */
  public static final IApplicationProcessDataType IMAGE_KEY_DATA = new ApplicationProcessDataType(IMAGE_KEY_DATA_NAME, IImageKey.class.getName());

  /** The image URL data name. */
  public static final String IMAGE_URL_DATA_NAME = "lorvemex.commonUI.ImageUrl";

  /** The image URL data type. */
  public static final IApplicationProcessDataType IMAGE_URL_DATA = new ApplicationProcessDataType(IMAGE_URL_DATA_NAME, String.class.getName());

  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData, IApplicationProcessData outputData) throws UIProcessException, ApplicationProcessException
  {
    // containsNotNullData is checked first, so an absent item and an item holding null are both
    // treated as missing, and getData is called only when a value is present.
    IImageKey imageKey = inputData.containsNotNullData(IMAGE_KEY_DATA) ? (IImageKey) inputData.getData(IMAGE_KEY_DATA) : null;

    if (imageKey != null)
    {
      // The whole URL text comes from ImageKey.toURL; this action adds nothing to it.
      String url = ImageKey.toURL(imageKey);

      outputData.setData(IMAGE_URL_DATA, url);

      return CoreUIOutcomes.SUCCESS_OUTCOME;
    }

    // This is reached only when no usable key was found. The message names the expected input, for
    // example "lorvemex.commonUI.ImageKey must be supplied as an input".
    throw new UIProcessException("MissingData", IMAGE_KEY_DATA.getName() + " must be supplied as an input");
  }
}
