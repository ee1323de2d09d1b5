/*
 * Declares no methods; it only nests LikeFeedType, an enum of seven feed and list-page kinds.
 */
package com.syteria.proxy.feedcomponent.ui;

import dalvik.system.Zygote;

public interface IFeedUIBusiness {

	static enum LikeFeedType {
		FriendFeed,
		MyFeed,
		ProfileFeed,
		LISTPAGE_MOOD,
		LISTPAGE_BLOG,
		LISTPAGE_MESSAGE,
		EventTagFeed;

		LikeFeedType() {
			Zygote.class.getName();
		}
	}
}
