/*
 * Stand-in for Tencent's JCE (com.qq.taf.jce), own codec: writes fields under their tags in the format that
 * JceType describes and JceInputStream reads.
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

public class JceOutputStream {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    public JceOutputStream() {
    }

    public byte[] toByteArray() {
        return bytes.toByteArray();
    }

    public void write(int value, int tag) {
        try {
            writeHead(JceType.INT, tag);
            // Always four bytes here, while the real JCE writes an int in the fewest bytes that
            // hold it and a zero as a bare head with no value.
            out.writeInt(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(long value, int tag) {
        try {
            writeHead(JceType.LONG, tag);
            out.writeLong(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(float value, int tag) {
        try {
            writeHead(JceType.FLOAT, tag);
            out.writeFloat(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(double value, int tag) {
        try {
            writeHead(JceType.DOUBLE, tag);
            out.writeDouble(value);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(boolean value, int tag) {
        try {
            writeHead(JceType.BOOLEAN, tag);
            out.writeByte(value ? 1 : 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(String value, int tag) {
        try {
            byte[] b = (value == null ? "" : value).getBytes(StandardCharsets.UTF_8);
            writeHead(JceType.STRING, tag);
            // Every string gets a four-byte length here, while the real JCE uses a one-byte length
            // for strings of up to 255 bytes.
            out.writeInt(b.length);
            out.write(b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(JceStruct value, int tag) {
        try {
            writeHead(JceType.STRUCT_BEGIN, tag);
            value.writeTo(this);
            writeHead(JceType.STRUCT_END, 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(Collection<?> value, int tag) {
        try {
            writeHead(JceType.LIST, tag);
            out.writeInt(value == null ? 0 : value.size());
            if (value != null) {
                for (Object element : value) {
                    writeObject(element, 0);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a list element by its runtime type. */
    void writeObject(Object value, int tag) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            write(((Number) value).intValue(), tag);
        } else if (value instanceof Long) {
            write(((Long) value).longValue(), tag);
        } else if (value instanceof Float) {
            write(((Float) value).floatValue(), tag);
        } else if (value instanceof Double) {
            write(((Double) value).doubleValue(), tag);
        } else if (value instanceof Boolean) {
            write(((Boolean) value).booleanValue(), tag);
        } else if (value instanceof String) {
            write((String) value, tag);
        } else if (value instanceof JceStruct) {
            write((JceStruct) value, tag);
        } else if (value instanceof Collection) {
            write((Collection<?>) value, tag);
        } else {
            // Maps and arrays land here and throw, though the real JCE writes both.
            throw new IllegalArgumentException("JCE can't write " + (value == null ? "null" : value.getClass().getName()));
        }
    }

    private void writeHead(int type, int tag) throws IOException {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        if (tag < 15) {
            out.writeByte((tag << 4) | type);
        } else {
            out.writeByte(0xF0 | type);
            out.writeByte(tag);
        }
    }
}
