/*
 * Stores a GDPR agreement time and version in Realm. Both constructors set the same fixed primary
 * key, so every instance targets the same single row.
 */
package co.bratezo.wrapper_plugin.db.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

open class RealmGdpr : RealmObject {
    constructor() {
        pKey = "realmGdpr"
    }

    constructor(agreedAt: String?, version: String?) : this() {
        this.agreedAt = agreedAt
        this.version = version
    }

    @PrimaryKey

    private var pKey: String

    /**
     * agreedAt and version are kept exactly as given, with no format check, and may be null.
     */
    private var agreedAt: String? = null

    private var version: String? = null

    fun getAgreedAt() = agreedAt

    fun getPKey() = pKey

    fun getVersion() = version

    fun setAgreedAt(agreedAt: String?) {
        this.agreedAt = agreedAt;
    }

    fun setPKey(pKey: String) {
        this.pKey = pKey;
    }

    fun setVersion(version: String?) {
        this.version = version;
    }
}
