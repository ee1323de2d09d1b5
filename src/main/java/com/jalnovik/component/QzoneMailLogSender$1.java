/*
 * Empty marker class, passed as null to two QzoneMailLogSender constructors.
 */
package com.jalnovik.component;

import dalvik.system.Zygote;

class QzoneMailLogSender$1 {
  public QzoneMailLogSender$1() {
    Zygote.class.getName();
  }
}
