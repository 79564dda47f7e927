// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg), not served here: runs the
// machine's ffmpeg program with the same arguments.
package com.arthenica.mobileffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FFmpeg {

    /** Runs ffmpeg with the space-separated arguments, blocking; returns its exit code, 0 on success. */
    public static int execute(String command) {
        // ffmpeg writes key=value progress lines to stdout; its log goes to our stderr.
        List<String> arguments = new ArrayList<>(List.of("ffmpeg", "-nostdin", "-progress", "pipe:1", "-nostats"));
        for (String argument : command.split(" ")) {
            if (!argument.isEmpty()) {
                arguments.add(argument);
            }
        }
        Process process = null;
        try {
            process = new ProcessBuilder(arguments).redirectError(ProcessBuilder.Redirect.INHERIT).start();
            try (BufferedReader progress = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = progress.readLine()) != null) {
                    // out_time_us is in microseconds; it is N/A until the first frame is out.
                    if (line.startsWith("out_time_us=") && !line.endsWith("N/A")) {
                        Config.statistics((int) (Long.parseLong(line.substring(12)) / 1000));
                    }
                }
            }
            return process.waitFor();
        } catch (IOException e) {
            return 1;
        } catch (InterruptedException e) {
            process.destroy();
            Thread.currentThread().interrupt();
            return 255;
        }
    }
}
