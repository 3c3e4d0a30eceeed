package com.mt.mtstar.common.util;

import com.mt.mtstar.common.constant.FtpTransModeEnum;
import com.mt.mtstar.domain.business.FtpBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.AntPathMatcher;
import org.springframework.util.StringUtils;

/**
 * Ftp Tool
 */
public class FtpTool {

    /**
     * Outcome of downloadResume; NOT_LATEST means the listener stopped the transfer and the
     * partial file was kept.
     */
    public enum FtpDownloadStatus {
        SUCCESS,
        FAILED,
        NOT_LATEST
    }

    /**
     * Called once per 5 MiB received, with totalSize taken from the remote listing; returning
     * false aborts the download.
     */
    public interface FtpFileDownloadListener {
        boolean shouldContinue(long downloadedSize, long totalSize);
    }

    private static final Logger logger = LoggerFactory.getLogger(FtpTool.class);

    /**
     * 断点续传间隔：5M
     */
    private static final int DOWNLOAD_INTERVAL = 5 * 1024 * 1024;
    /**
     * Set by connect or setFtp. All other instance methods use it directly, so connect must
     * succeed first.
     */
    private FTPClient ftp;

    /**
     * Connect ftpClient
     *
     * @param remoteFileHost
     * @param remoteFilePort
     * @param remoteUserName
     * @param password
     * @param remoteTransMode
     * @return result
     */
    public boolean connect(String remoteFileHost, int remoteFilePort, String remoteUserName, String password, Integer remoteTransMode) {
        // An empty host returns before a client is created, leaving any previous client in the
        // field.
        if(StringUtils.isEmpty(remoteFileHost)) {
            return false;
        }

        try {
            ftp = new FTPClient();
            // A port of zero or less falls back to the client's default FTP port.
            if (remoteFilePort > 0) {
                ftp.connect(remoteFileHost, remoteFilePort);
            } else {
                ftp.connect(remoteFileHost);
            }

            // This reply is the server greeting; anything outside 2xx counts as a refusal.
            int reply = ftp.getReplyCode();
            if (!FTPReply.isPositiveCompletion(reply)) {
                ftp.disconnect();
                logger.warn("FTP server refused connection.");
                return false;
            }

            if (!ftp.login(remoteUserName, password)) {
                ftp.logout();
                ftp.disconnect();
                logger.warn("FTP login failed.");
                return false;
            }

            // Binary type keeps file bytes unchanged. A remoteTransMode not equal to the ACTIVE
            // value selects passive mode.
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            if (FtpTransModeEnum.ACTIVE.value().equals(remoteTransMode)) {
                ftp.enterLocalActiveMode();
            } else {
                ftp.enterLocalPassiveMode();
            }
            // The reply is not checked, so servers without UTF8 support still connect.
            ftp.sendCommand("opts utf8 on");//utf8支持中文
        } catch (Exception e) {
            logger.error("Exception while connecting ftp.", e);
            // Any failure closes the socket if it opened; errors from that close are ignored.
            if (ftp != null && ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (Exception f) {
                    // do nothing
                }
            }
            logger.error("Could not connect to server.", e);
            return false;
        }

        return true;
    }

    /**
     * Obtain the date the file was last modified
     *
     * @param remote
     * @return Date
     */
    public Date getFileTimestamp(String remote) {
        if(StringUtils.isEmpty(remote)){
            return null;
        }

        if(ftp == null || !ftp.isConnected()) {
            return null;
        }

        try {
            // UTF-8 bytes are wrapped as a String in the control encoding (ISO-8859-1 by default),
            // which maps one char per byte. The client therefore sends the original UTF-8 bytes on
            // the wire.
            String realString = new String(remote.getBytes("utf-8"), FTP.DEFAULT_CONTROL_ENCODING);
            // MDTM returns null when the server rejects the path, which is passed on as null.
            FTPFile file = ftp.mdtmFile(realString);
            if(file == null) {
                return null;
            }
            return file.getTimestamp().getTime();
        } catch (Exception e) {
            logger.error("Exception while getting file modification time.", e);
        }

        return null;
    }

    public FTPFile getFtpFile(String remote) {
        if(StringUtils.isEmpty(remote)) {
            return null;
        }

        if(ftp == null || !ftp.isConnected()) {
            return null;
        }

        try {
            if (!remote.contains("*")) {
                String realString = new String(remote.getBytes("utf-8"), FTP.DEFAULT_CONTROL_ENCODING);
                return ftp.mdtmFile(realString);
            } else {
                String path = new String(remote.getBytes("utf-8"), FTP.DEFAULT_CONTROL_ENCODING);
                int index = remote.lastIndexOf("/");
                String ftpFilePath = remote.substring(0, index);

                AntPathMatcher antPathMatcher = new AntPathMatcher();
                boolean isMatch;
                String ftpFileName;
                String ftpFullPath = "";
                // This also changes the session's working directory for every later call on this
                // instance.
                if (ftp.changeWorkingDirectory(ftpFilePath)) {
                    FTPFile[] ftpFiles = ftp.listFiles();
                    int totalCount = ftpFiles.length;
                    // The first entry whose folder-joined name matches the Ant-style pattern is
                    // fetched with MDTM. totalCount counts down, so on the last entry without a
                    // match, MDTM is sent for the pattern itself. For example, with three
                    // non-matching entries the count goes 3, 2, then 1 at the third. An empty
                    // listing falls through to null.
                    for (FTPFile ftpFile : ftpFiles) {
                        ftpFileName = ftpFile.getName();
                        ftpFullPath = ftpFilePath + "/" + ftpFileName;
                        isMatch = antPathMatcher.match(path, ftpFullPath);
                        if (isMatch) {
                            return ftp.mdtmFile(ftpFullPath);
                        } else {
                            if (totalCount == 1) {
                                return ftp.mdtmFile(path);
                            } else {
                                totalCount--;
                                continue;
                            }
                        }
                    }
                } else {
                    return null;
                }
            }
        } catch (Exception e) {
            logger.error("Exception while get file " + remote, e);
        }

        return null;
    }

    public boolean isFtpDirExist(String remote) {
        if(StringUtils.isEmpty(remote)) {
            return false;
        }

        if(ftp == null || !ftp.isConnected()) {
            return false;
        }

        try {
            // On success the working directory is left at remote.
            if(ftp.changeWorkingDirectory(remote)){
                return true;
            }
        } catch (Exception e) {
            logger.error("Exception while get filePath" + remote, e);
        }

        return false;
    }

    /**
     * Download File To Specified Path
     *
     * @param remote        Download the file path on the remote server
     * @param local         To download the specified path of the computer
     * @return              Download result
     */
    public boolean download(String remote, String local) {
        if(StringUtils.isEmpty(remote)) {
            return false;
        }

        if(StringUtils.isEmpty(local)) {
            return false;
        }

        OutputStream output = null;
        try {
            File localFile = new File(local);
            // createFile makes parent folders, and FileOutputStream then truncates any existing
            // file. A refused transfer returns false but leaves the emptied local file behind.
            FileUtils.createFile(localFile);
            output = new FileOutputStream(localFile);
            String realString = new String(remote.getBytes("utf-8"), FTP.DEFAULT_CONTROL_ENCODING);
            if (!ftp.retrieveFile(realString, output)) {
                return false;
            }
        } catch (Exception e) {
            logger.error("Exception while downloading from " + remote + " to " + local, e);
            return  false;
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (Exception f) {
                    logger.error("Exception while closing output stream.", f);
                }
            }
        }
        return true;
    }

    /**
     * Download file resume.
     *
     * @param remote    Download the file path on the remote server
     * @param local     To download the specified path of the computer
     * @param listener  Resume listener
     * @return          Download status
     */
    public FtpDownloadStatus downloadResume(String remote, String local, FtpFileDownloadListener listener) {
        if(StringUtils.isEmpty(remote)) {
            return FtpDownloadStatus.FAILED;
        }

        if(StringUtils.isEmpty(local)) {
            return FtpDownloadStatus.FAILED;
        }

        if(listener == null){
            return FtpDownloadStatus.FAILED;
        }

        FtpDownloadStatus ret;
        OutputStream output = null;
        InputStream input = null;
        // The local length before this attempt; the catch block compares against it to see whether
        // this attempt wrote anything.
        long startSize = new File(local).length();
        try {
            String realString = new String(remote.getBytes("utf-8"), FTP.DEFAULT_CONTROL_ENCODING);
            FTPFile[] ftpFiles = ftp.listFiles(realString);
            // Zero entries means the file is missing; several mean the path named a folder or
            // pattern. Both fail.
            if (ftpFiles.length != 1) {
                logger.error("File not found while downloading from " + remote + " to " + local);
                return FtpDownloadStatus.FAILED;
            }
            long totalSize = ftpFiles[0].getSize();

            File localFile = new File(local);
            long downloadedSize = 0;
            // A local file at least as long as the remote one counts as done without any transfer.
            // A shorter one is appended to after REST, e.g. local 3,000,000 of 10,000,000 bytes
            // restarts the server at byte 3,000,000.
            if (localFile.exists()) {
                downloadedSize = localFile.length();
                if (downloadedSize >= totalSize) {
                    return FtpDownloadStatus.SUCCESS;
                }
                output = new FileOutputStream(localFile, true);

                ftp.setRestartOffset(downloadedSize);
            } else {
                FileUtils.createFile(localFile);
                output = new FileOutputStream(localFile);
            }

            // The server reply for this stream must be read with completePendingCommand once the
            // stream ends, before the connection can take another command.
            input = ftp.retrieveFileStream(realString);
            byte[] bytes = new byte[1024];
            int c;
            // Checkpoints start at the resume offset, so the listener is first asked after
            // 5,242,880 new bytes; for example, resuming at 3,000,000 gives the first call at
            // 8,242,880 or more.
            long checkPointSize = downloadedSize;
            while ((c = input.read(bytes)) != -1) {
                output.write(bytes, 0, c);
                downloadedSize += c;
                if (downloadedSize - checkPointSize >= DOWNLOAD_INTERVAL) {
                    checkPointSize = downloadedSize;
                    if (!listener.shouldContinue(downloadedSize, totalSize)) {
                        logger.info("New version released while downloading last version.");
                        // The stream is closed before reading the final reply so the transfer is
                        // ended. The partial file remains for a later resume.
                        input.close();
                        ftp.completePendingCommand();
                        return FtpDownloadStatus.NOT_LATEST;
                    }
                }
            }

            // Only the server's final transfer reply decides success, not the byte count.
            if (ftp.completePendingCommand()) {
                return FtpDownloadStatus.SUCCESS;
            } else {
                return FtpDownloadStatus.FAILED;
            }
        } catch (Exception e) {
            logger.error("Exception while downloading from " + remote + " to " + local, e);
            // retry only after a try that got further: a dead connection gets no further
            if (new File(local).length() <= startSize) {
                return FtpDownloadStatus.FAILED;
            }
            // Streams are closed before the 60-second wait so appended bytes are on disk for the
            // next attempt's length check. The retry resumes from that length, and each retry adds
            // one level of recursion.
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(output);
            try {
                TimeUnit.SECONDS.sleep(60);
                ret = downloadResume(remote, local, listener);
            } catch (InterruptedException exception) {
                logger.error("Exception while sleeping for retry download.", exception);
                return FtpDownloadStatus.FAILED;
            }
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Exception f) {
                    logger.error("Exception while closing input stream.", f);
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (Exception f) {
                    logger.error("Exception while closing output stream.", f);
                }
            }
        }
        // ret is set only by the retry path; every other path returns earlier.
        return ret;
    }

    /**
     * Upload File To Specified Path
     *
     * @param localFileFullName     Upload the file path on computer
     * @param fileName              Upload a file name
     * @param hostDir               To upload a specified remote server path
     * @return                      Upload result
     */
    public boolean upload(String localFileFullName, String fileName, String hostDir) {
        if(StringUtils.isEmpty(localFileFullName)) {
            return false;
        }

        if(StringUtils.isEmpty(hostDir)) {
            return false;
        }

        try (InputStream inputStream = new FileInputStream(new File(localFileFullName))) {
            // hostDir and fileName are joined without a separator, so hostDir needs a trailing
            // '/', e.g. "/in/" + "a.txt".
            String realString = new String((hostDir + fileName).getBytes("utf-8"),
                    FTP.DEFAULT_CONTROL_ENCODING);
            return ftp.storeFile(realString, inputStream);
        } catch (Exception e) {
            logger.error("Exception while uploading from " + localFileFullName + " to " + hostDir + fileName, e);
            return false;
        }
    }

    /**
     * Deleted server file
     *
     * @param remote    Delete the specified file path of the server
     * @return          Delete result
     */
    public boolean delete(String remote) {
        if (StringUtils.isEmpty(remote)) {
            return false;
        }
        try {
            String realString = new String(remote.getBytes("utf-8"), FTP.DEFAULT_CONTROL_ENCODING);
            // Returns the server's DELE result; only IOException is caught here.
            return ftp.deleteFile(realString);
        } catch (IOException e) {
            logger.error("Exception while deleting file from " + remote, e);
        }

        return false;
    }

    /**
     * Disconnect
     */
    public void disconnect() {
        // Logout and disconnect sit in separate try blocks so a failed logout still closes the
        // socket; calling this before connect does nothing.
        try {
            if (this.ftp != null) {
                this.ftp.logout();
            }
        } catch (Exception e) {
            logger.error("Exception while logout from ftp.", e);
        }

        try {
            if (this.ftp != null && this.ftp.isConnected()) {
                this.ftp.disconnect();
            }
        } catch (Exception e) {
            logger.error("Exception while disconnecting ftp.", e);
        }
    }

    public FTPClient getFtp() {
        return ftp;
    }

    public void setFtp(FTPClient ftp) {
        // Lets a caller supply a client; a later connect replaces it.
        this.ftp = ftp;
    }


    public static FtpBean parseFtpPath(String ftpPath) {
        FtpBean ftpBean = new FtpBean();
        if(ftpPath.startsWith("ftp://")){
            String hostPart = ftpPath.substring(6);
            int port = FTP.DEFAULT_PORT;
            int colonIndex = hostPart.indexOf(":");
            int slashIndex = hostPart.indexOf("/");
            String ip;
            // A colon counts as the port separator only before the first '/', so colons in the
            // path are left alone. A non-numeric port throws NumberFormatException, and a URL with
            // no '/' after the host throws StringIndexOutOfBoundsException.
            if(colonIndex != -1 && colonIndex < slashIndex){
                ip = hostPart.substring(0, colonIndex);
                String pathPart = hostPart.substring(colonIndex + 1);

                slashIndex = pathPart.indexOf("/");
                port = Integer.valueOf(pathPart.substring(0, slashIndex));
                hostPart = pathPart.substring(slashIndex);
            }
            else{
                slashIndex = hostPart.indexOf("/");
                ip = hostPart.substring(0, slashIndex);
                hostPart = hostPart.substring(slashIndex);
            }

            ftpBean.setHost(ip);
            ftpBean.setPort(port);

            int beginIndex = 0;
            int endIndex = hostPart.lastIndexOf("/");
            if(endIndex != -1){
                ftpBean.setFolderPath(hostPart.substring(beginIndex, endIndex));
                ftpBean.setFileName(hostPart.substring(endIndex + 1));
            }
            else{
                //不带路径，直接是文件名
                ftpBean.setFolderPath("");
                ftpBean.setFileName(hostPart);
            }
        }

        return ftpBean;
    }
}
