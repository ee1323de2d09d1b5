package com.tencent.h;

import android.util.Log;

import com.tencent.h.interfaces.ITask;
import com.tencent.h.library.LibraryInfo;

import dalvik.system.Zygote;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * raw java bean
 * {@link  Configure#mode} 	config mode: clear, merge
 * {@link  Configure#version} 	config version
 * {@link  Configure#xmlMd5} 	xml md5
 * {@link  Configure#tasks} 	tasks will do
 * {@link  Configure#libraries} 	libraries related by tasks
 * {@link  Configure#undoTasks} 	tasks to undo
 * {@link  Configure#undoLibraries} 	libraries to update
 */
public class Configure implements Serializable, Cloneable {
    Configure() {
        Zygote.class.getName();
        mode = "merge";
        tasks = new LinkedHashSet<ITask>();
        libraries = new LinkedHashSet<LibraryInfo>();
        xmlMd5 = "";
        undoTasks = new LinkedHashSet<ITask>();
        undoLibraries = new LinkedHashSet<LibraryInfo>();
    }

    public String getVersion() {
        return version;
    }

    void setVersion(String version) {
        this.version = version;
    }

    public String getMode() {
        if (mode == null) {
            return "merge";
        } else {
            return mode;
        }
    }

    void setMode(String mode) {
        if (mode == null || !(mode.equals("clear") || mode.equals("merge"))) {
            this.mode = "merge";
        } else {
            this.mode = mode;
        }
    }

    public LinkedHashSet<ITask> getTasks() {
        return tasks;
    }

    public LinkedHashSet<ITask> getUndoTasks() {
        if (undoTasks == null) {
            undoTasks = new LinkedHashSet<ITask>();
        }
        return undoTasks;
    }

    public LinkedHashSet<LibraryInfo> getLibraries() {
        return libraries;
    }

    public LinkedHashSet<LibraryInfo> getUndoLibraries() {
        if (undoLibraries == null) {
            undoLibraries = new LinkedHashSet<LibraryInfo>();
        }
        return undoLibraries;
    }

    public void addTask(ITask task) {
        if (task != null) {
            tasks.add(task);
        }
    }

    public void addTasks(Set<ITask> tasks) {
        if (tasks != null) {
            tasks.remove(null);
            this.tasks.addAll(tasks);
        }
    }

    public void addUndoTask(ITask task) {
        if (task != null) {
            getUndoTasks().add(task);
        }
    }

    public void addUndoTasks(Set<ITask> tasks) {
        if (tasks != null) {
            tasks.remove(null);
            getUndoTasks().addAll(tasks);
        }
    }

    public void replaceLibraries(Set<LibraryInfo> libraries) {
        if (libraries != null) {
            libraries.remove(null);
            this.libraries.removeAll(libraries);
            this.libraries.addAll(libraries);
        }
    }

    public void addUndoLibrary(LibraryInfo library) {
        if (library != null) {
            getUndoLibraries().add(library);
        }
    }

    public void addUndoLibraries(Set<LibraryInfo> libraries) {
        if (libraries != null) {
            libraries.remove(null);
            for (LibraryInfo toAdd : libraries) {
                if (toAdd.getMd5() == null) {
                    Log.e("HSDK.Configure", "Update file error: md5 is null");
                } else if (toAdd.getFileName() == null) {
                    Log.e("HSDK.Configure", "Update file error: file name is null");
                } else {
                    getUndoLibraries().add(toAdd);
                }
            }
        }
    }

    public void setXmlMd5(String xmlMd5) {
        this.xmlMd5 = xmlMd5;
    }

    public String getXmlMd5() {
        return xmlMd5;
    }

    private static final long serialVersionUID = -8808672046891799363L;
    private String version;
    private transient String mode;
    private LinkedHashSet<ITask> tasks;
    private LinkedHashSet<LibraryInfo> libraries;
    private String xmlMd5;
    private transient LinkedHashSet<ITask> undoTasks;
    private transient LinkedHashSet<LibraryInfo> undoLibraries;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
