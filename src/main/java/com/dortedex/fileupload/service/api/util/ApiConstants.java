/*
 * Holds the charset name and download route prefix, plus the prefix length used to slice request
 * URIs.
 */
package com.dortedex.fileupload.service.api.util;

public interface ApiConstants {
    String UTF_8 = "UTF-8";
    String UPLOAD_GET_API = "/upload";
    int UPLOAD_GET_API_CHARACTER_LENGTH = UPLOAD_GET_API.length();
}
