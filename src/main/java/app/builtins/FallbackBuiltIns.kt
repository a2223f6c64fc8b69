/*
 * A KotlinBuiltIns with its own lock-based storage manager. Its declaration filter accepts all
 * platform-dependent declarations.
 */
package app.builtins

internal class FallbackBuiltIns : org.jetbrains.kotlin.builtins.KotlinBuiltIns(org.jetbrains.kotlin.storage.LockBasedStorageManager("FallbackBuiltIns")) {
    override fun getPlatformDependentDeclarationFilter() = org.jetbrains.kotlin.descriptors.deserialization.PlatformDependentDeclarationFilter.All

    /**
     * The module is built at construction, so it exists before any caller gets an instance.
     */
    init {
        createBuiltInsModule(true)
    }

    companion object {
        /**
         * Made once, when the companion is initialized.
         */
        val fallback: org.jetbrains.kotlin.builtins.KotlinBuiltIns = FallbackBuiltIns()
    }
}
