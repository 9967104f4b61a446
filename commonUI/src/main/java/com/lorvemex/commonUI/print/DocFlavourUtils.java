package com.lorvemex.commonUI.print;

import com.lorvemex.core.utilities.StringUtils;

import java.awt.image.renderable.RenderableImage;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;

import javax.print.DocFlavor;

/**
 * A few useful utilities for dealing with the different DocFlavours.
 *
 */
class DocFlavourUtils
{
    /**
     *
     * @param printData the data to return a doc flavor for.
     * @param mimeType  the expected mime type.
     * @return the doc flavor, or null if none applies.
     */
    public static DocFlavor getDocFlavour(Object printData, String mimeType)
    {
        // Checks run in this order and the first matching type wins. Raw data types take the mime
        // type into account, while service-formatted types ignore it.
        if (printData instanceof byte[])
        {
            return getByteArrayDocFlavour(mimeType);
        }

        if (printData instanceof InputStream)
        {
            return getInputStreamDocFlavour(mimeType);
        }

        if (printData instanceof URL)
        {
            return getURLDocFlavour(mimeType);
        }

        if (printData instanceof char[])
        {
            return getCharArrayDocFlavour(mimeType);
        }


        if (printData instanceof String)
        {
            return getStringDocFlavour(mimeType);
        }

        if (printData instanceof Reader)
        {
            return getReaderDocFlavour(mimeType);
        }

        if (printData instanceof Printable)
        {
            // Printable, Pageable and RenderableImage data ignore mimeType entirely, because their
            // flavours have fixed types.
            return DocFlavor.SERVICE_FORMATTED.PRINTABLE;
        }
        if (printData instanceof Pageable)
        {
            return DocFlavor.SERVICE_FORMATTED.PAGEABLE;
        }

        if (printData instanceof RenderableImage)
        {
            return DocFlavor.SERVICE_FORMATTED.RENDERABLE_IMAGE;
        }

        // The kind of print data is not known.
        return null;
    }

    /**
     * Returns a particular byte array doc flavour.
     *
     * @param mimeType the mime type we are looking for.
     * @return the doc flavor.
     */
    private static DocFlavor getByteArrayDocFlavour(String mimeType)
    {
        // Match the mime type against the predefined flavours.

        if (DocFlavor.BYTE_ARRAY.AUTOSENSE.getMimeType().equals(mimeType))
        {
            // Comparisons are exact string equality against each flavour's canonical mime string,
            // and the first equal constant is returned. A null mimeType matches none of them and
            // falls through to the final null return.
            return DocFlavor.BYTE_ARRAY.AUTOSENSE;
        }
        if (DocFlavor.BYTE_ARRAY.GIF.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.GIF;
        }
        if (DocFlavor.BYTE_ARRAY.JPEG.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.JPEG;
        }
        if (DocFlavor.BYTE_ARRAY.PCL.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.PCL;
        }
        if (DocFlavor.BYTE_ARRAY.PDF.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.PDF;
        }
        if (DocFlavor.BYTE_ARRAY.PNG.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.PNG;
        }
        if (DocFlavor.BYTE_ARRAY.POSTSCRIPT.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.POSTSCRIPT;
        }
        // The HOST flavours use the platform default charset. On a host whose charset is UTF-8,
        // this constant matches before the UTF-8 one below, and the two compare equal as flavours.
        if (DocFlavor.BYTE_ARRAY.TEXT_HTML_HOST.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_HTML_HOST;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_HTML_US_ASCII.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_HTML_US_ASCII;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_HTML_UTF_16.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_HTML_UTF_16;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_HTML_UTF_16BE.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_HTML_UTF_16BE;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_HTML_UTF_16LE.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_HTML_UTF_16LE;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_HTML_UTF_8.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_HTML_UTF_8;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_PLAIN_HOST.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_PLAIN_HOST;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_PLAIN_US_ASCII.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_PLAIN_US_ASCII;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_PLAIN_UTF_16.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_PLAIN_UTF_16;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_PLAIN_UTF_16BE.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_PLAIN_UTF_16BE;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_PLAIN_UTF_16LE.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_PLAIN_UTF_16LE;
        }
        if (DocFlavor.BYTE_ARRAY.TEXT_PLAIN_UTF_8.getMimeType().equals(mimeType))
        {
            return DocFlavor.BYTE_ARRAY.TEXT_PLAIN_UTF_8;
        }

        // Looks like it's something special. Better create a flavour for that one.
        if (StringUtils.notEmpty(mimeType))
        {
            // A non-empty type that is spelled differently or not predefined gets a new flavour.
            // The DocFlavor constructor throws IllegalArgumentException if the string cannot be
            // parsed as a mime type.
            return new DocFlavor.BYTE_ARRAY(mimeType);
        }

        // Null or empty mimeType with byte data yields null, the same result as unknown data.
        return null;
    }

    /**
     * Returns a particular input stream doc flavour.
     *
     * @param mimeType the mime type we are looking for.
     * @return the doc flavor.
     */
    private static DocFlavor getInputStreamDocFlavour(String mimeType)
    {
        // Match the mime type against the predefined flavours.

        if (DocFlavor.INPUT_STREAM.AUTOSENSE.getMimeType().equals(mimeType))
        {
            // Same matching rules as the byte array case: exact string equality, first equal
            // constant wins.
            return DocFlavor.INPUT_STREAM.AUTOSENSE;
        }
        if (DocFlavor.INPUT_STREAM.GIF.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.GIF;
        }
        if (DocFlavor.INPUT_STREAM.JPEG.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.JPEG;
        }
        if (DocFlavor.INPUT_STREAM.PCL.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.PCL;
        }
        if (DocFlavor.INPUT_STREAM.PDF.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.PDF;
        }
        if (DocFlavor.INPUT_STREAM.PNG.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.PNG;
        }
        if (DocFlavor.INPUT_STREAM.POSTSCRIPT.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.POSTSCRIPT;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_HTML_HOST.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_HTML_HOST;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_HTML_US_ASCII.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_HTML_US_ASCII;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_16.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_16;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_16BE.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_16BE;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_16LE.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_16LE;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_8.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_HTML_UTF_8;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_PLAIN_HOST.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_PLAIN_HOST;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_PLAIN_US_ASCII.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_PLAIN_US_ASCII;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_16.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_16;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_16BE.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_16BE;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_16LE.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_16LE;
        }
        if (DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_8.getMimeType().equals(mimeType))
        {
            return DocFlavor.INPUT_STREAM.TEXT_PLAIN_UTF_8;
        }

        // Looks like it's something special. Better create a flavour for that one.
        if (StringUtils.notEmpty(mimeType))
        {
            // A new flavour is built for types that are not predefined; an unparseable string
            // throws IllegalArgumentException.
            return new DocFlavor.INPUT_STREAM(mimeType);
        }

        return null;
    }

    /**
     * Returns a particular URL doc flavour.
     *
     * @param mimeType the mime type we are looking for.
     * @return the doc flavor.
     */
    private static DocFlavor getURLDocFlavour(String mimeType)
    {
        // Match the mime type against the predefined flavours.

        if (DocFlavor.URL.AUTOSENSE.getMimeType().equals(mimeType))
        {
            // Same matching rules as the byte array case; the URL itself is not inspected.
            return DocFlavor.URL.AUTOSENSE;
        }
        if (DocFlavor.URL.GIF.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.GIF;
        }
        if (DocFlavor.URL.JPEG.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.JPEG;
        }
        if (DocFlavor.URL.PCL.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.PCL;
        }
        if (DocFlavor.URL.PDF.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.PDF;
        }
        if (DocFlavor.URL.PNG.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.PNG;
        }
        if (DocFlavor.URL.POSTSCRIPT.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.POSTSCRIPT;
        }
        if (DocFlavor.URL.TEXT_HTML_HOST.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_HTML_HOST;
        }
        if (DocFlavor.URL.TEXT_HTML_US_ASCII.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_HTML_US_ASCII;
        }
        if (DocFlavor.URL.TEXT_HTML_UTF_16.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_HTML_UTF_16;
        }
        if (DocFlavor.URL.TEXT_HTML_UTF_16BE.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_HTML_UTF_16BE;
        }
        if (DocFlavor.URL.TEXT_HTML_UTF_16LE.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_HTML_UTF_16LE;
        }
        if (DocFlavor.URL.TEXT_HTML_UTF_8.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_HTML_UTF_8;
        }
        if (DocFlavor.URL.TEXT_PLAIN_HOST.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_PLAIN_HOST;
        }
        if (DocFlavor.URL.TEXT_PLAIN_US_ASCII.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_PLAIN_US_ASCII;
        }
        if (DocFlavor.URL.TEXT_PLAIN_UTF_16.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_PLAIN_UTF_16;
        }
        if (DocFlavor.URL.TEXT_PLAIN_UTF_16BE.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_PLAIN_UTF_16BE;
        }
        if (DocFlavor.URL.TEXT_PLAIN_UTF_16LE.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_PLAIN_UTF_16LE;
        }
        if (DocFlavor.URL.TEXT_PLAIN_UTF_8.getMimeType().equals(mimeType))
        {
            return DocFlavor.URL.TEXT_PLAIN_UTF_8;
        }

        // Looks like it's something special. Better create a flavour for that one.
        if (StringUtils.notEmpty(mimeType))
        {
            // A new flavour is built for types that are not predefined; an unparseable string
            // throws IllegalArgumentException.
            return new DocFlavor.URL(mimeType);
        }

        return null;
    }

    /**
     * Returns a particular char array doc flavour.
     *
     * @param mimeType the mime type we are looking for.
     * @return the doc flavor.
     */
    private static DocFlavor getCharArrayDocFlavour(String mimeType)
    {
        // Match the mime type against the predefined flavours.

        if (DocFlavor.CHAR_ARRAY.TEXT_HTML.getMimeType().equals(mimeType))
        {
            // Character data has only text flavours predefined, and these carry a UTF-16 charset
            // because Java chars are UTF-16.
            return DocFlavor.CHAR_ARRAY.TEXT_HTML;
        }
        if (DocFlavor.CHAR_ARRAY.TEXT_PLAIN.getMimeType().equals(mimeType))
        {
            return DocFlavor.CHAR_ARRAY.TEXT_PLAIN;
        }
        // Looks like it's something special. Better create a flavour for that one.
        if (StringUtils.notEmpty(mimeType))
        {
            // Any other non-empty type, for example one without the expected charset, gets a new
            // flavour.
            return new DocFlavor.CHAR_ARRAY(mimeType);
        }

        return null;
    }

    /**
     * Returns a particular Reader doc flavour.
     *
     * @param mimeType the mime type we are looking for.
     * @return the doc flavor.
     */
    private static DocFlavor getReaderDocFlavour(String mimeType)
    {
        // Match the mime type against the predefined flavours.

        if (DocFlavor.READER.TEXT_HTML.getMimeType().equals(mimeType))
        {
            // Reader flavours follow the char array rules, since a Reader supplies chars rather
            // than bytes.
            return DocFlavor.READER.TEXT_HTML;
        }
        if (DocFlavor.READER.TEXT_PLAIN.getMimeType().equals(mimeType))
        {
            return DocFlavor.READER.TEXT_PLAIN;
        }
        // Looks like it's something special. Better create a flavour for that one.
        if (StringUtils.notEmpty(mimeType))
        {
            return new DocFlavor.READER(mimeType);
        }

        return null;
    }

    /**
     * Returns a particular string doc flavour.
     *
     * @param mimeType the mime type we are looking for.
     * @return the doc flavor.
     */
    private static DocFlavor getStringDocFlavour(String mimeType)
    {
        // Match the mime type against the predefined flavours.

        if (DocFlavor.STRING.TEXT_HTML.getMimeType().equals(mimeType))
        {
            // String flavours follow the char array rules.
            return DocFlavor.STRING.TEXT_HTML;
        }
        if (DocFlavor.STRING.TEXT_PLAIN.getMimeType().equals(mimeType))
        {
            return DocFlavor.STRING.TEXT_PLAIN;
        }
        // Looks like it's something special. Better create a flavour for that one.
        if (StringUtils.notEmpty(mimeType))
        {
            return new DocFlavor.STRING(mimeType);
        }

        return null;
    }

}
