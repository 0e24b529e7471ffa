/*
 * Hosts the runtime screen of a page-driven app. It builds a phone or tablet sliding-menu layout,
 * loads the project on a background thread, and places pages into mainLayout and the left and
 * right menus. Static fields such as instance, currentSnapShot and currentVideoRecorder let other
 * code reach the running activity, and let pickers started here report back through
 * onActivityResult by request code: 0 camera, 1 image gallery, 2 video capture, 3 video gallery.
 * Lifecycle callbacks keep the open and foreground flags, register the push receiver only while
 * resumed, and forward resume, pause and destroy to the current page. Facebook login results, push
 * bundles and flex size strings are turned into page events or pixel values, and
 * OneTimeReferenceFactory keeps numbered tags that lifecycle steps remove by tag.
 */
package com.quaberix.flexcoder2.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.android.bitmapfun.util.ImageCache;
import com.example.android.bitmapfun.util.ImageFetcher;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quaberix.flexcoder2.actions.ChangeStatusBarAction;
import com.quaberix.flexcoder2.actions.FacebookLoginAction;
import com.quaberix.flexcoder2.actions.OpenDialogOkAction;
import com.quaberix.flexcoder2.actions.OpenDialogYesNoAction;
import com.quaberix.flexcoder2.context.ApplicationContext;
import com.quaberix.flexcoder2.custom.LeftRightMenuLayout;
import com.quaberix.flexcoder2.gcm.CommonUtilities;
import com.quaberix.flexcoder2.interfaces.ContextMenuListener;
import com.quaberix.flexcoder2.interfaces.PdfDownloadListener;
import com.quaberix.flexcoder2.interfaces.PopUpClickListener;
import com.quaberix.flexcoder2.items.Event;
import com.quaberix.flexcoder2.items.FileChooseInferface;
import com.quaberix.flexcoder2.items.ItemBase;
import com.quaberix.flexcoder2.items.Page;
import com.quaberix.flexcoder2.items.SnapShot;
import com.quaberix.flexcoder2.items.VideoRecord;
import com.quaberix.flexcoder2.items.systemobjects.SystemFacebookObject;
import com.quaberix.flexcoder2.items.systemobjects.SystemPage;
import com.quaberix.flexcoder2.items.systemobjects.SystemPushNotification;
import com.quaberix.flexcoder2.managers.ConnectionManager;
import com.quaberix.flexcoder2.managers.CssManager;
import com.quaberix.flexcoder2.managers.DataSourceManager;
import com.quaberix.flexcoder2.managers.FileManager;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.quaberix.flexcoder2.managers.PermissionManager;
import com.quaberix.flexcoder2.managers.UtilityManager;
import com.quaberix.flexcoder2.managers.WebServiceManager;
import com.quaberix.flexcoder2.managers.XMLManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.slidingmenu.AppMenu;
import com.quaberix.flexcoder2.system.DBManager;
import com.quaberix.flexcoder2.system.HTTP;
import com.quaberix.flexcoder2.system.TableManager;
import com.quaberix.flexcoder2.tools.ExceptionUtils;
import com.quaberix.flexcoder2.tools.Logger;
import com.quaberix.flexcoder2.tools.Utilities;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * Subclasses can override initSplash and getBackgroundDrawable, which onCreate calls before the
 * first page loads, and initilizeObjects, which runs first on the loading thread.
 */
public class DynamicActivity extends Activity {

	public static final String APP_STATE_TAG = "ApplicationCurrentState";
	public static final String APP_OPEN_STATE_TAG = "ApplicationOpenClose";
    /**
     * When set, onCreate hands each new activity to it right after super.onCreate.
     */
    public static SimulatorManagerInterface simulatorManagerInterface;

	FacebookLoginAction facebookLoginAction;
	public SystemFacebookObject.SystemFacebookObjectProperties systemFacebookObjectProperties;
	public RelativeLayout mainLayout;
	private LeftRightMenuLayout parentLayout;
	/**
	 * One-shot receiver: onActivityResult passes it the next result of any request code and then
	 * sets it back to null.
	 */
	public FileChooseInferface fileChooseInferface ;
	
	private static final String IMAGE_CACHE_DIR = "images";
	public static final String EXTRA_IMAGE = "extra_image";
	
	/**
	 * Set in onCreate from isTablet, to "tablet/" or "phone/", together with deviceType "Tablet"
	 * or "Phone".
	 */
	public static String resourceBasePath = "";
	public static String deviceType = "Phone";
	/**
	 * isApplicationOpened is true from onCreate until destroyActivity. isApplicationForeground is
	 * true only between onResume and onPause.
	 */
	public static boolean isApplicationOpened;
	public static boolean isApplicationForeground;
	/**
	 * Set to the newest activity in onCreate and not cleared in destroyActivity. Static helpers,
	 * dialogs and file viewers use it as their context.
	 */
	public static DynamicActivity instance;
	/**
	 * Item waiting for a camera, gallery or screenshot result. Each open call replaces it, and it
	 * stays set after its result arrives.
	 */
	public static SnapShot currentSnapShot;
	public static VideoRecord currentVideoRecorder;
	/**
	 * Cancelled in destroyActivity when it is not null.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	private Handler innerHandler;
    private Page currentPage;
	private ContextMenuListener contextMenuListener;
    /**
     * Static, so a single dialog slot is shared. startProgressDialog replaces it and
     * stopProgressDialog dismisses it.
     */
    private static ProgressDialog progressDialog;
	/**
	 * Created in onCreate with the longest screen side as its image size. It is paused and flushed
	 * in onPause and closed in destroyActivity.
	 */
	private ImageFetcher mImageFetcher;

    public static int checkUpdateType = 0;

    private AppMenu mAppMenu;

	/**
	 * Created by initFacebook during onCreate. onActivityResult calls it without a null check, so
	 * it must exist before any result arrives.
	 */
	CallbackManager callbackManager;

	/**
	 * HCENTER and VCENTER share the value "Center", so getAlignment and getAlignmentType rely on
	 * forVertical to tell them apart.
	 */
	public static final String BOTTOM = "Bottom";
	public static final String HCENTER = "Center";
	public static final String LEFT = "Left";
	public static final String RIGHT = "Right";
	public static final String TOP = "Top";
	public static final String VCENTER = "Center";
    /**
     * Target file of the latest openCameraActivity call. It is read when request code 0 returns.
     */
    public File temporaryCameraFile = null;

	/**
	 * Returns the page's own properties when compId is the page id. Otherwise it returns the first
	 * item in the page's itemList with that id. An unknown container, an empty list or no match
	 * gives an empty JsonObject rather than null.
	 */
	public JsonObject getInspectInfo(int containerId, int compId) {
		Page tempPg = ScreenManagerV2.sInstance.getPage(containerId);
		if (tempPg != null && tempPg.id == compId) {
			return tempPg.getPropertyJson();
		} else {
			if (tempPg != null && tempPg.itemList != null && tempPg.itemList.size() > 0) {
				for (int i = 0; i < tempPg.itemList.size(); i++) {
					ItemBase projectItem = tempPg.itemList.get(i);
					if (projectItem.getId() == compId) {
						return projectItem.getPropertyJson();
					}
				}
			}
		}
		return new JsonObject();
	}

	/**
	 * Posts to the main looper, so any thread can call it. The dialog is not kept in
	 * progressDialog, so stopProgressDialog does not dismiss it.
	 */
	public static void showUploadingSpxDialog() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				ProgressDialog.show(DynamicActivity.instance, "",
						"Waiting for spx...", true);
			}
		});
	}

	/**
	 * Relaunches the app after exiting the process. The launch intent carries the session id and
	 * IP as "autoStartSessionID" and "autoStartIP". FLAG_CANCEL_CURRENT replaces any pending
	 * intent with the same request code. The alarm fires 100 ms after the current time, which is
	 * after System.exit has ended the process, so the alarm starts a fresh process.
	 */
	public static void restartActivity(Activity activity,String startId,String startIP) {
		Intent intent = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
		intent.putExtra("autoStartSessionID", startId);
		intent.putExtra("autoStartIP", startIP);
		PendingIntent mPendingIntent = PendingIntent.getActivity(activity, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
		System.exit(0);
	}

	/**
	 * status must not be null. statusNone hides the status bar; any other value shows it, with
	 * icon colours chosen in makeStatusBarVisible.
	 */
	public void changeStatusBar(String status) {
		if (status.contentEquals(ChangeStatusBarAction.statusNone)) {
			makeFullScreen();
		} else {
			makeStatusBarVisible(status);
		}
	}

	/**
	 * The flag stays set until makeStatusBarVisible clears it.
	 */
	public void makeFullScreen() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void makeStatusBarVisible(String status) {
		Window window = getWindow();
		// Fullscreen and translucent flags are cleared, and the window is allowed to draw the bar
		// background, so the transparent colour set below takes effect on API 21 and later.
		window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// default status bar uses dark icons on a light background
			if (status.contentEquals(ChangeStatusBarAction.statusDefault)) {
				window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			} else {
				// Any status other than statusDefault sets the flags to 0, which clears the
				// light-bar flag along with every other system UI flag on the decor view.
				window.getDecorView().setSystemUiVisibility(0);
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {

		// The window flags go on before the content view exists.
		if (!CommonUtilities.isStatusBarVisible) {
			makeFullScreen();
		} else {
			makeStatusBarVisible(ChangeStatusBarAction.statusDefault);
		}

        super.onCreate(savedInstanceState);
        if(simulatorManagerInterface != null){
            simulatorManagerInterface.setListenerActivity(this);
        }
		// The SDK is given the project's app id before it is initialized; initFacebook below
		// registers with it.
		FacebookSdk.setApplicationId(CommonUtilities.facebookApplicationId);
		FacebookSdk.sdkInitialize(getApplicationContext());
		// Set before the first page loads, because page and dialog code reaches this activity
		// through the static instance.
		instance = this;

		// The screen service is initialized before the layout is chosen and before any size is
		// read.
		ApplicationContext.instance().screenService().onInit();
			// The tablet layout and "tablet/" resources are used when isTablet is true, for
			// example a "Universal" project on a large screen. Otherwise the phone versions are
			// used.
			if (isTablet()){
				parentLayout = (LeftRightMenuLayout) getLayoutInflater().inflate(R.layout.dynamic_tablet_slidingmenu, null);
				DynamicActivity.resourceBasePath = "tablet/";
				DynamicActivity.deviceType = "Tablet";
			} else {
				parentLayout = (LeftRightMenuLayout) getLayoutInflater().inflate(R.layout.dynamic_phone_slidingmenu, null);
				DynamicActivity.resourceBasePath = "phone/";
				DynamicActivity.deviceType = "Phone";
			}

			setContentView(parentLayout);
        // Runs in onCreate, so callbackManager exists before any onActivityResult call.
        initFacebook();
        mainLayout = (RelativeLayout) findViewById(R.id.MainLinearLayout);
        mAppMenu = new AppMenu(parentLayout);

		// A null drawable from getBackgroundDrawable clears the background.
		mainLayout.setBackground(getBackgroundDrawable());
		initSplash(mainLayout);
		
	   	Utilities.mkdirs("/sdcard/quaberix/","/quaberix/");

	        // Initiate DiskCache
			// The ImageFetcher takes care of loading images into our ImageView children asynchronously
			int longest = Utilities.longest(Utilities.getScreenPixels(this));
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
			cacheParams.setMemCacheSizePercent(this,0.1f); // Set memory cache to 10% of app memory
	        mImageFetcher = new ImageFetcher(this, longest);
	        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
		// Returns at once; the project loads on a separate thread.
		initializeFirstPage();
		// The activity counts as open but not foreground until onResume runs.
		isApplicationOpened = true;
        isApplicationForeground = false;

	}

	public void setFacebookLoginAction(FacebookLoginAction facebookLoginAction) {
		this.facebookLoginAction = facebookLoginAction;
	}

	/**
	 * Registers one login callback that maps the three Facebook outcomes to ON_SUCCESS, ON_CANCEL
	 * or ON_ERROR on facebookLoginAction, when one is set.
	 */
	private void initFacebook() {
		callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
		@Override
		public void onSuccess(LoginResult loginResult) {

			Profile.getCurrentProfile();

			// The properties object is created on first login and reused afterwards, so later
			// logins overwrite its fields.
			if(systemFacebookObjectProperties == null) {
				systemFacebookObjectProperties = new SystemFacebookObject.SystemFacebookObjectProperties();
			}

			// isAuth is set before the profile request runs, so it is true even while the fields
			// below are still empty.
			systemFacebookObjectProperties.isAuth = true;

				// The "me" request runs asynchronously. ON_SUCCESS fires only from its callback,
				// after every profile field is filled.
				GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(JSONObject object, GraphResponse response) {
								Log.v("LoginActivity Response ", "LoginActivity Response " + response.toString());

								// A field the response lacks, such as one the user did not grant,
								// becomes "" through getPropertyFromJson.
								String id = getPropertyFromJson(object,"id");
								String firstName = getPropertyFromJson(object,"first_name");
								String middleName = getPropertyFromJson(object,"middle_name");
								String lastName = getPropertyFromJson(object,"last_name");
								String name = getPropertyFromJson(object,"name");
								// Both profile URLs are built from the id. When the id is missing
								// they end in an empty id.
								String profileUrl = "facebook.com/app_scoped_user_id/" + id;
								String gender = getPropertyFromJson(object,"gender");
								String birthDate = getPropertyFromJson(object,"birthday");
								String profilePhotoUrl = "https://graph.facebook.com/"+ id+ "/picture?type=large";
								String email = getPropertyFromJson(object, "email");

								systemFacebookObjectProperties.facebookId = id;
								systemFacebookObjectProperties.facebookFirstName = firstName;
								systemFacebookObjectProperties.facebookMiddleName = middleName;
								systemFacebookObjectProperties.facebookLastName = lastName;
								systemFacebookObjectProperties.facebookName = name;
								systemFacebookObjectProperties.facebookProfileUrl = profileUrl;
								systemFacebookObjectProperties.facebookGender = gender;
								systemFacebookObjectProperties.facebookBirthDate = birthDate;
								systemFacebookObjectProperties.facebookProfilePhotoUrl = profilePhotoUrl;
								systemFacebookObjectProperties.facebookEmail = email;

								if(facebookLoginAction != null) {
									facebookLoginAction.performEvent(Event.ON_SUCCESS);
								}

							}
						});

				// Only these fields are requested; getPropertyFromJson reads each one by the same
				// name.
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,first_name,middle_name,last_name,email,gender,birthday");
				request.setParameters(parameters);
				request.executeAsync();
		}

		@Override
		public void onCancel() {
			if(facebookLoginAction != null) {
				facebookLoginAction.performEvent(Event.ON_CANCEL);
			}

		}

		@Override
		public void onError(FacebookException exception) {
			if(facebookLoginAction != null) {
				facebookLoginAction.performEvent(Event.ON_ERROR);
			}
		}
	});
	}

	/**
	 * Push extras that arrive through a new intent count as passive state, and their event fires
	 * 500 ms later on the main looper.
	 */
	protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
        	receivePushNotification(intent.getExtras(), false, 500);
        }
    }
    
    
    @Override
	public void onResume() {
		super.onResume();
		// Lets queued image loads run again after onPause stopped them.
		if (mImageFetcher != null) {
			mImageFetcher.setExitTasksEarly(false);
		}
		// A missing screen manager or page throws here; the exception is logged and resume goes
		// on.
		try {
			ScreenManagerV2.sInstance.getCurrentPage().onCustomResume();
		} catch (Exception e) {
			Logger.debug(ExceptionUtils.convertToString(e));
		}
		isApplicationOpened = true;
		isApplicationForeground = true;
		// The receiver is registered only while resumed, and onPause removes it. A failure to
		// register is printed and ignored.
		try {
			registerReceiver(mHandleMessageReceiver, new IntentFilter(
					CommonUtilities.DISPLAY_MESSAGE_ACTION));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		if (mImageFetcher != null) {
			// Pending image work is told to stop, and the memory cache is flushed while the
			// activity is hidden.
			mImageFetcher.setExitTasksEarly(true);
			mImageFetcher.flushCache();
		}
		// Page pause errors are ignored.
		try {
			ScreenManagerV2.sInstance.getCurrentPage().onCustomPause();
		} catch (Exception e) {
		}
		// The app still counts as open while paused; only the foreground flag goes false.
		isApplicationOpened = true;
		isApplicationForeground = false;
        // foreground() removes every reference tagged APP_FOREGROUND.
        DynamicActivity.OneTimeReferenceFactory.foreground();
		
		try {
			unregisterReceiver(mHandleMessageReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Broadcasts arrive only while resumed, so they count as active state and fire their event at
	 * once, on the thread that delivers the broadcast.
	 */
	private final BroadcastReceiver mHandleMessageReceiver = 
		    new BroadcastReceiver() {
		            @Override
		            public void onReceive(Context context, Intent intent) {
		            	Bundle bundle = intent.getExtras();
		            	receivePushNotification(bundle,true,0);
		            }
		    };
	/**
	 * The current page is told first, then shared state is released, and only then does the
	 * framework destroy the activity.
	 */
	@Override
	public void onDestroy() {
		try {
			ScreenManagerV2.sInstance.getCurrentPage().onCustomDestroy();
		} catch (Exception e) {
		}
		destroyActivity();
		super.onDestroy();
	}

	public void destroyActivity() {
		try {
			// cancel(true) also interrupts the task if it is running.
			if (mRegisterTask != null)
				mRegisterTask.cancel(true);
			// onPause has unregistered it already.
			try {
				unregisterReceiver(mHandleMessageReceiver);
			} catch (IllegalArgumentException e) {
			}
			if(mImageFetcher != null){
				mImageFetcher.closeCache();
			}
			// releaseManagers calls destroyInstance on each manager singleton.
			releaseManagers();
			isApplicationOpened = false;
	        isApplicationForeground = false;
	        // create() removes APP_OPEN tags, then memClear drops every reference. Clearing the
	        // screen manager makes any later sInstance call fail until a new one is set.
	        DynamicActivity.OneTimeReferenceFactory.create();
	        DynamicActivity.OneTimeReferenceFactory.memClear();
            ScreenManagerV2.sInstance = null;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" for a missing key or a null object, since getString throws in the first case and
	 * the call itself fails in the second.
	 */
	private String getPropertyFromJson(JSONObject jsonObject, String propertyName) {
		try {
			return jsonObject.getString(propertyName);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Only SENSOR, LANDSCAPE and PORTRAIT change the requested orientation; any other value leaves
	 * the current one in place.
	 */
	private void changeScreenOrientationByPageOrientation(Page page){
		if(page.orientationType.compareTo(Page.SENSOR) == 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}else if(page.orientationType.compareTo(Page.LANDSCAPE) == 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}else if(page.orientationType.compareTo(Page.PORTRAIT) == 0){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	
    /**
     * The orientation is requested on the caller's thread, and the page views are built on the UI
     * thread. A null page does nothing.
     */
    public void initializePage(Page pg){
    	if(pg != null){
    		changeScreenOrientationByPageOrientation(pg);
    		runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setNewPage(pg);
				}
			});
    	}
    }
    /**
     * The menu width comes from the page's relative width and is set before the page is placed in
     * the left menu.
     */
    public void initializeLeftMenuPage(Page pg){
    	if(pg != null){
    		changeScreenOrientationByPageOrientation(pg);
    		runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int width = pg.getRelativeWidth();
					mAppMenu.setLeftMenuWidth(width);
					mAppMenu.newLeftMenuPage(pg);
				}
			});
    	}
    }

    /**
     * Same order as the left menu: the width is set first, then the page is placed in the right
     * menu.
     */
    public void initializeRightMenuPage(Page pg){
    	if(pg != null){
    		changeScreenOrientationByPageOrientation(pg);
    		runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int width = pg.getRelativeWidth();
					mAppMenu.setRightMenuWidth(width);
					mAppMenu.newRightMenuPage(pg);
				}
			});
    	}
    }

	public AppMenu getAppMenu() {
		return mAppMenu;
	}

	/**
	 * Rebuilds the main page and both menu pages from the pages currently held, for example after
	 * sizes change. Null menu pages are skipped by the initialize methods.
	 */
	public void reloadPage() {
		Logger.debug("Dynamic Activity, reloadPage method");
		initializePage(currentPage);
		initializeLeftMenuPage(mAppMenu.currentLeftPage());
		initializeRightMenuPage(mAppMenu.currentRightPage());
	}

    /**
     * The old views are removed before the page adds its own into mainLayout. currentPage changes
     * only after that, and getPageId and reloadPage read it.
     */
    public void setNewPage(Page pg) {
        if (pg != null) {
            if (mainLayout != null){
                mainLayout.removeAllViews();
			}
            pg.getLayout(mainLayout,false);
            this.currentPage = pg;
        }
    }

    /**
     * Returns -1 before any page has been set.
     */
    public int getPageId(){
    	if(currentPage != null){
    		return currentPage.id;
    	}
    	return -1;
    }

    public void createStaticPages() {
        new SystemPage(this, 1);

    }

    /**
     * Runs the action on the UI thread. Items built on the loading thread make their views
     * through it, so a caller on another thread waits until the action has run.
     */
    public void runOnUiThreadAndWait(final Runnable action) {
        // On the main thread the action runs inline, because waiting on the latch there would
        // block the thread that has to run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // countDown sits in finally, so the waiting caller is released even when the
                // action throws.
                try {
                    action.run();
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }


	/**
	 * Stores the snapshot in the static field, then captures mainLayout on the UI thread. The
	 * bitmap is resized by the snapshot and saved to MediaStore, titled with date and clock and
	 * described as "print screen". The bitmap and returned path go to the snapshot. Any exception
	 * is reported through setError.
	 */
	public void getPrintScreen(SnapShot snapShot){
		currentSnapShot = snapShot;
		runOnUiThread(new Runnable() {
			public void run() {
				if(mainLayout != null) {
					try {
						// The drawing cache is on only for this capture and is turned off again
						// after a successful save.
						mainLayout.setDrawingCacheEnabled(true);
						Bitmap bm = mainLayout.getDrawingCache();

						if (currentSnapShot != null) {
							Bitmap d = currentSnapShot.resizeBitmap(bm);
							String path = MediaStore.Images.Media.insertImage(getContentResolver(), d, UtilityManager.getDateByStr() + " " + UtilityManager.getClock(), "print screen");
							currentSnapShot.setCameraImage(d,path);
						}
						mainLayout.setDrawingCacheEnabled(false);
					} catch (Exception e) {
						if(currentSnapShot != null){
							currentSnapShot.setError();
						}
					}
				}
			}
		});

   	}
	/**
	 * bundle must not be null, since its keys are read outside the try. Its values always go to
	 * SystemPushNotification. An event fires only when both "body" and "title" are present. Active
	 * state fires ON_PUSH_ACTIVE_STATE on the calling thread, and passive state posts
	 * ON_PUSH_PASSIVE_STATE to the main looper after delay ms. Delays used here are 500 from
	 * onNewIntent and 2000 at startup.
	 */
	public void receivePushNotification(final Bundle bundle, boolean isActiveState,int delay) {
		
		boolean allHandlerFlags = false;
		if(bundle.keySet() != null && bundle.keySet().size() > 0) {
			if (bundle.keySet().contains("body")&& bundle.keySet().contains("title")) {
				allHandlerFlags = true;
			}
		}

		try{
			// Values are stored before the key check, so the page handling the event reads the new
			// data.
			SystemPushNotification.instance.setValues(bundle);

			if(allHandlerFlags){
				if(isActiveState)
					ScreenManagerV2.sInstance.getPage(ScreenManagerV2.sInstance.MAINPAGE_CONTAINER_ID).performEvent(Event.ON_PUSH_ACTIVE_STATE);
				else {
					// The delay gives page content time to load before the passive event reaches
					// the main page.
					final int delayTime = delay;
					new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
						@Override
						public void run() {
							ScreenManagerV2.sInstance.getPage(ScreenManagerV2.sInstance.MAINPAGE_CONTAINER_ID).performEvent(Event.ON_PUSH_PASSIVE_STATE);
						}
					}, delayTime);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * For example, with projectDeviceType "Universal", a large or xlarge screen counts as a tablet
	 * and a normal one does not. With "Tablet" the answer is always true, and with any other value
	 * it is always false.
	 */
	public boolean isTablet(){
		boolean isSmallScreen = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;

		if (CommonUtilities.projectDeviceType.compareTo("Universal") == 0) {
			return !isSmallScreen;
		} else{
			return CommonUtilities.projectDeviceType.compareTo("Tablet") == 0;
		}
	}
	
	/**
	 * Returns "" when no token is available yet or the lookup throws.
	 */
	public String getDeviceToken(){
		try{
			String token = FirebaseInstanceId.getInstance().getToken();
			if(token != null)
				return token;
		}catch(Exception e){

		}
		return "";
	}

	 public ImageFetcher getImageFetcher() {
	        return mImageFetcher;
    }
	/**
	 * The current page and its relative layout are resized to the full screen size from the screen
	 * service, and then positions are recomputed. Failures are ignored.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			ScreenManagerV2.sInstance.getCurrentPage().setPosition(0,0,getScreenWidth(),getScreenHeight());
			ScreenManagerV2.sInstance.getCurrentPage().getRelativeLayout().setPosition(0,0,getScreenWidth(),getScreenHeight());
			ScreenManagerV2.sInstance.getCurrentPage().reloadPositions();
		} catch (Exception e) {
		}
	}

	private void releaseManagers(){
		ConnectionManager.destroyInstance();
		HTTP.destroyInstance();
		XMLManager.destroyInstance();
		CssManager.destroyInstance();
		IdGenerator.destroyInstance();
		TableManager.destroyInstance();
		DataSourceManager.destroyInstance();
		DBManager.destroyInstance();
		FileManager.destroyInstance();
		WebServiceManager.destroyInstance();
	}

	/**
	 * Hides the soft keyboard for the edit text's window; any failure, such as a null edit text,
	 * is ignored.
	 */
	public void closeKeyBoard(EditText editText) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		} catch (Exception e) {
		}
	}

	
	/**
	 * Maps an alignment name to a Gravity constant, for example ("Center", true) to
	 * CENTER_VERTICAL and ("Center", false) to CENTER_HORIZONTAL. An unknown name gives -1.
	 */
	public int getAlignment(String text,boolean forVertical){
		if(forVertical){
			if(text.compareTo(VCENTER) == 0){
				return Gravity.CENTER_VERTICAL;
			}else if(text.compareTo(TOP) == 0){
				return Gravity.TOP;
			}else if(text.compareTo(BOTTOM) == 0){
				return Gravity.BOTTOM;
			}
		}else{
			if(text.compareTo(HCENTER) == 0){
				return Gravity.CENTER_HORIZONTAL;
			}else if(text.compareTo(LEFT) == 0){
				return Gravity.LEFT;
			}else if(text.compareTo(RIGHT) == 0){
				return Gravity.RIGHT;
			}
		}
		
		return -1;
	}
	
	
	/**
	 * Runs on the UI thread, where stopProgressDialog's runOnUiThread call runs at once, so the
	 * old dialog is dismissed before the new one replaces the shared field.
	 */
	public void startProgressDialog(final String message) {
		runOnUiThread(new Runnable() {
			public void run() {
				stopProgressDialog();
				progressDialog = ProgressDialog.show(DynamicActivity.instance,
						"", message, true);
                // A null or empty message shows the custom progress_dialog layout on a transparent
                // background instead of the text.
                if(message == null || message.compareTo("") == 0) {
                    progressDialog.setContentView(R.layout.progress_dialog);
                    progressDialog.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));
                }
				// Back presses and outside touches do not cancel the dialog. The listener that
				// cancels the connection runs only if cancel() is called on it directly.
				progressDialog.setCancelable(false);
				progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						ConnectionManager.getInstance().cancelConnection();
					}
				});
			}
		});
	}

	public void stopProgressDialog() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (progressDialog != null)
					progressDialog.dismiss();

			}
		});
	}

	PdfDownloadListener pdfDownloadListener;
	public void setPdfDownloadListener(PdfDownloadListener listener){
		pdfDownloadListener = listener;
	}

	/**
	 * With the PDF library enabled, the path only goes to pdfDownloadListener, and nothing happens
	 * when no listener is set. Otherwise an existing file is offered to an external viewer through
	 * a FileProvider URI on authority "<package>.provider". A missing file does nothing.
	 */
	public void openOfficeFileViewer(final String filename) {

			if (CommonUtilities.pdfLibraryEnable) {
				if(pdfDownloadListener != null){
					pdfDownloadListener.onDownloadFinished(filename);
				}
			} else{
				instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						File file = new File(filename);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						if(file.exists()) {
							String authority = getPackageName() + ".provider";
							Uri uri = FileProvider.getUriForFile(instance, authority, file);
							// Checks run in order on the lower-cased name. The "xl" test matches
							// anywhere in the name, while the others test the ending. A name
							// matching no rule leaves the intent without a MIME type.
							if (filename.toLowerCase().endsWith("pdf")) {
								intent.setDataAndType(uri, "application/pdf");
							} else if (filename.toLowerCase().contains("xl")) {
								intent.setDataAndType(uri, "application/vnd.ms-excel");
							} else if (filename.toLowerCase().endsWith("pot") || filename.toLowerCase().endsWith("pps") || filename.toLowerCase().endsWith("ppt")) {
								intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
							} else if (filename.toLowerCase().endsWith("doc") || filename.toLowerCase().endsWith("docx") || filename.toLowerCase().endsWith("dot")) {
								intent.setDataAndType(uri, "application/msword");
							} else if (filename.toLowerCase().endsWith("rtf")) {
								intent.setDataAndType(uri, "application/rtf");
							} else if (filename.toLowerCase().endsWith("rar") || filename.toLowerCase().endsWith("zip")) {
								intent.setDataAndType(uri, "application/zip");
							}
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The read grant lets the viewer open the content URI. When no app
							// handles the intent, a toast is shown instead.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							try {
								instance.startActivity(intent);
							} catch (ActivityNotFoundException e) {
								Toast.makeText(instance.getBaseContext(), "program to view the file could not be found", Toast.LENGTH_SHORT).show();
							}
						}
					}
				});
			}
	}

	/**
	 * Rebuilds the URL with each path segment percent-encoded, then opens
	 * OfficeFileDownloaderActivity with it as "url". If the URL cannot be parsed, the original
	 * string is passed on unchanged.
	 */
	public void openOfficeFileDownloader(final String url){
		final String urlLocal = url;
		instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Intent htmlIntent = new Intent(instance, OfficeFileDownloaderActivity.class);
						String str_url = urlLocal;
						Bundle b = new Bundle();
						try {
							URL realUrl = new URL(url);
							String path = realUrl.getPath();

							String[] split = path.split("/");
							StringBuilder builder = new StringBuilder();
							builder.append(realUrl.getProtocol());
							builder.append("://");
							builder.append(realUrl.getHost());
							if(realUrl.getPort() != -1){
								builder.append(":");
								builder.append(realUrl.getPort());
							}

							for(String sPath : split){
								String changedSPath = URLEncoder.encode(sPath,"UTF-8").replace("+", "%20");
								builder.append(changedSPath);
								builder.append("/");
							}
							try {
								builder = builder.delete(builder.toString().length() - 1, builder.toString().length());
							}catch(Exception e){
								e.printStackTrace();
							}
							// The query is added back as it was, without encoding.
							if(realUrl.getQuery() != null){
								builder.append("?");
								builder.append(realUrl.getQuery());
							}
							Log.e("builder str ",builder.toString());
							str_url = builder.toString();
						} catch (MalformedURLException e) {
							e.printStackTrace();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						b.putString("url", str_url);
						htmlIntent.putExtras(b);
						instance.startActivity(htmlIntent);
					}
				});
			}
		});
	}

	/**
	 * Opens a chooser for a plain-text share with the given subject and body.
	 */
	public void openSharePopup(String subject, String body) {
		 Intent share = new Intent(Intent.ACTION_SEND);
		 share.setType("text/plain");
		 share.putExtra(Intent.EXTRA_SUBJECT, subject);
		 share.putExtra(Intent.EXTRA_TEXT, body);
		 startActivity(Intent.createChooser(share, "Share using"));
	}
	
	/**
	 * The default back handling does not run, so the activity finishes only if the screen manager
	 * does so.
	 */
	@Override
	public void onBackPressed() {
		ScreenManagerV2.sInstance.performBackButtonPressed();
	}

	/**
	 * Empty here; onCreate calls it with mainLayout after the background is set and before the
	 * first page loads.
	 */
	protected void initSplash(RelativeLayout mainLayout) {
	}
	/**
	 * Runs off the UI thread: managers are created first, then the project is fetched, then any
	 * launch extras are handled as a passive push. Exceptions are printed, and the thread ends.
	 */
	public void initializeFirstPage() {
		new Thread() {
			public void run() {
				try {
					initilizeObjects();
					ConnectionManager.getInstance().getProject();

					final Bundle extras = getIntent().getExtras();
					receivePushNotification(extras, false, 2000); // waits 2 seconds for loading content
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
   
    protected void initilizeObjects(){
    	// The data source context gets this activity, and the managers get the application
    	// context. This must run before the project is fetched.
    	ApplicationContext.instance().initDataSourceContext(DynamicActivity.this);
    	ApplicationContext.instance().createManagers(getApplicationContext());
    }

   
	/**
	 * A null result clears mainLayout's background.
	 */
	protected Drawable getBackgroundDrawable() {
		return null;
	}

	/**
	 * Opens VideoPlayerActivity with the URL under "url".
	 */
	public void openVideoActivity(String url) {
		Intent videoIntent = new Intent(DynamicActivity.this, VideoPlayerActivity.class);
		Bundle b = new Bundle();
		b.putString("url", url);
		videoIntent.putExtras(b);
		startActivity(videoIntent);
	}
	/**
	 * Opens this app's own store page.
	 */
	public void goStore() {
		String packageName = Utilities.getPackageName(this);
		goStore(packageName);
	}
    
    public void goStore(String packageName) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                + packageName));
        // NO_HISTORY keeps the store screen out of the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(i);
    }


	/**
	 * Shows a list dialog. A tap passes the index and its text to itemListener, which must not be
	 * null.
	 */
	public void openPopUpWindow(final String[] items, String title, final PopUpClickListener itemListener, boolean cancelable) {
		AlertDialog.Builder options=new AlertDialog.Builder(this);
		options.setTitle(title);
		options.setCancelable(cancelable);


                options.setItems(items, (dialog, item) -> {
                        itemListener.itemSlected(item,items[item]);
                });
                AlertDialog dialog1= options.create();
                dialog1.show();

	}
    
    /**
     * Width and height come from the screen service that onCreate initialized.
     */
    public int getScreenWidth(){
    	return ApplicationContext.instance().screenService().getScreenWidth();
    }

    public int getScreenHeight(){
    	return ApplicationContext.instance().screenService().getScreenHeight();
    }
    public void initCanvasRect(){
    	ApplicationContext.instance().screenService().initCanvasRect();
    }

	/**
	 * The photo is saved under "/quaberix/" on external storage and named by date. The item id goes
	 * to the capture activity as "requestCode". Result code 0 is matched in onActivityResult.
	 */
	public void openCameraActivity(ItemBase itemBase) {
        // An item that is not a SnapShot is logged, and currentSnapShot keeps its previous value.
        try {
            currentSnapShot = (SnapShot) itemBase;
        } catch (Exception e) {
            Logger.debug(ExceptionUtils.convertToString(e));
        }
        String savePath = Environment.getExternalStorageDirectory() + "/quaberix/" + UtilityManager.getDate() + ".jpg";
        temporaryCameraFile = new File(savePath);
        Intent photoIntent = new Intent(this, ImageCaptureActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("requestCode", itemBase.getId());
        bundle.putString("url", savePath);
        photoIntent.putExtras(bundle);
        startActivityForResult(photoIntent, 0);
	}

    /**
     * With storage permission granted, the gallery opens at once. Otherwise a listener is
     * installed and permission is requested with code 1007, and the gallery opens only when that
     * code comes back granted.
     */
    public void openImageGalleryActivity(final ItemBase itemBase) {

        if(PermissionManager.isPermissionsGranted(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})){
            openImageGalleryActivityPermissionGranted(itemBase);
        }
        else {
            // The listener is a static field on PermissionManager, so a later request replaces
            // this one.
            PermissionManager.mPermissionResultListener = new PermissionManager.PermissionRequestResultListener() {
                @Override
                public void onPermissionResult(boolean permissionGranted, int requestCode, String[] permissions) {
                    if(requestCode == 1007 && permissionGranted){
                        openImageGalleryActivityPermissionGranted(itemBase);
                    }
                }
            };
            PermissionManager.requestPermissions(this, 1007, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    /**
     * Opens an image picker with request code 1; onActivityResult turns the returned URI into a
     * file path for the snapshot.
     */
    private void openImageGalleryActivityPermissionGranted(ItemBase itemBase){
        try {
			currentSnapShot = (SnapShot) itemBase;
		} catch (Exception e) {
			Logger.debug(ExceptionUtils.convertToString(e));
		}
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1);
    }

	/**
	 * The duration string is parsed as seconds, and it falls back to 30 when parsing fails, for
	 * example with "abc". The result comes back with request code 2.
	 */
	public void openVideoCaptureActivity(ItemBase itemBase, String duration) {
        try {
            currentVideoRecorder = (VideoRecord) itemBase;
        } catch (Exception e) {
            Logger.debug(ExceptionUtils.convertToString(e));
        }
        int mDuration = 30;
        try {
			mDuration = Integer.parseInt(duration);
		} catch (Exception e) {
			Logger.debug(ExceptionUtils.convertToString(e));
		}
		Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality 0 asks the camera app for low quality. The duration and size limits are passed
		// as extras.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		intent.putExtra(android.provider.MediaStore.EXTRA_DURATION_LIMIT, mDuration);
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 2*1024);
		startActivityForResult(intent, 2);
	}
	
	/**
	 * Opens a video picker with request code 3, with the result handled like a capture.
	 */
	public void openVideoGalleryActivity(ItemBase itemBase) {
        try {
            currentVideoRecorder = (VideoRecord) itemBase;
        } catch (Exception e) {
            Logger.debug(ExceptionUtils.convertToString(e));
        }
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent,"Select Video"), 3);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Every result goes to the Facebook callback manager first, whatever its request code.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		// The file chooser sees the result before the camera and gallery handling below, and it is
		// cleared so it receives only one result.
		if(fileChooseInferface != null){
			fileChooseInferface.onActivityResult(requestCode, resultCode, data);
			fileChooseInferface = null;
		}
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 0){
				try {
					// The photo is read from the file chosen in openCameraActivity, and the media
					// scanner is told so the photo shows up in galleries.
					currentSnapShot.setCameraImage(temporaryCameraFile);
                    MediaScannerConnection.scanFile(this,
                            new String[]{temporaryCameraFile.getAbsolutePath()}, null, null);
				} catch (Exception e) {
                    Logger.debug(ExceptionUtils.convertToString(e));
				}
			} else if(requestCode == 1){
				try {
					Uri selectedImageUri = data.getData();
					// The content URI is resolved to a file path. Any failure, including a missing
					// URI, reports an error to the snapshot.
					File file = new File(UtilityManager.getRealPathFromURI(selectedImageUri));
					currentSnapShot.setCameraImage(file);
				} catch (Exception e) {
					Logger.debug(ExceptionUtils.convertToString(e));
					if(currentSnapShot != null){
						currentSnapShot.setError();
					}
				}
			}
            else if(requestCode == 2 || requestCode == 3){
                // Both capture and gallery results hand their content URI to the current recorder.
                Uri uri = data.getData();
                currentVideoRecorder.onVideoSelectFromGalllery(uri);
            }
		}else if(resultCode == Activity.RESULT_CANCELED){
			// On cancel, codes 2 and 3 report an error to the recorder, and every other code
			// reports one to the snapshot. Failures here are ignored. Result codes other than OK
			// and CANCELED do nothing.
			try {
				if(requestCode == 2 || requestCode == 3){
					currentVideoRecorder.setError();
				} else {
					currentSnapShot.setError();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Shows the dialog from a new thread that owns its own looper. The handler builds and shows
	 * the dialog when its message is dispatched, and the looper keeps the thread alive until the
	 * button quits it.
	 */
	public void showMessage(final String header, final String myMessage) {
		try {
			new Thread(new Runnable() {
				public void run() {
					Looper.prepare();
					// dispatchMessage calls handleMessage directly, so the dialog is built
					// synchronously on this thread when the message is dispatched below.
					innerHandler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							AlertDialog.Builder builder = new AlertDialog.Builder(instance);
							builder.setMessage(myMessage).setCancelable(false).setTitle(header).setNeutralButton("Tamam", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
									Looper.myLooper().quit();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}

						@Override
						public void dispatchMessage(Message msg) {
							handleMessage(msg);
						}

					};
					Message msg = innerHandler.obtainMessage();
					innerHandler.dispatchMessage(msg);
					// Blocks here until the button's click handler quits the looper of the thread
					// running it.
					Looper.loop();
				}
			}).start();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Shows a non-cancelable dialog whose buttons call the owner's positive and negative handlers.
	 * The dialog does not dismiss itself beyond what AlertDialog does on a button click.
	 */
	public void showYesNoDialog(final OpenDialogYesNoAction owner, String title, String message, String yesText, String noText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		
		builder.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which){
				owner.onPositiveClick();
			}
		});
		
		builder.setNegativeButton(noText, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which){
				owner.onNegativeClick();
			}
		});
		
		AlertDialog dialog = builder.create();
		
		dialog.show();
		// The buttons exist only after show() builds the dialog. button1 is the positive button
		// and button2 the negative one.
		Button btnPositive = (Button) dialog.findViewById(android.R.id.button1);
		Button btnNegative = (Button) dialog.findViewById(android.R.id.button2);

		// swap the buttons so the positive one comes after the negative one
		ViewGroup layout = (ViewGroup) btnPositive.getParent();
		int idxPositive = layout.indexOfChild(btnPositive);
		int idxNegative = layout.indexOfChild(btnNegative);
		// For example, with children [a, positive, b, negative], removing both gives [a, b].
		// Inserting negative at 1 and then positive at 3 gives [a, negative, b, positive]. If the
		// negative button is already first, nothing moves.
		if (idxPositive < idxNegative) {
			layout.removeView(btnPositive);
			layout.removeView(btnNegative);

			layout.addView(btnNegative, idxPositive);
			layout.addView(btnPositive, idxNegative);
		}
	}
	/**
	 * Shows a non-cancelable dialog with one button that calls the owner's positive handler.
	 */
	public void showOkDialog(final OpenDialogOkAction owner, String title, String message, String okText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		
		builder.setPositiveButton(okText, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				owner.onPositiveClick();
			}
		});
		 
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void setContextMenuListener(ContextMenuListener contextMenuListener) {
		this.contextMenuListener = contextMenuListener;
	}

	/**
	 * Returns true, meaning handled, only when a listener is set; otherwise default handling goes
	 * on.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (contextMenuListener != null) {
			contextMenuListener.onContextItemSelected(item);
			return true;
		}
		return false;
	}

    public ItemBase initAndAddObject(int projectItemId, String TagName, Page pg){
        return null;
    }

	/**
	 * Turns a size string into pixels. A plain integer is returned as is, for example "12" gives
	 * 12. A "%w" suffix goes to getFlexWith, so "50%w" becomes getFlexWith(50). "%h", "%dw" and
	 * "%dh" go to the matching screen-service method.
	 */
	public int getFlexValue(String value) {
		try{
			return Integer.parseInt(value);
		} catch (Exception e){
			try{
				// "50%dw" ends in "dw", not "%w", so the two-character suffixes do not catch the
				// three-character ones.
				if(value.endsWith("%w")) {
					return (int) getFlexWith(Integer.parseInt(value.substring(0, value.length() - 2)));
				}else if(value.endsWith("%h")) {
					return (int) getFlexHeight(Integer.parseInt(value.substring(0, value.length() - 2)));
				}else if(value.endsWith("%dw")) {
					return (int) getFlexDeviceWith(Integer.parseInt(value.substring(0, value.length() - 3)));
				}else if(value.endsWith("%dh")) {
					return (int) getFlexDeviceHeight(Integer.parseInt(value.substring(0, value.length() - 3)));
				}
			}catch(Exception ignored){}
		}
		// A null value, an unknown suffix or a non-numeric prefix such as "x%w" ends here with 0.
		return 0;
	}

	public int getFlexWith(int val){
		return ApplicationContext.instance().screenService().getFlexWidth(val);
	}

	public int getFlexHeight(int val){
		return ApplicationContext.instance().screenService().getFlexHeight(val);
	}

	public int getFlexDeviceWith(int val){
		return ApplicationContext.instance().screenService().getFlexDeviceWidth(val);
	}

	public int getFlexDeviceHeight(int val){
		return ApplicationContext.instance().screenService().getFlexDeviceHeight(val);
	}

	public int getFlexWithByWideedge(int val){
		return ApplicationContext.instance().screenService().getFlexWidthByWidthEdge(val);
	}
	
	/**
	 * Reverse of getAlignment. Both centre gravities map back to "Center", and an unknown value
	 * gives "".
	 */
	public String getAlignmentType(int value , boolean forVertical) {
		if(forVertical){
			if(value == Gravity.CENTER_VERTICAL){
				return VCENTER;
			}else if(value == Gravity.TOP){
				return TOP;
			}else if(value == Gravity.BOTTOM){
				return BOTTOM;
			}
		}else{
			if(value == Gravity.CENTER_HORIZONTAL){
				return HCENTER;
			}else if(value == Gravity.LEFT){
				return LEFT;
			}else if(value == Gravity.RIGHT){
				return RIGHT;
			}
		}
		return "";
	}



	/**
	 * Link to an external simulator: it receives each new activity from onCreate and accepts JSON
	 * log entries.
	 */
	public interface SimulatorManagerInterface {
		public void setListenerActivity(Activity activity);
		public void sendLog(JsonElement log);
	}

    /**
     * Hands out increasing integer references, each tagged with a name. isReferenceUsed tells
     * whether any live reference has a tag, and lifecycle calls remove references by tag.
     */
    public static class OneTimeReferenceFactory {
        public static String APP_BACKGROUND = "APP_BACKGROUND";
        public static String APP_FOREGROUND = "APP_FOREGROUND";
        public static String APP_OPEN = "APP_OPEN";
        public static String APP_CLOSE = "APP_CLOSE";


        /**
         * The counter is never reset, so even after memClear references are not handed out twice.
         */
        private static AtomicInteger mCounter = new AtomicInteger();
        /**
         * A LinkedHashMap keeps references in the order they were handed out. Every change goes
         * through a lock on the map.
         */
        private static Map<Integer, String> mRefs = new LinkedHashMap<>();

        public static void create() {
            deleteWithTag(APP_OPEN);
        }

        public static void foreground() {
            deleteWithTag(APP_FOREGROUND);
        }

        public static void background() {
            deleteWithTag(APP_BACKGROUND);
        }

        public static void destroy() {
            deleteWithTag(APP_CLOSE);
        }

        public static void memClear() {
            synchronized (mRefs) {
                mRefs.clear();
            }
        }

        /**
         * Tags match ignoring case. Keys are gathered first and removed afterwards, because
         * removing while iterating over keySet would throw ConcurrentModificationException.
         */
        private static void deleteWithTag(String tag) {
            synchronized (mRefs) {
                List<Integer> deleteList = new ArrayList<>();
                for (Integer i : mRefs.keySet()) {
                    if (mRefs.get(i).equalsIgnoreCase(tag)) {
                        deleteList.add(i);
                    }
                }
                for (Integer i : deleteList) {
                    mRefs.remove(i);
                }
            }
        }

        /**
         * For example, on a fresh counter, newReference("APP_OPEN") returns 0 and the next call
         * returns 1. Both keep their tag until a matching delete or memClear.
         */
        public static int newReference(String TAG) {
            synchronized (mRefs) {
                int a = mCounter.getAndIncrement();
                mRefs.put(a, TAG);
                return a;
            }
        }

        /**
         * True when any live reference carries exactly this tag; case matters here, unlike in
         * deleteWithTag.
         */
        public static boolean isReferenceUsed(String TAG) {
            return mRefs.containsValue(TAG);
        }

    }

}
