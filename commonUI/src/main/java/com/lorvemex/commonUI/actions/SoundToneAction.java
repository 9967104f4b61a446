/*
 * Sounds a tone as a UI action: if a tone indicator is in the input data it is driven with the
 * requested style, otherwise the platform's system beep is used. The style string is matched
 * against the ToneStyle constants, falling back to DEFAULT. The device is claimed and enabled only
 * when it was not already claimed, and released again afterwards, so a caller that holds the claim
 * keeps it. Device and toolkit errors are logged, not thrown, so execute always returns Success.
 */
package com.lorvemex.commonUI.actions;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.ApplicationProcessException;
import com.lorvemex.core.application.process.IApplicationProcessData;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessOutcome;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.coreUI.actions.IUIAction;
import com.lorvemex.coreUI.annotations.Input;
import com.lorvemex.coreUI.annotations.Inputs;
import com.lorvemex.coreUI.annotations.Outcomes;
import com.lorvemex.coreUI.annotations.Outputs;
import com.lorvemex.coreUI.peripherals.DeviceException;
import com.lorvemex.coreUI.peripherals.toneIndicator.IToneIndicator;
import com.lorvemex.coreUI.processes.CoreUIOutcomes;
import com.lorvemex.coreUI.processes.UIProcessException;

import java.awt.Toolkit;

/**
 * Sounds a tone on the tone indicator, or a system beep if no tone indicator is given.
 */
@Inputs ( {
    @Input ( name="ToneIndicator", type=IToneIndicator.class ),
    @Input ( name=SoundToneAction.TONE_STYLE_DATA_NAME, type=java.lang.String.class ) } )
@Outputs ( { } )
@Outcomes ( { "Success" } )
public class SoundToneAction
  implements IUIAction
{
  private static final long serialVersionUID = 1L;

  private static final Logger logger = Logger.getLogger( SoundToneAction.class.getName() );

  public static final String TONE_STYLE_DATA_NAME = "lorvemex.commonUI.ToneStyle";
  public static final IApplicationProcessDataType TONE_STYLE_DATA =
      new ApplicationProcessDataType( SoundToneAction.TONE_STYLE_DATA_NAME, String.class.getName() );

  public SoundToneAction()
  { }

  @Override
  public IApplicationProcessOutcome execute( IApplicationProcessData inputData,
                                             IApplicationProcessData outputData )
    throws UIProcessException, ApplicationProcessException
  {
    // The indicator is looked up by the plain name "ToneIndicator", while the style below is
    // looked up through its data type.
    IToneIndicator theToneIndicator = ( inputData.containsNotNullData( "ToneIndicator" ) ?
        (IToneIndicator)inputData.getData( "ToneIndicator" ) : null );
    String theToneStyleString = ( inputData.containsNotNullData( SoundToneAction.TONE_STYLE_DATA ) ?
        (String)inputData.getData( SoundToneAction.TONE_STYLE_DATA ) : null );
    if ( theToneIndicator != null )
    {
      IToneIndicator.ToneStyle theTone = IToneIndicator.ToneStyle.DEFAULT;
      if ( theToneStyleString != null )
        try
        {
          // valueOf needs the exact constant name; an unknown or differently cased string such as
          // "loud" throws, is logged, and leaves DEFAULT in place.
          theTone = IToneIndicator.ToneStyle.valueOf( theToneStyleString );
        }
        catch ( Exception e )
        {
          logger.log( 800, "Invalid tone style '" + theToneStyleString + "'", e );
        }
      try
      {
        // Recorded before claiming so that the finally block releases only a claim that this call
        // took.
        boolean lInitiallyClaimed = theToneIndicator.getClaimed();
        try
        {
          if ( lInitiallyClaimed == false )
          {
            theToneIndicator.claim( 1000 );
            theToneIndicator.setEnabled( true );
          }
          theToneIndicator.soundTone( theTone );
        }
        finally
        {
          // This release also runs if claim or setEnabled threw; a DeviceException from release is
          // only logged, so it does not replace the exception that is already propagating to the
          // outer handler.
          if ( lInitiallyClaimed == false )
          {
            try
            {
              theToneIndicator.release();
            }
            catch ( DeviceException de )
            {
              logger.log( 800, "Failed to release", de );
            }
          }
        }
      }
      catch ( DeviceException e )
      {
        logger.log( 800, "Failed to sound tone", e );
      }
    }
    else
      systemBeep();
    return CoreUIOutcomes.SUCCESS_OUTCOME;
  }

  private void systemBeep()
  {
    try
    {
      Toolkit lToolkit = Toolkit.getDefaultToolkit();
      // Any Throwable from getting the default toolkit or beeping is caught, so no error from this
      // path escapes the action.
      lToolkit.beep();
    }
    catch( Throwable t )
    {
      logger.log( 800, "Failed to get toolkit", t );
    }
  }

}
