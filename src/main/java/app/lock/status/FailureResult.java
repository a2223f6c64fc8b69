package app.lock.status;

import xg.v_2;
import xg.z_2;

import app.function.l_2;

import zi.m_2;

/**
 * Ignores the CANCEL reply and fails with the error that caused the cancel, so the caller sees the
 * original cause.
 */
public final class FailureResult implements l_2<FileResult, z_2<? extends byte[]>> {
    private final Throwable error;

    public FailureResult(Throwable th) {
        this.error = th;
    }

    @Override
    public final z_2<? extends byte[]> invoke(FileResult it) {
        m_2.f(it, "it");
        return v_2.m(this.error);
    }
}
