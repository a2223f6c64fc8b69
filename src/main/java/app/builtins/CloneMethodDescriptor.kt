/*
 * Supplies a member scope for a given class that declares exactly one function, clone, built as a
 * descriptor rather than read from source. The scope base class calls computeDeclaredFunctions,
 * which creates the descriptor, initializes it and returns it as the scope's only declared
 * function.
 */
package app.builtins

import org.jetbrains.kotlin.storage.StorageManager
import kotlin.collections.listOf
import kotlin.collections.emptyList
import org.jetbrains.kotlin.resolve.descriptorUtil.builtIns
import org.jetbrains.kotlin.descriptors.Modality
import org.jetbrains.kotlin.descriptors.ClassDescriptor
import org.jetbrains.kotlin.descriptors.DescriptorVisibilities
import org.jetbrains.kotlin.descriptors.FunctionDescriptor
import org.jetbrains.kotlin.descriptors.SourceElement
import org.jetbrains.kotlin.descriptors.impl.SimpleFunctionDescriptorImpl

internal class CloneMethodDescriptor(
    storageManager: StorageManager,
    containingClass: ClassDescriptor
) : org.jetbrains.kotlin.resolve.scopes.GivenFunctionsMemberScope(storageManager, containingClass) {

    /**
     * Declares a single function named clone on containingClass and returns it through listOf.
     */
    override fun computeDeclaredFunctions(): List<FunctionDescriptor> {
        // The descriptor has no annotations and no source element, and is marked as a declaration,
        // not an override.
        val cloneFunction = SimpleFunctionDescriptorImpl.create(
            containingClass,
            org.jetbrains.kotlin.descriptors.annotations.Annotations.EMPTY,
            cloneName,
            org.jetbrains.kotlin.descriptors.CallableMemberDescriptor.Kind.DECLARATION,
            SourceElement.NO_SOURCE
        )
        // The initialize call has no extension receiver and has the class itself as dispatch
        // receiver. It takes no type or value parameters, returns Any, and is open and protected.
        cloneFunction.initialize(
            null,
            containingClass.thisAsReceiverParameter,
            emptyList(),
            emptyList(),
            emptyList(),
            containingClass.builtIns.anyType,
            Modality.OPEN,
            DescriptorVisibilities.PROTECTED
        )

        return listOf(cloneFunction)
    }

    companion object {
        /**
         * Created once and shared by every instance.
         */
        val cloneName: org.jetbrains.kotlin.name.Name = org.jetbrains.kotlin.name.Name.identifier("clone")
    }
}
