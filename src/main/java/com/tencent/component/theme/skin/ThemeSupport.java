/*
 * Declares one boolean query, supportTheme, for implementers to report theme support.
 */
package com.tencent.component.theme.skin;

public interface ThemeSupport {
	
	public abstract boolean supportTheme();

}
