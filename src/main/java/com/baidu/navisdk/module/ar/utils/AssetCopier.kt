/*
 * Copies a tree of bundled app assets onto the file system. copyAssetDir walks an asset directory,
 * recursing into entries that have children and passing every other entry to copyAssetFile.
 * copyAssetFile builds the parent directories through createDirs, then streams the bytes. Failures
 * are printed and swallowed, so callers get no error back and a partial copy may remain.
 */
package com.baidu.navisdk.module.ar.utils

import android.content.Context
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object AssetCopier {
    fun copyAssetDir(appCtx: Context, srcDir: String, dstDir: String) {
        if (srcDir.isEmpty() || dstDir.isEmpty()) return
        try {
            if (!File(dstDir).exists()) {
                File(dstDir).mkdirs()
            }
            val files = appCtx.assets.list(srcDir)!!
            for (file in files) {
                val srcSubPath = srcDir + File.separator + file
                val dstSubPath = dstDir + File.separator + file
                // An entry counts as a directory only if listing it yields children, so an empty
                // asset directory goes to copyAssetFile instead.
                if (!appCtx.assets.list(srcSubPath).isNullOrEmpty()) {
                    copyAssetDir(appCtx, srcSubPath, dstSubPath)
                } else {
                    copyAssetFile(appCtx, srcSubPath, dstSubPath)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun copyAssetFile(appCtx: Context, srcPath: String, dstPath: String) {
        if (srcPath.isEmpty() || dstPath.isEmpty()) return

        var inputStream: InputStream? = null
        var outputStream: OutputStream? = null
        // Everything before the last slash is the parent directory, e.g. "/data/ar/model.bin"
        // gives "/data/ar".
        val dstDir = dstPath.substring(0, dstPath.lastIndexOf('/'))
        if (dstDir.isNotEmpty()) createDirs(dstDir)
        try {
            inputStream = BufferedInputStream(appCtx.assets.open(srcPath))
            outputStream = BufferedOutputStream(FileOutputStream(File(dstPath)))
            val temp = ByteArray(1024)
            var len = 0
            // Each read fills up to 1024 bytes; only len of them are written, and -1 ends the
            // loop.
            while (-1 != (inputStream.read(temp).also { len = it })) {
                outputStream.write(temp, 0, len)
            }
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                // Closing the buffered output flushes its last bytes to the file.
                outputStream?.close()
                inputStream?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /** Creates each directory along the given absolute path, one level at a time. */
    fun createDirs(fileDir: String) {
        // An absolute path splits with a leading empty piece, so the first pass makes dir "/" and
        // later passes append each name after a slash.
        val dirs = fileDir.split("/")
        var dir = ""
        for (dirItem in dirs) {
            dir += ("/$dirItem")
            val subDir = File(dir)
            if (!subDir.exists()) {
                subDir.mkdir()
            }
        }
    }
}
