/*
 * Holds the path and type that one delete request names, with accessors generated by Lombok.
 */
package com.dortedex.fileupload.service.api.dto;

import lombok.Data;

@Data
public class FileDeleteDto {

    private String path;
    private String type;
}
