package com.nokia.em.poseidon.services.cl;

/**
 * Shared key and value vocabulary for messages exchanged between CL and its clients. Several
 * constants share a string value, so a receiver can only tell them apart by where the value is
 * used.
 */
public interface Definitions {
    
    // Interface version of the communication between CL and its clients.
    String CL_COMM_INTERFACEVERSION = "5.0";
    
    // Message types
    // For operation specific operation parameters, see OPPARAM_* definitions!!!
    
    String MSGTYPE_START_OPERATION = "startOperation";   // * -> CL
    /**
     * The operation key must come first in a startOperation message, because it identifies the
     * operation.
     */
    String OPERATION_KEY = "operation"; // first key identifies the operation
    
    String MSGTYPE_GET_PROGRESS = "getProgress";    // CLIP -> CL, internal MCLIP
    String MSGTYPE_PROGRESSTASK_STARTED = "progressTaskStarted";  // CL -> *
    String MSGTYPE_PROGRESSTASK_FINISHED = "progressTaskFinished"; // CL -> *
    String MSGTYPE_OPERATION_FINISHED = "operationFinished"; // CLIP -> CL, internal MCLIP
    String MSGTYPE_SHOW_GUI = "showGUI";    // CL -> CLIP, internal MCLIP
    String MSGTYPE_TROUBLESHOOT = "troubleshoot";   // CLIP -> CL, internal MCLIP
    String MSGTYPE_ONLY_SW_DOWNLOAD = "onlySWDownload"; // CLIP -> CL, internal MCLIP
    String MSGTYPE_CANCELABLE = "cancelable";   // CLIP -> CL, internal MCLIP
    String MSGTYPE_CANCEL_CONNECT = "cancelConnect";    // CLIP -> CL, internal MCLIP

    String MSGTYPE_RECONNECT = "reconnect";     // CLIP -> CL, internal MCLIP
    String MSGTYPE_CANCEL_RECONNECT = "cancelReconnect";    // CLIP -> CL, internal MCLIP
    String MSGTYPE_RECONNECT_FAILED = "reconnectFailed";    // CL -> CLIP, internal MCLIP

    // Keys defining which system property is changed
    String MSGTYPE_SET_PROPERTY = "setProperty";
    /**
     * Request-side counterpart of setProperty. It pairs with SCENARIO_GETPROPERTY as the opName
     * value.
     */
    String MSGTYPE_GET_PROPERTY = "getProperty";
    String MSGTYPE_MANAGER_DISCONNECTED = "managerDisconnected"; // CLIP -> CL, internal MCLIP

    String MSGTYPE_HIDE_GUI = "hideGUI";    // CL -> CLIP, internal MCLIP
    String MSGTYPE_CLOSE_REQUEST = "closeRequest";  // CLIP -> CL, internal MCLIP

    // CL can send this to external application, that requires drawing a new instance of the GUI
    String MSGTYPE_INITIALIZED = "initialized";
    String MSGTYPE_RESPONSE = "response";

    // Messages from CLIP to SystemManager and back
    String MSGTYPE_PROGRESSTASKS = "progressTasks"; // CLIP -> SystemManager
    String MSGTYPE_STILL_ALIVE = "stillAlive";  // CLIP -> SystemManager and SystemManager -> CLIP
    
    /**
     * Same string as MSGPARAM_PROPERTY, so this value alone does not show whether it is a message
     * type or a parameter key.
     */
    String MSGTYPE_PROPERTY = "property"; // *=>CL
    String MSGTYPE_MANAGER_CLOSED = "managerClosed"; // CLIP -> CL, internal MCLIP
    // Confirmation messages
    String MSGTYPE_CONFIRMATION_REQUEST = "confirmationRequest"; // *=>CL
    /**
     * The reply to MSGTYPE_CONFIRMATION_REQUEST. The user's choice travels under
     * MSGPARAM_CONFIRMATION_USER_RESPONSE.
     */
    String MSGTYPE_CONFIRMATION_RESPONSE = "confirmationResponse"; // CLIP -> CL and FCLIP -> CL, internal MCLIP
    
    // Generic parameters included in command
    String XOH_IP = "XoHIP";
    String SITEEM_PORT = "siteemport";

    String MSGPARAM_MESSAGE = "message"; // *=>CL
    String MSGPARAM_HEADER = "header";   // *=>CL
    String MSGPARAM_TARGET = "target";   // *=>CL
    String MSGPARAM_EM_ID = "emId";      // CL=>CC

    String MSGPARAM_SOURCE = "source";     // CL=>CLIP
    String MSGPARAM_MESSAGEDATA = "messageData"; // CL=>CLIP

    String MSGPARAM_CL = "cl";            // CL=>*
    String MSGPARAM_EM = "em";            // CLIP=>CL
    String MSGPARAM_NE = "ne";            // CLIP=>CL
    String MSGPARAM_OPNAME = "opName";    // *=>CL
    String MSGPARAM_BASESTATIONINFO = "baseStationInfo";  // CL=>CLIP
    String MSGPARAM_NETWORKELEMENT = "networkElement"; // *=>CL
    String MSGPARAM_OPERATIONPARAMS = "operationParameters"; // *=>CL
    String MSGPARAM_PARAMETER = "parameter";  // *=>CL
    String MSGPARAM_NAME = "name";            // *=>CL
    String MSGPARAM_PUPLICIP = "publicIP";  // * => CL for commanderagent operations
    String MSGPARAM_LOCALIP = "localIP";    // * => CL for commanderagent operations
    String MSGPARAM_VERSION = "version";      // *=>CL

    String MSGPARAM_RELEASEVERSION = "releaseVersion";
    String MSGPARAM_MANAGERVERSION = "managerVersion";
    String MSGPARAM_ADDITIONALINFORMATION = "additionalInformation";
    String MSGPARAM_MANAGERINFORMATION = "managerInformation";
    String MSGPARAM_MANAGERBUILD = "managerBuild";
    String MSGPARAM_SOFTWARERELEASEVERSION = "softwareReleaseVersion";

    String MSGPARAM_RELEASEDATE = "releaseDate";      // * => CL

    String MSGPARAM_EMLONGNAME = "EMLongName";   // * => CL
    String MSGPARAM_EMSHORTNAME = "EMShortName"; // * => CL
    String MSGPARAM_NENAME = "NEName";           // * => CL

    String MSGPARAM_INTERFACEVERSION = "interfaceVersion"; // * => CL
    String MSGPARAM_MAJOR = "major";               // * => CL
    String MSGPARAM_MINOR = "minor";               // * => CL
    String MSGPARAM_FEATURE_BUILD = "featureBuild";
    String MSGPARAM_MR = "MR";               // * => CL
    String MSGPARAM_BUILD = "build";               // * => CL
    String MSGPARAM_PATCH = "patch"; // * => CL

    String MSGPARAM_SHARING_IN_USE = "sharingInUse"; // * => CL
    String MSGPARAM_PROGRESSTASK_NAME = "progressTaskName"; // * => CL

    String MSGPARAM_FAILED = "failed";
    /**
     * Same string as MSGPARAM_CERTIFICATE_VALIDATION_FAILURE_REASON. Both resolve to one key in a
     * shared map.
     */
    String MSGPARAM_FAILURE_REASON = "failureReason"; // CL -> *
    String MSGPARAM_FAILURETEXT = "failureText";      // CL -> *
    String MSGPARAM_ADDITIONALPARAMDETAILS = "additionalParamDetails";
    String MSGPARAM_FAILURETYPE = "failureType";
    /**
     * Same string as MSGPARAM_CONFIRMATION_TYPE_RELOGIN. A relogin failure type and a relogin
     * confirmation type compare equal.
     */
    String MSGPARAM_FAILURETYPE_RELOGIN = "relogin";

    String MSGPARAM_CANCEL_VALUE = "cancelValue";

    String MSGPARAM_TROUBLESHOOT_FUNCTION = "troubleshootFunction";
    
    // Parameters included in login message
    String MSGPARAM_IP = "ip";                // *=>CL
    String MSGPARAM_USERNAME = "userName";    // *=>CL
    String MSGPARAM_PASSWORD = "passWord";    // *=>CL
    String MSGPARAM_NEWPASSWORD = "newPassWord";    // *=>CL
    /**
     * The rule carries the sub-keys MIN_NONALPHA_NUM_IN_PASSWORD and MIN_PASSWORD_LENGTH. Both
     * begin with an underscore so they can be appended to a prefix.
     */
    String PASSWORD_RULE = "PasswordRule"; // CL=>* includes the rule when exception occurs about password
    String MIN_NONALPHA_NUM_IN_PASSWORD = "_minNonAlphaNumInPassword"; // CL=>* included in PASSWORD_RULE.password
    String MIN_PASSWORD_LENGTH = "_minPasswordLength";  // CL=>* included in PASSWORD_RULE.password
    /**
     * These hex strings come from EncryptUtil.encrypt. A CLIP needs both the key and the IV of the
     * same call to decrypt the password.
     */
    String ENCRYPT_PASSWORD_KEY = "encryptPasswdKey";   // CL=>CLIP
    String ENCRYPT_PASSWORD_IV = "encryptPasswdIV";     // CL=>CLIP
    /**
     * Kept apart from the current-password key and IV because each encrypt call generates a fresh
     * key and IV.
     */
    String ENCRYPT_NEWPASSWORD_KEY = "encryptNewPasswdKey";   // CL=>CLIP
    String ENCRYPT_NEWPASSWORD_IV = "encryptNewPasswdIV";     // CL=>CLIP
    
    // General message and parameters, for example, connection parameters 
    String MSGPARAM_READONLY = "readOnly"; // CL->CLIP
    String MSGPARAM_SESSIONID = "sessionId"; // ->CL
    String MSGPARAM_KEY = "key"; // CL -> ?
    String MSGPARAM_VIEW_IN_CL = "viewInCL"; // CLIP -> CL
    String MSGPARAM_CHANGED_PROPERTIES = "changedProperties";
    String MSGPARAM_PROPERTY = "property"; // CLIP -> CL

    String MSGPARAM_VALUE = "value"; // CLIP -> CL
    String MSGPARAM_CLOSE_REASON = "closeReason"; // CLIP -> CL
    String MSGPARAM_COMMUNICATION_INTERFACE_VERSION = "communicationInterfaceVersion";
    String MSGPARAM_ESTIMATED_TIME_TEXT = "estimatedTimeText"; // CLIP -> CL

    String MSGPARAM_OPERATION_TIMEOUT = "operationTimeout"; // * -> CL

    String MSGPARAM_TASKS = "tasks"; // * -> CL

    String MSGPARAM_TASK = "task";

    String MSGPARAM_CLOSE_CL = "closeCL";
    
    String MSGPARAM_CONNECT = "connect";
    
    String MSGPARAM_MESSAGETYPE = "messageType"; // * <- CL
    
    String MSGPARAM_MORE_COMPATIBLE_EM = "moreCompatibleEmInstalled";
    String MSGPARAM_NO_COMPATIBLE_EM = "noCompatibleEmsInstalled";
    
    // Confirmation message
    // MSGPARAM_CONFIRMATION_MESSAGE_TYPE stored in MSGPARAM_MESSAGETYPE
    String MSGPARAM_CONFIRMATION_MESSAGE_TYPE = "type";
    /**
     * Same string as MSGPARAM_PARAMETER.
     */
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER = "parameter";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_USER_RESPONSE = "userResponse";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_ICON = "Icon";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_ICON_ERROR = "error";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_ICON_WARNING = "warning";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_ICON_INFO = "info";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_HEADER = "Header";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_TEXT = "Text";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_DETAILS = "Details";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_ACTION = "Action";
    /**
     * Suffix appended to an action entry. For example, an action id followed by "_Text" holds its
     * label and one followed by "_Mnemonic" holds its mnemonic.
     */
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_ACTION_TEXT = "_Text";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_ACTION_MNEMONIC = "_Mnemonic";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_AUTOMATIC_DEFAULT = "AutomaticDefault";
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_DEFAULT_ACTION = "DefaultAction";
    /**
     * Attribute name that identifies an individual action or parameter entry in a confirmation
     * message.
     */
    String MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_ATTRIBUTE = "id";
    String MSGPARAM_CONFIRMATION_TYPE_CERTIFICATE_VALIDATION = "certificateValidation";
    String MSGPARAM_CONFIRMATION_TYPE_RELOGIN = "relogin";
    
    /**
     * Joins a certificate index to a field name. For example, index 0 with "issuedTo" gives a key
     * of the form "0_issuedTo" or "issuedTo_0". Sender and receiver must build it the same way.
     */
    String MSGPARAM_CERTIFICATE_DELIM = "_";
    /**
     * Number of indexed certificate entries that follow, built with MSGPARAM_CERTIFICATE_DELIM.
     */
    String MSGPARAM_CERTIFICATE_AMOUNT = "certificateAmount";
    String MSGPARAM_CERTIFICATE_VALIDATION_FAILURE_REASON = "failureReason";
    String CONFIRMATION_REQUEST_DETAILS_KEY = "confirmationrequestdetailskey";
    String MSGPARAM_CERTIFICATE_ISSUED_TO = "issuedTo";
    String MSGPARAM_CERTIFICATE_ISSUED_FROM = "issuedFrom";
    String MSGPARAM_CERTIFICATE_START_DATE = "fromDate";
    String MSGPARAM_CERTIFICATE_END_DATE = "toDate";
    String MSGPARAM_CERTIFICATE_FINGERPRINT = "fingerPrint";
    String MSGPARAM_CERTIFICATE_SERIALNUMBER = "serialNumber";
    /**
     * Same string as MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_USER_RESPONSE.
     */
    String MSGPARAM_CONFIRMATION_USER_RESPONSE = "userResponse";
    String MSGPARAM_CERTIFICATE_USER_RESPONSE_ACCEPT = "accept";
    String MSGPARAM_CERTIFICATE_USER_RESPONSE_REJECT = "reject";
    String MSGPARAM_CERTIFICATE_USER_RESPONSE_ONCE = "once";
    String MSGPARAM_CERTIFICATE_USER_RESPONSE_ALWAYS = "always";
    
    // Possible values of MSGPARAM_OPNAME
    String SCENARIO_STARTMANAGER = "connect";
    /**
     * Same value as SCENARIO_STARTMANAGER and OPNAME_CONNECT. An opName of "connect" matches all
     * three.
     */
    String SCENARIO_CONNECT = "connect";
    String SCENARIO_RECONNECT = "reconnect"; // internal MCLIP
    String SCENARIO_SETPROPERTY = "setproperty";
    String SCENARIO_GETPROPERTY = "getproperty";
    String SCENARIO_DISCONNECT = "disconnect";

    // Font size changes
    String FONTSIZE = "fontsizeincrement";

    // Schema path
    String SCHEMA_PATH = "jar:file:./cl/cl.jar!/message.xsd";

    /******************************************************************************************
     *  C L E A N I N G           F U N C T I O N S           A R E A                          *
     ******************************************************************************************/

    // General message types
    String MSGTYPE_ERROR = "error";
    /**
     * Same string as MSGPARAM_CONFIRMATION_MESSAGE_PARAMETER_ICON_INFO. Warning and error match
     * their icon values too.
     */
    String MSGTYPE_INFO = "info";
    String MSGTYPE_INFO_PWEXPIRE = "passwordExpire";
    String MSGTYPE_QUESTION = "question";
    String MSGTYPE_WARNING = "warning";

    String MSGTYPE_CANCELLED = "cancelled"; // CLIP -> CL, internal MCLIP
    
    /**
     * This value is display text, not an identifier. Changing the wording changes the value that
     * is compared.
     */
    String MSGTYPE_PARTIALDATA = "Snapshot saved with partial data";

    // Names of operations
    String OPNAME_RECONNECT = "reconnect";
    String OPNAME_CONNECT = "connect";
    String OPNAME_SNAPSHOT = "snapshot";
    String OPNAME_PASSWORDEXPIRED = "passwordExpired"; // internal MCLIP
    String OPNAME_CHANGEPASSWORD = "changePassword";
    String OPNAME_SCF = "scf";

    // Operation specific parameters
    String OPPARAM_KEY_SITEEM_PORT = "siteemport";
    String OPPARAM_KEY_SNAPSHOT_URL = "snapshot_url"; // snapshot file to FCLIP
    String OPPARAM_KEY_CL_XML_URL = "cl_xml_url";     // snapshot file to CLIP

    // Precheck operation
    String OPNAME_PREVALIDATION = "prevalidation";
    String OPNAME_PROPERTYFILE = "propertyfile";    
    
    // Backup to gscf operation
    String OPNAME_BACKUP2GSCF = "backup2gscf";
    String OPPARAM_KEY_BACKUP2GSCF_INPUT_SCF_URL = "bak2g_input_scf_url";
    String OPPARAM_KEY_BACKUP2GSCF_OUTPUT_SCF_URL = "bak2g_output_scf_url";
    
    String OPPARAM_KEY_RFMUPDATE_SW_RELEASE = "release";
    String OPPARAM_KEY_ADD_RFM = "add";
    String OPPARAM_KEY_REMOVE_RFM = "remove";
    String OPPARAM_KEY_FEEDBACKFILE_RFM = "feedbackfile";
    String OPPARAM_KEY_PREVALIDATION_SCF_URL = "pv_scf_url";
    String OPPARAM_KEY_PREVALIDATION_REPORT_URL = "pv_report_url";
    String OPPARAM_KEY_PREVALIDATION_VERSION_URL = "pv_version_url";
    String OPNAME_REORDER = "reorder";
    String OPPARAM_KEY_SCF_RO_ACTUALFILE_URL = "scf_ro_actualfile_url";
    String OPPARAM_KEY_SCF_RO_DELTAFILE_URL = "scf_ro_deltafile_url";
    String OPPARAM_KEY_SCF_RO_PLANFILEOUT_URL = "scf_ro_planfileout_url";
    String OPPARAM_KEY_DELTA_FOR_OPTIMIZATION_URL = "deltafile_for_optimization";
    String OPPARAM_KEY_SKIP_DELTA_FOR_OPTIMIZATION = "skip_deltafile_optimization";
    String OPPARAM_KEY_RELATIONSHIP_ID_FLAG = "rIdFlag";
    String OPPARAM_KEY_START = "start";

    // Snapshot dialog
    String OPNAME_SAVESNAPSHOT = "savesnapshot";
    String OPPARAM_KEY_SNAPSHOT_FILE_URL = "snapshotfilename";
    String OPPARAM_KEY_SNAPSHOT_LOGCOVERAGE = "logcoverage";
    String OPPARAM_KEY_SNAPSHOT_NOTES = "notes";
    String OPPARAM_KEY_SNAPSHOT_NOTES_FILE = "notesfile";
    String OPPARAM_KEY_SNAPSHOT_CANCEL_AFTER = "cancelAfter";
    String OPPARAM_KEY_SNAPSHOT_LNCEL_DISTNAME = "lnceldn";
    String OPPARAM_KEY_SNAPSHOT_MODULES = "modules";
    
    // EMFunctions operation
    
    String EMFUNCTIONS_READ_ONLY = "readOnly";

    String MSGPARAM_ERROR_INFO = "errorInfo";
    
    String MSGPARAM_USER_OPTION = "userOption";
    
    String MSGPARAM_OPTION_TEXT = "optionText";
    String MSGPARAM_OPTION_MNEMONIC = "optionMnemonic";
    
    String MSGPARAM_DESIRED_ACTION = "desiredAction";
    
    String DESIRED_ACTION_CLOSE = "close";
    String DESIRED_ACTION_RETRY_RECONNECT = "retryReconnect";
    String DESIRED_ACTION_UPDATE_SW = "updateSw";
    String DESIRED_ACTION_EXIT = "exit"; // for terminating instance
    String DESIRED_ACTION_CONTINUE = "continue"; // for continuing the operation, e.g. after user has confirmed certificate
    String DESIRED_ACTION_REDIRECTION = "redirection";
    
    String RECONNECT_FAIL_REASON_CANNOT_CONNECT = "connectError";
    String RECONNECT_FAIL_REASON_FILE_NOT_FOUND = "versionInfoNotFound";
    String RECONNECT_FAIL_REASON_VERSIONINFO_UNREADABLE = "versionInfoUnreadable";
    String RECONNECT_FAIL_REASON_UNAUTHORIZED = "unauthorized";
    
    String CLOSE_REASON_RECONNECT_FAIL = "reconnectFailed";
    String CLI_SAVE_SNAPSHOT_ROLE_ERROR = "cliSaveSnapshotRoleError";
    
    // Desired views
    String DESIRED_VIEW_CONNECT = "connectview";
    String DESIRED_VIEW_SCF = "scfview";
    String DESIRED_VIEW_SNAPSHOT = "snapshotview";
    
    /**
     * Charset used when message text is turned into bytes and back. Both sides must agree on it.
     */
    String DEFAULT_ENCODING = "ISO-8859-15";
    
    /**
     * First CLI/FCLI version number does not have feature build at all
     */
    int NO_FEATURE_BUILD = 0;
    
    /**
     * Feature build number of a trunk version
     */
    int TRUNK_BUILD = 0; 
    
    /**
     * Feature build limit of a trunk check
     */
    int TRUNK_BUILD_LIMIT = 100;

    // Login Failure
    String LOGIN_FAILED_REASON_INVALID_LOGIN = "MissingRightsReconnection_Text";
    String LOGIN_FAILED_REASON_MISSING_RIGHTS = "CLMsgMissingRightsFailure_Text";
    String LOGIN_FAILED_REASON_INVALID_FORMAT = "UserPasswordInvalidFormat_Message";
    String LOGIN_FAILED_REASON_PASSWORD_EXPIRED = "BTSPasswordExpiredErrorChangePassword_Message";
    String LOGIN_FAILED_REASON_BLOCKED_BY_CNUM = "Blocked_By_CNUM_Message";
    String LOGIN_FAILED_REASON_LOGIN_DELAY = "LoginDelayActive_Message";
    String LOGIN_FAILED_REASON_EXECUTION_ERROR = "LoginExtecutionError_Text";
    String LOGIN_FAILED_REASON_RESTRICTED_LOGIN_PERIOD = "RestrictedLoginPeriod_Message";
    String LOGIN_FAILED_REASON_CHANGE_PASSWORD_CENTRALIZED = "UserPasswordExpiredErrorChangePasswordCentralized_Message";
    String LOGIN_FAILED_REASON_CHANGE_PASSWORD_LOCAL_SSO = "UserPasswordExpiredErrorChangePasswordLocalSSO_Message";
    String LOGIN_FAILED_REASON_WRITE_ACCESS_RESERVED = "WriteAccessReserved_Headline";
    String LOGIN_FAILED_REASON_ACCOUNT_INACTIVE = "Account_Inactive_Message";
    String LOGIN_FAILED_REASON_PASSWORD_NOT_SET = "Password_Not_Set_Message";
    String LOGIN_FAILED_REASON_PROFILE_NOT_FETCHED = "Profile_Not_Fetched_Message";
    /**
     * Although it has no LOGIN_FAILED_REASON prefix, this is a resource-text key like the values
     * above.
     */
    String PASSWORD_HISTORY_VIOLATION = "Password_History_Violation_Message";
    
    //Converting scf format operation
    String OPNAME_CONVERT = "convert";
    String OPPARAM_KEY_CONVERT_INPUT_SCF_URL = "input_scf_url";
    String OPPARAM_KEY_CONVERT_OUTPUT_SCF_URL = "output_scf_url";
    String OPPARAM_KEY_CONVERT_BACKUP = "backup";
}
