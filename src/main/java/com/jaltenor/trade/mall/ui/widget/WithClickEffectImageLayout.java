/*
 * Wraps an inflated layout holding an image and an overlay view above it, exposing both so callers
 * can load the image and attach clicks to the overlay. Both constructors inflate into this view,
 * give it WRAP_CONTENT params and a white background, then look up the two children. initSize and
 * notifyParams resize the container and the image, and give the overlay the very same LayoutParams
 * object as the image so the two match in size.
 */
package com.jaltenor.trade.mall.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltenor.trade.mall.R;
import com.jaltenor.trade.mall.util.Logger;

public class WithClickEffectImageLayout extends RelativeLayout{
    private ImageView img;
    private View pressed;
    public WithClickEffectImageLayout(Context context) {
        super(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With this as root and attaching on, inflate returns the root itself, so body is this
        // view and the cast holds.
        RelativeLayout body = (RelativeLayout) layoutInflater.inflate(R.layout.with_click_effect_img, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        this.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        initView(body);
    }
    
    public WithClickEffectImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        RelativeLayout body = (RelativeLayout) layoutInflater.inflate(R.layout.with_click_effect_img, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        this.setBackgroundColor(context.getResources().getColor(R.color.color_white));
        initView(body);

    }
    
    private void initView(RelativeLayout body){
        // Both ids must exist in with_click_effect_img, or the getters return null and the size
        // methods fail.
        img = (ImageView)body.findViewById(R.id.with_click_effect_img_icon);
        pressed = body.findViewById(R.id.with_click_effect_img_press);
    }
    
    public ImageView getImageView(){
        return img;
    }
    
    public View getSupportResponseOnClickView(){
        return pressed;
    }
    
    public void initSize(int bgLayoutSize , int imgSize , ImageView.ScaleType scaleType){
        // The cast requires this view to sit in a LinearLayout. The container is made square, with
        // both sides set to bgLayoutSize.
        LinearLayout.LayoutParams bgLayoutParams =  (LinearLayout.LayoutParams)getLayoutParams();
        bgLayoutParams.width = bgLayoutSize;
        bgLayoutParams.height = bgLayoutSize;
        setLayoutParams(bgLayoutParams);
        
        RelativeLayout.LayoutParams imgParams =  (RelativeLayout.LayoutParams)img.getLayoutParams();
        imgParams.width = imgSize;
        imgParams.height = imgSize;
        img.setLayoutParams(imgParams);
        // The overlay shares the image's params object, so later changes to either apply to both.
        pressed.setLayoutParams(imgParams);
        img.setScaleType(scaleType);
        // The grey fill shows wherever the scaled image does not cover its square.
        img.setBackgroundColor(getContext().getResources().getColor(R.color.color_gray_f8));
    }
    
    public void notifyParams(int bgLayoutW , int bgLayoutH  , int imgW , int imgH ){
    	Logger.i("testLayout" ,"WithClickEffectImageLayout==>"+bgLayoutW+"="+bgLayoutH +"  "+imgW+"="+imgH);
        // Uses plain ViewGroup params, so unlike initSize this works in any parent and allows
        // different width and height.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        params.width = bgLayoutW;
        params.height = bgLayoutH;
        this.setLayoutParams(params);
        
        RelativeLayout.LayoutParams imgParams =  (RelativeLayout.LayoutParams)img.getLayoutParams();
        imgParams.width = imgW;
        imgParams.height = imgH;
        // Added to the shared params object, so it centres both the image and the overlay
        // horizontally.
        imgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        img.setLayoutParams(imgParams);
        pressed.setLayoutParams(imgParams);
       
    }
	 
    
}
