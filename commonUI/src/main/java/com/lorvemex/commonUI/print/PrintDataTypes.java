package com.lorvemex.commonUI.print;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;

import java.net.URI;

import javax.print.MultiDocPrintService;
import javax.print.PrintService;

/**
 * Constant data types produced or consumed by the print actions.
 */
public interface PrintDataTypes
{

  /**
   * The name of the {@link IApplicationProcessData} holding print data, this is
   * object data. The data needs to hold the data type defined in
   * {@link #PRINT_DATA_DATA}
   */
  public final static String PRINT_DATA_DATA_NAME = "lorvemex.coreUI.PrintData";

  /**
   * The constant {@link IApplicationProcessDataType} used for print data, this
   * is {@link Object} data.
   * 
   * @see #PRINT_DATA_DATA_NAME
   */
  public final static IApplicationProcessDataType PRINT_DATA_DATA = new ApplicationProcessDataType( PRINT_DATA_DATA_NAME,
      Object.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding mime type
   * information, this is String data. The data needs to hold the data type
   * defined in {@link #MIME_TYPE_DATA}
   */
  public final static String MIME_TYPE_DATA_NAME = "lorvemex.coreUI.MimeType";

  /**
   * The constant {@link IApplicationProcessDataType} used for mime type data,
   * this is String data.
   * 
   * @see #MIME_TYPE_DATA_NAME
   */
  public final static IApplicationProcessDataType MIME_TYPE_DATA = new ApplicationProcessDataType( MIME_TYPE_DATA_NAME,
      String.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding printer data, this
   * is object data. The data needs to hold the data type defined in
   * {@link #PRINT_SERVICE_DATA}
   */
  public final static String PRINT_SERVICE_DATA_NAME = "lorvemex.print.PrintService";

  /**
   * The constant {@link IApplicationProcessDataType} used for printer data,
   * this is {@link PrintService} data.
   * 
   * @see #PRINT_SERVICE_DATA_NAME
   */
  public final static IApplicationProcessDataType PRINT_SERVICE_DATA =
      new ApplicationProcessDataType( PRINT_SERVICE_DATA_NAME, PrintService.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding MultiDocPrintService
   * data, this is object data. The data needs to hold the data type defined in
   * {@link #PRINT_SERVICE_MULTI_DOC_DATA}
   */
  public final static String PRINT_SERVICE_MULTI_DOC_DATA_NAME = "lorvemex.print.MultiDocPrintService";

  /**
   * The constant {@link IApplicationProcessDataType} used for multi document
   * printer data, this is {@link MultiDocPrintService} data.
   * 
   * @see #PRINT_SERVICE_MULTI_DOC_DATA_NAME
   */
  public final static IApplicationProcessDataType PRINT_SERVICE_MULTI_DOC_DATA =
      new ApplicationProcessDataType( PRINT_SERVICE_MULTI_DOC_DATA_NAME, MultiDocPrintService.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding the name of a
   * printer, this is String data. The data needs to hold the data type defined
   * in {@link #PRINTER_NAME_DATA}
   */
  public final static String PRINTER_NAME_DATA_NAME = "lorvemex.coreUI.PrinterName";

  /**
   * The constant {@link IApplicationProcessDataType} used for printer name
   * data, this is String data.
   * 
   * @see #PRINTER_NAME_DATA_NAME
   */
  public final static IApplicationProcessDataType PRINTER_NAME_DATA = new ApplicationProcessDataType( PRINTER_NAME_DATA_NAME,
      String.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding the URI of a
   * printer, this is URI data. The data needs to hold the data type defined in
   * {@link #PRINTER_URI_DATA}
   */
  public final static String PRINTER_URI_DATA_NAME = "lorvemex.coreUI.PrinterURI";

  /**
   * The constant {@link IApplicationProcessDataType} used for printer URI data,
   * this is {@link URI} data.
   * 
   * @see #PRINTER_URI_DATA_NAME
   */
  public final static IApplicationProcessDataType PRINTER_URI_DATA = new ApplicationProcessDataType( PRINTER_URI_DATA_NAME,
      URI.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding printer job name,
   * this is String data. The data needs to hold the data type defined in
   * {@link #PRINTER_JOB_NAME_DATA}
   */
  public final static String PRINTER_JOB_NAME_DATA_NAME = "lorvemex.coreUI.PrinterJobName";

  /**
   * The constant {@link IApplicationProcessDataType} used for printer job name
   * data, this is String data.
   * 
   * @see #PRINTER_JOB_NAME_DATA_NAME
   */
  public final static IApplicationProcessDataType PRINTER_JOB_NAME_DATA = new ApplicationProcessDataType( PRINTER_JOB_NAME_DATA_NAME,
      String.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding print quality
   * information, this is String data. The data needs to hold the data type
   * defined in {@link #PRINT_QUALITY_DATA}
   */
  public final static String PRINT_QUALITY_DATA_NAME = "lorvemex.print.Quality";

  /**
   * The constant {@link IApplicationProcessDataType} used for print quality
   * data, this is String data.
   * 
   * @see #PRINT_QUALITY_DATA_NAME
   */
  public final static IApplicationProcessDataType PRINT_QUALITY_DATA = new ApplicationProcessDataType( PRINT_QUALITY_DATA_NAME,
      String.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding orientation
   * information, this is String data. The data needs to hold the data type
   * defined in {@link #ORIENTATION_DATA}
   */
  public final static String ORIENTATION_DATA_NAME = "lorvemex.print.Orientation";

  /**
   * The constant {@link IApplicationProcessDataType} used for print
   * orientation data, this is String data.
   * 
   * @see #ORIENTATION_DATA_NAME
   */
  public final static IApplicationProcessDataType ORIENTATION_DATA = new ApplicationProcessDataType( ORIENTATION_DATA_NAME,
      String.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding number of pages per
   * side, this is Integer data. The data needs to hold the data type defined in
   * {@link #NUMBER_PER_SIDE_DATA}
   */
  public final static String NUMBER_PER_SIDE_DATA_NAME = "lorvemex.print.NumberPerSide";

  /**
   * The constant {@link IApplicationProcessDataType} used for number per side
   * data, this is Integer data.
   * 
   * @see #NUMBER_PER_SIDE_DATA_NAME
   */
  public final static IApplicationProcessDataType NUMBER_PER_SIDE_DATA = new ApplicationProcessDataType( NUMBER_PER_SIDE_DATA_NAME,
      Integer.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding number of copies
   * information, this is Integer data. The data needs to hold the data type
   * defined in {@link #NUMBER_OF_COPIES_DATA}
   */
  public final static String NUMBER_OF_COPIES_DATA_NAME = "lorvemex.coreUI.NumberOfCopies";

  /**
   * The constant {@link IApplicationProcessDataType} used for number of copies
   * data, this is Integer data.
   * 
   * @see #NUMBER_OF_COPIES_DATA_NAME
   */
  public final static IApplicationProcessDataType NUMBER_OF_COPIES_DATA = new ApplicationProcessDataType( NUMBER_OF_COPIES_DATA_NAME,
      Integer.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding the name of the
   * IPP media size, this is String data. The data needs to hold the data type
   * defined in {@link #MEDIA_SIZE_NAME_DATA}
   */
  public final static String MEDIA_SIZE_NAME_DATA_NAME = "lorvemex.print.IPPMediaSizeName";

  /**
   * The constant {@link IApplicationProcessDataType} used for the name of media
   * size data, this is String data.
   * 
   * @see #MEDIA_SIZE_NAME_DATA_NAME
   */
  public final static IApplicationProcessDataType MEDIA_SIZE_NAME_DATA = new ApplicationProcessDataType( MEDIA_SIZE_NAME_DATA_NAME,
      String.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding the name of the
   * unit of measurement to use for the media size, this is String data. The
   * data needs to hold the data type defined in {@link #MEDIA_SIZE_UNIT_DATA}
   */
  public final static String MEDIA_SIZE_UNIT_DATA_NAME = "lorvemex.print.MediaSizeUnit";

  /**
   * The constant {@link IApplicationProcessDataType} used for the unit name of
   * media size data, this is String data.
   * 
   * @see #MEDIA_SIZE_UNIT_DATA_NAME
   */
  public final static IApplicationProcessDataType MEDIA_SIZE_UNIT_DATA = new ApplicationProcessDataType( MEDIA_SIZE_UNIT_DATA_NAME,
      String.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding the X dimension of
   * media size, this is Integer data. The data needs to hold the data type
   * defined in {@link #MEDIA_SIZE_X_DATA}
   */
  public final static String MEDIA_SIZE_X_DATA_NAME = "lorvemex.print.MediaSizeX";

  /**
   * The constant {@link IApplicationProcessDataType} used for the X dimension
   * of media size data, this is Integer data.
   * 
   * @see #MEDIA_SIZE_X_DATA_NAME
   */
  public final static IApplicationProcessDataType MEDIA_SIZE_X_DATA = new ApplicationProcessDataType( MEDIA_SIZE_X_DATA_NAME,
      Integer.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding the Y dimension of
   * media size, this is Integer data. The data needs to hold the data type
   * defined in {@link #MEDIA_SIZE_Y_DATA}
   */
  public final static String MEDIA_SIZE_Y_DATA_NAME = "lorvemex.print.MediaSizeY";

  /**
   * The constant {@link IApplicationProcessDataType} used for the Y dimension
   * of media size data, this is Integer data.
   * 
   * @see #MEDIA_SIZE_Y_DATA_NAME
   */
  public final static IApplicationProcessDataType MEDIA_SIZE_Y_DATA = new ApplicationProcessDataType( MEDIA_SIZE_Y_DATA_NAME,
      Integer.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding the width
   * dimension of media size, this is Integer data. The data needs to hold the
   * data type defined in {@link #MEDIA_SIZE_WIDTH_DATA}
   */
  public final static String MEDIA_SIZE_WIDTH_DATA_NAME = "lorvemex.print.MediaSizeWidth";

  /**
   * The constant {@link IApplicationProcessDataType} used for the width
   * dimension of media size data, this is Integer data.
   * 
   * @see #MEDIA_SIZE_WIDTH_DATA_NAME
   */
  public final static IApplicationProcessDataType MEDIA_SIZE_WIDTH_DATA = new ApplicationProcessDataType( MEDIA_SIZE_WIDTH_DATA_NAME,
      Integer.class.getName() );

  /**
   * The name of the {@link IApplicationProcessData} holding the height
   * dimension of media size, this is Integer data. The data needs to hold the
   * data type defined in {@link #MEDIA_SIZE_HEIGHT_DATA}
   */
  public final static String MEDIA_SIZE_HEIGHT_DATA_NAME = "lorvemex.print.MediaSizeHeight";

  /**
   * The constant {@link IApplicationProcessDataType} used for the height
   * dimension of media size data, this is Integer data.
   * 
   * @see #MEDIA_SIZE_HEIGHT_DATA_NAME
   */
  public final static IApplicationProcessDataType MEDIA_SIZE_HEIGHT_DATA = new ApplicationProcessDataType( MEDIA_SIZE_HEIGHT_DATA_NAME,
      Integer.class.getName() );

}
