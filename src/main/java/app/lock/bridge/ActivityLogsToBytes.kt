/*
 * Turns stored activity-log records into serialized ActivityLog protobuf messages, one byte array
 * per record, in input order. For each record, the logType string is parsed into its enum and
 * mapped to the matching ProtocolVersion. That version is then packed with the record's uuid and
 * log before serializing.
 */
package app.lock.bridge

import co.bratezo.wrapper_plugin.db.model.RealmExtendedActivityLog
import co.bratezo.wrapper_plugin.protobuf.Proto.ActivityLog
import proto.config.ProtocolVersion

object ActivityLogsToBytes : (List<RealmExtendedActivityLog>) -> List<ByteArray> {

    override fun invoke(logs: List<RealmExtendedActivityLog>): List<ByteArray> =
        logs.map { log ->
            when (RealmExtendedActivityLog.LogType.valueOf(log.logType)) {
                RealmExtendedActivityLog.LogType.V4 -> ProtocolVersion.V4
                RealmExtendedActivityLog.LogType.V5 -> ProtocolVersion.V5
                RealmExtendedActivityLog.LogType.V4_CUSTOM -> ProtocolVersion.V4_CUSTOM
                RealmExtendedActivityLog.LogType.V5_CUSTOM -> ProtocolVersion.V5_CUSTOM
            }
                .let { protocolVersion ->
                    ActivityLog
                        .newBuilder()
                        .uuid(log.uuid)
                        .log(log.log)
                        .protocolVersion(protocolVersion)
                        .build()
                        .toByteArray()
                }
        }
}
