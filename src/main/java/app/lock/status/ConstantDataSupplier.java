/*
 * Maps a lock reply to the byte array given at construction and ignores the reply's content;
 * getFile uses it to return the assembled file after END.
 */
package app.lock.status;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class ConstantDataSupplier implements Function1<FileResult, byte[]> {
    private final byte[] data;

    public ConstantDataSupplier(byte[] data) {
        this.data = data;
    }

    @Override
    public final byte[] invoke(FileResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return this.data;
    }
}
