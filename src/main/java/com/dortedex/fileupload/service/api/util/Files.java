/*
 * Static helpers that work on files and folders, either on the local file system through java.io
 * or on a remote host over SFTP using JSch. Each SFTP helper opens a fresh session and channel
 * through establishConnection with the given credentials, does one operation, then disconnects the
 * session in a finally block. Nothing is shared between calls. The local helpers report failure in
 * different ways: a boolean result, a silent no-op, or an IOException, depending on the method.
 */
package com.dortedex.fileupload.service.api.util;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.apache.tomcat.util.http.fileupload.FileUtils;
import org.springframework.web.multipart.MultipartFile;

public class Files {
    private static final String CONFIG_KEY = "StrictHostKeyChecking";
    private static final String CONFIG_VALUE = "no";
    private static final String CHANNEL_TYPE = "sftp";

    public static void uploadFile(MultipartFile imageToUpload, String path) throws IOException {

        // An empty original filename means the form field was submitted without a chosen file, so
        // nothing is written and no error is raised.
        if (imageToUpload != null && !imageToUpload.getOriginalFilename().equals("")) {
            // The path is the full destination file name, not a folder; transferTo writes the
            // upload to exactly that file.
            imageToUpload.transferTo(new File(path));
        }
    }

    public static boolean deleteFile(String path) {

        File file = new File(path);

        // Missing paths and directories return false without touching the disk.
        if (file.exists() && !file.isDirectory()) {
            return file.delete();
        }

        return false;
    }

    public static void uploadFileSftp(MultipartFile imageToUpload, String path, String user,
            String pass, String host) throws SftpException, IOException, JSchException {

        ChannelSftp sftpChannel = establishConnection(user, pass, host);

        // The stream is closed by try-with-resources. The finally block still disconnects the
        // session that owns the channel when put throws.
        try (InputStream inputStream = imageToUpload.getInputStream()) {
            sftpChannel.put(inputStream, path);
        } finally {
            sftpChannel.getSession().disconnect();
        }
    }

    public static void createFolder(String path) {

        // mkdirs creates any missing parents. Its result is ignored, so an existing folder and a
        // failed creation both pass silently.
        new File(path).mkdirs();
    }

    public static void createFolderSftp(String path, String user, String pass, String host)
            throws SftpException, IOException, JSchException {

        ChannelSftp sftpChannel = establishConnection(user, pass, host);

        try {
            // Unlike the local version, SFTP mkdir creates only the last path component, so
            // parents must already exist.
            sftpChannel.mkdir(path);
        } finally {
            sftpChannel.getSession().disconnect();
        }
    }

    public static void deleteFileSftp(String path, String user, String pass, String host)
            throws SftpException, JSchException {

        ChannelSftp sftpChannel = establishConnection(user, pass, host);

        try {
            sftpChannel.rm(path);
        } finally {
            sftpChannel.getSession().disconnect();
        }
    }

    /**
     * Takes the new path first but renames the old directory onto it, so arguments passed in the
     * usual source-then-target order would be swapped.
     */
    public static boolean renameFolder(String newPath, String oldPath) {
        File oldDir = new File(oldPath);
        File newDir = new File(newPath);
        return oldDir.renameTo(newDir);
    }

    public static void renameFolderSftp(String newPath, String oldPath, String user, String pass,
            String host) throws SftpException, IOException, JSchException {

        ChannelSftp sftpChannel = establishConnection(user, pass, host);

        try {
            sftpChannel.rename(oldPath, newPath);
        } finally {
            sftpChannel.getSession().disconnect();
        }
    }

    public static void deleteFolder(String path) throws IOException {

        // Removes the folder together with all of its contents.
        FileUtils.deleteDirectory(new File(path));
    }

    public static void deleteFolderSftp(String path, String user, String pass, String host)
            throws SftpException, JSchException {

        ChannelSftp sftpChannel = establishConnection(user, pass, host);

        try {
            // SFTP rmdir removes only an empty directory; deleteSftpFolderRecursively handles
            // folders that still hold entries.
            sftpChannel.rmdir(path);
        } finally {
            sftpChannel.getSession().disconnect();
        }
    }

    public static void deleteSftpFolderRecursively(String path, String user, String pass,
            String host) throws JSchException, SftpException {

        ChannelSftp sftpChannel = establishConnection(user, pass, host);

        try {
            // Changing into the path first fails with SftpException when it is not a reachable
            // directory, before anything is deleted.
            sftpChannel.cd(path);

            deleteFolderRecursively(path, sftpChannel);
            // The folder itself is removed only after the recursive pass has emptied it.
            sftpChannel.rmdir(path);
        } finally {
            sftpChannel.getSession().disconnect();
        }
    }

    private static void deleteFolderRecursively(String path, ChannelSftp sftpChannel)
            throws JSchException, SftpException {

        // The listing includes the . and .. entries, which are skipped below; following them would
        // recurse into the same folder or its parent.
        Vector<ChannelSftp.LsEntry> entries = sftpChannel.ls(path);

        for (int i = 0; i < entries.size(); i++) {

            if (!entries.get(i).getFilename().equals(".")
                    && !entries.get(i).getFilename().equals("..")) {

                // Depth-first: each subfolder is emptied before it is removed. With /a holding
                // b/c.txt, the call recurses into /a/b, removes /a/b/c.txt, then removes /a/b.
                if (entries.get(i).getAttrs().isDir()) {
                    deleteFolderRecursively(path + "/" + entries.get(i).getFilename(), sftpChannel);
                    sftpChannel.rmdir(path + "/" + entries.get(i).getFilename());
                } else {
                    sftpChannel.rm(path + "/" + entries.get(i).getFilename());
                }
            }
        }
    }

    /**
     * Returns a connected channel, and the caller owns disconnecting its session. The two-argument
     * getSession uses the default SSH port.
     */
    private static ChannelSftp establishConnection(String user, String password, String host)
            throws JSchException {

        ChannelSftp sftpChannel;

        try {
            JSch jsch = new JSch();
            Session session = jsch.getSession(user, host);
            session.setConfig(CONFIG_KEY, CONFIG_VALUE);
            session.setPassword(password);
            session.connect();

            sftpChannel = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
            sftpChannel.connect();
        } catch (JSchException e) {
            // Any failure in session or channel setup is rethrown under one message, with the JSch
            // cause kept.
            throw new JSchException("Connection Failed.", e);
        }
        return sftpChannel;
    }


}
