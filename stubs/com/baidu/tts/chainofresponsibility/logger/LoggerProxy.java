/*
 * Stand-in for the Baidu TTS SDK (com.baidu.tts; not served, native code): switches the SDK's log output.
 */
package com.baidu.tts.chainofresponsibility.logger;

public class LoggerProxy {
    private static boolean printable;

    public static void printable(boolean enable) {
        printable = enable;
    }
}
