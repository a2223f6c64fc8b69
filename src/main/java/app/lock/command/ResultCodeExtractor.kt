/*
 * Maps a DFU result to its integer result code.
 */
package app.lock.command

import igloo.dfu.DfuResult

internal object ResultCodeExtractor : (DfuResult) -> Int {
    override fun invoke(it: DfuResult): Int = it.resultCode
}
