package com.lorvemex.commonUI.file.repository;

import java.io.File;
import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * One file of a repository listing: its repository path, its display name and, for an image, a thumbnail
 * (base64 as listed; a data-URI HTML string once decoded, with the decoded bytes beside it).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
   name = "RepositoryFileInfo",
   namespace = "http://www.lorvemex.com/core",
   propOrder = {
      "file",
      "filename",
      "thumbnail"
   }
)
public class RepositoryFileInfo
    implements Serializable
{
    private static final long serialVersionUID = 1L;

    // the repository path, kept as text because JAXB cannot bind a File
    private String file;
    private String filename;
    private String thumbnail;
    // Kept out of the XML, so only the base64 text in thumbnail is exchanged. The bytes exist only
    // on the side that decoded them.
    @XmlTransient
    private byte[] decodedThumbnail;

    // JAXB needs this no-argument constructor. It leaves file null, so getFile returns null until
    // a value is bound.
    public RepositoryFileInfo()
    {
    }

    public RepositoryFileInfo(File file)
    {
        // The file must not be null. Only its path text and its last name element are kept.
        this.file = file.getPath();
        this.filename = file.getName();
    }

    public File getFile()
    {
        // A new File is built from the stored text on every call.
        return file == null ? null : new File(file);
    }

    public String getFilename()
    {
        return filename;
    }

    public void setFilename(String filename)
    {
        this.filename = filename;
    }

    public String getThumbnail()
    {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public byte[] getDecodedThumbnail()
    {
        return decodedThumbnail;
    }

    public void setDecodedThumbnail(byte[] decodedThumbnail)
    {
        this.decodedThumbnail = decodedThumbnail;
    }
}
