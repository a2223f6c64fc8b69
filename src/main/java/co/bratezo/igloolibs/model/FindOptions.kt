/*
 * Carries optional paging, sort, filter and select settings; page and perPage default to 1.
 */
package co.bratezo.igloolibs.model

data class FindOptions constructor(
    val page: Int? = 1,
    val perPage: Int? = 1,
    val sort: String? = null,
    val filter: Map<String, String>? = null,
    val select: String? = null
)
