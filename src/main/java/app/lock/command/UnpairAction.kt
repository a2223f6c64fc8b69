package app.lock.command

import co.bratezo.ble.lock.IglooLock
import xg.f_2

/**
 * Stateless, so one shared instance serves every unpair call on any lock.
 */
internal object UnpairAction : (IglooLock) -> f_2 {
    override fun invoke(lock: IglooLock): f_2 = lock.unpair()
}
