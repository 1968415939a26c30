/*
 * Declares name lookups for files, built from a context; as shown, both lookup methods return null
 * for any arguments.
 */
package app.sync;

import android.content.Context;

import java.io.File;
import java.util.List;

public class FileNameResolver {

    public FileNameResolver(Context context) {
    }

    public String resolveName(File file, String name) {
        return null;
    }

    public List<String> resolveNames(List<File> files, String name) {
        return null;
    }
}
