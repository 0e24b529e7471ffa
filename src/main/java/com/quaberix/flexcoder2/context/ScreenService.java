/*
 * Contract for reading screen size and scaling coordinates between Flex layout units and device
 * pixels.
 */
package com.quaberix.flexcoder2.context;

public interface ScreenService {
	int getScreenWidth();
	int getScreenHeight();
	void initCanvasRect();
	int getFlexWidth(int x) ;
	int getFlexHeight(int y);
	int getFlexDeviceWidth(int x);
	int getFlexDeviceHeight(int y);
	int getFlexWidthByWidthEdge(int x);
	void onInit();
}
