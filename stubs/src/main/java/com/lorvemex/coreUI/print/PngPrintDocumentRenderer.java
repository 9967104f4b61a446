/* Stand-in for the absent framework: renders a document as one PNG image with Java2D: the pages one under
 * another, in a monospaced font. */
package com.lorvemex.coreUI.print;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.imageio.ImageIO;

public class PngPrintDocumentRenderer
{
	private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);
	private static final int MARGIN = 10;

	private final OutputStream out;

	public PngPrintDocumentRenderer(OutputStream out)
	{
		this.out = out;
	}

	public void outputDocument(IPrintDocument document) throws IOException
	{
		FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(FONT);
		int lineHeight = metrics.getHeight();
		int width = 1;
		int lines = 0;
		for (List<String> page : document.getPages())
		{
			lines += page.size() + 1;
			for (String line : page)
			{
				width = Math.max(width, metrics.stringWidth(line));
			}
		}
		BufferedImage image = new BufferedImage(width + 2 * MARGIN, Math.max(1, lines) * lineHeight + 2 * MARGIN, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setColor(Color.BLACK);
		g.setFont(FONT);
		int y = MARGIN;
		for (int p = 0; p < document.getPages().size(); p++)
		{
			if (p > 0)
			{
				g.drawLine(0, y + lineHeight / 2, image.getWidth(), y + lineHeight / 2);
				y += lineHeight;
			}
			for (String line : document.getPages().get(p))
			{
				g.drawString(line, MARGIN, y + metrics.getAscent());
				y += lineHeight;
			}
		}
		g.dispose();
		ImageIO.write(image, "png", out);
	}
}
