package app.lock.status;

import app.function.l_2;

import zi.m_2;

/**
 * Ignores the END reply and yields the file bytes given at construction.
 */
public final class ConstantDataSupplier implements l_2<FileResult, byte[]> {
    private final byte[] data;

    public ConstantDataSupplier(byte[] data) {
        this.data = data;
    }

    @Override
    public final byte[] invoke(FileResult it) {
        m_2.f(it, "it");
        return this.data;
    }
}
