/*
 * Runs every SFTP helper in Files against an in-process SSH server whose file system is a
 * temporary directory. The helpers create, upload, rename and delete in sequence, each step
 * building on the last, and the results are checked on the local disk. The test also checks that
 * no sessions stay open afterwards, and that a wrong password fails without changing anything.
 */
package com.dortedex.fileupload.service.api.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.jcraft.jsch.JSchException;

import java.nio.file.Path;
import java.util.List;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockMultipartFile;

class FilesSftpTest {

    @TempDir
    Path root;

    @Test
    void worksOnAnSftpServerOnPort22() throws Exception {

        // Apache SSHD's embedded server stands in for a real SFTP host.
        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("localhost");
        // The helpers take only a host, user and password, never a port. The server therefore has
        // to listen on the default SSH port, 22.
        server.setPort(22);
        server.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Only the user "user" with the password "secret" is accepted, so the failure case below
        // can use a wrong password.
        server.setPasswordAuthenticator((user, password, session) ->
                user.equals("user") && password.equals("secret"));
        server.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
        // Maps the SFTP root "/" onto the temporary directory, so "/docs" appears as root/docs.
        server.setFileSystemFactory(new VirtualFileSystemFactory(root));
        server.start();

        try {
            Files.createFolderSftp("/docs", "user", "secret", "localhost");
            assertThat(root.resolve("docs")).isDirectory();

            Files.uploadFileSftp(new MockMultipartFile("file", "a.txt", null, "hello".getBytes()),
                    "/docs/a.txt", "user", "secret", "localhost");
            assertThat(root.resolve("docs/a.txt")).hasContent("hello");

            // The new path comes first and the old path second, so this moves /docs to /papers
            // along with its contents.
            Files.renameFolderSftp("/papers", "/docs", "user", "secret", "localhost");
            assertThat(root.resolve("docs")).doesNotExist();
            assertThat(root.resolve("papers/a.txt")).hasContent("hello");

            Files.deleteFileSftp("/papers/a.txt", "user", "secret", "localhost");
            assertThat(root.resolve("papers/a.txt")).doesNotExist();

            Files.deleteFolderSftp("/papers", "user", "secret", "localhost");
            assertThat(root.resolve("papers")).doesNotExist();

            java.nio.file.Files.createDirectories(root.resolve("tree/inner"));
            java.nio.file.Files.writeString(root.resolve("tree/b.txt"), "b");
            java.nio.file.Files.writeString(root.resolve("tree/inner/c.txt"), "c");
            // Deletes a tree holding a file and a nested folder with its own file. This checks
            // that children are removed before their parents.
            Files.deleteSftpFolderRecursively("/tree", "user", "secret", "localhost");
            assertThat(root.resolve("tree")).doesNotExist();

            // Waits up to five seconds for sessions to close. This shows that each helper
            // disconnects when it finishes, instead of checking only once.
            long deadline = System.currentTimeMillis() + 5000;
            while (!server.getActiveSessions().isEmpty() && System.currentTimeMillis() < deadline) {
                Thread.sleep(50);
            }
            assertThat(server.getActiveSessions()).isEmpty();

            // A rejected login surfaces as a JSchException with this exact message, and no folder
            // is created.
            assertThatThrownBy(() -> Files.createFolderSftp("/x", "user", "wrong", "localhost"))
                    .isInstanceOf(JSchException.class).hasMessage("Connection Failed.");
            assertThat(root.resolve("x")).doesNotExist();
        } finally {
            // Stops the server immediately, even if an assertion failed.
            server.stop(true);
        }
    }
}
