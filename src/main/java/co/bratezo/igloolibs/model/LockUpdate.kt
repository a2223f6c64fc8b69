package co.bratezo.igloolibs.model

/**
 * Consists of data required for updating lock details
 */
data class LockUpdate(
    val name: String?,
    val listingsRef: List<String>?
)
