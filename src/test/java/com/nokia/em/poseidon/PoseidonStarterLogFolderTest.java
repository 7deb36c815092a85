/*
 * Checks that the -logfolder option puts a file appender's output into the given folder. The test
 * writes a log4j configuration that names a relative log file and points log4j at it through a
 * system property. It then starts with that folder and the test configuration, and expects the log
 * file inside the folder to have content.
 */
package com.nokia.em.poseidon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nokia.em.poseidon.util.PCmdLineParams;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

import org.junit.Test;

/** Its own JVM: log4j configures itself once, on the first logger. */
public class PoseidonStarterLogFolderTest {
    @Test
    public void logFolderOptionPlacesTheLogFile() throws Exception {
        File dir = Files.createTempDirectory("logfolder").toFile();
        File conf = new File(dir, "log4j.properties");
        FileWriter writer = new FileWriter(conf);
        writer.write("log4j.rootLogger=DEBUG, F\n"
                + "log4j.appender.F=com.nokia.em.poseidon.util.logging.TruncatingFileAppender\n"
                + "log4j.appender.F.File=logfolder-test.log\n"
                + "log4j.appender.F.layout=org.apache.log4j.SimpleLayout\n");
        writer.close();
        // This has to be set before init creates the first logger, because the configuration is
        // read only at that point.
        System.setProperty("log4j.configuration", conf.toURI().toString());
        File logs = new File(dir, "logs");
        PoseidonStarter.init(new PCmdLineParams(new String[] {"-logfolder", logs.getPath(),
                "-conffile", "com/nokia/em/poseidon/test-conf.xml"}));
        assertTrue(new File(logs, "logfolder-test.log").length() > 0);
        // The relative file name must not also be resolved against the working directory.
        assertFalse(new File("logfolder-test.log").exists());
    }
}
