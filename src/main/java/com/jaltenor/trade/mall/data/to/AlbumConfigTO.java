package com.jaltenor.trade.mall.data.to;

import java.io.Serializable;

/**
 * Options for the photo picker. The no-arg constructor keeps these defaults: camera hidden, upload
 * prompt shown, multi-select, selected count shown, preview result returned at once, and no
 * checkbox.
 */
public class AlbumConfigTO implements Serializable{
	/**
	 * 是否显示照相机
	 * */
	public boolean showCamera = false;
	/**
	 * 是否显示底部上传图片的图标数目提示信息，如：1/4
	 * */
	public boolean showUploadPrompt = true;
	/**
	 * 拍照后是否直接将照片返回
	 * */
	public boolean finishAfterTakingPhoto = false;
	/**
	 * 单选
	 * */
	public boolean singleChoice = false;
	/**
	 * 底部上传图标的点击事件是否立即返回单张或多张已选择的图片
	 * */
	public boolean showSelectedNum = true;
	/**
	 * 点击列表的预览按钮之后，是否立即返回已选择的单张或多张图片
	 * */
	public boolean onClickToSetResult = true;
	/**
	 * 图片列表点击时是否立即选取或取消勾选
	 * 图片上是否显示勾选checkbox
	 * */
	public boolean couldSelectOrCancle = false;
	
	public AlbumConfigTO(){}
	
	/**
	 * @param showCamera 是否显示照相机
	 * @param showUploadPrompt 是否显示底部上传图片的图标数目提示信息，如：1/4
	 * @param finishAfterTakingPhoto 拍照后是否直接将照片返回
	 * @param singleChoice 单选
	 * @param showSelectedNum 底部上传图标的点击事件是否立即返回单张或多张已选择的图片
	 * @param onClickToSetResult 点击列表的预览按钮之后，是否立即返回已选择的单张或多张图片
	 * @param couldSelectOrCancle 图片列表点击时是否立即选取或取消勾选
	 * */
	public AlbumConfigTO(boolean showCamera, boolean showUploadPrompt,
			boolean finishAfterTakingPhoto, boolean singleChoice,
			boolean showSelectedNum, boolean onClickToSetResult,
			boolean couldSelectOrCancle) {
		// Sets every option at once. The arguments follow the field order, so two swapped booleans
		// still compile.
		super();
		this.showCamera = showCamera;
		this.showUploadPrompt = showUploadPrompt;
		this.finishAfterTakingPhoto = finishAfterTakingPhoto;
		this.singleChoice = singleChoice;
		this.showSelectedNum = showSelectedNum;
		this.onClickToSetResult = onClickToSetResult;
		this.couldSelectOrCancle = couldSelectOrCancle;
	}
	
	
}
