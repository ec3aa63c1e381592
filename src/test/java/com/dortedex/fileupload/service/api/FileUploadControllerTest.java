/*
 * Starts the whole application on a random port and drives the /upload endpoints over real HTTP. A
 * fresh temporary directory becomes the upload root, and each test checks the files on disk
 * directly. The tests cover uploads, GET with cache headers and conditional requests, folder
 * creation, renaming and deletion. They also check how client errors and service errors are
 * reported. All tests share one root directory, so each one uses its own path names.
 */
package com.dortedex.fileupload.service.api;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class FileUploadControllerTest {

    private static Path base;

    @Autowired
    private TestRestTemplate rest;

    @DynamicPropertySource
    static void basePath(DynamicPropertyRegistry registry) throws IOException {

        base = Files.createTempDirectory("uploads");
        // The trailing slash is added because the application receives the root as a plain string,
        // presumably joined directly with request paths.
        registry.add("axis.ftp.upload.path", () -> base + "/");
    }

    /**
     * Sends a multipart form, as a browser upload would. A null content leaves out the file part
     * entirely, which is how folder requests and missing-file errors are produced.
     */
    private ResponseEntity<String> post(String path, String type, String content) {

        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        form.add("path", path);
        form.add("type", type);

        if (content != null) {
            // ByteArrayResource reports no filename. Overriding getFilename makes the part go out
            // as a file upload instead of a plain form field.
            form.add("file", new ByteArrayResource(content.getBytes()) {
                @Override
                public String getFilename() {

                    return "local.txt";
                }
            });
        }

        return rest.postForEntity("/upload", form, String.class);
    }

    /**
     * Uses exchange because a DELETE here needs a JSON body, and TestRestTemplate's delete method
     * sends none.
     */
    private ResponseEntity<String> delete(String json) {

        HttpHeaders headers = new HttpHeaders();
        headers.add(HttpHeaders.CONTENT_TYPE, "application/json");
        return rest.exchange("/upload", HttpMethod.DELETE, new HttpEntity<>(json, headers),
                String.class);
    }

    @Test
    void uploadsAFileAndServesItWithCacheHeaders() throws IOException {

        // Creates the parent folder first, so the test does not rely on the upload creating it.
        Files.createDirectories(base.resolve("docs"));
        assertThat(post("docs/note.txt", "file", "hello").getStatusCode()).isEqualTo(HttpStatus.CREATED);
        assertThat(Files.readString(base.resolve("docs/note.txt"))).isEqualTo("hello");

        ResponseEntity<String> got = rest.getForEntity("/upload/docs/note.txt", String.class);
        HttpHeaders headers = got.getHeaders();
        assertThat(got.getBody()).isEqualTo("hello");
        assertThat(headers.getContentType().toString()).isEqualTo("text/plain");
        // The expected ETag is the file's last-modified time in milliseconds, wrapped in double
        // quotes.
        assertThat(headers.getETag())
                .isEqualTo("\"" + base.resolve("docs/note.txt").toFile().lastModified() + "\"");
        assertThat(headers.getCacheControl()).isEqualTo("max-age=86400, public");
        assertThat(headers.getContentDisposition().toString()).isEqualTo("inline; filename=\"note.txt\"");

        // Sending the ETag back as If-None-Match must produce 304 with no body.
        HttpHeaders ifNoneMatch = new HttpHeaders();
        ifNoneMatch.setIfNoneMatch(headers.getETag());
        assertThat(rest.exchange("/upload/docs/note.txt", HttpMethod.GET,
                new HttpEntity<>(ifNoneMatch), String.class).getStatusCode())
                .isEqualTo(HttpStatus.NOT_MODIFIED);
    }

    @Test
    void createsRenamesAndDeletesFolders() throws IOException {

        assertThat(post("a/b", "folder", null).getStatusCode()).isEqualTo(HttpStatus.CREATED);
        assertThat(base.resolve("a/b")).isDirectory();

        // Renames folder a to c. The nested folder b must move along with it.
        rest.put("/upload?newpath=c&oldpath=a", null);
        assertThat(base.resolve("a")).doesNotExist();
        assertThat(base.resolve("c/b")).isDirectory();

        Files.writeString(base.resolve("c/b/f.txt"), "x");
        assertThat(delete("{\"path\":\"c/b/f.txt\",\"type\":\"file\"}").getStatusCode())
                .isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(base.resolve("c/b/f.txt")).doesNotExist();

        // g.txt is written first so that the folder delete runs on a non-empty tree.
        Files.writeString(base.resolve("c/b/g.txt"), "x");
        assertThat(delete("{\"path\":\"c\",\"type\":\"folder\"}").getStatusCode())
                .isEqualTo(HttpStatus.NO_CONTENT);
        assertThat(base.resolve("c")).doesNotExist();
    }

    @Test
    void answersClientErrorsWithTheirStatusAndErrors() {

        // Every client error shares this JSON prefix. Only the detail text differs: a missing
        // file, an empty path, a missing type or an unknown type.
        String title = "{\"errors\":[{\"title\":\"Invalid POST request\",\"detail\":\"";
        assertBadRequest(post("a.txt", "file", null), title + "File is expected\"}]}");
        assertBadRequest(post("", "folder", null), title + "path is expected\"}]}");
        assertBadRequest(post("a", null, null), title + "type is expected\"}]}");
        assertBadRequest(post("a", "x", null),
                title + "Invalid type, should be either be file or folder\"}]}");
        assertBadRequest(delete("{\"path\":\"a\"}"), title + "type is expected\"}]}");
    }

    @Test
    void answersServiceErrorsWithTheirStatusAndMessage() throws IOException {

        // A missing file is answered with 204, not 404.
        assertThat(rest.getForEntity("/upload/missing.txt", String.class).getStatusCode())
                .isEqualTo(HttpStatus.NO_CONTENT);

        // A sibling of the upload root, reached through "../". The rename must refuse it and leave
        // both the sibling and the target untouched.
        Path outside = Files.createDirectories(base.resolveSibling(base.getFileName() + "-outside"));
        assertBadRequest(rest.exchange("/upload?newpath=moved&oldpath=../" + outside.getFileName(),
                HttpMethod.PUT, null, String.class), "Invalid path");
        assertThat(outside).isDirectory();
        assertThat(base.resolve("moved")).doesNotExist();

        // An empty path would name the root itself, so it is rejected and the root survives.
        assertBadRequest(delete("{\"path\":\"\",\"type\":\"folder\"}"), "Invalid path");
        assertThat(base).isDirectory();
    }

    /**
     * Requires both status 400 and an exact match on the body text.
     */
    private void assertBadRequest(ResponseEntity<String> response, String body) {

        assertThat(response.getStatusCode()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(response.getBody()).isEqualTo(body);
    }
}
