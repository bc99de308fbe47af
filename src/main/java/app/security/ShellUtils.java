/*
 * Runs a shell command and returns the first token of its standard output, and reads a system
 * property as an integer through reflection. runQuietly wraps runCommand, which gets the process's
 * output stream from execute and passes it to readFirstToken; runQuietly turns any exception on
 * that path into null. getSystemProperty turns every failure into 0.
 */
package app.security;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;
import java.util.Scanner;

public abstract class ShellUtils {

    public static String runQuietly(String command) {
        try {
            return runCommand(command);
        } catch (Exception e) {
            return null;
        }
    }

    public static String runCommand(String command) throws IOException {
        InputStream is = execute(command);
        // A null stream from execute yields null without reading.
        return is == null ? null : readFirstToken(is);
    }

    public static InputStream execute(String command) throws IOException {
        Process process = Runtime.getRuntime().exec(command);
        if (process == null) {
            return null;
        }
        // Only the output is read: the process's input and error pipes are closed at once
        process.getOutputStream().close();
        process.getErrorStream().close();
        return process.getInputStream();
    }

    /**
     * Reads only up to the first match of the decoded delimiter and trims the token; empty output
     * makes next() throw NoSuchElementException, which becomes null. Closing the Scanner in
     * finally also closes the process stream.
     */
    public static String readFirstToken(InputStream is) {
        Scanner s = new Scanner(is).useDelimiter(StringDecoder.decode("96D5"));
        String result = null;

        try {
            result = s.next().trim();
        } catch (NoSuchElementException e) {
            result = null;
        } finally {
            s.close();
        }
        return result;
    }

    /**
     * Loads a class by decoded name and invokes its one-String-parameter method with a null
     * receiver, which works only for a static method; otherwise the exception leads to 0. A null
     * value keeps 0, "28" gives 28, and a non-numeric value such as "abc" makes parseInt throw, so
     * it also gives 0. The result is never null.
     */
    public static Integer getSystemProperty(String propertyName) {
        Integer ret = 0;
        try {
            Class<?> systemProperties = Class.forName(StringDecoder.decode("ABFA7FF389F4DCC1410DA9ADA4E084BFDAD534C24EB5E9C257471A"));
            Method get = systemProperties.getMethod(StringDecoder.xorDecode(StringDecoder.hexToBytes("ADF16F")), String.class);
            String value = (String) get.invoke(null, propertyName);

            if (value != null) {
                ret = Integer.parseInt(value);
            }
        } catch (Exception e) {
            ret = 0;
        }

        return ret;
    }
}
