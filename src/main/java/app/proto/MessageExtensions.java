package app.proto;

import java.util.List;

import metadata.ClassOptions;
import metadata.ConstructorOptions;
import metadata.DeclarationOptions;
import metadata.EnumValueOptions;
import metadata.ExtensionOptions;
import metadata.FieldDeclarationOptions;
import metadata.FieldOptions;
import metadata.FileOptions;
import metadata.OneofOptions;
import metadata.OptionValue;

import protobuf.ExtensionRegistry;
import protobuf.GeneratedExtensions;
import protobuf.WireFormat;

/**
 * Declares the custom option extensions. Parsing options with a registry that lacks them leaves
 * their values as unknown fields.
 */
public final class MessageExtensions {
    public static final GeneratedExtensions.GeneratedExtension<FieldOptions, Integer> optionIntExtension;
    public static final GeneratedExtensions.GeneratedExtension<ClassOptions, List<OptionValue>> classMessageList;
    public static final GeneratedExtensions.GeneratedExtension<FileOptions, List<OptionValue>> fileMessageList;
    public static final GeneratedExtensions.GeneratedExtension<ConstructorOptions, List<OptionValue>> constructorMessageList;
    public static final GeneratedExtensions.GeneratedExtension<DeclarationOptions, List<OptionValue>> enumMessageList;
    public static final GeneratedExtensions.GeneratedExtension<DeclarationOptions, List<OptionValue>> serviceMessageList;
    public static final GeneratedExtensions.GeneratedExtension<DeclarationOptions, List<OptionValue>> methodMessageList;
    public static final GeneratedExtensions.GeneratedExtension<DeclarationOptions, OptionValue.Spec.Entry> nestedCompositeExtension;
    public static final GeneratedExtensions.GeneratedExtension<OneofOptions, List<OptionValue>> oneofMessageList;
    public static final GeneratedExtensions.GeneratedExtension<FieldDeclarationOptions, List<OptionValue>> fieldMessageList;
    public static final GeneratedExtensions.GeneratedExtension<ExtensionOptions, List<OptionValue>> extensionMessageList;
    public static final GeneratedExtensions.GeneratedExtension<EnumValueOptions, List<OptionValue>> enumValueMessageList;

    /**
     * Call before parsing any message that carries these options. Each call adds all twelve
     * extensions to the given registry.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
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
        // Field 151 on FieldOptions, an INT32 whose default is 0 when the option is absent.
        GeneratedExtensions.GeneratedExtension<FieldOptions, Integer> newSingularGeneratedExtension = GeneratedExtensions.newSingularGeneratedExtension(FieldOptions.getDefaultInstance(), 0, null, null, 151, WireFormat.FieldType.INT32, Integer.class);
        optionIntExtension = newSingularGeneratedExtension;
        ClassOptions defaultInstance = ClassOptions.getDefaultInstance();
        OptionValue defaultInstance2 = OptionValue.getDefaultInstance();
        // This message field type is shared by every message-valued extension below.
        WireFormat.FieldType fieldType = WireFormat.FieldType.MESSAGE;
        // Message-typed repeated extensions cannot be packed, hence false. Number 150 is reused
        // across different extended types, which is allowed because an extension number only has
        // to be unique within the message it extends.
        GeneratedExtensions.GeneratedExtension<ClassOptions, List<OptionValue>> newRepeatedGeneratedExtension = GeneratedExtensions.newRepeatedGeneratedExtension(defaultInstance, defaultInstance2, null, 150, fieldType, false, OptionValue.class);
        classMessageList = newRepeatedGeneratedExtension;
        GeneratedExtensions.GeneratedExtension<FileOptions, List<OptionValue>> newRepeatedGeneratedExtension2 = GeneratedExtensions.newRepeatedGeneratedExtension(FileOptions.getDefaultInstance(), OptionValue.getDefaultInstance(), null, 150, fieldType, false, OptionValue.class);
        fileMessageList = newRepeatedGeneratedExtension2;
        GeneratedExtensions.GeneratedExtension<ConstructorOptions, List<OptionValue>> newRepeatedGeneratedExtension3 = GeneratedExtensions.newRepeatedGeneratedExtension(ConstructorOptions.getDefaultInstance(), OptionValue.getDefaultInstance(), null, 150, fieldType, false, OptionValue.class);
        constructorMessageList = newRepeatedGeneratedExtension3;
        // Four extensions extend DeclarationOptions, so their numbers 150, 152, 153 and 151 must
        // stay distinct from each other.
        GeneratedExtensions.GeneratedExtension<DeclarationOptions, List<OptionValue>> newRepeatedGeneratedExtension4 = GeneratedExtensions.newRepeatedGeneratedExtension(DeclarationOptions.getDefaultInstance(), OptionValue.getDefaultInstance(), null, 150, fieldType, false, OptionValue.class);
        enumMessageList = newRepeatedGeneratedExtension4;
        GeneratedExtensions.GeneratedExtension<DeclarationOptions, List<OptionValue>> newRepeatedGeneratedExtension5 = GeneratedExtensions.newRepeatedGeneratedExtension(DeclarationOptions.getDefaultInstance(), OptionValue.getDefaultInstance(), null, 152, fieldType, false, OptionValue.class);
        serviceMessageList = newRepeatedGeneratedExtension5;
        GeneratedExtensions.GeneratedExtension<DeclarationOptions, List<OptionValue>> newRepeatedGeneratedExtension6 = GeneratedExtensions.newRepeatedGeneratedExtension(DeclarationOptions.getDefaultInstance(), OptionValue.getDefaultInstance(), null, 153, fieldType, false, OptionValue.class);
        methodMessageList = newRepeatedGeneratedExtension6;
        // Singular message extension. The Entry default instance serves as both the message
        // prototype and the value returned when the option is absent.
        GeneratedExtensions.GeneratedExtension<DeclarationOptions, OptionValue.Spec.Entry> newSingularGeneratedExtension2 = GeneratedExtensions.newSingularGeneratedExtension(DeclarationOptions.getDefaultInstance(), OptionValue.Spec.Entry.getDefaultInstance(), OptionValue.Spec.Entry.getDefaultInstance(), null, 151, fieldType, OptionValue.Spec.Entry.class);
        nestedCompositeExtension = newSingularGeneratedExtension2;
        GeneratedExtensions.GeneratedExtension<OneofOptions, List<OptionValue>> newRepeatedGeneratedExtension7 = GeneratedExtensions.newRepeatedGeneratedExtension(OneofOptions.getDefaultInstance(), OptionValue.getDefaultInstance(), null, 150, fieldType, false, OptionValue.class);
        oneofMessageList = newRepeatedGeneratedExtension7;
        GeneratedExtensions.GeneratedExtension<FieldDeclarationOptions, List<OptionValue>> newRepeatedGeneratedExtension8 = GeneratedExtensions.newRepeatedGeneratedExtension(FieldDeclarationOptions.getDefaultInstance(), OptionValue.getDefaultInstance(), null, 150, fieldType, false, OptionValue.class);
        fieldMessageList = newRepeatedGeneratedExtension8;
        GeneratedExtensions.GeneratedExtension<ExtensionOptions, List<OptionValue>> newRepeatedGeneratedExtension9 = GeneratedExtensions.newRepeatedGeneratedExtension(ExtensionOptions.getDefaultInstance(), OptionValue.getDefaultInstance(), null, 150, fieldType, false, OptionValue.class);
        extensionMessageList = newRepeatedGeneratedExtension9;
        GeneratedExtensions.GeneratedExtension<EnumValueOptions, List<OptionValue>> newRepeatedGeneratedExtension10 = GeneratedExtensions.newRepeatedGeneratedExtension(EnumValueOptions.getDefaultInstance(), OptionValue.getDefaultInstance(), null, 150, fieldType, false, OptionValue.class);
        enumValueMessageList = newRepeatedGeneratedExtension10;
    }
}
