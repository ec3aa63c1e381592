/*
 * Carries out the storage operations on the local file system under a base directory injected from
 * configuration. Every public method first passes the client path through resolvePath, which
 * rejects targets outside the base and the base itself. The resulting string then goes to the
 * Files helpers or is read directly. A failed rename and a missing file become a ServiceException
 * that carries an HTTP status.
 */
package com.dortedex.fileupload.service.api.impl;

import com.dortedex.fileupload.service.api.dto.FileResource;
import com.dortedex.fileupload.service.api.util.Files;
import com.dortedex.fileupload.service.api.util.UploadConstants;
import com.dortedex.fileupload.service.exception.ServiceException;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileUrlResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

@Service
public class FileServiceImpl implements FileService {

    /**
     * Client paths are joined to this by plain string concatenation, so one side must supply the
     * separator. With base /srv/up/ and path docs/a.png, the target is /srv/up/docs/a.png.
     */
    @Value("${axis.ftp.upload.path}")
    private String basePath;

    private final Logger logger = LoggerFactory.getLogger(FileServiceImpl.class);

    @Override
    public void upload(MultipartFile file, String path) throws IOException {

        String uploadPath = resolvePath(path);

        // A null part means the request was a folder upload, so the path is created as a
        // directory, parents included.
        if (file == null) {
            Files.createFolder(uploadPath);
        } else {
            Files.uploadFile(file, uploadPath);
        }
    }

    @Override
    public void renameFolder(String newPath, String oldPath) {

        String fullNewPath = resolvePath(newPath);
        String fullOldPath = resolvePath(oldPath);

        // File.renameTo reports failure only through its boolean, so a false result is turned into
        // a 400 here.
        if (!Files.renameFolder(fullNewPath, fullOldPath)) {
            throw new ServiceException("Folder could not be renamed", HttpStatus.BAD_REQUEST);
        }
    }

    @Override
    public void delete(String path, String type) throws IOException {

        String deletePath = resolvePath(path);

        // Any type other than file, compared case-insensitively, deletes the path as a whole
        // folder. The type must be non-null; the controller's validation rejects an empty one
        // before this runs.
        if (type.equalsIgnoreCase(UploadConstants.FILE)) {
            Files.deleteFile(deletePath);
        } else {
            Files.deleteFolder(deletePath);
        }
    }

    @Override
    public FileResource getFileAsResource(String path) {

        String filePath = resolvePath(path);
        File file = new File(filePath);

        // A missing path and a directory both fail this test, so only regular files can be
        // downloaded.
        if (!file.isFile()) {
            throw new ServiceException("File does not exist", HttpStatus.NO_CONTENT);
        }

        Resource resource = null;

        try {
            resource = new FileUrlResource(filePath);
        } catch (MalformedURLException e) {
            logger.error("Malformed URL", e);
            throw new ServiceException(e.getMessage(), HttpStatus.BAD_REQUEST);
        }

        return new FileResource(resource, file.lastModified());
    }

    /**
     * Returns the raw concatenated path only after checking its normalized absolute form.
     */
    private String resolvePath(String path) {

        String fullPath = basePath + path;
        Path base = Paths.get(basePath).toAbsolutePath().normalize();
        Path target = Paths.get(fullPath).toAbsolutePath().normalize();

        // Normalizing removes .. segments before the prefix test. With base /srv/up, the path
        // /../etc/x becomes /srv/etc/x and is rejected. An empty path or / resolves to the base
        // itself and is rejected too, so no operation can target the whole base directory.
        if (!target.startsWith(base) || target.equals(base)) {
            throw new ServiceException("Invalid path", HttpStatus.BAD_REQUEST);
        }

        return fullPath;
    }

    public static void main(String[] args) {

        try {

            String myFile =
                    "/home/user/Documents/Project/engage-pro-file-upload-service/module/sample_1555519547142_EngagePro_man-156584__340.png";

            byte[] file = java.nio.file.Files.readAllBytes(Paths.get(myFile));
            System.out.println(new String(file));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
