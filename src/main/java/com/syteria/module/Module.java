package com.syteria.module;

/**
 * A module: a named, versioned bundle that hands out its UI interface and its service interface.
 * Proxies create modules by class name, so a module needs a public no-argument constructor.
 */
public abstract class Module<UI, Service> {

    public abstract String getName();

    public abstract int getVersion();

    public abstract UI getUiInterface();

    public abstract Service getServiceInterface();
}
