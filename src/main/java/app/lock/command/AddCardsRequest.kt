/*
 * Turns a Long tick into an Int stream: it emits the tick first, then runs the lock's add-cards
 * command.
 */
package app.lock.command

import co.bratezo.ble.lock.IglooLock
import io.reactivex.Observable
import io.reactivex.ObservableSource

class AddCardsRequest(
    private val lock: IglooLock,
    private val cardCount: Int?,
) : (Long) -> ObservableSource<out Int> {
    override operator fun invoke(it: Long): ObservableSource<out Int> {
        // The stream never completes, even after addCards succeeds; only an addCards error ends
        // it. For example, 5L emits 5, and toInt() keeps only the low 32 bits.
        return lock.addCards(cardCount, null, null).andThen(Observable.never<Int>()).startWith(it.toInt())
    }
}
