/*
 * Service contract for the facade module: one callback that receives config areas.
 */
package com.jalnovik.proxy.facade;

import com.jalnovik.proxy.facade.model.ConfigArea;

import java.util.ArrayList;

public abstract interface IFacadeService {
	public abstract void onConfigAreas(ArrayList<ConfigArea> configAreas);
}
