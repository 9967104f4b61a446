package com.lorvemex.commonUI.image.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.image.IImageKey;
import com.lorvemex.core.image.ImageKey;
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
 * Given an image URL generates an image key for the image. 
 */
@Inputs({
  @Input(name = GetImageKeyFromImageUrl.IMAGE_URL_DATA_NAME, type = String.class),
})
@Outputs({
  // This name equals GetImageUrlWithPrefixAction.IMAGE_KEY_DATA_NAME, so that action can read the
  // key written here.
  @Output(name = GetImageKeyFromImageUrl.IMAGE_KEY_DATA_NAME, type = IImageKey.class),
})
@Outcomes({
  "Success"
})
public class GetImageKeyFromImageUrl implements IUIAction
{
  private static final long serialVersionUID = 1L;

  /** The image key data name. */
  public static final String IMAGE_KEY_DATA_NAME     = "lorvemex.commonUI.ImageKey";

  /** The image key data type. */
  public static final IApplicationProcessDataType IMAGE_KEY_DATA = new ApplicationProcessDataType(IMAGE_KEY_DATA_NAME,IImageKey.class.getName());

  /** The image URL data name. */
  public static final String IMAGE_URL_DATA_NAME     = "lorvemex.commonUI.ImageUrl";

  /** The image URL data type. */
  public static final IApplicationProcessDataType IMAGE_URL_DATA = new ApplicationProcessDataType(IMAGE_URL_DATA_NAME,String.class.getName());

  /**
   * Invokes this function action.
   * <b>Inputs:</b>
   * <table summary="">
   * <tr>
   * <td>imageUrl</td>
   * <td>The URL of the image.</td>
   * </tr>
   * </table>
   * @param inputData the input data to the process action.
   * @param outputData the output for the process action.
   * @return the process outcome.  One of:
   * <ul>
   * <li>{@link CoreUIOutcomes#SUCCESS_OUTCOME}</li> - given a valid image URL only
   * </ul>
   * @throws UIProcessException if the image URL is not supplied.
   *
   * @see com.lorvemex.coreUI.actions.IUIAction#execute(com.lorvemex.core.application.process.IApplicationProcessData,
   *      com.lorvemex.core.application.process.IApplicationProcessData)
   */
  @Override
  public IApplicationProcessOutcome execute(IApplicationProcessData inputData,
                                            IApplicationProcessData outputData) throws UIProcessException,
                                                                                                                    ApplicationProcessException
  {
    // Read as optional so the null check below throws MissingData with this action's own message.
    String url = (String) UIActionFunctions.getOptionalDataItem(inputData, IMAGE_URL_DATA);
    
    // Only null is rejected. An empty string is still passed to ImageKey.fromURL.
    if (url != null)
    {
      IImageKey imageKey  = ImageKey.fromURL(url);
      outputData.setData(IMAGE_KEY_DATA, imageKey);
      return CoreUIOutcomes.SUCCESS_OUTCOME;    
    }
    
    // This is reached only when no URL was supplied, since every non-null URL returns Success
    // above.
    throw new UIProcessException("MissingData", IMAGE_URL_DATA.getName() + " must be supplied as an input");
  }
}
