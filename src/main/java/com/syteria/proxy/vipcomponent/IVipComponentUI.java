/*
 * An empty interface, used as the UI type parameter of VipComponentProxy.
 */
package com.syteria.proxy.vipcomponent;

public  interface IVipComponentUI
{
}
