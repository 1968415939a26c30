/*
 * Stand-in for Tencent's JCE (com.qq.taf.jce), a small own tag/type binary codec for what the first-commit
 * structs under com/tencent/map/ama/protocol call. JceStruct: the base of a struct that writes its fields to a
 * JceOutputStream and reads them back from a JceInputStream, each under its own numeric tag.
 */
package com.qq.taf.jce;

import java.io.Serializable;

public abstract class JceStruct implements Serializable {

    /** Writes every field under its tag, in increasing tag order. */
    public abstract void writeTo(JceOutputStream out);

    /** Reads the fields back under the same tags. */
    public abstract void readFrom(JceInputStream in);

    /** Appends a readable form, one field per line, indented by {@code level}. */
    public void display(StringBuilder sb, int level) {
    }

    /** Appends a one-line form, fields separated by '|'. */
    public void displaySimple(StringBuilder sb, int level) {
    }
}
