package vigo.sdk;

/**
 * A user's answer to a feedback question.
 */
abstract class FeedbackResponse {
    /** The answer as the backend takes it. */
    abstract String encode();
}
