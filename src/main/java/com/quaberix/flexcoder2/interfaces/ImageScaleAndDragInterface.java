/*
 * Callbacks that get the affected view when image scaling starts or finishes, and when the image
 * reaches each of its four edges.
 */
package com.quaberix.flexcoder2.interfaces;

import android.view.View;

public interface ImageScaleAndDragInterface {
	
	public void onImageScaleStart(View view);
	
	public void onImageScaleFinish(View view);
	
	public void onImageRightEdgeReached(View view);
	
	public void onImageLeftEdgeReached(View view);
	
	public void onImageBottomEdgeReached(View view);
	
	public void onImageTopEdgeReached(View view);
}
