/*
 * Declares protobuf-lite extensions on Kotlin metadata message types and adds them to a registry
 * so that parsing can decode their values. The static block builds every extension when the class
 * is initialized, so the fields are set before registerAllExtensions can run. Ten extensions hold
 * repeated ProtoBuf.Annotation messages, one holds an INT32 on ProtoBuf.Package, and one holds a
 * single annotation argument Value on ProtoBuf.Property. Field numbers need to be unique only
 * within one extended message, which is why 150 and 151 recur across types.
 */
package app.proto;

import java.util.List;

import org.jetbrains.kotlin.metadata.ProtoBuf;

import org.jetbrains.kotlin.protobuf.ExtensionRegistryLite;
import org.jetbrains.kotlin.protobuf.GeneratedMessageLite;
import org.jetbrains.kotlin.protobuf.WireFormat;

public final class MessageExtensions {
    /**
     * Extends ProtoBuf.Package with field 151; reading it when it is absent yields 0.
     */
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Package, Integer> optionIntExtension;
    /**
     * For each list field below, the first type argument names the message it extends, whatever
     * the field name says; the numbers are set in the static block.
     */
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Class, List<ProtoBuf.Annotation>> classMessageList;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Constructor, List<ProtoBuf.Annotation>> fileMessageList;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Function, List<ProtoBuf.Annotation>> constructorMessageList;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>> enumMessageList;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>> serviceMessageList;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>> methodMessageList;
    /**
     * Singular message extension on ProtoBuf.Property at field 151; an unset value reads as the
     * default Value instance.
     */
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, ProtoBuf.Annotation.Argument.Value> nestedCompositeExtension;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.EnumEntry, List<ProtoBuf.Annotation>> oneofMessageList;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.ValueParameter, List<ProtoBuf.Annotation>> fieldMessageList;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.Type, List<ProtoBuf.Annotation>> extensionMessageList;
    public static final GeneratedMessageLite.GeneratedExtension<ProtoBuf.TypeParameter, List<ProtoBuf.Annotation>> enumValueMessageList;

    /**
     * Call this with the registry before parsing; extensions not added are not decoded into their
     * typed values. Order of the add calls does not matter.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(optionIntExtension);
        registry.add(classMessageList);
        registry.add(fileMessageList);
        registry.add(constructorMessageList);
        registry.add(enumMessageList);
        registry.add(serviceMessageList);
        registry.add(methodMessageList);
        registry.add(nestedCompositeExtension);
        registry.add(oneofMessageList);
        registry.add(fieldMessageList);
        registry.add(extensionMessageList);
        registry.add(enumValueMessageList);
    }

    static {
        // Field 151 on ProtoBuf.Package, an INT32 whose default is 0 when the option is absent.
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.Package, Integer> newSingularGeneratedExtension = GeneratedMessageLite.newSingularGeneratedExtension(ProtoBuf.Package.getDefaultInstance(), 0, null, null, 151, WireFormat.FieldType.INT32, Integer.class);
        optionIntExtension = newSingularGeneratedExtension;
        // Each default instance passed first marks the message type that the extension attaches
        // to.
        ProtoBuf.Class defaultInstance = ProtoBuf.Class.getDefaultInstance();
        ProtoBuf.Annotation defaultInstance2 = ProtoBuf.Annotation.getDefaultInstance();
        // One MESSAGE field type is shared by every extension below, since each one carries
        // Annotation or Value messages.
        WireFormat.FieldType fieldType = WireFormat.FieldType.MESSAGE;
        // Arguments after the two default instances are: no enum lookup (null), field number 150,
        // MESSAGE type, false for not packed, and the element class used when reading.
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.Class, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension = GeneratedMessageLite.newRepeatedGeneratedExtension(defaultInstance, defaultInstance2, null, 150, fieldType, false, ProtoBuf.Annotation.class);
        classMessageList = newRepeatedGeneratedExtension;
        // Reusing 150 here does not clash with ProtoBuf.Class, because the containing message
        // differs.
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.Constructor, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension2 = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.Constructor.getDefaultInstance(), ProtoBuf.Annotation.getDefaultInstance(), null, 150, fieldType, false, ProtoBuf.Annotation.class);
        fileMessageList = newRepeatedGeneratedExtension2;
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.Function, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension3 = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.Function.getDefaultInstance(), ProtoBuf.Annotation.getDefaultInstance(), null, 150, fieldType, false, ProtoBuf.Annotation.class);
        constructorMessageList = newRepeatedGeneratedExtension3;
        // Four extensions extend ProtoBuf.Property, so their numbers 150, 152, 153 and 151 must
        // stay distinct from each other.
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension4 = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.Property.getDefaultInstance(), ProtoBuf.Annotation.getDefaultInstance(), null, 150, fieldType, false, ProtoBuf.Annotation.class);
        enumMessageList = newRepeatedGeneratedExtension4;
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension5 = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.Property.getDefaultInstance(), ProtoBuf.Annotation.getDefaultInstance(), null, 152, fieldType, false, ProtoBuf.Annotation.class);
        serviceMessageList = newRepeatedGeneratedExtension5;
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension6 = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.Property.getDefaultInstance(), ProtoBuf.Annotation.getDefaultInstance(), null, 153, fieldType, false, ProtoBuf.Annotation.class);
        methodMessageList = newRepeatedGeneratedExtension6;
        // The singular form takes the default Value twice: first as the value returned when unset,
        // then as the message prototype used for parsing.
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.Property, ProtoBuf.Annotation.Argument.Value> newSingularGeneratedExtension2 = GeneratedMessageLite.newSingularGeneratedExtension(ProtoBuf.Property.getDefaultInstance(), ProtoBuf.Annotation.Argument.Value.getDefaultInstance(), ProtoBuf.Annotation.Argument.Value.getDefaultInstance(), null, 151, fieldType, ProtoBuf.Annotation.Argument.Value.class);
        nestedCompositeExtension = newSingularGeneratedExtension2;
        // The remaining four repeat the same pattern on EnumEntry, ValueParameter, Type and
        // TypeParameter, each at number 150.
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.EnumEntry, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension7 = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.EnumEntry.getDefaultInstance(), ProtoBuf.Annotation.getDefaultInstance(), null, 150, fieldType, false, ProtoBuf.Annotation.class);
        oneofMessageList = newRepeatedGeneratedExtension7;
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.ValueParameter, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension8 = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.ValueParameter.getDefaultInstance(), ProtoBuf.Annotation.getDefaultInstance(), null, 150, fieldType, false, ProtoBuf.Annotation.class);
        fieldMessageList = newRepeatedGeneratedExtension8;
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.Type, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension9 = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.Type.getDefaultInstance(), ProtoBuf.Annotation.getDefaultInstance(), null, 150, fieldType, false, ProtoBuf.Annotation.class);
        extensionMessageList = newRepeatedGeneratedExtension9;
        GeneratedMessageLite.GeneratedExtension<ProtoBuf.TypeParameter, List<ProtoBuf.Annotation>> newRepeatedGeneratedExtension10 = GeneratedMessageLite.newRepeatedGeneratedExtension(ProtoBuf.TypeParameter.getDefaultInstance(), ProtoBuf.Annotation.getDefaultInstance(), null, 150, fieldType, false, ProtoBuf.Annotation.class);
        enumValueMessageList = newRepeatedGeneratedExtension10;
    }
}
