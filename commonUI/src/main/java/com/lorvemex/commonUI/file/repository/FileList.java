/*
 * Holds a list of RepositoryFileInfo entries for JAXB as the root element fileList in the core
 * namespace, with its own process data type and qualified name. Apart from those names it matches
 * CoreFileList, and the class is marked deprecated.
 */
package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.application.process.ApplicationProcessDataType;
import com.lorvemex.core.application.process.IApplicationProcessDataType;
import com.lorvemex.core.entities.PropertyValidationException;
import com.lorvemex.core.utilities.Logger;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * Marked deprecated, so compilers warn on each use; the element and type names below still
 * identify it on the wire as fileList and FileList.
 */
@Deprecated
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
   name = "FileList",
   namespace = "http://www.lorvemex.com/core",
   propOrder = {
      "filesList"
   }
)

@XmlRootElement(
   name = "fileList",
   namespace = "http://www.lorvemex.com/core"
)
public class FileList
   implements IFileList

{

	private static final Logger logger = Logger.getLogger(FileList.class);

	private static final long serialVersionUID = 1L;

    public final static String ENTITY_NAME = "fileList";
    // The qualified name must stay in step with the XmlRootElement name and namespace above.
    public final static QName ENTITY_QNAME = new QName("http://www.lorvemex.com/core",
    		ENTITY_NAME, "core");
    public final static String ENTITY_DATA_TYPE_NAME = "lorvemex.commonUI.file.repository.FileList";
    // The data type is declared against the IFileList interface name, the same interface
    // CoreFileList uses.
    public final static IApplicationProcessDataType ENTITY_DATA_TYPE = new ApplicationProcessDataType(
    		ENTITY_DATA_TYPE_NAME, IFileList.class.getName());

    // An empty list until replaced, so a new instance never returns null from the getter.
    private List<RepositoryFileInfo> filesList = new ArrayList<RepositoryFileInfo>();

	
    @Override
	public void setFilesList(List<RepositoryFileInfo> filesList) throws PropertyValidationException {
		// Keeps the caller's list reference without copying it, and stores null if given null.
		this.filesList = filesList;
	}

	@Override
	public List<RepositoryFileInfo> getFilesList() {
		return filesList;
	}

	
	
	public IApplicationProcessDataType getEntityDataType() {
		return ENTITY_DATA_TYPE;
	}

	@Override
	public QName getEntityQName() {
		return ENTITY_QNAME;
	}

	
}
