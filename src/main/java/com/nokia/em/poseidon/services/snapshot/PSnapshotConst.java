/*
 * Gathers the shared constants of the snapshot service: the keys used in a snapshot's descriptive
 * data, the names of the log, properties and description files inside a snapshot, settings keys, a
 * service timeout and the data levels a snapshot can be saved at. As interface fields, every
 * constant is implicitly public, static and final.
 */
package com.nokia.em.poseidon.services.snapshot;

public interface PSnapshotConst {

    /**
     * Each key value is the literal name written and looked up, so a change to one must be matched
     * on both the saving and the reading side.
     */
    static final String KEY_SNAPSHOT_INFO = "snapshotInfo";
    static final String KEY_VERSION = "managerVersion";
    static final String KEY_MAJOR = "major";
    static final String KEY_MINOR = "minor";
    static final String KEY_BUILD = "build";
    static final String KEY_MANAGER_TYPE = "managerType";
    static final String KEY_SOFTWARE_RELEASE_VERSION = "softwareReleaseVersion";
    static final String KEY_MANAGER_SHORT_NAME = "managerShortName";
    static final String KEY_SNAPSHOT_DESCRIPTION = "snapshotDescription";
    static final String KEY_SYSTEM_DESCRIPTION = "systemDescription";
    static final String KEY_JAVA = "java";
    static final String KEY_LOCALE = "locale";
    static final String KEY_CPU = "cpu";
    static final String KEY_OS = "os";
    static final String KEY_PATH = "path";
    static final String KEY_PATCH = "patch";
    static final String KEY_USER_NAME = "userName";
    static final String KEY_USER_NOTES = "notes";
    static final String KEY_SAVING_DATE = "savingDate";

    static final String KEY_SPLIT_PARTS = "splitParts";
    static final String KEY_SAVING_FAILED = "savingFailed";
    static final String KEY_FAILED_MEDIATOR = "failedMediator";

    static final String KEY_LOG_COVERAGE = "logCoverage";
    static final String KEY_MODULE_COVERAGE = "moduleCoverage";

    /**
     * PSnapshotFileModel.getFile finds these names in a snapshot directory by exact,
     * case-sensitive String.equals.
     */
    static final String SNAPSHOT_LOGFILENAME = "snapshot.log";
    static final String SNAPSHOT_PROPFILENAME = "snapshot.properties";
    static final String SNAPSHOT_DESCFILENAME = "snapshotDesc.xml";

    static final String ZIP = "zip";

    static final String SNAPSHOT_SPLIT_KEY = "snapshotSplitSize";

    static final String SNAPSHOT_FILE_TYPE_KEY = "snapshotFileType";

    static final String SNAPSHOT_TEMP_FILE_NAME_PREFIX = "SnapshotTemp";

    static final int SERVICE_TIMEOUT = 30;

    static final String USER_DATA_FOLDER = "UserData";

    static final String KEY_MASTER_SNAPSHOT_VERSION = "MasterSnapshotVersion";

    static final String SETTINGS_KEY_SAVING_LOCATION = "SnapshotPreviousFileLocation";

    /**
     * Levels passed to PSnapshotMediator.getSnapshotSavingTasks and saveSnapshot to choose how
     * much data is gathered.
     */
    static enum SNAPSHOT_LEVEL {
        ALL_DATA,
        MOST_IMPORTANT_DATA,
        AVAILABLE_DATA
    }

}
