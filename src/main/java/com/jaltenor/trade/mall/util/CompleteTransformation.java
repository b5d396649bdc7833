/*
 * A Picasso transformation that returns the bitmap unchanged and notifies the listener, if one is
 * set, each time Picasso applies it. Every instance shares the fixed key "key".
 */
package com.jaltenor.trade.mall.util;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class CompleteTransformation implements Transformation {

    private OnCompleteListener mOnCompleteListener;

    @Override
    public Bitmap transform(Bitmap source) {
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete();
        }
        return source;
    }

    @Override
    public String key() {
        return "key";
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
    }

    public interface OnCompleteListener {
        void onComplete();
    }

}
