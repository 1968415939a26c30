/*
 * Recursively collects files whose lowercased extension is in a given suffix list, and keeps them
 * in an instance list that grows across calls. scanDirectory lists each directory through
 * acceptFile and recurses into every accepted entry. acceptFile lets through subdirectories whose
 * path lacks a decoded marker, and files with a listed extension. The file branch of that
 * recursion appends each match.
 */
package app.sync;

import app.codec.StringDecoder;
import app.util.FileUtils;
import app.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FileScanner {
    public static final List<String> imageSuffixes = Arrays.asList(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    );
    public static final List<String> videoSuffixes = Arrays.asList(
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            StringDecoder.decode("")
    );
    public static final List<String> audioSuffixes = Collections.singletonList(StringDecoder.decode(""));

    /**
     * Directories are accepted so the scan can descend into them. Suffix entries must match the
     * form FileUtils.getExtension returns after lowercasing, so a file with an upper-case
     * extension still matches a lowercase entry.
     */
    public static boolean acceptFile(final List suffixes, final File file) {

        if ((file.isDirectory() && !file.getPath().contains(StringDecoder.decode("")))) { // 文件夹需要
            return true;
        }
        return file.isFile() && suffixes.contains(FileUtils.getExtension(file.getName()).toLowerCase());
    }

    /**
     * Stays null until the first match and is never cleared. Repeated scans on one instance append
     * to it, and getMatchedFiles returns null when nothing has matched.
     */
    public List<File> matchedFiles;

    public void scanDirectory(List<String> suffixes, String directoryPath) {
        if (StringUtils.isNullOrEmpty(directoryPath) || suffixes == null) {
            return;
        }
        File directory = new File(directoryPath);
        if (directory.isDirectory()) {
            // 获取目录下的所有文件和子目录
            File[] files = directory.listFiles(file -> acceptFile(suffixes,file));

            if (files != null) {
                // 遍历所有文件和子目录
                for (File file : files) {
                    // 递归遍历子目录
                    scanDirectory(suffixes,file.getPath());
                }
            }
        } else if (directory.isFile()) {
            // Reached both from the recursion and when the starting path is itself a file. The
            // break prevents a second add when the list repeats a suffix.
            String extension = FileUtils.getExtension(directory.getName()).toLowerCase();
            for (String suffix : suffixes) {
                if (extension.equals(suffix)) {
                    if (matchedFiles == null) {
                        matchedFiles = new ArrayList<>();
                    }
                    matchedFiles.add(directory);
                    break;
                }
            }
        }
    }

    public List<File> getMatchedFiles(){
        return matchedFiles;
    }
}
