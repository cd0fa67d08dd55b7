package com.branoro.log.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.branoro.log.sdk.file.LogFileZipper;
import com.branoro.log.sdk.util.MLoggerUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What goes into the uploaded zip: the files of the log folder, the crash folder and the extra
 * folders (App adds {files}/SLK) last changed between the range's start and one hour after its end;
 * files of the same name from different folders both; nothing in range gives no zip.
 */
@RunWith(RobolectricTestRunner.class)
public class LogFileZipperTest {

    private static final long HOUR = 3600_000L;

    @Test
    public void zipTakesTheFilesOfTheRangeFromEveryLogFolder() throws Exception {
        LogTestSupport.initLogger();
        long end = System.currentTimeMillis() - 100 * HOUR;
        long start = end - 2 * HOUR;
        File logDir = new File(MLogger.getLogDir());
        File crashDir = new File(MLoggerUtil.INSTANCE.getRootDir(), "crash");
        File slkDir = null;
        for (String dir : InnerLogger.configuration.getExtraLogDir()) {
            if (dir.endsWith("SLK")) {
                slkDir = new File(dir);
            }
        }

        file(logDir, "zip_rule_in.log", start);
        file(logDir, "zip_rule_grace.log", end + HOUR - 1000);
        file(logDir, "zip_rule_late.log", end + HOUR + 60_000);
        file(logDir, "zip_rule_early.log", start - 60_000);
        file(crashDir, "zip_rule_crash.log", end - HOUR);
        file(slkDir, "zip_rule_in.log", end);

        File zip = new LogFileZipper().zipLog(start, end);

        List<String> names = new ArrayList<>();
        try (ZipFile zipFile = new ZipFile(zip)) {
            for (ZipEntry entry : Collections.list(zipFile.entries())) {
                names.add(entry.getName());
            }
        }
        Collections.sort(names);
        assertEquals(List.of("SLK/zip_rule_in.log", "crash/zip_rule_crash.log",
                "log/zip_rule_grace.log", "log/zip_rule_in.log"), names);

        assertNull(new LogFileZipper().zipLog(start - 50 * HOUR, start - 40 * HOUR));
    }

    private static void file(File dir, String name, long lastModified) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        Files.write(file.toPath(), ("content of " + name).getBytes("UTF-8"));
        file.setLastModified(lastModified);
    }
}
