/*
 * Renders the pages of an ICEpdf page tree as an AWT Printable, so a print job can pull them one
 * index at a time. The tree and the scale and centre modes are fixed at construction. For each
 * page, print turns a landscape page a quarter turn when the format is portrait. It then derives a
 * zoom from the scale mode, moves the origin for centring, and paints at that zoom and rotation.
 */
package com.lorvemex.commonUI.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.icepdf.core.pobjects.PDimension;
import org.icepdf.core.pobjects.Page;
import org.icepdf.core.pobjects.PageTree;

/**
 * Class Printable - print the pages of the supplied page tree to the specified Graphics context
 */
class PDFPrintPages implements Printable
{

  private PageTree pageTree;
  
  private PrintPDFHelper.Fit scale;
  
  private PrintPDFHelper.Fit centre;

  
  PDFPrintPages( PageTree pageTree, PrintPDFHelper.Fit scale, PrintPDFHelper.Fit centre )
  {
    this.pageTree = pageTree;
    this.scale = scale;
    this.centre = centre;
  }

  @Override
  public int print(Graphics g, PageFormat pageFormat, int pageIndex )
  {
    // The print system asks for increasing indexes until NO_SUCH_PAGE comes back, so this bounds
    // check ends the job after the last page.
    if ( pageIndex >= 0 && pageIndex < pageTree.getNumberOfPages() )
    {
      float rotation = 0;
      Page currentPage = pageTree.getPage( pageIndex );
      currentPage.init();

      boolean isDefaultRotation = true;
      PDimension pageDim = currentPage.getSize( rotation );
      double pageWidth = pageDim.getWidth();
      double pageHeight = pageDim.getHeight();

      // match the orientation of the page.
      if ( pageWidth > pageHeight && pageFormat.getOrientation() == PageFormat.PORTRAIT )
      {
        rotation -= 90;
        isDefaultRotation = false;
      }

      // calculate proper zoom to fit pages
      float zoomFactor = 1;

      // imageable area, swapped when the page is rotated
      Point imageablePrintLocation = new Point( (int)pageFormat.getImageableX(), (int)pageFormat.getImageableY() );
      Dimension imageablePrintSize;

      // After the -90 turn the imageable width and height are swapped, so the zoom is measured
      // against the space the turned page actually occupies.
      if ( isDefaultRotation )
      {
        imageablePrintSize = new Dimension( (int)pageFormat.getImageableWidth(), (int)pageFormat.getImageableHeight() );
      } else
      {
        imageablePrintSize = new Dimension( (int)pageFormat.getImageableHeight(), (int)pageFormat.getImageableWidth() );
      }
      
      switch ( scale )
      {
        // Example: an imageable area of 468 by 648 and a page of 612 by 792 give zw 0.765 and zh
        // 0.818. The smaller value, 0.765, keeps the whole page inside.
        case TO_PAGE:
          double zw = imageablePrintSize.width / pageWidth;
          double zh = imageablePrintSize.height / pageHeight;
          zoomFactor = (float)Math.min( zw, zh );
          break;

        case TO_WIDTH:
          zoomFactor = (float)(imageablePrintSize.width / pageWidth);
          break;
          
        case TO_HEIGHT:
          zoomFactor = (float)(imageablePrintSize.height / pageHeight);
          break;
          
        // NONE leaves the zoom at 1, so the page prints at its native size.
        default: // do nothing
          break;
      }

      // Each offset is half the leftover space on one axis. In the example above, (468 - 468.2) /
      // 2 truncates to 0 and (648 - 605.6) / 2 gives 21. An offset goes negative when the scaled
      // page is larger than the area, which is why the switch below shifts only when the area is
      // bigger.
      int widthOffset = (int)((imageablePrintSize.getWidth() - pageWidth * zoomFactor) / 2);
      int heightOffset = (int)((imageablePrintSize.getHeight() - pageHeight * zoomFactor) / 2);

      // centre the page on the imageable area
      switch ( centre)
      {
        case TO_PAGE:
          // When the page is rotated, the x shift uses the height offset and is tested on the
          // height axis, and y uses the width offset and width axis.
          if ( isDefaultRotation ? imageablePrintSize.width > pageWidth * zoomFactor
                                 : imageablePrintSize.height > pageHeight * zoomFactor )
          {
            imageablePrintLocation.x += isDefaultRotation ? widthOffset : heightOffset;
          }
          if ( isDefaultRotation ? imageablePrintSize.height > pageHeight * zoomFactor
                                 : imageablePrintSize.width > pageWidth * zoomFactor )
          {
            imageablePrintLocation.y += isDefaultRotation ? heightOffset : widthOffset;
          }
          break;
          
        case TO_WIDTH:
          if ( imageablePrintSize.width > pageWidth * zoomFactor )
          {
            imageablePrintLocation.x += isDefaultRotation ? widthOffset : heightOffset;
          }
          break;
          
        case TO_HEIGHT:
          if ( imageablePrintSize.height > pageHeight * zoomFactor )
          {
            imageablePrintLocation.y += isDefaultRotation ? heightOffset : widthOffset;
          }
          break;
          
        default: // do nothing
          break;
      }

      // translate graphics to start of imageable area
      g.translate( imageablePrintLocation.x, imageablePrintLocation.y );

      // paint the page
      currentPage.paint( g, 2 /* GraphicsRenderingHints.PRINT */, 2 /* Page.BOUNDARY_CROPBOX */, rotation, zoomFactor );

      return PAGE_EXISTS;
    } else
    {
      return NO_SUCH_PAGE;
    }
  }
}
