/*
 * Pairs a readable file resource with its last-modified time in milliseconds, so the controller
 * can serve the body and derive an ETag from one lookup.
 */
package com.dortedex.fileupload.service.api.dto;

import org.springframework.core.io.Resource;

public class FileResource {

    private Resource resource;
    private long lastModified;

    public Resource getResource() {

        return resource;
    }

    public long getLastModified() {

        return lastModified;
    }

    public FileResource(final Resource resource, final long lastModified) {

        super();
        this.resource = resource;
        this.lastModified = lastModified;
    }

}
