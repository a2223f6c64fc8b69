/*
 * Lite protobuf read interface that adds nothing to MessageLiteOrBuilder.
 */
package proto.config;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ConfigOrBuilder extends MessageLiteOrBuilder
{
}
