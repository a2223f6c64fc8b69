/*
 * Holds one access record as an immutable data class with value equality over every field. Start
 * and end times stay strings, payload is untyped, and updatedAt is the only required Date.
 */
package co.bratezo.igloolibs.model

import java.util.Date

data class Access(
    val _id: String?,
    val description: String,
    val accessType: String,
    val type: String,
    val startDateTime: String?,
    val endDateTime: String?,
    val profileType: String,
    val payload: Any?,
    val lockRef: LockDetails?,
    val userRef: UserRef?,
    val duration: String?,
    val updatedAt: Date,
    val indexId: String?,
    val claimId: String?,
    val createdAt: Date?,
    val isUsed: Boolean?,
    val genType: String?,
    val durationCode: Int?,
    val accessoryRef: Accessories?
)
