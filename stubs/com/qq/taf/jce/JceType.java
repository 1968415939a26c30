/*
 * Stand-in for Tencent's JCE (com.qq.taf.jce), own codec: the type codes of the wire format shared by
 * JceOutputStream and JceInputStream.
 *
 * Every field starts with a head byte: the type code in the low 4 bits and the tag in the high 4 bits; a tag of
 * 15 or more is written as 0xF in the high bits followed by one byte holding the tag. Then the value:
 * INT 4 bytes, LONG 8, FLOAT 4, DOUBLE 8, BOOLEAN 1 (big-endian); STRING a 4-byte length and UTF-8 bytes;
 * STRUCT_BEGIN the struct's own fields, closed by a STRUCT_END head; LIST a 4-byte count and that many fields
 * under tag 0.
 */
package com.qq.taf.jce;

final class JceType {
    static final int INT = 0;
    static final int LONG = 1;
    static final int FLOAT = 2;
    static final int DOUBLE = 3;
    static final int BOOLEAN = 4;
    static final int STRING = 5;
    static final int STRUCT_BEGIN = 6;
    static final int STRUCT_END = 7;
    static final int LIST = 8;

    private JceType() {
    }
}
