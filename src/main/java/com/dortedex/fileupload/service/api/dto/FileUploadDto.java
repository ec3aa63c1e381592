/*
 * Holds the target path, the type and the multipart file of one upload request, with accessors
 * generated by Lombok.
 */
package com.dortedex.fileupload.service.api.dto;

import lombok.Data;

import org.springframework.web.multipart.MultipartFile;

@Data
public class FileUploadDto {

    private String path;
    private String type;
    private MultipartFile file;
}
