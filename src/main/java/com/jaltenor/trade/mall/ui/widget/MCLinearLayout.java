/*
 * A LinearLayout base that copies screen size, density and scale factors from JaltenorApp in each
 * constructor and offers helpers to scale pixel values. scalX is static, so all instances share
 * one value, the one written by the most recent constructor.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.jaltenor.trade.mall.JaltenorApp;

public class MCLinearLayout extends LinearLayout {
	protected Context context;
	//屏幕的宽和高
	protected int width;
	protected int height;
	//横向适配比例
	protected static float scalX;
	//纵向适配比例
	protected float scalY;
	//密度
	protected float density;
	protected int densityDpi;

	public MCLinearLayout(Context context) {
		super(context);
		this.context = context;
		scalX = JaltenorApp.SCALE_X;
		scalY = JaltenorApp.SCALE_Y;
		width = JaltenorApp.SCREEN_WIDTH;
		height = JaltenorApp.SCREEN_HEIGHT;
		density = JaltenorApp.DENSITY;
		densityDpi = JaltenorApp.DENSITY_DPI;

	}

	public MCLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scalX = JaltenorApp.SCALE_X;
		scalY = JaltenorApp.SCALE_Y;
		width = JaltenorApp.SCREEN_WIDTH;
		height = JaltenorApp.SCREEN_HEIGHT;
		density = JaltenorApp.DENSITY;
		densityDpi = JaltenorApp.DENSITY_DPI;
	}

	public MCLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		scalX = JaltenorApp.SCALE_X;
		scalY = JaltenorApp.SCALE_Y;
		width = JaltenorApp.SCREEN_WIDTH;
		height = JaltenorApp.SCREEN_HEIGHT;
		density = JaltenorApp.DENSITY;
		densityDpi = JaltenorApp.DENSITY_DPI;
	}

	protected int getColor(int color) {
		return context.getResources().getColor(color);
	}
	
	/**
	 * Truncates toward zero: 30 with scalX 1.5 gives 45, and 7 with scalX 1.5 gives 10.
	 */
	public int getIntForScalX(int i){
		return (int)(i * scalX);
	}
	
	public int getIntForScalY(int i){
		return (int)(i * scalY);
	}
	
	/**
	 * Also multiplies by density, e.g. 10 with scalX 1.5 and density 2 gives 30.
	 */
	public int getDensityScalX(int i){
		return (int) (i * scalX * density);
	}
	
	/**
	 * Same as getDensityScalX but with the vertical factor scalY, which is per instance.
	 */
	public int getDensityScalY(int i){
		return (int) (i * scalY * density);
	}

}
