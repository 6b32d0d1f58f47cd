/*
 * Lookup tables, built once when the class loads, that turn constants of six enums into small
 * fixed case numbers that do not depend on the order in which the constants are declared. Each
 * array is sized to its enum's values().length and indexed by a constant's ordinal(), so a lookup
 * such as eventOrdinals[Event.API_RESET.ordinal()] yields 21. Slots for constants that are not
 * listed keep Java's default int value 0, so 0 means no assigned case. Every store has its own try
 * block that swallows NoSuchFieldError, so a constant missing at run time leaves only that slot at
 * 0, and the other stores and class initialisation go on.
 */
package ru.pelraro.libverify.api;

import ru.pelraro.libverify.gcm.NotificationInfo;
import ru.pelraro.libverify.gcm.ServerNotificationMessage;
import ru.pelraro.libverify.ipc.IpcConnector;
import ru.pelraro.libverify.requests.PushRequest;

final class EnumOrdinalMaps {
    /**
     * Indexed by Event ordinal. Holds 1 to 72 for the listed events, numbered in contiguous runs
     * by name prefix, and 0 for any event not listed.
     */
    static final int[] eventOrdinals;
    /**
     * Indexed by NotificationInfo.State ordinal: COMPLETED gives 1, UNKNOWN gives 2, and any other
     * state gives 0.
     */
    static final int[] notificationStateOrdinals;
    /**
     * Indexed by ApplicationChecker.CheckReason ordinal. The six listed reasons, PACKAGE_UPDATED
     * through UNKNOWN, get 1 through 6 in the order they are stored.
     */
    static final int[] handlerActionOrdinals;
    /**
     * Indexed by PushRequest.Source ordinal: GCM gives 1, FETCHER 2 and UNKNOWN 3.
     */
    static final int[] requestTypeOrdinals;
    /**
     * Indexed by IpcConnector.ConnectResult ordinal: OK gives 1, and the four failure results give
     * 2 to 5.
     */
    static final int[] ipcResultOrdinals;
    /**
     * Indexed by ServerNotificationMessage.Message.Type ordinal: MESSAGE gives 1, PING 2, VERIFIED
     * 3 and UNKNOWN 4.
     */
    static final int[] messageTypeOrdinals;

    static {
        // The six arrays are filled independently, so the order of these groups has no effect.
        // Each array must still be created before its own stores, because a store into a null
        // array throws NullPointerException, which these catch blocks do not absorb.
        requestTypeOrdinals = new int[PushRequest.Source.values().length];
        try {
            // The stored number comes from the position in this list, not from the constant's
            // ordinal. If GCM were declared third in its enum, its slot would still hold 1.
            requestTypeOrdinals[PushRequest.Source.GCM.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        // Because each store has its own try, a FETCHER missing at run time leaves only its slot
        // at 0, and UNKNOWN below is still set to 3.
        try {
            requestTypeOrdinals[PushRequest.Source.FETCHER.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // UNKNOWN is numbered like any other source, so it reads 3, not 0. Only sources absent
            // from this list read 0.
            requestTypeOrdinals[PushRequest.Source.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        // The length equals the number of CheckReason constants, so any ordinal() is a valid index
        // here. Any reason beyond the six listed would read 0.
        handlerActionOrdinals = new int[ApplicationChecker.CheckReason.values().length];
        try {
            handlerActionOrdinals[ApplicationChecker.CheckReason.PACKAGE_UPDATED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            handlerActionOrdinals[ApplicationChecker.CheckReason.PACKAGE_REMOVED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            handlerActionOrdinals[ApplicationChecker.CheckReason.RESTART.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            handlerActionOrdinals[ApplicationChecker.CheckReason.TIMER.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            handlerActionOrdinals[ApplicationChecker.CheckReason.SMS_TEMPLATES_CHECK.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // As with Source, the UNKNOWN reason gets its own number, 6, so it stays distinct from
            // the 0 that unlisted reasons read.
            handlerActionOrdinals[ApplicationChecker.CheckReason.UNKNOWN.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        // Event gets the largest table. Its case numbers run without gaps from 1 to 72 across the
        // stores that follow.
        eventOrdinals = new int[Event.values().length];
        try {
            // INTERNAL_ events take 1 to 4.
            eventOrdinals[Event.INTERNAL_INITIALIZE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.INTERNAL_IPC_CONNECT_RESULT_RECEIVED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.INTERNAL_UNHANDLED_EXCEPTION.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.INTERNAL_EXECUTE_RUNNABLE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // API_ events take 5 to 25, starting with API_START_VERIFICATION here and ending with
            // API_CHECK_ACCOUNT_VERIFICATION_BY_SMS at 25.
            eventOrdinals[Event.API_START_VERIFICATION.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_COMPLETE_VERIFICATION.ordinal()] = 6;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_RESET_VERIFICATION_CODE_ERROR.ordinal()] = 7;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_CANCEL_VERIFICATION.ordinal()] = 8;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_REQUEST_NEW_SMS_CODE.ordinal()] = 9;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_CHECK_PHONE_NUMBER.ordinal()] = 10;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_REQUEST_IVR.ordinal()] = 11;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_VERIFY_SMS_CODE.ordinal()] = 12;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_REQUEST_VERIFICATION_STATE.ordinal()] = 13;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_REQUEST_VERIFICATION_STATES.ordinal()] = 14;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_CHECK_ACCOUNT_VERIFICATION.ordinal()] = 15;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_SET_LOCALE.ordinal()] = 16;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_SET_LOCATION_USAGE.ordinal()] = 17;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_SET_API_ENDPOINTS.ordinal()] = 18;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_SEARCH_PHONE_ACCOUNTS.ordinal()] = 19;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_CHECK_NETWORK.ordinal()] = 20;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // API_RESET is the 17th API_ entry counted from API_START_VERIFICATION at 5, so it
            // gets 5 + 16 = 21.
            eventOrdinals[Event.API_RESET.ordinal()] = 21;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_SIGN_OUT.ordinal()] = 22;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_SOFT_SIGN_OUT.ordinal()] = 23;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_PREPARE_2FA_CHECK.ordinal()] = 24;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.API_CHECK_ACCOUNT_VERIFICATION_BY_SMS.ordinal()] = 25;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // SERVICE_ events take 26 to 46, starting with the seven GCM events at 26 to 32.
            eventOrdinals[Event.SERVICE_GCM_MESSAGE_RECEIVED.ordinal()] = 26;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_GCM_SERVER_INFO_RECEIVED.ordinal()] = 27;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_GCM_FETCHER_INFO_RECEIVED.ordinal()] = 28;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_GCM_REGISTRATION_ID_RECEIVED.ordinal()] = 29;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_GCM_REGISTRATION_ID_REQUEST_FAILED.ordinal()] = 30;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_GCM_REGISTRATION_ID_SERVICE_ERROR.ordinal()] = 31;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_GCM_REGISTRATION_ID_REFRESH.ordinal()] = 32;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // SERVICE_NETWORK_STATE_CHANGED is 33, the first SERVICE_ event after the GCM run. The
            // notification, SMS, call, IPC, fetcher and settings events follow it up to 46.
            eventOrdinals[Event.SERVICE_NETWORK_STATE_CHANGED.ordinal()] = 33;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_NOTIFICATION_CONFIRM.ordinal()] = 34;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_NOTIFICATION_CANCEL.ordinal()] = 35;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_SMS_RECEIVED.ordinal()] = 36;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_CALL_RECEIVED.ordinal()] = 37;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_SMS_RETRIEVER_SMS_RECEIVED.ordinal()] = 38;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_IPC_SMS_MESSAGE_RECEIVED.ordinal()] = 39;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_IPC_CANCEL_NOTIFICATION_RECEIVED.ordinal()] = 40;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_IPC_FETCHER_STARTED_RECEIVED.ordinal()] = 41;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_IPC_FETCHER_STOPPED_RECEIVED.ordinal()] = 42;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_FETCHER_START_WITH_CHECK.ordinal()] = 43;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_SETTINGS_CHECK.ordinal()] = 44;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_SETTINGS_BATTERY_STATE_CHANGED.ordinal()] = 45;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SERVICE_SETTINGS_NOTIFICATION_UNBLOCK.ordinal()] = 46;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // UI_ events take 47 to 54.
            eventOrdinals[Event.UI_NOTIFICATION_SETTINGS_SHOWN.ordinal()] = 47;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.UI_NOTIFICATION_SETTINGS_REPORT_REUSE.ordinal()] = 48;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.UI_NOTIFICATION_SETTINGS_REPORT_SPAM.ordinal()] = 49;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.UI_NOTIFICATION_SETTINGS_BLOCK.ordinal()] = 50;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.UI_NOTIFICATION_HISTORY_SHORTCUT_CREATED.ordinal()] = 51;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.UI_NOTIFICATION_HISTORY_OPENED.ordinal()] = 52;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.UI_NOTIFICATION_GET_INFO.ordinal()] = 53;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.UI_NOTIFICATION_OPENED.ordinal()] = 54;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // SMS_STORAGE_ events take 55 to 60.
            eventOrdinals[Event.SMS_STORAGE_ADDED.ordinal()] = 55;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SMS_STORAGE_CLEARED.ordinal()] = 56;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SMS_STORAGE_SMS_DIALOG_REMOVED.ordinal()] = 57;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SMS_STORAGE_SMS_REMOVED.ordinal()] = 58;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SMS_STORAGE_SMS_DIALOG_REQUESTED.ordinal()] = 59;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.SMS_STORAGE_SMS_DIALOGS_REQUESTED.ordinal()] = 60;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // ACCOUNT_CHECKER_ events take 61 to 64.
            eventOrdinals[Event.ACCOUNT_CHECKER_SMS_SEARCH_COMPLETED.ordinal()] = 61;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.ACCOUNT_CHECKER_NO_SMS_INFO.ordinal()] = 62;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.ACCOUNT_CHECKER_GENERAL_ERROR.ordinal()] = 63;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.ACCOUNT_CHECKER_MAX_SMS_INFO_WAIT_TIMEOUT.ordinal()] = 64;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // The single APPLICATION_CHECKER_ event gets 65.
            eventOrdinals[Event.APPLICATION_CHECKER_CHECK_COMPLETED.ordinal()] = 65;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // FETCHER_MANAGER_ events take 66 to 72, closing the Event table.
            eventOrdinals[Event.FETCHER_MANAGER_FETCHER_STARTED.ordinal()] = 66;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.FETCHER_MANAGER_FETCHER_STOPPED.ordinal()] = 67;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.FETCHER_MANAGER_HANDLE_REQUEST_FAILURE.ordinal()] = 68;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.FETCHER_MANAGER_HANDLE_SERVER_FAILURE.ordinal()] = 69;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.FETCHER_MANAGER_UPDATE_FETCHER_INFO.ordinal()] = 70;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.FETCHER_MANAGER_MESSAGE_RECEIVED.ordinal()] = 71;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            eventOrdinals[Event.FETCHER_MANAGER_SERVER_INFO_RECEIVED.ordinal()] = 72;
        } catch (NoSuchFieldError ignored) {
        }
        // Only COMPLETED and UNKNOWN are numbered. Any further State constant reads 0.
        notificationStateOrdinals = new int[NotificationInfo.State.values().length];
        try {
            notificationStateOrdinals[NotificationInfo.State.COMPLETED.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            notificationStateOrdinals[NotificationInfo.State.UNKNOWN.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        // OK is 1, and each of the four failure results gets its own number from 2 to 5, so
        // different failures stay distinct in a lookup.
        ipcResultOrdinals = new int[IpcConnector.ConnectResult.values().length];
        try {
            ipcResultOrdinals[IpcConnector.ConnectResult.OK.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ipcResultOrdinals[IpcConnector.ConnectResult.CONNECTION_TIMEOUT_EXPIRED.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ipcResultOrdinals[IpcConnector.ConnectResult.GENERAL_FAILURE.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ipcResultOrdinals[IpcConnector.ConnectResult.FAILED_TO_FIND_READY_SERVICE.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            ipcResultOrdinals[IpcConnector.ConnectResult.FAILED_TO_FIND_TARGET_SESSION.ordinal()] = 5;
        } catch (NoSuchFieldError ignored) {
        }
        // Message.Type is an enum nested in ServerNotificationMessage.Message. Its table is built
        // last, but like the others it is complete once class initialisation ends.
        messageTypeOrdinals = new int[ServerNotificationMessage.Message.Type.values().length];
        try {
            messageTypeOrdinals[ServerNotificationMessage.Message.Type.MESSAGE.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            messageTypeOrdinals[ServerNotificationMessage.Message.Type.PING.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            messageTypeOrdinals[ServerNotificationMessage.Message.Type.VERIFIED.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {
        }
        try {
            // If UNKNOWN were missing at run time, its slot and any unlisted type would both read
            // 0, and the two could not be told apart through this table.
            messageTypeOrdinals[ServerNotificationMessage.Message.Type.UNKNOWN.ordinal()] = 4;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
