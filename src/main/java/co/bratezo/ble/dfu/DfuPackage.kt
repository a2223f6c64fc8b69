package co.bratezo.ble.dfu

import igloo.dfu.FirmwareFile

/**
 * A firmware package downloaded for a lock: its name and version as the back end gives them, and
 * the package the DFU service sends.
 */
data class DfuPackage(
    val name: String,
    val version: String,
    val file: FirmwareFile,
)
