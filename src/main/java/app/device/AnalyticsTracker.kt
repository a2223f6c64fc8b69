package app.device

import android.content.Context
import lf.g_2
import org.json.JSONObject
import xg.b_2

class AnalyticsTracker(
    context: Context,
    private val token: String
) {

    private val mixpanel: g_2 = g_2.n(context, token, false)

    fun identify(distinctId: String): b_2 {
        return b_2.y {
            mixpanel.v(distinctId)
        }
    }

    fun track(event: String, properties: JSONObject?): b_2 {
        return b_2.y {
            // Events with no properties use the single-argument call instead of passing null.
            if (properties == null)
                mixpanel.I(event)
            else
                mixpanel.J(event, properties)
        }
    }

    fun setPeopleProperties(properties: JSONObject): b_2 {
        return b_2.y {
            mixpanel.p().b(properties)
        }
    }
}
