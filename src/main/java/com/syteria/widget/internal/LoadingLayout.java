/*
 * Builds a pull-to-refresh header by inflating a layout into this FrameLayout, then drives its
 * arrow or loading image and its labels through the refresh states. Callers move it through
 * pullToRefresh, releaseToRefresh, refreshing and showResult, and finish with reset or clean. Each
 * of these state calls clears the image's running animation before doing its own work. While the
 * list is being pulled, onPullY rotates the image through its image matrix instead of an
 * Animation, and reset puts that matrix back to identity. The sub-header label is shared state:
 * the state calls show it only when a non-empty sub-label has been set.
 */
package com.syteria.widget.internal;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syteria.R;

import dalvik.system.Zygote;

public class LoadingLayout extends FrameLayout {
	 
	/**
	 * Result codes for showResult: 0 selects the success image and 1 selects the failure image.
	 */
	public static final int RES_TYPE_OK = 0;
	public static final int RES_TYPE_ERROR = 1;
	public static final int RES_TYPE_WARN = 2;
	protected final String TAG;

	/**
	 * Time in milliseconds for one full turn of the looping refresh spinner.
	 */
	static final int DEFAULT_ROTATION_ANIMATION_DURATION = 600;

	private final TextView mSubHeaderText;

	private final View mDivider;
	
	private Drawable mPullDrawable;
	private Drawable mReleaseDrawable;

	private String mPullLabel;
	private String mRefreshingLabel;
	private String mReleaseLabel;

	/**
	 * Builds the header with the default labels and uses refresh_arrow_2 for the loading, pull and
	 * release states. The view fields must be assigned before setLoadingDrawable and reset run,
	 * because both of them use mHeaderImage and mHeaderText.
	 */
	public LoadingLayout(Context context) {
		super(context);
		Zygote.class.getName();
		TAG = LoadingLayout.class.getSimpleName();
		final ViewGroup header = (ViewGroup)LayoutInflater.from(context).inflate(
				R.layout.qzone_pull_to_refresh_header2, this);
		headerLayout = (RelativeLayout) header.findViewById(R.id.pull_to_refresh_header_layout);
		mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
		mHeaderImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		// inflate with a root returns that root, so header is this view, and these lookups find
		// the same children as the ones above.
		mDivider = findViewById(R.id.pull_to_refresh_divider);
		mTextLayout = findViewById(R.id.pull_to_refresh_text_layout);
		mLoadingImageContainer = findViewById(R.id.pull_to_refresh_image_container);
		mLogo = (ImageView) findViewById(R.id.pull_to_refresh_logo);

		// The image matrix is only applied with ScaleType.MATRIX, so onPullY's rotation would have
		// no effect without this setting.
		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);

		final LinearInterpolator interpolator = new LinearInterpolator();
		// A full turn about the image centre with a linear interpolator, so the speed stays
		// steady; it restarts forever until clearAnimation stops it.
		mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(interpolator);
		mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);

		// These 100 ms half-turn flips keep their end angle because fillAfter is set: the release
		// flip leaves the arrow at -180 degrees, and the reverse flip brings it back to 0.
		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(100);
		mFlipAnimation.setFillAfter(true);

		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(100);
		mReverseFlipAnimation.setFillAfter(true);

		mPullLabel = context.getString(R.string.str_refresh_pull);
		mRefreshingLabel = context.getString(R.string.str_refresh_loadding);
		mReleaseLabel = context.getString(R.string.str_refresh_release);

		Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.refresh_arrow_2);
		setLoadingDrawable(defaultDrawable);
		setPullDrawable(defaultDrawable);
		setReleaseDrawable(defaultDrawable);

		setDividerVisible(false);
		
		// setLoadingDrawable showed the loading drawable, but reset replaces it with the pull
		// drawable, the pull label and an identity matrix.
		reset();
	}
	
	/**
	 * INVISIBLE keeps the text and image space in the layout, so the header height stays the same
	 * while only the logo shows.
	 */
	public void hideTextAndArrow(){
		
		this.mTextLayout.setVisibility(View.INVISIBLE);
		this.mLoadingImageContainer.setVisibility(View.INVISIBLE);
		
		this.mLogo.setVisibility(View.VISIBLE);
		
	}
	
	@SuppressWarnings("deprecation")
	public LoadingLayout(Context context, TypedArray attrs) {
		super(context);
		Zygote.class.getName();
		TAG = LoadingLayout.class.getSimpleName();
		final ViewGroup header = (ViewGroup)LayoutInflater.from(context).inflate(
				R.layout.qzone_pull_to_refresh_header2, this);
		headerLayout = (RelativeLayout) header.findViewById(R.id.pull_to_refresh_header_layout);
		mHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_text);
		mSubHeaderText = (TextView) header.findViewById(R.id.pull_to_refresh_sub_text);
		mHeaderImage = (ImageView) header.findViewById(R.id.pull_to_refresh_image);
		mDivider = findViewById(R.id.pull_to_refresh_divider);
		mTextLayout = findViewById(R.id.pull_to_refresh_text_layout);
		mLoadingImageContainer = findViewById(R.id.pull_to_refresh_image_container);
		mLogo = (ImageView) findViewById(R.id.pull_to_refresh_logo);

		mHeaderImage.setScaleType(ImageView.ScaleType.MATRIX);
		mHeaderImageMatrix = new Matrix();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);

		final LinearInterpolator interpolator = new LinearInterpolator();
		mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateAnimation.setInterpolator(interpolator);
		mRotateAnimation.setDuration(DEFAULT_ROTATION_ANIMATION_DURATION);
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);

		mFlipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mFlipAnimation.setDuration(100);
		mFlipAnimation.setFillAfter(true);

		mReverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mReverseFlipAnimation.setDuration(100);
		mReverseFlipAnimation.setFillAfter(true);

		mPullLabel = context.getString(R.string.str_refresh_pull);
		mRefreshingLabel = context.getString(R.string.str_refresh_loadding);
		mReleaseLabel = context.getString(R.string.str_refresh_release);

		// The hasValue checks leave the inflated layout's own colours and background in place when
		// an attribute is absent.
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
			if (null == colors) {
				colors = ColorStateList.valueOf(Color.BLACK);
			}
			setTextColor(colors);
		}

		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderSubTextColor)) {
			ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderSubTextColor);
			if (null == colors) {
				colors = ColorStateList.valueOf(Color.BLACK);
			}
			setSubTextColor(colors);
		}

		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			if (null != background) {
				setBackgroundDrawable(background);
			}
		}
		
		Drawable defaultDrawable = null;
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
			defaultDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
		}
		
		if(null == defaultDrawable) {
			defaultDrawable = context.getResources().getDrawable(R.drawable.qzone_default_ptr_drawable);
		}
		
		setLoadingDrawable(defaultDrawable);
		setPullDrawable(defaultDrawable);
		setReleaseDrawable(defaultDrawable);

		setDividerVisible(false);
		
		reset();
	}
	/** Shows or hides the divider */
	public void setDividerVisible(boolean visible) {
		// GONE rather than INVISIBLE, so a hidden divider takes no space.
		mDivider.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	/** Fires when the list is pulling */
	public void onPullY(float scale) {
		if (mPullAnimationEnabled) {
			updatePullSize(mHeaderImage.getDrawable());
			mHeaderImageMatrix.setRotate(90 * scale, mRotationPivotX, mRotationPivotY);
			mHeaderImage.setImageMatrix(mHeaderImageMatrix);
			showSubHeaderText();
		}
	}
	
	/** Fires when the pull label is stated */
	public void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
		mHeaderImage.clearAnimation();
		mHeaderImage.setImageDrawable(mPullDrawable);
		mHeaderImage.startAnimation(mReverseFlipAnimation);
		showSubHeaderText();
	}

	/** Fires when the release label is stated */
	public void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
		mHeaderImage.clearAnimation();
		mHeaderImage.setImageDrawable(mPullDrawable);
		mHeaderImage.startAnimation(mFlipAnimation);
		showSubHeaderText();
	}

	/** Fires when the refresh is in progress */
	public void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderImage.clearAnimation();
		mHeaderImage.setImageDrawable(mLoadingDrawable);
		mHeaderImage.startAnimation(mRotateAnimation);
		showSubHeaderText();
	}

	/** Fires when the pull is finish */
	public void showResult(int resType, String strResult) {
		mHeaderText.setText(strResult);
		mHeaderImage.clearAnimation();
		switch (resType) {
		case RES_TYPE_OK:
			mHeaderImage.setImageResource(R.drawable.refresh_success);
			break;
		case RES_TYPE_ERROR:
			mHeaderImage.setImageResource(R.drawable.refresh_fail);
			break;
		case RES_TYPE_WARN:
			break;
		default:
			break;
		}
	}

	/**
	 * Returns to the initial pull state. clearAnimation drops any angle held by fillAfter, and
	 * resetImageRotation drops any rotation left by onPullY.
	 */
	public void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderText.setVisibility(View.VISIBLE);

		showSubHeaderText();

		mHeaderImage.setImageDrawable(mPullDrawable);
		mHeaderImage.setVisibility(View.VISIBLE);
		mHeaderImage.clearAnimation();

		resetImageRotation();
	}

	/** Fires when the pull is completed */
	public void clean() {
		mHeaderImage.clearAnimation();
		mHeaderImage.setVisibility(View.INVISIBLE);
		mHeaderText.setVisibility(View.INVISIBLE);
		mSubHeaderText.setVisibility(View.GONE);
	}

	/**
	 * TextUtils.isEmpty treats both null and "" as empty, so either one hides the sub text.
	 */
	private void showSubHeaderText() {
		if (TextUtils.isEmpty(mSubTextLable)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText(mSubTextLable);
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The label setters only store the value; it shows at the next state call that uses it, not on
	 * the text already displayed.
	 */
	public void setRefreshingLabel(String refreshingLabel) {
		mRefreshingLabel = refreshingLabel;
	}

	public void setReleaseLabel(String releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	public void setTextSize(float size) {
		mHeaderText.setTextSize(size);
	}
	/**
	 * Set text color of main 
	 * */
	public void setTextColor(ColorStateList color) {
		mHeaderText.setTextColor(color);
	}
	
	/**
	 * Set text color of main 
	 * */
	public void setTextColor(int color) {
		setTextColor(ColorStateList.valueOf(color));
	}
	
	/**
	 * Set text size of sub text
	 * */
	public void setSubTextSize(float size) {
		mSubHeaderText.setTextSize(size);
	}
	
	/**
	 * Set text color of sub text
	 * */
	public void setSubTextColor(ColorStateList color) {
		mSubHeaderText.setTextColor(color);
	}
	
	/**
	 * Set text color of sub text
	 * */
	public void setSubTextColor(int color) {
		setSubTextColor(ColorStateList.valueOf(color));
	}
	
	/**
	 * Sets the sub header text view
	 * */
	public void setSubHeaderText(CharSequence subText) {
		mSubTextLable = subText;

		if (TextUtils.isEmpty(mSubTextLable)) {
			mSubHeaderText.setVisibility(View.GONE);
		} else {
			mSubHeaderText.setText(mSubTextLable);
			mSubHeaderText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Unlike setPullDrawable, this also puts the drawable on the image right away.
	 */
	public void setLoadingDrawable(Drawable loadingDrawable) {
		mLoadingDrawable = loadingDrawable;
		mHeaderImage.setImageDrawable(loadingDrawable);
	}

	public void setPullDrawable(Drawable pullDrawable) {
		mPullDrawable = pullDrawable;
	}

	public void setReleaseDrawable(Drawable releaseDrawable) {
		mReleaseDrawable = releaseDrawable;
	}

	public void setPullLabel(String pullLabel) {
		mPullLabel = pullLabel;
	}

	public void setPullAnimationEnabled(boolean enabled) {
		this.mPullAnimationEnabled = enabled;
	}

	private void resetImageRotation() {
		mHeaderImageMatrix.reset();
		mHeaderImage.setImageMatrix(mHeaderImageMatrix);
	}

	/**
	 * A null drawable keeps the previous pivot.
	 */
	private void updatePullSize(Drawable imageDrawable) {
		if (null != imageDrawable) {
			mRotationPivotX = imageDrawable.getIntrinsicWidth() / 2f;
			mRotationPivotY = imageDrawable.getIntrinsicHeight() / 2f;
		}
	}
	private final RelativeLayout headerLayout;
	private final TextView mHeaderText;
	private final ImageView mHeaderImage;

	private final Matrix mHeaderImageMatrix;

	/**
	 * Pivot in drawable pixel coordinates, set by updatePullSize; both start at 0.
	 */
	private float mRotationPivotX, mRotationPivotY;

	private boolean mPullAnimationEnabled = true;

	private final Animation mRotateAnimation;
	private RotateAnimation mFlipAnimation;
	private RotateAnimation mReverseFlipAnimation;
	private Drawable mLoadingDrawable;
	/**
	 * Read by showSubHeaderText on every state change; null or empty keeps the sub text hidden.
	 */
	private CharSequence mSubTextLable;

	/**
	 * Sets the colour on the inner header layout, not on this FrameLayout.
	 */
	public void setHeaderLayoutBackgroundColor(int color) {
		if(headerLayout!=null){
			headerLayout.setBackgroundColor(color);
		}
	}

	private View mLoadingImageContainer;
	private View mTextLayout;
	
	private ImageView mLogo;
	
}
