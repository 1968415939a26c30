/*
 * Runs one or more commands by starting a shell process, either root or normal, and writing each
 * command as a line to its standard input, followed by a final command. It can optionally collect
 * stdout and stderr lines. Every public entry point funnels into executeCommands, which returns a
 * CommandResult rather than throwing. The exit code stays -1 when there were no commands, or when
 * starting or waiting on the process failed. isRootAvailable probes with the root shell and
 * ignores output.
 */
package app.util;

import app.codec.StringDecoder;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ShellRunner {

    /**
     * Holds the exit code and captured lines; either list is null when output was not requested or
     * its stream produced nothing.
     */
    public static class CommandResult {

        public CommandResult(int exitCode) {
            this.exitCode = exitCode;
        }

        public CommandResult(int exitCode, List<String> successMsg,
                List<String> errorMsg) {
            this.exitCode = exitCode;
            this.outputLines = successMsg;
            this.errorLines = errorMsg;
        }

        public int exitCode;
        
        public List<String> outputLines;
        
        public List<String> errorLines;

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    
    public static final String nullString = null;

    
    public static final String rootShell = StringDecoder.decode("");

    
    public static final String normalShell = StringDecoder.decode("");

    
    public static final String exitCommand = StringDecoder.decode("");
    

    
    public static CommandResult execute(String command, boolean isRoot) {
        return executeCommands(new String[] { command }, isRoot, true);
    }

    
    public static CommandResult executeWithOptions(String command, boolean isRoot, boolean needResultMessage) {
        return executeCommands(new String[] { command }, isRoot, needResultMessage);
    }

    
    public static CommandResult executeList(List<String> commands, boolean isRoot, boolean needResultMessage) {
        // A null list is passed on as null so executeCommands reports it the same way as an empty
        // one.
        return executeCommands(commands == null ? null : commands.toArray(new String[] {}), isRoot, needResultMessage);
    }

    
    public static CommandResult executeCommands(String[] commands, boolean isRoot, boolean needResultMessage) {
        int result = -1;
        
        // Null or empty input returns exit code -1 with one decoded message in the error list,
        // without starting any process.
        if (commands == null || commands.length == 0) {
            List<String> msg = new ArrayList<>();
            msg.add(StringDecoder.decode(""));
            return new CommandResult(result, null, msg);
        }
        
        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        List<String> successMsg = null;
        List<String> errorMsg = null;
        DataOutputStream os = null;
        
        try {
            process = Runtime.getRuntime().exec(isRoot ? rootShell : normalShell);
            os      = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped rather than written, so an array holding only nulls
                // still sends just the final command.
                if (command == null)
                    continue;

                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            
            // This final command is written after all others and before any output is read or the
            // process is waited on.
            os.writeBytes(exitCommand);
            os.flush();
            
            if (needResultMessage) {
                successResult   = new BufferedReader(new InputStreamReader(process.getInputStream()));
                errorResult     = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                // The lists stay null while their stream yields no lines.
                String s;
                // Stdout is read to its end before stderr is read at all.
                while ((s = successResult.readLine()) != null) {
                    if (successMsg == null)
                        successMsg = new ArrayList<>();
                    successMsg.add(s);
                }

                while ((s = errorResult.readLine()) != null) {
                    if (errorMsg == null)
                        errorMsg = new ArrayList<>();
                    errorMsg.add(s);
                }
            }
            // The wait runs even when output is not requested, so the exit code is still reported.
            result = process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Readers and the output stream are closed here; the process is destroyed in the inner
            // finally so this happens even if a close throws.
            try {
                if (errorResult != null)
                    errorResult.close();

                if (successResult != null)
                    successResult.close();

                if (os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (process != null)
                    process.destroy();
            }
        }
        
        return new CommandResult(result, successMsg, errorMsg);
    }

    
    public static boolean isRootAvailable() {
        // Root counts as available only when the root shell ran the decoded command and exited
        // with 0; a failed start leaves -1 and reports false.
        CommandResult result = executeWithOptions(StringDecoder.decode(""), true, false);
        return result.exitCode == 0;
    }
}
