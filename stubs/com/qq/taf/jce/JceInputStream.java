/*
 * Stand-in for Tencent's JCE (com.qq.taf.jce), own codec: reads back what JceOutputStream wrote. Each read looks
 * for its tag from the current position, skipping fields of lower tags; a field that is absent leaves the given
 * default (or null), and throws JceDecodeException only when it is required.
 */
package com.qq.taf.jce;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class JceInputStream {

    private final ByteBuffer buf;

    public JceInputStream(byte[] data) {
        this.buf = ByteBuffer.wrap(data);
    }

    public int read(int defaultValue, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return defaultValue;
        }
        return (int) readNumber(type);
    }

    public long read(long defaultValue, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return defaultValue;
        }
        return readNumber(type);
    }

    public float read(float defaultValue, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return defaultValue;
        }
        return (float) readReal(type);
    }

    public double read(double defaultValue, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return defaultValue;
        }
        return readReal(type);
    }

    public boolean read(boolean defaultValue, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return defaultValue;
        }
        if (type == JceType.BOOLEAN) {
            return buf.get() != 0;
        }
        return readNumber(type) != 0;
    }

    public String readString(int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return null;
        }
        expect(type, JceType.STRING, tag);
        return readStringValue();
    }

    /**
     * Reads a struct of the same class as {@code prototype} (the prototype itself is left untouched); null when
     * absent.
     */
    public JceStruct read(JceStruct prototype, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return null;
        }
        expect(type, JceType.STRUCT_BEGIN, tag);
        return readStructValue(prototype);
    }

    /**
     * Reads a list; its elements take the type of the prototype's first element (a struct of that class, a
     * string, a number). Null when absent.
     */
    public <T> ArrayList<T> read(ArrayList<T> prototype, int tag, boolean required) {
        int type = find(tag, required);
        if (type < 0) {
            return null;
        }
        expect(type, JceType.LIST, tag);
        Object elementPrototype = prototype == null || prototype.isEmpty() ? null : prototype.get(0);
        return readListValue(elementPrototype);
    }

    // --- fields ---

    /** Moves to the field with {@code tag} and returns its type, or -1 (position unchanged) if it isn't there. */
    private int find(int tag, boolean required) {
        while (buf.hasRemaining()) {
            int start = buf.position();
            int head = buf.get() & 0xFF;
            int type = head & 0x0F;
            int fieldTag = head >>> 4;
            if (fieldTag == 15) {
                fieldTag = buf.get() & 0xFF;
            }
            if (type == JceType.STRUCT_END || fieldTag > tag) {
                buf.position(start);
                break;
            }
            if (fieldTag == tag) {
                return type;
            }
            skipValue(type);
        }
        if (required) {
            throw new JceDecodeException("required tag " + tag + " not found");
        }
        return -1;
    }

    private static void expect(int type, int wanted, int tag) {
        if (type != wanted) {
            throw new JceDecodeException("tag " + tag + " has type " + type + ", expected " + wanted);
        }
    }

    /**
     * Integers here are fixed-width 4- or 8-byte values, or a boolean byte. Real JCE stores small
     * numbers in zero-tag, byte or short encodings, which this stub would reject as "not an
     * integer". A LONG field read through read(int) keeps only its low 32 bits here, where real
     * JCE throws a type mismatch.
     */
    private long readNumber(int type) {
        switch (type) {
            case JceType.INT:
                return buf.getInt();
            case JceType.LONG:
                return buf.getLong();
            case JceType.BOOLEAN:
                return buf.get();
            default:
                throw new JceDecodeException("type " + type + " is not an integer");
        }
    }

    private double readReal(int type) {
        switch (type) {
            case JceType.FLOAT:
                return buf.getFloat();
            case JceType.DOUBLE:
                return buf.getDouble();
            default:
                return readNumber(type);
        }
    }

    private String readStringValue() {
        // The length is always a raw 4-byte int here. Real JCE writes a string with a one-byte
        // length when it is short (its STRING1 type) and a four-byte length otherwise (STRING4),
        // so such bytes don't decode with this stub.
        int length = buf.getInt();
        if (length < 0 || length > buf.remaining()) {
            throw new JceDecodeException("bad string length " + length);
        }
        byte[] b = new byte[length];
        buf.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }

    private JceStruct readStructValue(JceStruct prototype) {
        JceStruct struct = newInstance(prototype);
        struct.readFrom(this);
        skipToStructEnd();
        return struct;
    }

    private <T> ArrayList<T> readListValue(Object elementPrototype) {
        // The count is a raw 4-byte int here, and each element's head tag is skipped without being
        // checked. Real JCE writes a list's size as an encoded int field with tag 0 and reads each
        // element as a tag-0 field.
        int count = buf.getInt();
        if (count < 0) {
            throw new JceDecodeException("bad list size " + count);
        }
        ArrayList<T> list = new ArrayList<>(Math.min(count, 1024));
        for (int i = 0; i < count; i++) {
            int head = buf.get() & 0xFF;
            if ((head >>> 4) == 15) {
                buf.get();
            }
            list.add(readElement(head & 0x0F, elementPrototype));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private <T> T readElement(int type, Object prototype) {
        Object value;
        switch (type) {
            case JceType.INT:
                value = buf.getInt();
                break;
            case JceType.LONG:
                value = buf.getLong();
                break;
            case JceType.FLOAT:
                value = buf.getFloat();
                break;
            case JceType.DOUBLE:
                value = buf.getDouble();
                break;
            case JceType.BOOLEAN:
                value = buf.get() != 0;
                break;
            case JceType.STRING:
                value = readStringValue();
                break;
            case JceType.STRUCT_BEGIN:
                if (!(prototype instanceof JceStruct)) {
                    throw new JceDecodeException("list of structs read without a struct prototype");
                }
                value = readStructValue((JceStruct) prototype);
                break;
            case JceType.LIST:
                Object inner = prototype instanceof ArrayList && !((ArrayList<?>) prototype).isEmpty()
                        ? ((ArrayList<?>) prototype).get(0) : null;
                value = readListValue(inner);
                break;
            default:
                throw new JceDecodeException("bad element type " + type);
        }
        return (T) value;
    }

    private void skipValue(int type) {
        switch (type) {
            case JceType.INT:
            case JceType.FLOAT:
                skip(4);
                break;
            case JceType.LONG:
            case JceType.DOUBLE:
                skip(8);
                break;
            case JceType.BOOLEAN:
                skip(1);
                break;
            case JceType.STRING:
                skip(buf.getInt());
                break;
            case JceType.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            case JceType.LIST: {
                int count = buf.getInt();
                for (int i = 0; i < count; i++) {
                    int head = buf.get() & 0xFF;
                    if ((head >>> 4) == 15) {
                        buf.get();
                    }
                    skipValue(head & 0x0F);
                }
                break;
            }
            default:
                throw new JceDecodeException("bad type " + type);
        }
    }

    /** Skips the rest of the current struct, its STRUCT_END head included. */
    private void skipToStructEnd() {
        while (true) {
            if (!buf.hasRemaining()) {
                throw new JceDecodeException("struct not closed");
            }
            int head = buf.get() & 0xFF;
            if ((head >>> 4) == 15) {
                buf.get();
            }
            int type = head & 0x0F;
            if (type == JceType.STRUCT_END) {
                return;
            }
            skipValue(type);
        }
    }

    private void skip(int n) {
        if (n < 0 || n > buf.remaining()) {
            throw new JceDecodeException("truncated data");
        }
        buf.position(buf.position() + n);
    }

    private static JceStruct newInstance(JceStruct prototype) {
        if (prototype == null) {
            throw new JceDecodeException("struct read without a prototype");
        }
        try {
            Constructor<? extends JceStruct> c = prototype.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new JceDecodeException("can't create " + prototype.getClass().getName() + ": " + e);
        }
    }
}
