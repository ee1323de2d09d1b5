package com.jalnovik.proxy.facade.model;

/**
 * One configurable area of a facade, as delivered to IFacadeService.onConfigAreas.
 */
public class ConfigArea {
}
