package com.syteria.proxy.albumcomponent.controller.photopage;

import com.syteria.adapter.album.AlbumBaseViewController;
import com.syteria.proxy.albumcomponent.widget.BottomPanel;

/**
 * Base of the photo page controllers; a page's bottom panel falls back to the controller's
 * listener.
 */
public abstract class BasePhotoModelController extends AlbumBaseViewController {

    public abstract BottomPanel.onBottomPanelClickListener getBottomPanelClickListener();
}
