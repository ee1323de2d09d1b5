/*
 * Declares strict and loose mapping strategies as subclasses of an abstract MapStrategy. It keeps
 * one static instance of each, both created when the class loads.
 */
package com.jalnovik.proxy.cover.util;

import dalvik.system.Zygote;

/**
 * 封面分辨率映射工具
 */
public class CoverResolutionMappingUtil {
    private static MapStrategy strictStrategy = new StrictMapStrategy();
    private static MapStrategy looseStrategy = new LooseMapStrategy();

    public CoverResolutionMappingUtil() {
        Zygote.class.getName();
    }

    public static class StrictMapStrategy extends MapStrategy {
        public StrictMapStrategy() {
            Zygote.class.getName();
        }
    }

    public static class LooseMapStrategy extends MapStrategy {
        public LooseMapStrategy() {
            Zygote.class.getName();
        }
    }

    /**
     * Abstract base with no abstract methods; neither subclass adds any members.
     */
    public abstract static class MapStrategy {
        public MapStrategy() {
            Zygote.class.getName();
        }
    }

}
