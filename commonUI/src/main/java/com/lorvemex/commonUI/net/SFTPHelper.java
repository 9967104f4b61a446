/*
 * Implements the FTP helper contract over SFTP with JSch, keeping one open channel and its session
 * in fields that every remote operation uses, so openConnection must run first. Login is by
 * password through the Commons VFS client factory, or by an RSA key pair rewritten as an in-memory
 * JSch identity. SFtpUserInfo answers the password, passphrase and host-key prompts from the
 * connection details. Uploads send a local file, or a line-by-line decrypted copy held in memory,
 * then list the remote directory to check it arrived. Downloads may give the remote name a %%%
 * wildcard, resolved against the current remote directory.
 */
package com.lorvemex.commonUI.net;

import com.lorvemex.core.communications.IFTPConnectionDetails;
import com.lorvemex.core.communications.IFTPHelper;
import com.lorvemex.core.cryptography.CryptographyUtils;
import com.lorvemex.core.cryptography.GenerateFormattedKeyPairCertificate;
import com.lorvemex.core.key.IEncryptedSecretKey;
import com.lorvemex.core.utilities.Base64;
import com.lorvemex.core.utilities.Logger;
import com.lorvemex.core.utilities.StringUtils;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.jcraft.jsch.UserInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.apache.commons.vfs2.FileSystemOptions;
import org.apache.commons.vfs2.provider.sftp.SftpClientFactory;
import org.apache.commons.vfs2.provider.sftp.SftpFileSystemConfigBuilder;

public class SFTPHelper implements IFTPHelper {

  private static final Logger logger = Logger.getLogger(SFTPHelper.class.getName());

  /**
   * Appended after every line written by the encrypted-upload path, so the uploaded text uses this
   * machine's line endings whatever the source file used.
   */
  public static final String lineSeparator = System.getProperty("line.separator");

  /**
   * Prefix of the in-memory key identity registered in openConnection; promptPassphrase looks for
   * it in a prompt to decide whether to hand over the generated passphrase.
   */
  public static final String IdentityName = "Key_Authorisation";

  /**
   * Open SFTP channel, null before openConnection and after closeConnection; every remote
   * operation other than open and close calls it directly, so a connection must be open first.
   */
  private ChannelSftp command = null;

  /**
   * Session behind the channel; closeConnection disconnects it but leaves the reference set.
   */
  private Session session;

  public void openConnection(IFTPConnectionDetails connectionDetails) throws IOException {
    logger.log(400, "SFTPHelper opening a connection to host '" + connectionDetails.getHost()
        + "' with username '" + connectionDetails.getUsername() + "' (password omitted).");

    // Reconnecting on the same helper first tears down the previous channel and session.
    if (command != null) {
      closeConnection();
    }

    FileSystemOptions fso = new FileSystemOptions();
    try {

      // An optional port follows a colon: 'server:2222' gives host 'server' and port 2222, while
      // 'server:abc' or plain 'server' falls back to 22.
      String hostSplit[] = connectionDetails.getHost().trim().split(":");
      String hostIP = hostSplit[0].trim();

      int portNo = 22;
      if (hostSplit.length > 1) {
        try {
          portNo = Integer.parseInt(hostSplit[1].trim());
        } catch (Exception e) {
          // keep the default port
        }
      }
      // No private key means password login through the VFS factory; strict host key checking set
      // to 'ask' routes an unknown or changed host key to SFtpUserInfo.promptYesNo.
      if (connectionDetails.getPrivateKey() == null || connectionDetails.getPrivateKey().length == 0) {
        SftpFileSystemConfigBuilder.getInstance().setStrictHostKeyChecking(fso, "ask");
        SftpFileSystemConfigBuilder.getInstance().setUserInfo(fso,
            new SFtpUserInfo(null, connectionDetails.getPassword(), connectionDetails));
        SftpFileSystemConfigBuilder.getInstance().setUserDirIsRoot(fso, true);
        SftpFileSystemConfigBuilder.getInstance().setTimeout(fso, 60000);
        session = SftpClientFactory.createConnection(hostIP, portNo, connectionDetails.getUsername().toCharArray(),
            connectionDetails.getPassword().toCharArray(), fso);

      } else {
        // Key login. JSch.setLogger is static, so this forwards messages from every JSch session
        // in the process to MyLogger.
        JSch.setLogger(new MyLogger());
        JSch jsch = new JSch();
        // The key pair is re-encoded as an SSH2 private key encrypted with a fresh 10-character
        // passphrase; the same passphrase goes to addIdentity and to SFtpUserInfo so the key can
        // be unlocked.
        String randomPassword = GenerateFormattedKeyPairCertificate.getAlphaNumeric(10);

        // The public key bytes must be X.509 encoded and the private key bytes PKCS#8; anything
        // else throws here and surfaces as the IOException below.
        KeyFactory factory = KeyFactory.getInstance("RSA");
        PublicKey pub = factory.generatePublic(new X509EncodedKeySpec(connectionDetails.getPublicKey()));
        PrivateKey priv = factory.generatePrivate(new PKCS8EncodedKeySpec(connectionDetails.getPrivateKey()));

        ByteArrayOutputStream out = new ByteArrayOutputStream();

        GenerateFormattedKeyPairCertificate.writePrivateKeyCertificate(out,
            GenerateFormattedKeyPairCertificate.PrivateKeyType.SSH2_PRIVATE_KEY, priv, randomPassword.getBytes(), pub);

        byte[] privateKeyCert = out.toByteArray();
        // The identity name embeds IdentityName and the full host string, including any port,
        // which is what promptPassphrase matches on.
        jsch.addIdentity(IdentityName + "_" + connectionDetails.getHost(), privateKeyCert, null,
            randomPassword.getBytes());

        session = jsch.getSession(connectionDetails.getUsername(), hostIP, portNo);
        // A daemon session thread does not keep the JVM alive if closeConnection is never called.
        session.setDaemonThread(true);
        session.setUserInfo(new SFtpUserInfo(randomPassword, connectionDetails.getPassword(), connectionDetails));
        session.connect();
      }

      // Both login paths end here: the session opens an sftp channel, and command is set only
      // after it connects.
      Channel channel = session.openChannel("sftp");
      channel.connect();
      command = (ChannelSftp) channel;

    } catch (Exception e) {
      // Every failure in either path, including a bad key encoding, is rethrown as IOException
      // with the original as its cause; the password is kept out of the message.
      throw (IOException) new IOException("SFTPHelper could not open a connection to host '"
          + connectionDetails.getHost() + "' with username '" + connectionDetails.getUsername()
          + "' (password omitted).").initCause(e);
    }

  }

  /**
   * Left empty, as is setBinaryMode: this class keeps no transfer mode, so calling either has no
   * effect on later transfers.
   */
  public void setASCIIMode() throws IOException {

  }

  public void setBinaryMode() throws IOException {

  }

  public void changeDirectory(String newDirectory) throws IOException {
    logger.log(400, "SFTPHelper changing directory to '" + newDirectory + "'");

    try {
      // Relative paths resolve against the current remote directory, which the later listing,
      // wildcard and stat calls all depend on.
      command.cd(newDirectory);
    } catch (SftpException e) {
      throw (IOException) new IOException("Changing directory to '" + newDirectory + "' :" + e.getMessage())
          .initCause(e);
    }
  }

  /**
   * Always throws after logging; callers must change directory by an explicit path through
   * changeDirectory instead.
   */
  public void changeToParentDirectory() throws IOException {
    logger.log(300, "FTPHelper changing to parent directory on the server.");
    // this method is not supported for sftp

    throw new IOException("Change to parent directory not supported.");
  }

  public void createDirectory(String directory) throws IOException {
    logger.log(300, "SFTPHelper creating remote directory '" + directory + "'");
    try {
      command.mkdir(directory);
    } catch (Exception e) {
      throw (IOException) new IOException("Create remote directory '" + directory + "' failed ").initCause(e);
    }
  }

  public void deleteDirectory(String directory) throws IOException {
    logger.log(300, "SFTPHelper deleting remote directory '" + directory + "'");

    // Delegates to deleteFile, which stats the path and uses rmdir only for a directory, so the
    // same call also removes a plain file.
    deleteFile(directory);

  }

  /**
   * Returns the channel's current remote directory, the one directoryNameList and the wildcard
   * lookup list.
   */
  public String getRemoteDirectory() throws IOException {
    try {
      return command.pwd();
    } catch (SftpException e) {
      throw (IOException) new IOException("Getting remote directory failed ").initCause(e);
    }

  }

  /**
   * Returns the entries of the current remote directory that are not directories. Each name from
   * ls is passed to isARemoteDirectory, and a name whose stat fails counts as a file. Because stat
   * is given the bare name, this relies on the listed directory being the current one, which
   * getRemoteDirectory ensures.
   */
  public String[] directoryNameList() throws IOException {
    logger.log(300, "SFTPHelper getting remote directory listing.");

    List<String> result = new ArrayList<>();

    try {

      Vector rs = command.ls(getRemoteDirectory());

      for (int i = 0; i < rs.size(); i++) {
        // Each entry costs one extra stat round trip; '.' and '..' are directories and so drop
        // out.
        if (isARemoteDirectory(((ChannelSftp.LsEntry) rs.get(i)).getFilename()) == false) {
          result.add(((ChannelSftp.LsEntry) rs.get(i)).getFilename());
        }
      }

      return result.toArray(new String[result.size()]);

    } catch (Exception e) {
      throw (IOException) new IOException("Remote directory name list failed ").initCause(e);
    }
  }

  public void uploadFile(String localFilename) throws IOException {
    this.uploadFile(localFilename, null);

  }

  /**
   * With a null key the lines are copied without decryption, but blank lines are still dropped and
   * line endings still rewritten. A missing local file fails before anything is read; a null
   * remote name becomes the local file's base name, so 'in/data.txt' uploads as 'data.txt'.
   */
  public void uploadEncryptedFile(String localFilename, String remoteFilename, final IEncryptedSecretKey key)
      throws IOException {

    File f = new File(localFilename);
    if (!f.exists()) {
      throw new IOException("Local file not found '" + f.getAbsolutePath() + "'");
    }

    if (remoteFilename == null) {
      remoteFilename = new File(localFilename).getName();
    }

    logger.log(400, "SFTPHelper uploading " + ((key != null) ? "encrypted " : "") + "local file '"
        + localFilename + "' to remote file '" + remoteFilename + "'.");

    ByteArrayOutputStream outputStream = null;
    ByteArrayInputStream inputStream = null;
    try {
      // read the encrypted file into memory, decrypt, then upload
      // using a ByteArrayInputStream

      outputStream = new ByteArrayOutputStream((int) f.length());
      // The whole decrypted content is held in memory, its buffer first sized to the encrypted
      // file's length, before any upload starts.
      uploadEncryptedFileToOutputStream(localFilename, outputStream, key);

      // upload the file
      inputStream = new ByteArrayInputStream(outputStream.toByteArray());

      // close down the output buffer
      outputStream.close();
      // Nulling a stream after closing it tells the finally block it is already closed; if an
      // exception comes first, finally closes it and ignores close errors.
      outputStream = null;

      // try to send
      uploadFileToRemote(inputStream, remoteFilename);

      // close down the decrypted input
      inputStream.close();
      inputStream = null;

      logger.log(400, "Copy completed successfully to remote file '" + remoteFilename + "'.");

    } catch (Exception e) {
      throw (IOException) new IOException(
          "Exception uploading file '" + localFilename + "' to remote file '" + remoteFilename + "'").initCause(e);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
        }
      }
      if (outputStream != null) {
        try {
          outputStream.close();
        } catch (Exception e) {
        }
      }
    }
  }

  public void uploadFile(String localFilename, String remoteFilename) throws IOException {
    File f = new File(localFilename);
    if (!f.exists()) {
      throw new IOException("Local file not found '" + f.getAbsolutePath() + "'");
    }

    if (remoteFilename == null) {
      remoteFilename = new File(localFilename).getName();
    }

    logger.log(400,
        "SFTPHelper uploading local file '" + localFilename + "' to remote file '" + remoteFilename + "'.");

    // Opened outside the try, so a file that vanished after the exists check throws
    // FileNotFoundException directly rather than the wrapped message.
    BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(localFilename));

    try {
      uploadFileToRemote(inputStream, remoteFilename);

      // close streams
      inputStream.close();
      inputStream = null;

      logger.log(400, "Copy completed successfully to remote file '" + remoteFilename + "'.");

    } catch (Exception e) {
      throw (IOException) new IOException(
          "Exception uploading file '" + localFilename + "' to remote file '" + remoteFilename + "'").initCause(e);
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (Exception e) {
        }
      }
    }

  }

  /**
   * The remote name is resolved for a %%% wildcard first; a null local name then takes the base
   * name of the resolved remote name, so '%%%.csv' matched to 'r1.csv' saves locally as 'r1.csv'.
   */
  public void downloadFile(String localFilename, String remoteFilename) throws IOException {

    remoteFilename = resolveWildcardString(remoteFilename);

    BufferedOutputStream outputSrr = null;

    if (localFilename == null) {
      localFilename = new File(remoteFilename).getName();
    }

    logger.log(400,
        "SFTPHelper downloading remote file '" + remoteFilename + "' to local file '" + localFilename + "'.");

    try {
      File file = new File(localFilename);
      // Any existing local file is deleted before writing, so a failed get leaves only what was
      // written before the failure.
      if (file.exists())
        file.delete();

      outputSrr = new BufferedOutputStream(new FileOutputStream(localFilename));

      command.get(remoteFilename, outputSrr);

    } catch (SftpException e) {
      // Only SftpException is wrapped here; a local file that cannot be created throws its own
      // IOException unchanged.
      throw (IOException) new IOException("SFTPException downloading remote file '" + remoteFilename
          + "' to local file '" + localFilename + "' : " + e.getMessage()).initCause(e);
    } finally {
      if (outputSrr != null)
        outputSrr.close();
    }
  }

  /**
   * Tolerates a call with no connection: each step is skipped when its field is null.
   */
  public void closeConnection() throws IOException {
    if (command != null)
      command.exit();

    if (session != null)
      session.disconnect();

    command = null;
    logger.log(400, "Secure SFTP Support closed.");
  }

  public void deleteFile(String remoteFilename) throws IOException {
    logger.log(300, "SFTPHelper deleting remote file '" + remoteFilename + "'.");

    try {
      // stat decides between rmdir and rm, so a missing path fails in stat and is reported through
      // the IOException.
      if (command.stat(remoteFilename).isDir()) {
        command.rmdir(remoteFilename);
      } else {
        command.rm(remoteFilename);
      }
    } catch (Exception e) {
      throw new IOException("SFTPHelper could not delete remote file/directory '" + remoteFilename + "' :"
          + e.getMessage(), e);
    }
  }

  public void renameFile(String sourceFilename, String destinationFilename) throws IOException {
    logger.log(300,
        "SFTPHelper renaming remote file '" + sourceFilename + "' to '" + destinationFilename + "'");

    try {

      command.rename(sourceFilename, destinationFilename);

    } catch (Exception e) {
      throw new IOException("SFTPHelper could not rename remote file/directory '" + sourceFilename + "' :"
          + e.getMessage(), e);
    }
  }

  /**
   * Uploads a file onto a remote server
   * 
   * @param inputStream InputStream containing the file contents.
   * @param remoteFilename The remote destination file.
   * @throws IOException
   */
  private void uploadFileToRemote(InputStream inputStream, String remoteFilename) throws IOException {

    try {

      command.put(inputStream, remoteFilename);

      // The check after put only logs. The listing is logged, and a warning is logged if the
      // remote file is missing or empty and no listed name starts with remoteFilename; the method
      // still returns normally.
      String[] nameList = null;
      // check that the file arrived on the remote server
      try {

        nameList = directoryNameList();
        logger.log(400,
            "Files in remote server: [" + getRemoteDirectory() + "] [" + getString(nameList) + "]");

      } catch (IOException ioe) {

        // A listing failure leaves nameList null, which getStartsWithMatch treats as no match, so
        // only the stat check decides.
        logger.log(800, "Could not get remote directory listing: " + ioe.getMessage(), ioe);
      }

      if (!(this.isARemoteFile(remoteFilename)) && getStartsWithMatch(nameList, remoteFilename) == null) {
        logger.log(800, "Copy apparently completed but remote file '" + remoteFilename + "' does not exist");
      }
    } catch (SftpException e) {
      throw (IOException) new IOException("SFTPException uploading to remote file '" + remoteFilename + "'")
          .initCause(e);
    }
  }

  /**
   * Copies data from an encrypted file into an output stream.
   * 
   * @param filename
   * @param outputStream
   * @param key
   * @throws IOException
   */
  private void uploadEncryptedFileToOutputStream(String filename, OutputStream outputStream, IEncryptedSecretKey key)
      throws IOException {

    // Each non-empty line is Base64-decoded then decrypted with the key, and written back with
    // lineSeparator appended, using the platform default charset both ways. For lines 'A', '' and
    // 'B' with a null key, the output is 'A' and 'B', each followed by the separator.
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader(filename));
      String line;
      while ((line = reader.readLine()) != null) {

        if (StringUtils.notEmpty(line)) {

          if (key != null) {
            line = new String(CryptographyUtils.decrypt(Base64.decode(line), key));
          }

          line += lineSeparator;

          // send the line
          outputStream.write(line.getBytes());
        }
      }
    } catch (Exception e) {
      // Read, decode and decrypt failures all become one IOException naming the file; finally
      // still closes the reader.
      throw (IOException) new IOException("Error decrypting file '" + filename + "'").initCause(e);
    } finally {

      if (reader != null) {
        reader.close();
        reader = null;
      }
    }

  }

  /**
   * Searches a remote directory for the required file.
   * 
   * @param remoteFilename
   * @return
   * @throws IOException
   */
  private String resolveWildcardString(String remoteFilename) throws IOException {

    // Names without %%% pass through unchanged with no remote call; only otherwise are the listing
    // and current directory fetched.
    if (remoteFilename == null || remoteFilename.indexOf("%%%", 0) == -1) {
      return remoteFilename;

    }

    // let's search for the file string

    // get the remote directory listing.
    String[] nameList = directoryNameList();

    // get the remote directory
    String remoteDirectory = getRemoteDirectory();

    // log it
    logger.log(400, "Files in remote server: [" + remoteDirectory + "] [" + getString(nameList) + "]");

    // sanitise the name
    String name = remoteFilename.replace("%%%", "");
    String tmpMatch;
    // Every %%% is removed to form the search text, and where it stood chooses the test:
    // '%%%log%%%' finds a name containing 'log', '%%%.csv' one ending in '.csv', 'rep%%%' one
    // starting with 'rep', and 'a%%%b' is rejected. The first hit in listing order wins.
    if (remoteFilename.startsWith("%%%")) {
      if (remoteFilename.endsWith("%%%")) {
        // containsMatch
        tmpMatch = getContainsMatch(nameList, name);
      } else {
        // mask at start, so EndsWithMatch
        tmpMatch = getEndsWithMatch(nameList, name);
      }
    } else if (remoteFilename.endsWith("%%%")) {
      // mask at end, so StartsWith match
      tmpMatch = getStartsWithMatch(nameList, name);
    } else {
      // we have a '%%%' in the middle of the string, but
      // not on either end :-(
      throw new IOException("Invalid use of wildcard string in filename '" + remoteFilename
          + "'. Wildcard supported at beginning and/or end only.");
    }

    // No match fails the download, with the available names in the message.
    if (tmpMatch == null) {
      throw new IOException("No file found matching name '" + remoteFilename + "'. Files in remote server: ["
          + remoteDirectory + "] [" + getString(nameList) + "]");

    }

    logger.log(400,
        "Found file '" + tmpMatch + "' matching requested name '" + remoteFilename + "'");

    return tmpMatch;

  }

  /**
   * Returns true if the path on the remote server is a directory.
   * 
   * @param path
   * @return
   */
  private boolean isARemoteDirectory(String path) {

    try {

      // A stat failure, such as a missing path, is logged and read as not a directory.
      return command.stat(path).isDir();

    } catch (SftpException e) {
      logger.log(300, "Testing isRemoteDirectory '" + path + "': " + e.getMessage(), e);
      return false;
    }

  }

  /**
   * Returns true if the path on the remote server exists with a non-zero size.
   * 
   * @param path
   * @return
   */
  private boolean isARemoteFile(String path) {

    try {

      // True only for a size above zero, so an existing empty file counts as absent in the upload
      // check.
      return (command.stat(path).getSize() > 0);

    } catch (SftpException e) {
      logger.log(300, "Testing isRemoteFile '" + path + "': " + e.getMessage(), e);
      return false;
    }

  }

  /**
   * Answers JSch's login prompts from the connection details; the passphrase is the generated one
   * for key login and null for password login.
   */
  private static class SFtpUserInfo implements UserInfo {

    private String password;
    private String passPhrase;
    private IFTPConnectionDetails connectionDetails;

    public SFtpUserInfo(String passPhrase, String password, IFTPConnectionDetails connectionDetails) {
      this.passPhrase = passPhrase;
      // An empty password is stored as null.
      if (StringUtils.isEmpty(password)) {
        this.password = null;
      } else {
        this.password = password;
      }
      this.connectionDetails = connectionDetails;
    }

    public String getPassphrase() {
      return passPhrase;
    }

    public String getPassword() {
      // When a host fingerprint is configured, no password is offered, whatever was stored.
      if (StringUtils.notEmpty(connectionDetails.getFingerPrint())) {
        return null;
      }
      return password;
    }

    public boolean promptPassphrase(String prompt) {
      // this happens when the key supplied was encrypted with our internal
      // password, so it's ok to provide the pass phrase.
      if (prompt.contains(IdentityName)) {
        return true;
      }

      return false;
    }

    public boolean promptPassword(String prompt) {
      // Always agrees to a password prompt, leaving getPassword to decide what, if anything, is
      // sent.
      return true;
    }

    public boolean promptYesNo(String prompt) {
      logger.log(300, "PromptYesNo Message :" + prompt);

      // Only host-key prompts with host key checking enabled are judged: the prompt must contain
      // the configured fingerprint as given, or with every backslash-colon pair removed, so
      // 'ab\:cd' is also tried as 'abcd'. An empty fingerprint rejects the key. Every other
      // prompt, and every host-key prompt with checking off, is accepted.
      if ((prompt.contains("key fingerprint is") || prompt.contains("HOST IDENTIFICATION HAS CHANGED"))
          && connectionDetails.getHostKeyCheck()) {
        String fingerPrint = connectionDetails.getFingerPrint();

        if (StringUtils.notEmpty(fingerPrint)) {
          if (prompt.contains(fingerPrint)) {
            return true;
          } else {
            fingerPrint = fingerPrint.replace("\\:", "");
            return prompt.contains(fingerPrint);
          }
        } else {
          return false;
        }
      }

      return true;
    }

    /**
     * Logs messages from the SFtp server, such as its key fingerprint.
     */
    public void showMessage(String message) {
      logger.log(300, "SFTP Message: " + message);
    }
  }

  // some methods to do the logging.
  private static class MyLogger implements com.jcraft.jsch.Logger {
    /**
     * Enabled for every level, so JSch passes all its messages to log below.
     */
    public boolean isEnabled(int level) {
      // need to log all of this
      return true;
    }

    public void log(int level, String message) {
      // Maps JSch's levels onto the project logger's numeric levels, with ERROR and FATAL sharing
      // one; any other level is dropped.
      switch (level) {
      case com.jcraft.jsch.Logger.DEBUG:
        logger.log(300, message);
        break;
      case com.jcraft.jsch.Logger.INFO:
        logger.log(400, message);
        break;
      case com.jcraft.jsch.Logger.WARN:
        logger.log(800, message);
        break;
      case com.jcraft.jsch.Logger.ERROR:
      case com.jcraft.jsch.Logger.FATAL:
        logger.log(1000, message);
        break;
      }
    }
  }

  /**
   * Joins the names with ', ', so ['a', 'b'] gives 'a, b'; a null array gives an empty string.
   */
  private String getString(String[] strArray) {
    String s = "";

    if (strArray != null) {
      for (String str : strArray) {
        s += (s.length() > 0) ? ", " + str : str;
      }
    }

    return s;
  }

  /**
   * Each matcher returns the first name in list order that meets its test, or null for a null
   * list, a null name or no hit; an empty search text matches the first non-null name.
   */
  private String getStartsWithMatch(String[] list, String name) {

    if (list != null && name != null) {
      for (String str : list) {
        if (str != null && str.startsWith(name)) {
          return str;
        }
      }
    }

    return null;

  }

  /**
   * Used for a wildcard at the start only: '%%%.csv' tests each name with endsWith('.csv').
   */
  private String getEndsWithMatch(String[] list, String name) {
    if (list != null && name != null) {
      for (String str : list) {
        if (str != null && str.endsWith(name)) {
          return str;
        }
      }
    }

    return null;

  }

  /**
   * Used when %%% is at both ends; with 'a.csv' then 'b.csv' listed and name 'csv', it returns
   * 'a.csv'.
   */
  private String getContainsMatch(String[] list, String name) {
    if (list != null && name != null) {
      for (String str : list) {
        if (str != null && str.contains(name)) {
          return str;
        }
      }
    }

    return null;
  }

}
