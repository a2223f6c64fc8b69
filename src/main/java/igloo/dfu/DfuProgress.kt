package igloo.dfu

/**
 * The progress of a running update, in percent.
 */
data class DfuProgress(val percent: Int)
