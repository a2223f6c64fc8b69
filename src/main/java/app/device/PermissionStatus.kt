package app.device

/**
 * Outcomes of checkPermissionStatus: granted, or denied with or without a rationale.
 */
enum class PermissionStatus {
    GRANTED,
    DENIED_ONCE,
    DENIED_ALWAYS,
}
