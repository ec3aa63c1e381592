/*
 * Exposes one REST path for stored files. POST stores a file or creates a folder, PUT renames,
 * DELETE removes, and GET under the prefix streams a stored file back. Upload and delete run the
 * Request checks first; rename has no check of its own. Each handler then hands off to the
 * injected FileService, which resolves client paths against a configured base directory. Nothing
 * is caught here, so failures leave as the exceptions thrown by those collaborators.
 */
package com.dortedex.fileupload.service.api;

import com.dortedex.fileupload.service.api.dto.FileDeleteDto;
import com.dortedex.fileupload.service.api.dto.FileResource;
import com.dortedex.fileupload.service.api.dto.FileUploadDto;
import com.dortedex.fileupload.service.api.impl.FileService;
import com.dortedex.fileupload.service.api.util.ApiConstants;
import com.dortedex.fileupload.service.api.util.Request;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.Resource;
import org.springframework.http.CacheControl;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

@RestController
public class FileUploadController {

    @Autowired
    private FileService fileService;

    @PostMapping("/upload")
    public ResponseEntity<Void> uploadFile(FileUploadDto fileUploadDto) throws IOException {

        Request.verifyFileUploadDto(fileUploadDto);
        // For folder uploads the file part is null, and the service then creates a folder at the
        // path instead of writing one.
        fileService.upload(fileUploadDto.getFile(), fileUploadDto.getPath());
        return new ResponseEntity<>(HttpStatus.CREATED);
    }


    @PutMapping("/upload")
    public ResponseEntity<Void> renameFolder(@RequestParam("newpath") String newPath,
            @RequestParam("oldpath") String oldPath) throws IOException {

        fileService.renameFolder(newPath, oldPath);
        return new ResponseEntity<>(HttpStatus.OK);
    }

    /**
     * Unlike upload, the DTO is read from a JSON request body.
     */
    @DeleteMapping("/upload")
    public ResponseEntity<Void> deleteFolder(@RequestBody FileDeleteDto fileDeleteDto)
            throws IOException {

        Request.verifyFileDeleteDto(fileDeleteDto);
        fileService.delete(fileDeleteDto.getPath(), fileDeleteDto.getType());
        return new ResponseEntity<>(HttpStatus.NO_CONTENT);
    }

    /**
     * The trailing wildcard lets nested paths such as /upload/a/b/c.png reach this one handler.
     */
    @GetMapping(ApiConstants.UPLOAD_GET_API + "/**")
    public ResponseEntity<Resource> getUploadedFile(HttpServletRequest request) {

        // strip the "/upload/" prefix to get the file path relative to the base path
        String path = request.getRequestURI()
                .substring(ApiConstants.UPLOAD_GET_API_CHARACTER_LENGTH + 1);
        // Percent-escapes are decoded before lookup. For the URI /upload/img/a%20b.png, the
        // substring is img/a%20b.png and it decodes to img/a b.png. The decoded name is also what
        // drives the MIME lookup.
        String decodedPath = UriUtils.decode(path, ApiConstants.UTF_8);
        FileResource fileResource = fileService.getFileAsResource(decodedPath);
        // The servlet container maps the file extension to a MIME type and returns null for
        // extensions it does not know.
        String contentType = request.getServletContext().getMimeType(decodedPath);

        if (contentType == null) {
            contentType = "application/octet-stream";
        }

        // The ETag is the file's last-modified time written as a decimal string, so it changes
        // whenever the file is rewritten. Public caches may keep the response for one day, and the
        // disposition asks the browser to show it inline under its stored name.
        return ResponseEntity.ok().contentType(MediaType.parseMediaType(contentType))
                .header(HttpHeaders.ETAG, String.valueOf(fileResource.getLastModified()))
                .cacheControl(CacheControl.maxAge(1, TimeUnit.DAYS).cachePublic())
                .header(HttpHeaders.CONTENT_DISPOSITION, "inline; filename=\""
                        + fileResource.getResource().getFilename() + "\"")
                .body(fileResource.getResource());
    }
}
