/*
 * Carries optional fields for changing an access record. Every field defaults to null, so a caller
 * can build one by setting only the fields it names.
 */
package co.bratezo.igloolibs.model

data class AccessUpdate(
        val description: String? = null,
        val accessType: String? = null,
        val type: String? = null,
        val startDateTime: String? = null,
        val endDateTime: String? = null,
        val profileType: String? = null,
        val payload: Any? = null,
        val durationCode: Int? = null,
        val permissions: Collection<String>? = null
)
