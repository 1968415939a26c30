// Stand-in for the byte string of the Baidu route-result protobuf entities: raw bytes, decoded in the charset asked for.
package com.baidu.entity.pb;

import java.io.UnsupportedEncodingException;

public final class ByteStringMicro {
    private final byte[] bytes;

    public ByteStringMicro(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes.clone();
    }

    public String toString(String charsetName) throws UnsupportedEncodingException {
        return new String(bytes, charsetName);
    }
}
