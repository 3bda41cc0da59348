package com.qualelin.TV.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** Writes text files; write errors are ignored. */
public class FileManager {
    /** Writes the notice text to ConfigureUtils.QualelinText. */
    public static void saveText(String text) {
        saveLogText(ConfigureUtils.QualelinText, text);
    }

    public static void saveLogText(String fileName, String text) {
        Writer writer = null;
        try {
            writer = new OutputStreamWriter(new FileOutputStream(fileName), "UTF-8");
            writer.write(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
