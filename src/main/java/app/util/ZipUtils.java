package app.util;

import android.util.Log;

import app.codec.StringDecoder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

	/** The default buffer size: 8K. */
    public static final int BUFFER_SIZE = 8192;

    public ZipUtils() {
        /* cannot be instantiated */
        throw new UnsupportedOperationException(StringDecoder.decode(""));
    }

    /*
     * Entry APIs ------------------------------------------------------------
     */

    /**
     * Returns the entry names in the Zip file.
     *
     * @param file The Zip file from where to list entry names.
     * @return the entry names in the Zip file
     * @throws IOException if an I/O error has occurred
     */
    public static List<String> listEntryNames(File file) throws IOException {
        if (file == null) return null;
        List<String> list = new ArrayList<>();
        ZipFile       zf   = new ZipFile(file);
        Enumeration<?> entries;
        for (entries = zf.entries(); entries.hasMoreElements(); ) {
            String entryName = ((ZipEntry) entries.nextElement()).getName();
            if (entryName.contains(StringDecoder.decode(""))) {
                Log.e(StringDecoder.decode(""), StringDecoder.decode("") + entryName + StringDecoder.decode(""));
                list.add(entryName);
                continue;
            }
            list.add(entryName);
        }
        zf.close();
        return list;
    }

    /**
     * Returns the entry names in the Zip file.
     *
     * @param filePath The path of Zip file.
     * @return the entry names in the Zip file
     * @throws IOException if an I/O error has occurred
     */
    public static List<String> listEntryNamesFromPath(String filePath) throws IOException {
        return listEntryNames(toFile(filePath));
    }

    /**
     * Returns the comments of the Zip entries.
     *
     * @param file The Zip file from where to list comments of the entries.
     * @return the comments of the Zip entries
     * @throws IOException if an I/O error has occurred
     */
    public static List<String> listComments(File file) throws IOException {
        if (file == null) return null;
        List<String> list = new ArrayList<>();
        ZipFile       zf   = new ZipFile(file);
        Enumeration<?> e;
        for (e = zf.entries(); e.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) e.nextElement();
            list.add(entry.getComment());
        }
        zf.close();
        return list;
    }

    /**
     * Returns the comments of the Zip entries.
     *
     * @param filePath The path of Zip file.
     * @return the comments of the Zip entries
     * @throws IOException if an I/O error has occurred
     */
    public static List<String> listCommentsFromPath(String filePath) throws IOException {
        return listComments(toFile(filePath));
    }

    /*
     * UnZip -----------------------------------------------------------------
     */

    /**
     * Unzips the content of a Zip file.
     *
     * @param zipFile      The Zip file.
     * @param destDir      The destination directory.
     * @return the unzipped files
     * @throws IOException if an I/O error has occurred
     */
    public static List<File> unzip(File zipFile, File destDir)
            throws IOException {
        return extractEntries(zipFile, destDir, null);
    }

    /**
     * Unzips the content of a Zip file.
     *
     * @param zipPath      The path of Zip file.
     * @param destDirPath  The destination directory path.
     * @return the unzipped files
     * @throws IOException if an I/O error has occurred
     */
    public static List<File> unzip(String zipPath, String destDirPath)
            throws IOException {
        return unzip(zipPath, destDirPath, null);
    }

    /**
     * Unzips the content of a Zip file.
     *
     * @param zipPath      The path of Zip file.
     * @param destDirPath  The destination directory path.
     * @param partName     The file part name unzipped.
     * @return the unzipped files
     * @throws IOException if an I/O error has occurred
     */
    public static List<File> unzip(String zipPath, String destDirPath, String partName)
            throws IOException {
        return extractEntries(toFile(zipPath), toFile(destDirPath), partName);
    }

    /**
     * Unzips the specified of the Zip file.
     *
     * @param zipFile      The Zip file.
     * @param destDir      The destination directory.
     * @param partName     The file part name unzipped.
     * @return the unzipped files
     * @throws IOException if an I/O error has occurred
     */
    public static List<File> extractEntries(File zipFile,
                                            File destDir,
                                            String partName)
            throws IOException {
        if (zipFile == null || destDir == null) return null;

        List<File> files = new ArrayList<>();
        ZipFile zip = new ZipFile(zipFile);
        Enumeration<?> entries = zip.entries();
        try {
            if (isBlank(partName)) {
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String entryName = entry.getName();
                    if (entryName.contains(StringDecoder.decode(""))) {
                        Log.e(StringDecoder.decode(""), StringDecoder.decode("") + entryName + StringDecoder.decode(""));
                        continue;
                    }
                    if (!extractEntry(destDir, files, zip, entry, entryName)) {
                        break;
                    }
                }
            } else {
                while (entries.hasMoreElements()) {
                    ZipEntry entry = (ZipEntry) entries.nextElement();
                    String entryName = entry.getName();
                    if (entryName.contains(StringDecoder.decode(""))) {
                        Log.e(StringDecoder.decode(""), StringDecoder.decode("") + entryName + StringDecoder.decode(""));
                        continue;
                    }
                    if (entryName.contains(partName)) {
                        if (!extractEntry(destDir, files, zip, entry, entryName)) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof IOException) throw (IOException) e;
        } finally {
            zip.close();
        }
        return files;
    }

    /**
     * Extracts the entry.
     *
     * @param destDir   The destination directory.
     * @param out       The output files.
     * @param zip       The Zip file.
     * @param entry     The entry.
     * @param name      The name
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean extractEntry(File destDir,
                                       List<File> out,
                                       ZipFile zip,
                                       ZipEntry entry,
                                       String name)
            throws IOException {
        File entryFile = new File(destDir, name);
        out.add(entryFile);

        if (entry.isDirectory()) {
            return ensureDirectory(entryFile);
        } else {
            if (!createFile(entryFile)) return false;
            InputStream in = null;
            OutputStream os = null;
            try {
                in = new BufferedInputStream(zip.getInputStream(entry));
                os = new BufferedOutputStream(new FileOutputStream(entryFile));
                byte[] buffer = new byte[BUFFER_SIZE];
                for (int c; (c = in.read(buffer)) != -1; ) {
                    os.write(buffer, 0, c);
                }
                return true;
            } finally {
                if (in != null) in.close();
                if (os != null) os.close();
            }
        }
    }

    /*
     * Zip -------------------------------------------------------------------
     */

    /**
     * Zips files or directory.
     *
     * @param srcFiles The source of files.
     * @param zipFile  The Zip file.
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean zip(Collection<File> srcFiles, File zipFile)
            throws IOException {
        return zipFiles(srcFiles, zipFile, null);
    }

    /**
     * Zips files or directory.
     *
     * @param srcFilePaths The paths of source files.
     * @param zipFilePath  The path of Zip file.
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean zip(Collection<String> srcFilePaths, String zipFilePath)
            throws IOException {
        return zipPaths(srcFilePaths, zipFilePath, null);
    }

    /**
     * Zips files or directory.
     *
     * @param src     The source of file.
     * @param zipFile The Zip file.
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean zip(File src, File zipFile) throws IOException {
        return zipWithComment(src, zipFile, null);
    }

    /**
     * Zips files or directory.
     *
     * @param srcPath     The path of source file.
     * @param zipFilePath The path of Zip file.
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean zip(String srcPath, String zipFilePath)
            throws IOException {
        return zipWithComment(toFile(srcPath), toFile(zipFilePath), null);
    }

    /**
     * Zips files or directory.
     *
     * @param srcPath The path of source file.
     * @param zipPath The path of Zip file.
     * @param comment The comment.
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean zipWithComment(String srcPath,
                                         String zipPath,
                                         String comment)
            throws IOException {
        return zipWithComment(toFile(srcPath), toFile(zipPath), comment);
    }

    /**
     * Zips files or directory.
     *
     * @param src     The source of file.
     * @param zipFile The Zip file.
     * @param comment The comment.
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean zipWithComment(File src, File zipFile, String comment)
            throws IOException {
        if (src == null || zipFile == null) return false;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            return addToZip(src, "", zos, comment);
        } finally {
            if (zos != null) zos.close();
        }
    }

    /**
     * Zips files or directory.
     *
     * @param srcFiles The source of files.
     * @param zipFile  The Zip file.
     * @param comment  The comment.
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean zipFiles(Collection<File> srcFiles,
                                   File zipFile,
                                   String comment) throws IOException {
        if (srcFiles == null || zipFile == null) return false;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            for (File srcFile : srcFiles) {
                if (!addToZip(srcFile, "", zos, comment)) return false;
            }
            return true;
        } finally {
            if (zos != null) {
                zos.finish();
                zos.close();
            }
        }
    }

    /**
     * Zips files or directory.
     *
     * @param srcFilePaths The paths of source files.
     * @param zipFilePath  The path of Zip file.
     * @param comment      The comment.
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean zipPaths(Collection<String> srcFilePaths,
                                   String zipFilePath,
                                   String comment)
            throws IOException {
        if (srcFilePaths == null || zipFilePath == null) return false;
        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFilePath));
            for (String srcFile : srcFilePaths) {
                if (!addToZip(toFile(srcFile), "", zos, comment)) return false;
            }
            return true;
        } finally {
            if (zos != null) {
                zos.finish();
                zos.close();
            }
        }
    }

    /**
     * Zips file or directory.
     *
     * @param src     The source of file.
     * @param dirPath The directory of source file.
     * @param zos     The ZipOutputStream.
     * @param comment The comment.
     * @return {@code true}: success<br>{@code false}: fail
     * @throws IOException if an I/O error has occurred
     */
    public static boolean addToZip(File src,
                                   String dirPath,
                                   ZipOutputStream zos,
                                   String comment)
            throws IOException {
        String filePath = dirPath + (isBlank(dirPath) ? "" : File.separator) + src.getName();
        if (src.isDirectory()) {
            File[] files = src.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (!addToZip(file, filePath, zos, comment)) return false;
                }
            } else {
                ZipEntry entry = new ZipEntry(filePath + "");
                entry.setComment(comment);
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
        } else {
            InputStream is = null;
            try {
                is = new BufferedInputStream(new FileInputStream(src));
                ZipEntry entry = new ZipEntry(filePath);
                entry.setComment(comment);
                zos.putNextEntry(entry);
                byte buffer[] = new byte[BUFFER_SIZE];
                for (int len; (len = is.read(buffer, 0, BUFFER_SIZE)) != -1; ) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            } finally {
                if (is != null) is.close();
            }
        }
        return true;
    }

    /*
     * Utils -----------------------------------------------------------------
     */

    /**
     * Returns whether the string is {@code null} or is all whitespace.
     *
     * @param str The string.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean isBlank(String str) {
        if (str == null) return true;
        int length = str.length();
        for (int i = 0; i < length; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the file.
     *
     * @param filePath The path of file.
     * @return the file
     */
    public static File toFile(String filePath) {
        return isBlank(filePath) ? null : new File(filePath);
    }

    /**
     * Creates the file if it doesn't exist.
     *
     * @param file The file.
     * @return {@code true}: the file exists or was created<br>{@code false}: fail
     */
    public static boolean createFile(File file) {
        if (file == null) return false;
        if (file.exists()) {
            return file.isFile();
        }
        if (!ensureDirectory(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Ensure the directory exists.
     *
     * @param dir The directory.
     * @return {@code true}: yes<br>{@code false}: no
     */
    public static boolean ensureDirectory(File dir) {
        return dir != null &&
                (dir.exists() ? dir.isDirectory() : dir.mkdirs());
    }
}
