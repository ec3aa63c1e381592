/*
 * Type names accepted by validation, compared case-insensitively against request values.
 */
package com.dortedex.fileupload.service.api.util;

public interface UploadConstants {
    String FILE = "file";
    String FOLDER = "folder";
}
