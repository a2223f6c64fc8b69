/*
 * Returns Resources for a chosen locale by copying the context's configuration, setting only its
 * locale, and reading from a derived configuration context.
 */
package app.device

import android.content.Context
import android.content.res.Resources
import java.util.Locale

object LocaleResources {
    fun createLocalizedResources(context: Context, locale: Locale): Resources {
        val configuration = android.content.res.Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        val localizedContext = context.createConfigurationContext(configuration)
        return localizedContext.resources
    }
}
