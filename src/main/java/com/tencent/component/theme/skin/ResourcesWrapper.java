/*
 * Presents an Android Resources object whose lookups can be redirected at run time. Each
 * overridden getter reads the delegate field once and forwards to it when it is set. Otherwise it
 * falls back to the superclass, which the private constructor builds from the assets, display
 * metrics and configuration of the application's base context. setResources swaps the delegate, so
 * every later lookup through this same object changes source at once. updateConfiguration differs:
 * it updates the delegate and then the superclass.
 */
package com.tencent.component.theme.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import dalvik.system.Zygote;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Several overridden single-argument getters, such as getDrawable(int) and getColor(int), are
 * deprecated in the platform, and overriding them keeps those call paths redirected too.
 */
@SuppressWarnings("deprecation")
public class ResourcesWrapper<T extends Resources> extends Resources {

	/**
	 * Delegate for every overridden lookup; null means the superclass answers. setResources keeps
	 * it from ever being this object.
	 */
	private T mResources;

	/**
	 * Starts with no delegate, so every lookup is served by the base context's resources until
	 * setResources is called.
	 */
	public ResourcesWrapper(Context contextBase) {
		this(contextBase, null);

		Zygote.class.getName();
	}

	/**
	 * res may be null, but contextBase must not be. The fallback resources come from contextBase's
	 * application context, not from contextBase's own resources.
	 */
	public ResourcesWrapper(Context contextBase, T res) {
		this(chooseBaseResources(contextBase), res);

		Zygote.class.getName();
	}

	/**
	 * Copies only the asset manager, metrics and configuration from baseRes into a fresh
	 * Resources; baseRes itself is not kept. Any override the Resources constructor calls runs
	 * before mResources is assigned, while the field is still null, so it takes the superclass
	 * branch.
	 */
	private ResourcesWrapper(Resources baseRes, T res) {
		super(baseRes.getAssets(), baseRes.getDisplayMetrics(), baseRes.getConfiguration());

		Zygote.class.getName();

		mResources = res;
	}

	public void setResources(T res) {
		// Storing this as its own delegate would make every override call itself until the stack
		// overflows. That case is turned into null, the same as clearing the delegate.
		mResources = ((res == this) ? null : res);
	}

	public T getResources() {
		return mResources;
	}

	@Override
	public CharSequence getText(int id) throws NotFoundException {
		// Each override copies the field into a local once, so the null check and the forwarded
		// call use the same reference even if setResources runs in between.
		T res = mResources;
		return (res != null) ? res.getText(id) : super.getText(id);
	}

	@Override
	public CharSequence getQuantityText(int id, int quantity) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getQuantityText(id, quantity) : super.getQuantityText(id, quantity);
	}

	@Override
	public String getString(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getString(id) : super.getString(id);
	}

	@Override
	public String getString(int id, Object... formatArgs) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getString(id, formatArgs) : super.getString(id, formatArgs);
	}

	@Override
	public String getQuantityString(int id, int quantity, Object... formatArgs) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getQuantityString(id, quantity, formatArgs) : super.getQuantityString(id, quantity, formatArgs);
	}

	@Override
	public String getQuantityString(int id, int quantity) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getQuantityString(id, quantity) : super.getQuantityString(id, quantity);
	}

	/**
	 * Unlike getText(int), this variant returns def instead of throwing when the id is missing,
	 * whichever source answers.
	 */
	@Override
	public CharSequence getText(int id, CharSequence def) {
		T res = mResources;
		return (res != null) ? res.getText(id, def) : super.getText(id, def);
	}

	@Override
	public CharSequence[] getTextArray(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getTextArray(id) : super.getTextArray(id);
	}

	@Override
	public String[] getStringArray(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getStringArray(id) : super.getStringArray(id);
	}

	@Override
	public int[] getIntArray(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getIntArray(id) : super.getIntArray(id);
	}

	/**
	 * The returned TypedArray comes from whichever source answered, and the caller recycles it as
	 * with any TypedArray.
	 */
	@Override
	public TypedArray obtainTypedArray(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.obtainTypedArray(id) : super.obtainTypedArray(id);
	}

	@Override
	public float getDimension(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getDimension(id) : super.getDimension(id);
	}

	@Override
	public int getDimensionPixelOffset(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getDimensionPixelOffset(id) : super.getDimensionPixelOffset(id);
	}

	@Override
	public int getDimensionPixelSize(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getDimensionPixelSize(id) : super.getDimensionPixelSize(id);
	}

	@Override
	public float getFraction(int id, int base, int pbase) {
		T res = mResources;
		return (res != null) ? res.getFraction(id, base, pbase) : super.getFraction(id, base, pbase);
	}

	/**
	 * With a delegate set, the same id yields the delegate's drawable; drawables already handed
	 * out are not replaced by a later setResources.
	 */
	@Override
	public Drawable getDrawable(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getDrawable(id) : super.getDrawable(id);
	}

	/**
	 * getDrawableForDensity is newer than the API level lint checks against here; the annotation
	 * silences that check for this override and getValueForDensity below.
	 */
	@SuppressLint("NewApi")
	@Override
	public Drawable getDrawableForDensity(int id, int density) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getDrawableForDensity(id, density) : super.getDrawableForDensity(id, density);
	}

	@Override
	public Movie getMovie(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getMovie(id) : super.getMovie(id);
	}

	@Override
	public int getColor(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getColor(id) : super.getColor(id);
	}

	@Override
	public ColorStateList getColorStateList(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getColorStateList(id) : super.getColorStateList(id);
	}

	@Override
	public boolean getBoolean(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getBoolean(id) : super.getBoolean(id);
	}

	@Override
	public int getInteger(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getInteger(id) : super.getInteger(id);
	}

	@Override
	public XmlResourceParser getLayout(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getLayout(id) : super.getLayout(id);
	}

	@Override
	public XmlResourceParser getAnimation(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getAnimation(id) : super.getAnimation(id);
	}

	@Override
	public XmlResourceParser getXml(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getXml(id) : super.getXml(id);
	}

	/**
	 * The caller owns the returned stream and must close it, whichever source opened it.
	 */
	@Override
	public InputStream openRawResource(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.openRawResource(id) : super.openRawResource(id);
	}

	@Override
	public InputStream openRawResource(int id, TypedValue value) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.openRawResource(id, value) : super.openRawResource(id, value);
	}

	@Override
	public AssetFileDescriptor openRawResourceFd(int id) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.openRawResourceFd(id) : super.openRawResourceFd(id);
	}

	/**
	 * outValue is filled in place by exactly one source; nothing is returned.
	 */
	@Override
	public void getValue(int id, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
		T res = mResources;
		if (res != null) {
			res.getValue(id, outValue, resolveRefs);
		} else {
			super.getValue(id, outValue, resolveRefs);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
		T res = mResources;
		if (res != null) {
			res.getValueForDensity(id, density, outValue, resolveRefs);
		} else {
			super.getValueForDensity(id, density, outValue, resolveRefs);
		}
	}

	@Override
	public void getValue(String name, TypedValue outValue, boolean resolveRefs) throws NotFoundException {
		T res = mResources;
		if (res != null) {
			res.getValue(name, outValue, resolveRefs);
		} else {
			super.getValue(name, outValue, resolveRefs);
		}
	}

	@Override
	public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
		T res = mResources;
		return (res != null) ? res.obtainAttributes(set, attrs) : super.obtainAttributes(set, attrs);
	}

	/**
	 * Unlike the getters, both sides are updated, the delegate first and then the superclass. The
	 * fallback therefore already has the new configuration when setResources later clears the
	 * delegate.
	 */
	@Override
	public void updateConfiguration(Configuration config, DisplayMetrics metrics) {
		T res = mResources;
		if (res != null) {
			res.updateConfiguration(config, metrics);
		}
		super.updateConfiguration(config, metrics);
	}

	/**
	 * While a delegate is set, this and getConfiguration report the delegate's values, not the
	 * ones this object was built with or last got through super.updateConfiguration.
	 */
	@Override
	public DisplayMetrics getDisplayMetrics() {
		T res = mResources;
		return (res != null) ? res.getDisplayMetrics() : super.getDisplayMetrics();
	}

	@Override
	public Configuration getConfiguration() {
		T res = mResources;
		return (res != null) ? res.getConfiguration() : super.getConfiguration();
	}

	@Override
	public int getIdentifier(String name, String defType, String defPackage) {
		T res = mResources;
		return (res != null) ? res.getIdentifier(name, defType, defPackage) : super.getIdentifier(name, defType, defPackage);
	}

	@Override
	public String getResourceName(int resid) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getResourceName(resid) : super.getResourceName(resid);
	}

	@Override
	public String getResourcePackageName(int resid) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getResourcePackageName(resid) : super.getResourcePackageName(resid);
	}

	@Override
	public String getResourceTypeName(int resid) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getResourceTypeName(resid) : super.getResourceTypeName(resid);
	}

	@Override
	public String getResourceEntryName(int resid) throws NotFoundException {
		T res = mResources;
		return (res != null) ? res.getResourceEntryName(resid) : super.getResourceEntryName(resid);
	}

	/**
	 * Bundle extras are parsed by the same source that answers the getters.
	 */
	@Override
	public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws XmlPullParserException, IOException {
		T res = mResources;
		if (res != null) {
			res.parseBundleExtras(parser, outBundle);
		} else {
			super.parseBundleExtras(parser, outBundle);
		}
	}

	@Override
	public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {
		T res = mResources;
		if (res != null) {
			res.parseBundleExtra(tagName, attrs, outBundle);
		} else {
			super.parseBundleExtra(tagName, attrs, outBundle);
		}
	}

	/**
	 * Returns the application context, unwrapped one level when it is a ContextWrapper with a
	 * non-null base. For example, an Application subclass yields its base context. If
	 * getApplicationContext returns null, null comes back and chooseBaseResources throws
	 * NullPointerException.
	 */
	private static Context chooseBaseContext(Context contextBase) {
		Context baseCtx = contextBase.getApplicationContext();
		if (baseCtx instanceof ContextWrapper) {
			Context appCtx = ((ContextWrapper) baseCtx).getBaseContext();
			if (appCtx != null) {
				baseCtx = appCtx;
			}
		}
		return baseCtx;
	}

	/**
	 * These resources supply the assets, metrics and configuration that the private constructor
	 * copies.
	 */
	private static Resources chooseBaseResources(Context contextBase) {
		Context baseCtx = chooseBaseContext(contextBase);
		return baseCtx.getResources();
	}

}
