/*
 * Names the class that implements the operation module and supplies DefaultModule as the default
 * module, through the two Proxy overrides; one shared instance is created when this class is
 * initialized.
 */
package com.jalnovik.proxy.operation;

import com.syteria.module.Module;
import com.syteria.module.Proxy;

import dalvik.system.Zygote;

public class OperationProxy extends Proxy<IOperationUI, IOperationService> {
    public static final OperationProxy instance = new OperationProxy();

    @Override
    public String getModuleClassName() {
        // A plain string, so the compiler does not check it; renaming or moving that class means
        // updating it here.
        return "com.jalnovik.module.operation.OperationModule";
    }

    @Override
    public Module<IOperationUI, IOperationService> getDefaultModule() {
        // Builds a new DefaultModule on every call rather than reusing one.
        return new DefaultModule();
    }

    public OperationProxy() {
        Zygote.class.getName();
    }
}
