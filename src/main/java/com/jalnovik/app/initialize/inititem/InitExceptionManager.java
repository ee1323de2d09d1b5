/*
 * Initializes ExceptionTracer with the app context and installs an interceptor that handles only
 * OutOfMemoryError, by clearing the image loader's cache and requesting garbage collection.
 */
package com.jalnovik.app.initialize.inititem;

import com.syteria.util.Envi;
import com.jalnovik.app.initialize.IStep;
import com.tencent.component.debug.ExceptionTracer;
import com.tencent.component.media.image.ImageLoader;

import dalvik.system.Zygote;

public class InitExceptionManager extends IStep {
    public InitExceptionManager() {
        Zygote.class.getName();
    }

    @Override
    public void execute() {
        ExceptionTracer.getInstance().initiate(Envi.context());
        ExceptionTracer.getInstance().setInterceptor(new ExceptionTracer.ExceptionInterceptor() {
            {
                Zygote.class.getName();
            }

            @Override
            public boolean onInterceptException(Throwable t) {
                // Any other throwable returns false; an OutOfMemoryError returns true after it is
                // handled.
                if (!(t instanceof OutOfMemoryError)) {
                    return false;
                }
                handleOutOfMemory((OutOfMemoryError) t);
                return true;
            }

            // frees the image cache and asks for garbage collection
            private void handleOutOfMemory(OutOfMemoryError t) {
                // With no context the image cache clear is skipped, but System.gc is still called
                // twice.
                if (Envi.context() != null) {
                    ImageLoader.getInstance(Envi.context()).clear(false);
                }
                System.gc();
                System.gc();
            }
        });
    }
}
