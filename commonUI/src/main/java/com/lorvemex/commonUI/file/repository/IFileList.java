package com.lorvemex.commonUI.file.repository;

import com.lorvemex.core.entities.IEntity;
import com.lorvemex.core.entities.PropertyValidationException;

import java.util.List;

import javax.xml.namespace.QName;

/**
 * The list of files that a file repository answers a listing with.
 */
public interface IFileList extends IEntity
{
    /**
     * The entries of the listing, one per repository file.
     */
    List<RepositoryFileInfo> getFilesList();

    void setFilesList(List<RepositoryFileInfo> filesList) throws PropertyValidationException;

    QName getEntityQName();
}
