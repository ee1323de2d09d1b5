/* Stand-in for the outside web kernel's ConsoleMessage: a line a page wrote to its console. */
package com.tencent.smtt.export.external.interfaces;

public interface ConsoleMessage {
    String message();

    int lineNumber();

    String sourceId();
}
