/*
 * Stand-in for Tencent's JCE (com.qq.taf.jce), own codec: writes a readable form of a struct's fields into a
 * StringBuilder. display: one "name: value" line per field, indented one tab per level, structs and lists
 * nested; displaySimple: the values on one line, separated by '|' where the caller asks for a separator.
 */
package com.qq.taf.jce;

import java.util.Collection;

public class JceDisplayer {

    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer display(int value, String fieldName) {
        return line(fieldName, String.valueOf(value));
    }

    public JceDisplayer display(long value, String fieldName) {
        return line(fieldName, String.valueOf(value));
    }

    public JceDisplayer display(float value, String fieldName) {
        return line(fieldName, String.valueOf(value));
    }

    public JceDisplayer display(double value, String fieldName) {
        return line(fieldName, String.valueOf(value));
    }

    public JceDisplayer display(boolean value, String fieldName) {
        return line(fieldName, value ? "T" : "F");
    }

    public JceDisplayer display(String value, String fieldName) {
        return line(fieldName, value == null ? "null" : value);
    }

    public JceDisplayer display(JceStruct value, String fieldName) {
        if (value == null) {
            return line(fieldName, "null");
        }
        indent(fieldName).append("{\n");
        value.display(sb, level + 1);
        indent(null).append("}\n");
        return this;
    }

    public JceDisplayer display(Collection<?> value, String fieldName) {
        if (value == null) {
            return line(fieldName, "null");
        }
        indent(fieldName).append(value.size()).append(", [\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (Object element : value) {
            inner.displayObject(element);
        }
        indent(null).append("]\n");
        return this;
    }

    public JceDisplayer displaySimple(int value, boolean separator) {
        return simple(String.valueOf(value), separator);
    }

    public JceDisplayer displaySimple(long value, boolean separator) {
        return simple(String.valueOf(value), separator);
    }

    public JceDisplayer displaySimple(float value, boolean separator) {
        return simple(String.valueOf(value), separator);
    }

    public JceDisplayer displaySimple(double value, boolean separator) {
        return simple(String.valueOf(value), separator);
    }

    public JceDisplayer displaySimple(boolean value, boolean separator) {
        return simple(value ? "T" : "F", separator);
    }

    public JceDisplayer displaySimple(String value, boolean separator) {
        return simple(value == null ? "null" : value, separator);
    }

    public JceDisplayer displaySimple(JceStruct value, boolean separator) {
        sb.append('{');
        if (value == null) {
            sb.append("null");
        } else {
            value.displaySimple(sb, level + 1);
        }
        sb.append('}');
        if (separator) {
            sb.append('|');
        }
        return this;
    }

    public JceDisplayer displaySimple(Collection<?> value, boolean separator) {
        sb.append('[');
        if (value == null) {
            sb.append("null");
        } else {
            int i = 0;
            for (Object element : value) {
                if (i++ > 0) {
                    sb.append('|');
                }
                if (element instanceof JceStruct) {
                    sb.append('{');
                    ((JceStruct) element).displaySimple(sb, level + 1);
                    sb.append('}');
                } else {
                    sb.append(element);
                }
            }
        }
        sb.append(']');
        if (separator) {
            sb.append('|');
        }
        return this;
    }

    private void displayObject(Object element) {
        if (element instanceof JceStruct) {
            display((JceStruct) element, null);
        } else if (element instanceof Collection) {
            display((Collection<?>) element, null);
        } else {
            line(null, String.valueOf(element));
        }
    }

    private JceDisplayer line(String fieldName, String value) {
        indent(fieldName).append(value).append('\n');
        return this;
    }

    private JceDisplayer simple(String value, boolean separator) {
        sb.append(value);
        if (separator) {
            sb.append('|');
        }
        return this;
    }

    private StringBuilder indent(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
        return sb;
    }
}
