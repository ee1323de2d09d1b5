/*
 * Declares no methods; DefaultModule supplies an empty anonymous implementation.
 */
package com.jalnovik.proxy.gameengine;

public interface IGameEngineService {
}
