package com.quaberix.flexcoder2.context;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.gcm.CommonUtilities;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;

/**
 * Holds the canvas size in pixels and scales coordinates onto it. The getFlex* methods read
 * whatever size was last stored, so onInit, initCanvasRect or a getScreen* call must run first.
 */
public class DefaultScreenService implements ScreenService {
	public int canvasWidth; // Holds the final screen width
	public int canvasHeight; // Holds the final screen height

	public DefaultScreenService() {

	}

	/**
	 * Stores the raw display width. For a non-SENSOR page, initCanvasRect then recomputes both
	 * fields with the orientation swap. Any exception, such as no current page, leaves the raw
	 * width.
	 */
	@Override
	public int getScreenWidth() {

		canvasWidth = DynamicActivity.instance.getWindowManager()
				.getDefaultDisplay().getWidth();
		try {
			if (ScreenManagerV2.sInstance.getCurrentPage().orientationType
					.compareTo(Page.SENSOR) != 0) {

				initCanvasRect();

			}
		} catch (Exception e) {

		}
		return canvasWidth;

	}

	/**
	 * Same as getScreenWidth, and it can also overwrite canvasWidth through initCanvasRect.
	 */
	@Override
	public int getScreenHeight() {
		// Obtain screen height

		canvasHeight = DynamicActivity.instance.getWindowManager()
				.getDefaultDisplay().getHeight();
		try {
			if (ScreenManagerV2.sInstance.getCurrentPage().orientationType
					.compareTo(Page.SENSOR) != 0) {
				initCanvasRect();

			}
		} catch (Exception e) {

		}
		return canvasHeight;

	}

	@Override
	public void initCanvasRect() {

		// Obtain screen height
		canvasHeight = DynamicActivity.instance.getWindowManager()
				.getDefaultDisplay().getHeight();

		// Obtain screen width
		canvasWidth = DynamicActivity.instance.getWindowManager()
				.getDefaultDisplay().getWidth();

		// Only "Tablet" and "Phone" reorder the sides; other device types keep the display values.
		// On a tablet, a PORTRAIT page is made wider than tall, e.g. 800x1280 becomes 1280x800.
		if (CommonUtilities.projectDeviceType.contentEquals("Tablet")) {
			if (ScreenManagerV2.sInstance.getCurrentPage().orientationType
					.compareTo(Page.PORTRAIT) == 0 && canvasWidth < canvasHeight) {
				// Swap the width and height
				int tmp = canvasWidth;
				canvasWidth = canvasHeight;
				canvasHeight = tmp;


			}
		} else if (CommonUtilities.projectDeviceType.contentEquals("Phone")) {
			// On a phone, PORTRAIT forces width <= height and LANDSCAPE forces width >= height,
			// e.g. 1920x1080 on a portrait page becomes 1080x1920.
			if (ScreenManagerV2.sInstance.getCurrentPage().orientationType
					.compareTo(Page.PORTRAIT) == 0) {
				if (canvasWidth > canvasHeight) {
					// Swap the width and height
					int tmp = canvasWidth;
					canvasWidth = canvasHeight;
					canvasHeight = tmp;

				}
			} else if (ScreenManagerV2.sInstance.getCurrentPage().orientationType
					.compareTo(Page.LANDSCAPE) == 0) {

				if (canvasWidth < canvasHeight) {
					// Swap the width and height

					int tmp = canvasWidth;
					canvasWidth = canvasHeight;
					canvasHeight = tmp;
				}
			}
		}
	}

	/**
	 * Convert a x-coordinate (expressed over X-axis width of Flex screen size)
	 * 
	 * @param x
	 *            x-coordinate (expressed over X-axis width of Flex screen size)
	 * @return x-coordinate (expressed over screen width)
	 */
	@Override
	public int getFlexWidth(int x) {

		// X * W-Canvas / W-Flex
		return (x * canvasWidth / UtilityManager.getFlexOrginalWidth());
	}

	/**
	 * Convert a y-coordinate (expressed over Y-axis height of Flex screen size)
	 * 
	 * @param y
	 *            y-coordinate (expressed over Y-axis height of Flex screen
	 *            size)
	 * @return y-coordinate (expressed over screen height)
	 */
	@Override
	public int getFlexHeight(int y) {
		// Y * H-Canvas / H-Flex
		return (y * canvasHeight / UtilityManager.getFlexOrginalHeight());
	}

	/**
	 * Convert a x-coordinate (expressed over X-axis width of device screen)
	 * 
	 * @param x
	 *            x-coordinate (expressed over X-axis width of device screen)
	 * @return x-coordinate (expressed over Flex screen width)
	 */
	@Override
	public int getFlexDeviceWidth(int x) {

		// X * (shorter canvas side) / W-Device
		if (canvasWidth > canvasHeight) {

			// Scales by the shorter side, so either orientation gives the same result, e.g. canvas
			// 1920x1080, x=50, device width 360: 50*1080/360 = 150. Integer math truncates, and a
			// zero divisor throws ArithmeticException.
			return (x * canvasHeight / UtilityManager.getFlexDeviceWidth());
		} else {

			return (x * canvasWidth / UtilityManager.getFlexDeviceWidth());
		}

	}

	/**
	 * Convert a y-coordinate (expressed over Y-axis height of device screen)
	 * 
	 * @param y
	 *            y-coordinate (expressed over Y-axis height of device screen)
	 * @return y-coordinate (expressed over Flex screen height)
	 */
	@Override
	public int getFlexDeviceHeight(int y) {
		// Y * (longer canvas side) / H-Device
		if (canvasWidth < canvasHeight) {
			// Scales by the longer side, e.g. canvas 1080x1920, y=100, device height 640:
			// 100*1920/640 = 300.
			return (y * canvasHeight / UtilityManager.getFlexDeviceHeight());
		} else {
			return (y * canvasWidth / UtilityManager.getFlexDeviceHeight());
		}

	}

	/**
	 * Convert a Width expressed over the Width of the Screen
	 * 
	 * @param x
	 *            Width expressed over the Width of the Screen
	 * @return Calculated Width for Flex screen size
	 */
	@Override
	public int getFlexWidthByWidthEdge(int x) {
		// Scales by the longer canvas side over a 1280 base
		if (canvasWidth > canvasHeight) {
			// Landscape
			return ((canvasWidth * x) / 1280);
		} else {
			// Longer side over 1280, e.g. canvas 1080x1920, x=640: 1920*640/1280 = 960.
			return ((canvasHeight * x) / 1280);
		}
	}


	/**
	 * Stores the raw display size without any orientation swap. DynamicActivity.instance must
	 * already be set.
	 */
	@Override
	public void onInit() {
		canvasWidth = DynamicActivity.instance.getWindowManager()
				.getDefaultDisplay().getWidth();
		canvasHeight = DynamicActivity.instance.getWindowManager()
				.getDefaultDisplay().getHeight();
	}
}
