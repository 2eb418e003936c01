package us.pelvalix.record;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Runs a command in a shell, the root shell (su) or sh, and waits for it to end.
 */
public class ShellUtils {

    public static class CommandResult {
        /** exit code of the shell, -1 when it could not run */
        public int result;
        public String successMsg;
        public String errorMsg;
    }

    public static CommandResult execCommand(String command, boolean isRoot) {
        CommandResult res = new CommandResult();
        try {
            Process process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            OutputStream os = process.getOutputStream();
            os.write((command + "\nexit\n").getBytes());
            os.close();
            res.successMsg = readAll(process.getInputStream());
            res.errorMsg = readAll(process.getErrorStream());
            res.result = process.waitFor();
        } catch (IOException | InterruptedException e) {
            res.result = -1;
            res.successMsg = "";
            res.errorMsg = e.toString();
        }
        return res;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString();
    }
}
