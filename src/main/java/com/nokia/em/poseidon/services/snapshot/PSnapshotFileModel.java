/*
 * Reads a snapshot directory that is already unpacked. The constructor loads snapshot.properties
 * into a PSettings and snapshotDesc.xml into a SnapshotInfo, then copies that info's system
 * description into a SnapshotSystemInfo. A missing file or a failed load (the failure is logged)
 * leaves its field null, so callers must null-check getSettings, getSnapshotInfo and
 * getSystemInformation. getMediatorURLs rescans the directory on each call. clear drops the three
 * loaded objects but keeps the directory, so only getMediatorURLs still gives results after it.
 */
package com.nokia.em.poseidon.services.snapshot;

import com.nokia.em.poseidon.services.snapshot.desc.SnapshotInfo;
import com.nokia.em.poseidon.services.snapshot.desc.SystemDescription;
import com.nokia.em.poseidon.util.PSettings;
import com.nokia.em.poseidon.util.xml.ObjectLoader;
import com.nokia.widgets.systeminfo.SystemInfoInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class PSnapshotFileModel {

    /**
     * Owner name passed to PSettings.getInstance when the properties file is loaded.
     */
    private static final String SETTINGS_OWNERNAME = "snapshot";

    /**
     * Copies the six description values once in its constructor, so later changes to the
     * SystemDescription object are not seen through this view.
     */
    private static class SnapshotSystemInfo implements SystemInfoInterface {

        private String myJava;
        private String myLocale;
        private String myCpu;
        private String myOs;
        private String myPath;
        private String myPatch;

        public SnapshotSystemInfo(SystemDescription systemInfo) {
            myJava = systemInfo.getJava();
            myLocale = systemInfo.getLocale();
            myCpu = systemInfo.getCpu();
            myOs = systemInfo.getOs();
            myPath = systemInfo.getPath();
            myPatch = systemInfo.getPatch();
        }

        @Override
        public String getOperatingSystem() {
            return myOs;
        }

        @Override
        public String getJre() {
            return myJava;
        }

        @Override
        public String getLocale() {
            return myLocale;
        }

        @Override
        public String getCpuString() {
            return myCpu;
        }

        @Override
        public String getInstallationPath() {
            return myPath;
        }

        @Override
        public String getPatch() {
            return myPatch;
        }
    }

    private PSettings mySettings;
    private SnapshotInfo mySnapshotInfo;
    private SystemInfoInterface mySystemInfo;

    private File mySnapshotDirFile;
    private Logger myLogger;

    public PSnapshotFileModel(File snapshotFile, String snapshotFileName) {
        mySnapshotDirFile = snapshotFile;
        myLogger = Logger.getLogger(getClass());

        // A plain file or a path that does not exist fails this check and throws before any file
        // is read.
        if (!mySnapshotDirFile.isDirectory()) {
            throw new IllegalArgumentException("The model can only be created from a directory");
        }

        mySettings = createSettings(PSnapshotConst.SNAPSHOT_PROPFILENAME, SETTINGS_OWNERNAME);
        mySnapshotInfo = createSnapshotInfo(snapshotFileName);

        // System info is built only when the description loaded; it stays null otherwise.
        if (mySnapshotInfo != null) {
            mySystemInfo = new SnapshotSystemInfo(mySnapshotInfo.getSystemDescription());
        }
    }

    public PSettings getSettings() {
        return mySettings;
    }

    public SystemInfoInterface getSystemInformation() {
        return mySystemInfo;
    }

    /**
     * Maps each direct subdirectory name to its file URL. For example, folders a and b give two
     * entries, while files such as snapshot.properties are skipped; a folder whose URL cannot be
     * formed is logged and left out.
     */
    public Map<String, URL> getMediatorURLs() {
        Map<String, URL> urlMap = new HashMap<String, URL>();

        String files[] = mySnapshotDirFile.list();

        // File.list returns null when the directory cannot be read, for example if it was removed
        // after construction.
        if (files == null) {
            return null;
        }

        for (int i = 0; i < files.length; i++) {
            File file = new File(mySnapshotDirFile, files[i]);

            if (file.isDirectory()) {
                try {
                    urlMap.put(files[i], file.toURI().toURL());
                } catch (MalformedURLException exception) {
                    myLogger.error("Unable to create url from the snapshot", exception);
                }
            }
        }

        // An empty result is returned as null rather than an empty map, so callers test only for
        // null.
        if (urlMap.size() > 0) {
            return urlMap;
        } else {
            return null;
        }
    }

    public SnapshotInfo getSnapshotInfo() {
        return mySnapshotInfo;
    }

    public void clear() {
        mySettings = null;
        mySnapshotInfo = null;
        mySystemInfo = null;
    }

    private PSettings createSettings(String filename, String ownerName) {
        PSettings settings = null;
        FileInputStream fos = null;
        File settingsFile = getFile(filename);

        if (settingsFile != null) {
            // The instance is fetched by owner name before the file is opened; if reading fails,
            // the method returns null instead of it.
            settings = PSettings.getInstance(ownerName);

            try {
                fos = new FileInputStream(settingsFile);

                settings.load(fos);

                fos.close();
            } catch (IOException exception) {
                myLogger.error("Unable to load settings from snapshot", exception);

                settings = null;
            }
        }

        return settings;
    }

    private SnapshotInfo createSnapshotInfo(String snapshotFileName) {
        SnapshotInfo info = null;
        File descFile = getFile(PSnapshotConst.SNAPSHOT_DESCFILENAME);

        if (descFile != null) {
            ObjectLoader objectLoader = new ObjectLoader(SnapshotInfo.class.getPackage().getName());

            try {
                // Any exception, including a ClassCastException when the XML does not yield a
                // SnapshotInfo, is logged and turns into a null result.
                info = (SnapshotInfo) objectLoader.loadObject(descFile.toURI().toURL());
                info.setFileName(snapshotFileName);
            } catch (Exception exception) {
                myLogger.error("Unable to load settings from snapshot", exception);
                info = null;
            }
        }

        return info;
    }

    /**
     * Searches only the direct entries for an exact name and returns it joined with the platform
     * file separator. It returns null when the name is absent or the directory is unreadable. Any
     * entry type matches, so a subdirectory with that name is returned as well.
     */
    private File getFile(String fileName) {
        String files[] = mySnapshotDirFile.list();

        if (files == null) {
            return null;
        }

        for (int i = 0; i < files.length; i++) {
            if (files[i].equals(fileName)) {
                return new File(mySnapshotDirFile.toString() + System.getProperty("file.separator") + files[i]);
            }
        }
        return null;
    }

}
