/*
 * Wraps one Mixpanel instance, fetched with the given token, so that identify, event tracking and
 * profile property updates each run inside a Completable. Nothing is sent until subscription, and
 * each new subscription repeats the call.
 */
package app.device

import android.content.Context
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject
import io.reactivex.Completable

class AnalyticsTracker(
    context: Context,
    private val token: String
) {

    private val mixpanel: MixpanelAPI = MixpanelAPI.getInstance(context, token, false)

    fun identify(distinctId: String): Completable {
        return Completable.fromCallable {
            mixpanel.identify(distinctId)
        }
    }

    fun track(event: String, properties: JSONObject?): Completable {
        return Completable.fromCallable {
            // A null properties object sends the event with no properties attached.
            if (properties == null)
                mixpanel.track(event)
            else
                mixpanel.track(event, properties)
        }
    }

    fun setPeopleProperties(properties: JSONObject): Completable {
        return Completable.fromCallable {
            mixpanel.getPeople().set(properties)
        }
    }
}
