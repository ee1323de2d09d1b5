package com.tencent.h.task;

import android.content.Context;

import com.tencent.h.interfaces.ITask;
import com.tencent.h.library.LibraryInfo;
import com.tencent.h.library.LibraryStore;

import java.util.Set;

/**
 * Hooks function cef of library crl with function ncef of library ncel. The hook library is loaded
 * from the downloaded libraries; the hook itself is made by the native hook engine, which this
 * build does not carry, so the task then fails with -3.
 */
public class NativeHookTask implements ITask {
    private static final long serialVersionUID = 1L;

    private final String crl;
    private final String cef;
    private final String ncel;
    private final String ncef;
    private transient String errorMsg;

    public NativeHookTask(String crl, String cef, String ncel, String ncef) {
        this.crl = crl;
        this.cef = cef;
        this.ncel = ncel;
        this.ncef = ncef;
    }

    @Override
    public int execute(Context context, Set<LibraryInfo> libraries) {
        LibraryInfo hookLib = null;
        for (LibraryInfo lib : libraries) {
            if (lib.getFileName() != null && lib.getFileName().equals(ncel)) {
                hookLib = lib;
            }
        }
        if (hookLib == null) {
            errorMsg = "library " + ncel + " not in config";
            return -1;
        }
        try {
            System.load(LibraryStore.getLibraryFile(context, hookLib).getAbsolutePath());
        } catch (Throwable t) {
            errorMsg = "cannot load " + ncel + ": " + t;
            return -2;
        }
        errorMsg = "no native hook engine for " + this;
        return -3;
    }

    @Override
    public int undo(Context context) {
        errorMsg = "no native hook engine for " + this;
        return -3;
    }

    @Override
    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof NativeHookTask)) {
            return false;
        }
        NativeHookTask t = (NativeHookTask) o;
        return String.valueOf(crl).equals(String.valueOf(t.crl)) && String.valueOf(cef).equals(String.valueOf(t.cef))
                && String.valueOf(ncel).equals(String.valueOf(t.ncel)) && String.valueOf(ncef).equals(String.valueOf(t.ncef));
    }

    @Override
    public int hashCode() {
        return (crl + "|" + cef + "|" + ncel + "|" + ncef).hashCode();
    }

    @Override
    public String toString() {
        return "NativeHookTask{" + crl + ":" + cef + " -> " + ncel + ":" + ncef + "}";
    }
}
