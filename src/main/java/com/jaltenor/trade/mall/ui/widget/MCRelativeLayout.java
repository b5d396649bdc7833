/*
 * The RelativeLayout counterpart of MCLinearLayout, with the same fields and helpers; MCCheckBox
 * builds on it. Its static scalX is a separate field from MCLinearLayout's and is shared only
 * among MCRelativeLayout instances and subclasses. getIntForScalX is static here, so it reads
 * whatever scalX the most recent constructor stored, even without an instance.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.JaltenorApp;

public class MCRelativeLayout  extends RelativeLayout {
	protected Context context;
	protected int width;
	protected int height;
	
	/**
	 * Written by every constructor, so a value read before any instance exists is 0.
	 */
	protected static float scalX;
	protected float scalY;

	protected float density;
	protected int densityDpi;

	public MCRelativeLayout(Context context) {
		super(context);
		this.context = context;
		scalX = JaltenorApp.SCALE_X;
		scalY = JaltenorApp.SCALE_Y;
		width = JaltenorApp.SCREEN_WIDTH;
		height = JaltenorApp.SCREEN_HEIGHT;
		density = JaltenorApp.DENSITY;
		densityDpi = JaltenorApp.DENSITY_DPI;
	}

	public MCRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scalX = JaltenorApp.SCALE_X;
		scalY = JaltenorApp.SCALE_Y;
		width = JaltenorApp.SCREEN_WIDTH;
		height = JaltenorApp.SCREEN_HEIGHT;
		density = JaltenorApp.DENSITY;
		densityDpi = JaltenorApp.DENSITY_DPI;
	}

	public MCRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		scalX = JaltenorApp.SCALE_X;
		scalY = JaltenorApp.SCALE_Y;
		width = JaltenorApp.SCREEN_WIDTH;
		height = JaltenorApp.SCREEN_HEIGHT;
		density = JaltenorApp.DENSITY;
		densityDpi = JaltenorApp.DENSITY_DPI;
	}

	public int getColor(int color) {
		return context.getResources().getColor(color);
	}
	
	public static int getIntForScalX(int i){
		return (int)(i * scalX);
	}
	
	public int getIntForScalY(int i){
		return (int)(i * scalY);
	}
	
	public int getDensityScalX(int i){
		return (int) (i * scalX * density);
	}
	
	public int getDensityScalY(int i){
		return (int) (i * scalY * density);
	}
	
	/**
	 * Divides by density instead of multiplying: 22 with scalX 1.5 and density 2 gives 16.5,
	 * truncated to 16.
	 */
	public int getTextSize(int i) {
		return (int) (i * scalX / density);
	}
}
