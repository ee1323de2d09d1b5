package com.tencent.h.interfaces;

import android.content.Context;

import com.tencent.h.library.LibraryInfo;

import java.io.Serializable;
import java.util.Set;

/** A hook task of the config; 0 from execute/undo means success. Kept in the saved config. */
public interface ITask extends Serializable {
    int execute(Context context, Set<LibraryInfo> libraries);

    int undo(Context context);

    String getErrorMsg();
}
