/*
 * Stand-in for the crash-report SDK's record of a native library (name, architecture, SHA-1).
 */
package com.tencent.feedback.eup;

public class SoFile {
    public final String fileName;
    public final String arch;
    public final String sha1;

    public SoFile(String fileName, String arch, String sha1) {
        this.fileName = fileName;
        this.arch = arch;
        this.sha1 = sha1;
    }
}
