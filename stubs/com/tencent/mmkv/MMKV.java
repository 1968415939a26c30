/*
 * Stand-in for Tencent MMKV (served only with Android native code that can't load on the JVM): a small own
 * key-value store with the members the app calls. Each store (mmkvWithID) keeps its values in memory and writes
 * them through to one file under <files dir>/mmkv after every change (a whole new file, then renamed over the
 * old one), so a new instance after a new initialize reads back what was written.
 */
package com.tencent.mmkv;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MMKV {

    private static final int MAGIC = 0x4D4B5631; // "MKV1"
    private static final byte T_STRING = 1;
    private static final byte T_BOOL = 2;
    private static final byte T_INT = 3;
    private static final byte T_LONG = 4;
    private static final byte T_FLOAT = 5;
    private static final byte T_DOUBLE = 6;

    private static File rootDir;
    private static MMKVLogLevel logLevel = MMKVLogLevel.LevelInfo;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Map<String, Object> values = new LinkedHashMap<>();

    private MMKV(File file) {
        this.file = file;
        load();
    }

    /** Sets the root directory to <files dir>/mmkv; stores opened afterwards read their files anew. Returns the root. */
    public static String initialize(Context context) {
        return initialize(context, MMKVLogLevel.LevelInfo);
    }

    public static String initialize(Context context, MMKVLogLevel level) {
        File dir = new File(context.getFilesDir(), "mmkv");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IllegalStateException("MMKV: can't create " + dir);
        }
        synchronized (instances) {
            rootDir = dir;
            logLevel = level;
            instances.clear();
        }
        return dir.getAbsolutePath();
    }

    /** The store with this id; throws IllegalStateException before initialize. */
    public static MMKV mmkvWithID(String mmapID) {
        synchronized (instances) {
            if (rootDir == null) {
                throw new IllegalStateException("You should Call MMKV.initialize() first.");
            }
            String key = mmapID == null ? "" : mmapID;
            MMKV kv = instances.get(key);
            if (kv == null) {
                kv = new MMKV(new File(rootDir, fileName(key)));
                instances.put(key, kv);
            }
            return kv;
        }
    }

    // --- writing ---

    public boolean encode(String key, String value) {
        return value == null ? removeValue(key) : put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, value);
    }

    public boolean encode(String key, int value) {
        return put(key, value);
    }

    public boolean encode(String key, long value) {
        return put(key, value);
    }

    public boolean encode(String key, float value) {
        return put(key, value);
    }

    public boolean encode(String key, double value) {
        return put(key, value);
    }

    public MMKV remove(String key) {
        removeValue(key);
        return this;
    }

    /** Removes every value of this store. */
    public MMKV clear() {
        synchronized (this) {
            values.clear();
            save();
        }
        return this;
    }

    // --- reading ---

    public boolean decodeBool(String key, boolean defaultValue) {
        Object v = get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue() != 0;
        }
        return defaultValue;
    }

    public int decodeInt(String key, int defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).intValue() : v instanceof Boolean ? ((Boolean) v ? 1 : 0) : defaultValue;
    }

    public long decodeLong(String key, long defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).longValue() : v instanceof Boolean ? ((Boolean) v ? 1 : 0) : defaultValue;
    }

    public float decodeFloat(String key, float defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).floatValue() : defaultValue;
    }

    public double decodeDouble(String key, double defaultValue) {
        Object v = get(key);
        return v instanceof Number ? ((Number) v).doubleValue() : defaultValue;
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public String decodeString(String key, String defaultValue) {
        Object v = get(key);
        return v instanceof String ? (String) v : defaultValue;
    }

    /** How many keys this store holds. */
    public long count() {
        synchronized (this) {
            return values.size();
        }
    }

    // --- store ---

    private Object get(String key) {
        synchronized (this) {
            return values.get(key == null ? "" : key);
        }
    }

    private boolean put(String key, Object value) {
        synchronized (this) {
            values.put(key == null ? "" : key, value);
            return save();
        }
    }

    private boolean removeValue(String key) {
        synchronized (this) {
            if (values.remove(key == null ? "" : key) == null) {
                return true;
            }
            return save();
        }
    }

    private void load() {
        if (!file.isFile()) {
            return;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // A file that lacks this tag is not read, and the store starts empty; a file in the
            // real MMKV's own format is one such file. The next change then overwrites that file
            // in this stub's layout.
            if (in.readInt() != MAGIC) {
                return;
            }
            int n = in.readInt();
            for (int i = 0; i < n; i++) {
                String key = readText(in);
                byte type = in.readByte();
                Object value;
                switch (type) {
                    case T_STRING:
                        value = readText(in);
                        break;
                    case T_BOOL:
                        value = in.readBoolean();
                        break;
                    case T_INT:
                        value = in.readInt();
                        break;
                    case T_LONG:
                        value = in.readLong();
                        break;
                    case T_FLOAT:
                        value = in.readFloat();
                        break;
                    case T_DOUBLE:
                        value = in.readDouble();
                        break;
                    default:
                        throw new IOException("bad type " + type);
                }
                values.put(key, value);
            }
        } catch (IOException e) {
            // A damaged file: keep what could be read.
        }
    }

    private boolean save() {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        File tmp = new File(file.getPath() + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(tmp)))) {
            out.writeInt(MAGIC);
            out.writeInt(values.size());
            for (Map.Entry<String, Object> e : values.entrySet()) {
                writeText(out, e.getKey());
                Object v = e.getValue();
                if (v instanceof String) {
                    out.writeByte(T_STRING);
                    writeText(out, (String) v);
                } else if (v instanceof Boolean) {
                    out.writeByte(T_BOOL);
                    out.writeBoolean((Boolean) v);
                } else if (v instanceof Integer) {
                    out.writeByte(T_INT);
                    out.writeInt((Integer) v);
                } else if (v instanceof Long) {
                    out.writeByte(T_LONG);
                    out.writeLong((Long) v);
                } else if (v instanceof Float) {
                    out.writeByte(T_FLOAT);
                    out.writeFloat((Float) v);
                } else {
                    out.writeByte(T_DOUBLE);
                    out.writeDouble((Double) v);
                }
            }
        } catch (IOException e) {
            tmp.delete();
            return false;
        }
        return tmp.renameTo(file);
    }

    private static String readText(DataInputStream in) throws IOException {
        int len = in.readInt();
        if (len < 0) {
            throw new IOException("bad length " + len);
        }
        byte[] b = new byte[len];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private static void writeText(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeInt(b.length);
        out.write(b);
    }

    /** A file name for any id: letters, digits, '.', '_' and '-' stay, anything else becomes %XX of its UTF-8 bytes. */
    private static String fileName(String id) {
        // The file is named kv_ followed by the escaped id. The real MMKV names a plain id's file
        // after the id itself, so files it left behind are not found by this stub.
        StringBuilder sb = new StringBuilder("kv_");
        for (byte b : id.getBytes(StandardCharsets.UTF_8)) {
            char c = (char) (b & 0xFF);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == '-') {
                sb.append(c);
            } else {
                sb.append('%').append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }
}
