/*
 * When the default uncaught handler is called, the process must end with status 10. Before that,
 * the handler writes a crash-*.cr properties file to the files directory, posts it to the server's
 * report list and deletes it once the reply is in. A failed send keeps the file. Files left from
 * earlier runs are sent together in one report at launch, oldest first, while other files in the
 * directory are left alone.
 */
package com.tencent.tmgp.zrzs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Properties;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Crash capture written to a .cr file, reported to sdk/report.api, deleted after a good send. */
public class CrashTest extends AppCase {

    private static File[] crashFiles() {
        // Only names ending in .cr count; any other file in the directory is ignored.
        return RuntimeEnvironment.getApplication().getFilesDir().listFiles((dir, name) -> name.endsWith(".cr"));
    }

    private static String epochSeconds(String fileName) throws Exception {
        // "crash-yyyyMMdd-HHmmss.cr"
        return String.valueOf(new SimpleDateFormat("yyyyMMdd-HHmmss").parse(fileName.substring(6, 21)).getTime() / 1000);
    }

    private void crash(String message) throws Exception {
        // The handler the app installed is called directly; assertExits turns its System.exit into
        // an exception and checks the status.
        assertExits(10, () -> Thread.getDefaultUncaughtExceptionHandler()
                .uncaughtException(Thread.currentThread(), new IllegalStateException(message)));
    }

    @Test
    public void anUncaughtExceptionIsSavedReportedAndThenDeleted() throws Exception {
        launch();
        crash("boom in game");
        File[] files = crashFiles();
        assertEquals(1, files.length);
        String name = files[0].getName();
        assertTrue(name, name.matches("crash-\\d{8}-\\d{6}\\.cr"));
        Properties info = new Properties();
        try (FileReader in = new FileReader(files[0])) {
            info.load(in);
        }
        assertEquals("boom in game", info.getProperty("EXCEPTION"));
        assertTrue(info.getProperty("STACK_TRACE").contains("IllegalStateException: boom in game"));
        assertEquals("1.0.1", info.getProperty("VERSION_NAME"));
        assertTrue(info.containsKey("MODEL"));
        String content = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);

        // sent while the handler waits; deleted once the reply is in
        assertEquals(1, app.server.reports.size());
        // The report is a JSON array of objects with time and content, and this crash gives one
        // entry.
        JsonObject report = new JsonParser().parse(app.server.reports.get(0)).getAsJsonArray().get(0).getAsJsonObject();
        // time comes from the stamp in the file name, and content is the file's full text.
        assertEquals(epochSeconds(name), report.get("time").getAsString());
        assertEquals(content, report.get("content").getAsString());
        app.settle();
        assertEquals(0, crashFiles().length);
    }

    @Test
    public void aFailedSendKeepsTheFile() throws Exception {
        launch();
        app.server.stop();
        crash("no server");
        app.settle();
        assertEquals(1, crashFiles().length);
    }

    @Test
    public void leftOverReportsAreSentOldestFirstAtStart() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        dir.mkdirs();
        String newer = "crash-20200102-030405.cr", older = "crash-20191231-235959.cr";
        Files.write(new File(dir, newer).toPath(), "second".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, older).toPath(), "first".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "notes.txt").toPath(), "kept".getBytes(StandardCharsets.UTF_8));
        launch();
        // Sending runs in the background, so settle is repeated up to 20 times until no crash file
        // is left.
        for (int i = 0; i < 20 && crashFiles().length > 0; i++) {
            app.settle();
        }
        assertEquals(1, app.server.reports.size());
        JsonArray sent = new JsonParser().parse(app.server.reports.get(0)).getAsJsonArray();
        assertEquals(2, sent.size());
        // Both leftovers go in a single report, the older stamp first.
        assertEquals("first", sent.get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(epochSeconds(older), sent.get(0).getAsJsonObject().get("time").getAsString());
        assertEquals(epochSeconds(newer), sent.get(1).getAsJsonObject().get("time").getAsString());
        assertEquals(0, crashFiles().length);
        assertTrue(new File(dir, "notes.txt").exists());
    }
}
