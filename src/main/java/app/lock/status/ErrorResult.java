package app.lock.status;

import xg.b_2;
import xg.f_2;

import app.function.l_2;

import zi.m_2;

/**
 * Ignores the CANCEL reply of a write and fails with the error that caused the cancel.
 */
public final class ErrorResult implements l_2<FileResult, f_2> {
    private final Throwable error;

    public ErrorResult(Throwable th) {
        this.error = th;
    }

    @Override
    public final f_2 invoke(FileResult it) {
        m_2.f(it, "it");
        return b_2.w(this.error);
    }
}
