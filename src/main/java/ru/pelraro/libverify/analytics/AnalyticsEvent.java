/*
 * Names the analytics events the library hands to its AnalyticsListener instances.
 */
package ru.pelraro.libverify.analytics;

public enum AnalyticsEvent {
    Verification_Started,
    PhoneChecker_New_Check_Started,
    Server_Error,
    Server_Failure
}
