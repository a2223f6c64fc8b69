package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.o_2
import xg.r_2

class AddCardsRequest(
    private val lock: IglooLock,
    private val cardCount: Int?,
) : (Long) -> r_2<out Int> {
    override operator fun invoke(it: Long): r_2<out Int> {
        // toInt() keeps the low 32 bits, so 4294967301L becomes 5.
        return lock.addCards(cardCount, null, null).f(o_2.X<Int>()).g0(it.toInt())
    }
}
