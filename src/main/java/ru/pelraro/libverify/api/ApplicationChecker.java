package ru.pelraro.libverify.api;

final class ApplicationChecker {
    /** Why an application check runs. */
    enum CheckReason {
        PACKAGE_UPDATED,
        PACKAGE_REMOVED,
        RESTART,
        TIMER,
        SMS_TEMPLATES_CHECK,
        UNKNOWN
    }
}
