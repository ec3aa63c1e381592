/*
 * Checks incoming DTOs before the service touches storage, collecting messages in an Errors object
 * and throwing ClientException with status 400. A missing path or file adds an error and checking
 * goes on, so several problems can be reported together. A missing or invalid type throws at once,
 * because the later checks call methods on the type.
 */
package com.dortedex.fileupload.service.api.util;

import com.dortedex.fileupload.service.api.dto.FileDeleteDto;
import com.dortedex.fileupload.service.api.dto.FileUploadDto;
import com.dortedex.fileupload.service.exception.ClientException;

import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;

public class Request {

    public static void verifyFileUploadDto(FileUploadDto fileUploadDto) {

        final String title = "Invalid POST request";
        Errors errors = new Errors();

        // A null DTO throws here, before any getter is called on it.
        if (fileUploadDto == null) {
            addAndThrowException(title, "Fields path and type are mandatory", errors);
        }

        if (StringUtils.isEmpty(fileUploadDto.getPath())) {
            errors.addError(Errors.Error.builder().title(title).detail("path is expected").build());
        }

        if (StringUtils.isEmpty(fileUploadDto.getType())) {
            addAndThrowException(title, "type is expected", errors);
        }

        // Only file or folder, in any letter case, gets past this point.
        if (!fileUploadDto.getType().equalsIgnoreCase(UploadConstants.FILE) &&
                !fileUploadDto.getType().equalsIgnoreCase(UploadConstants.FOLDER)) {
            addAndThrowException(title, "Invalid type, should be either be file or folder", errors);
        }

        // The file part is required only for file uploads. With type file, an empty path and no
        // file, both errors are reported in one 400.
        if (fileUploadDto.getType().equalsIgnoreCase(UploadConstants.FILE) && fileUploadDto.getFile() == null) {
            errors.addError(Errors.Error.builder().title(title).detail("File is expected").build());
        }

        if (errors.getErrors().size() > 0) {
            throw new ClientException(HttpStatus.BAD_REQUEST, errors);
        }
    }

    /**
     * Always throws and never returns, so the caller's following lines do not run.
     */
    private static void addAndThrowException(String title, String detail, Errors errors) {

        errors.addError(Errors.Error.builder().title(title).detail(detail).build());

        throw new ClientException(HttpStatus.BAD_REQUEST, errors);
    }

    public static void verifyFileDeleteDto(FileDeleteDto fileDeleteDto) {

        final String title = "Invalid POST request";
        Errors errors = new Errors();

        // Only the type is checked; the delete path is left to resolvePath in the service.
        if (StringUtils.isEmpty(fileDeleteDto.getType())) {
            addAndThrowException(title, "type is expected", errors);
            buildAndThrowException("Invalid DELETE request", "type is expected");
        }
    }

    /**
     * Builds a fresh Errors each call, so no earlier messages are carried over.
     */
    private static void buildAndThrowException(String title, String detail) {

        Errors errors = new Errors();
        errors.addError(Errors.Error.builder().title(title).detail(detail).build());
        throw new ClientException(HttpStatus.BAD_REQUEST, errors);
    }
}
