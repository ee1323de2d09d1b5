/* Stand-in for the outside web kernel's JsPromptResult: the answer to a page's prompt. */
package com.tencent.smtt.export.external.interfaces;

public interface JsPromptResult extends JsResult {
    void confirm(String value);
}
