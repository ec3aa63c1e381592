/*
 * Declares the storage operations the controller calls: upload or folder creation, rename, delete
 * by type, and loading one file for download.
 */
package com.dortedex.fileupload.service.api.impl;

import com.dortedex.fileupload.service.api.dto.FileResource;

import java.io.IOException;

import org.springframework.web.multipart.MultipartFile;

public interface FileService {
    void upload(MultipartFile file, String path) throws IOException;

    void renameFolder(String newPath, String oldPath);

    void delete(String path, String type) throws IOException;

    FileResource getFileAsResource(String path);
}
