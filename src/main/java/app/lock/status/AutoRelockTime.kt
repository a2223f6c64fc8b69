package app.lock.status

/** The auto-relock time a common-settings request carries, as the lock's code for it. */
class AutoRelockTime(val intValue: Int)
