/*
 * Runs a command through a new sh process and returns its standard output as a string, and reads
 * Android system properties by reflection. ShellExecutorHolder holds the single instance.
 * execCommand writes the command to stdin and closes it so the shell exits, then gathers the
 * output with readStream.
 */
package calmevex.shell;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class ShellExecutor {
    public static class ShellExecutorHolder {
        /**
         * Created when ShellExecutorHolder is first loaded; the private constructor leaves this as
         * the only instance.
         */
        public static final ShellExecutor INSTANCE = new ShellExecutor();
    }

    private ShellExecutor() {
    }

    public String execCommand(String command) {
        Process process = null;
        BufferedInputStream reader = null;
        BufferedOutputStream writer = null;
        String ret = null;

        try {
            process = Runtime.getRuntime().exec("sh");
            writer = new BufferedOutputStream(process.getOutputStream());
            reader = new BufferedInputStream(process.getInputStream());

            // stderr is never collected, so send it nowhere instead of letting its pipe fill.
            writer.write("exec 2>/dev/null\n".getBytes());
            writer.write(command.getBytes());
            writer.write('\n'); // 添加换行符
            writer.flush();
            // Closing stdin ends the shell's input, so it exits after the command and stdout
            // reaches end of stream.
            writer.close();

            // Output is read to end of stream before waiting, so the command never blocks on a
            // full pipe.
            ret = readStream(reader); // 使用 readStream 读取输出
            // If waitFor is interrupted, the output already read is still returned; a failure
            // before readStream leaves ret null.
            process.waitFor();

        } catch (Exception e) {
            // 执行失败时返回 null
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return ret;
    }

    public String getSystemProperty(String key) {
        try {
            Class<?>          systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method            method                = systemPropertiesClass.getMethod("get", String.class);
            // Calls the static SystemProperties.get(String) with a null receiver; any Throwable,
            // including a missing class or method, yields null.
            Object            result                = method.invoke(null, key);
            return result != null ? (String) result : null;
        } catch (Throwable throwable) {
            return null;
        }
    }

    public static String readStream(BufferedInputStream reader) {
        if (reader == null) return "";
        byte[] buff = new byte[512];
        int size = 0;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            do {
                // read returns up to 512 bytes per call and -1 at end of stream; on an exception
                // the text gathered so far is returned.
                size = reader.read(buff);
                if (size > 0) {
                    stringBuilder.append(new String(buff, 0, size));
                }
            } while (size != -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
