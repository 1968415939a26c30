/*
 * Stand-in for Tencent's JCE (com.qq.taf.jce), own codec: thrown when bytes can't be decoded or a required tag
 * is missing.
 */
package com.qq.taf.jce;

public class JceDecodeException extends RuntimeException {

    public JceDecodeException(String message) {
        super(message);
    }
}
