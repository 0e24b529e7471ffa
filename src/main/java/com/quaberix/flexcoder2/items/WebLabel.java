/*
 * Shows one of three things inside an item view, chosen from the text given to it: inline HTML, a
 * web page with a back/forward/refresh header, or a document link. setText drives everything. It
 * rebuilds the HTML5WebView and an optional PdfView stacked over it, then sets isThisAWebSite from
 * the text. It then lays out the web view through reAddWebview and, on the UI thread, loads raw
 * HTML, wrapped HTML or a URL and applies the font size. Document URLs go to the activity's
 * downloader, and the PdfDownloadListener registered in the constructor turns the PdfView on when
 * its onDownloadFinished is called. Property setters, property getters and XML reading feed text,
 * background colour, font size and the open-URL flag into this path.
 */
package com.quaberix.flexcoder2.items;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.activities.DynamicActivity;
import com.quaberix.flexcoder2.activities.R;
import com.quaberix.flexcoder2.gcm.CommonUtilities;
import com.quaberix.flexcoder2.interfaces.PdfDownloadListener;
import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.items.webview.OnlyPageLoadHandler;
import com.quaberix.flexcoder2.items.webview.WebViewChromeClient;
import com.quaberix.flexcoder2.items.webview.WebViewDefaultClient;
import com.quaberix.flexcoder2.managers.IdGenerator;
import com.weltetor.datasource.AbstractTableRow;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class WebLabel extends ItemBase {
	private RelativeLayout	webNavigationLayout;
	private ImageView				webBGView;
	private ImageView				webBGHeaderView;
	private ImageView				unDoView;
	private ImageView				reDoView;
	private ImageView				refreshView;
	private ProgressBar			progressBar;
	private String					text;
	/**
	 * Stored as "#rrggbb" by setBgColor and written into the body style of wrapped, non-<html>
	 * text.
	 */
	private String					bgColor				= "#ffffff";
	/**
	 * orgFontSize keeps the raw value read from XML. fontSize is the live value; it is always
	 * passed through getFlexValue before use, and a result of 0 or less makes changeFontSize do
	 * nothing.
	 */
	public String						orgFontSize		= "0";
	public String						fontSize			= "0";
	public String						dataSourceText;
	public String						requestedUrl	= "";
	/**
	 * When false, loadUrl returns without loading anything, so both plain navigation and document
	 * downloads are suppressed.
	 */
	public boolean					shouldOpenUrl	= true;
	/**
	 * Set on every setText. It is true for text starting with "http" or "www" that does not end in
	 * a document extension. It controls header visibility, web view margins, zoom, text zoom,
	 * double-tap events and the wrap-content height.
	 */
	public boolean					isThisAWebSite= false;
	
	/**
	 * Sets only the item type and default position. No header, web view or PDF listener is created
	 * here.
	 */
	public WebLabel(Context context) {
		super(context, null, 0);
		objectType = ItemConsts.WEBVIEW;
		setPosition(0, 0, 80, -2);
	}

	/**
	 * Replaced on every createWebView call, which every setText triggers; the previous instance is
	 * removed from this layout and destroyed first.
	 */
	public HTML5WebView	webView;
	/**
	 * Last URL passed to the page-load handler's onLoadFinished; returned by getCurrentUrl and
	 * PROPERTY_CURRENT_URL.
	 */
	public String	webViewURL;
	private PdfView pdfView;
	/**
	 * Outer reference for use inside anonymous Runnables, where "this" would be the Runnable.
	 */
	private WebLabel instance = this;

	public WebLabel(Context context, Page parent, int existingId) {
		super(context, parent, existingId);
		
		
		objectType = ItemConsts.WEBVIEW;
		setPosition(0, 0, 80, -2);
		createLayoutOfView();
		// initInterface must run before the next line; otherwise a null listener would be handed
		// to the activity.
		initInterface();
		
		DynamicActivity.instance.setPdfDownloadListener(pdfDownloadListener);
		
	}

	@Override
	public void setEnable(boolean enable) {
		super.setEnable(enable);
		
		webView.setEnabled(enable);
	}
	
	public void createLayoutOfView() {
		DynamicActivity.instance.runOnUiThreadAndWait(new Runnable() {
			
			@Override
			public void run() {
				// The header is added to this layout first. The web view layout added afterwards,
				// and re-added by reAddWebview, comes later in child order.
				createNavigationLayout();
				createWebView();
			}
		});
	}
	
	public void createWebView(){
		DynamicActivity.instance.runOnUiThread(new Runnable() {

			@SuppressLint("SetJavaScriptEnabled")
			@Override
			public void run() {
				
				// Old views are released and detached first, so repeated setText calls do not
				// stack web or PDF views in this layout.
				if (pdfView != null) {
					pdfView.release();
					removeView(pdfView);
				}
				if (webView != null){
					removeView(webView.getLayout());
					webView.destroy();
				}				
				
				// One failed PdfView construction clears the static flag, so every later WebLabel
				// skips the PDF view, and setPdfViewActive and setPdfDescription fall back to
				// web-only behaviour.
				if (CommonUtilities.pdfLibraryEnable) {
					try {
						pdfView = new PdfView(context);
					} catch(Exception e) {
						CommonUtilities.pdfLibraryEnable = false;
					}
				}

				
				  // mPageLoadHandler is a field initializer, so it is already set when the
				  // constructor reaches this point; its load-finished callback updates webViewURL
				  // and fires ON_FINISH_LOADING.
				  webView = new HTML5WebView(DynamicActivity.instance, instance, 
		  	  				new WebViewDefaultClient(mPageLoadHandler),
		  	  				new WebViewChromeClient());
		  	  			webView.setId(R.id.weblabel_webview);
		  	  			webView.getSettings().setJavaScriptEnabled(true);
		  	  			webView.getSettings().setDomStorageEnabled(true);
		  	  		    webView.getSettings().setAllowFileAccess(true);
		  	  		    webView.setInitialScale(100);

		  	     addView(webView.getLayout());
		  	     // Matches the parent and sits above the web view in child order; setPdfViewActive
		  	     // decides which of the two is visible.
		  	     if (pdfView != null) {
		  	    	RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		  	    	addView(pdfView, lay);
		  	     }

			}
		});
	}
	
	public void createNavigationLayout() {
		webNavigationLayout = new RelativeLayout(context);
		webNavigationLayout.setId(IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_OBJECT));
		RelativeLayout.LayoutParams webViewNavigationParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		
		webBGView = new ImageView(context);
		webBGHeaderView = new ImageView(context);
		unDoView = new ImageView(context);
		reDoView = new ImageView(context);
		refreshView = new ImageView(context);
		
		unDoView.setBackgroundResource(R.drawable.sol_ok);
		reDoView.setBackgroundResource(R.drawable.sag_ok);
		refreshView.setBackgroundResource(R.drawable.yenile);
		
		// Generated IDs are required because the RelativeLayout rules below and in openProgressBar
		// refer to sibling views by ID.
		webBGView.setId(IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_OBJECT));
		webBGHeaderView.setId(IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_OBJECT));
		unDoView.setId(IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_OBJECT));
		reDoView.setId(IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_OBJECT));
		refreshView.setId(IdGenerator.getInstance().getNewId(IdGenerator.GENERATOR_OBJECT));
		
		// The listeners read webView only when clicked, so it does not matter that the web view
		// has not been created yet.
		setOnClicks();
		
		RelativeLayout.LayoutParams webBGViewLayoutParams = new RelativeLayout.LayoutParams
				(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		webBGViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		// Header is 65 flex units tall and inset 9 px on the left, top and right; reAddWebview
		// reserves this height plus 18 px above the web page.
		RelativeLayout.LayoutParams webBGHeaderViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DynamicActivity.instance.getFlexHeight(65));
		webBGHeaderViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		webBGHeaderViewLayoutParams.setMargins(9, 9, 9, 0);
		
		RelativeLayout.LayoutParams unDoViewLayoutParams = new RelativeLayout.LayoutParams(DynamicActivity.instance.getFlexHeight(66), 
				DynamicActivity.instance.getFlexHeight(60));
		unDoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		unDoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// Each button is 60 flex units tall inside the 65-unit header. For example, if
		// getFlexHeight(5) returns 5, the top margin is 9 + 5/2 = 11 with integer division, which
		// roughly centres the button.
		unDoViewLayoutParams.setMargins(15, (9 + DynamicActivity.instance.getFlexHeight(5)/2),0,0);
		
		RelativeLayout.LayoutParams reDoViewLayoutParams = new RelativeLayout.LayoutParams(DynamicActivity.instance.getFlexHeight(66), 
				DynamicActivity.instance.getFlexHeight(60));
		reDoViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		reDoViewLayoutParams.addRule(RelativeLayout.RIGHT_OF, unDoView.getId());
		reDoViewLayoutParams.setMargins(15, (9 + DynamicActivity.instance.getFlexHeight(5)/2),0,0);
		
		RelativeLayout.LayoutParams refreshViewLayoutParams = new RelativeLayout.LayoutParams(DynamicActivity.instance.getFlexHeight(66), 
				DynamicActivity.instance.getFlexHeight(60));
		refreshViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		refreshViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		refreshViewLayoutParams.setMargins(0,(9 + DynamicActivity.instance.getFlexHeight(5)/2), 15, 0);
		
		webNavigationLayout.addView(webBGView,webBGViewLayoutParams);
		webNavigationLayout.addView(webBGHeaderView,webBGHeaderViewLayoutParams);
		webNavigationLayout.addView(unDoView,unDoViewLayoutParams);
		webNavigationLayout.addView(reDoView, reDoViewLayoutParams);
		webNavigationLayout.addView(refreshView, refreshViewLayoutParams);
		addView(webNavigationLayout, webViewNavigationParams);
	}
	
	
	/**
	 * Rebuilds the web view's layout params for the current mode; it reads text, so it must run
	 * after setText has stored it.
	 */
	public void reAddWebview(final int width, final int height) {
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(width, height);
				if (isThisAWebSite){
					webNavigationLayout.bringToFront();
					webNavigationLayout.setVisibility(VISIBLE);
					// Example: height 800 with getFlexHeight(65) returning 65 gives a top margin
					// of 83 and a height of 800 - 65 - 18 = 717, placing the page under the
					// header.
					webViewParams.setMargins(0, (DynamicActivity.instance.getFlexHeight(65) + 18), 0, 0);
					webViewParams.height = webViewParams.height - DynamicActivity.instance.getFlexHeight(65) - 18;
					webView.setHorizontalScrollBarEnabled(true);
					webView.setVerticalScrollBarEnabled(true);
					webView.getSettings().setBuiltInZoomControls(true);
					webView.getSettings().setDisplayZoomControls(false);
					webView.getSettings().setSupportZoom(true);
					
				} else {
					webNavigationLayout.setVisibility(GONE);
					webView.setHorizontalScrollBarEnabled(false);
					webView.setVerticalScrollBarEnabled(false);
					// Full "<html" documents with no explicit font size get pinch zoom without
					// on-screen buttons; wrapped text keeps the freshly built view's defaults.
					if (text.startsWith("<html") && DynamicActivity.instance.getFlexValue(fontSize) <= 0){
						webView.getSettings().setBuiltInZoomControls(true);
						webView.getSettings().setDisplayZoomControls(false);
						webView.getSettings().setSupportZoom(true);
					}
				}
				
				// The view is removed before being re-added so the new params take effect and
				// addView does not fail on a child that already has a parent.
				removeView(webView.getLayout());
			    addView(webView.getLayout(), webViewParams);
			}
		});
	}
	
	public void setPdfViewActive(boolean active) {
		// With the PDF library disabled, the web view is always the visible one.
		if (!CommonUtilities.pdfLibraryEnable) {
			active = false;
		}
		if (active) {
			if (pdfView != null) {
				pdfView.setVisibility(VISIBLE);
			}
			if (webView != null) {
				webView.setVisibility(GONE);
			}
		} else {
			if (pdfView != null) {
				pdfView.setVisibility(GONE);
			}
			if (webView != null) {
				webView.setVisibility(VISIBLE);
			}
		}
	}
	
	public void setOnClicks() {
		unDoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Back and forward act only when history allows it, and the progress bar is shown
				// just before navigating; refresh always reloads.
				if (webView.canGoBack()) {
					openProgressBar();
					webView.goBack();
				}
			}
		});
		
		reDoView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (webView.canGoForward()) {
					openProgressBar();
					webView.goForward();
				}
			}
		});
		
		refreshView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openProgressBar();
				webView.reload();
			}
		});
	}
	
	public void unload() {
		// The outer catch swallows failures from release or the custom-view check, so super.unload
		// always runs.
		try {
			if (pdfView != null) {
				pdfView.release();
			}
			if (webView.inCustomView()) {
				webView.hideCustomView();
			}
			try {
				// Calls WebView.onPause by reflection; if the lookup or call fails, the error is
				// printed and unloading continues.
				Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch(Exception e){
			
		}
		
		super.unload();
	}
	
	public void load() {
		super.load();
		webView.setContentDescription(accessibilityLabel);	
		// Re-runs setText, which rebuilds the web view with the stored text.
		if (text != null && text.length() > 0) {
			setText(text);
		}
		// setText loads on the UI thread asynchronously, so inline content in a wrap-content item
		// gets one extra invalidate after 500 ms on the main looper.
		if (!isThisAWebSite && relativeBottom.isWrapContent) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					webView.invalidate();
				}
			}, 500);
		}
	}
	
	public void loadWithTableRow(AbstractTableRow tableRow) {
		// A null row is ignored entirely, including the base class handling.
		if (tableRow == null) {
			return;
		}
		super.loadWithTableRow(tableRow);
		// dataSourceText is the template; the table row's values replace its placeholders before
		// rendering. Unlike load, the delayed invalidate here also applies to websites and waits
		// 1000 ms.
		String replacedText = getReplaceStringWithTableRow(tableRow, dataSourceText);
		setText(replacedText);
		webView.setContentDescription(accessibilityLabel);
		
		if (relativeBottom.isWrapContent) {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					webView.invalidate();
				}
			}, 1000);
		}
		
	}
	
	public void setText(String text) {
		if(text == null) {
			return;
		}
			
		// Rebuild, layout and load are each posted with runOnUiThread. Off the UI thread they run
		// in posting order; on it they run at once. Either way the view is rebuilt before it is
		// laid out and loaded.
		createWebView();
		this.text=text;
		if ((this.text.startsWith("http") || this.text.startsWith("www")) && !isUrlContainsDocument(this.text)){
			isThisAWebSite = true;
		} else {
			isThisAWebSite = false;
		}
		
		reAddWebview(width, height);
		
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try{
				
					if(!isThisAWebSite && !isUrlContainsDocument(WebLabel.this.text)){
						webView.getSettings().setUseWideViewPort(false);
						setPdfViewActive(false);
						if(WebLabel.this.text.startsWith("<html")){
							
							webView.loadDataWithBaseURL(null, WebLabel.this.text, "text/html", "UTF-8", null);
							
						} else {
							// Without span mode the text goes in as-is. With it, Html.fromHtml
							// flattens the text to plain characters and convertTags rebuilds img
							// tags and line breaks. The result is wrapped in a page whose images
							// are capped at the paint width minus 20 px.
							String scriptText = WebLabel.this.text;
							if (CommonUtilities.webviewSpanEnable){
								Spanned spanned = Html.fromHtml(WebLabel.this.text);
								scriptText = convertTags(spanned.toString());
							}
							webView.loadDataWithBaseURL(null, "<html><meta name=\"viewport\" content=\"target-densitydpi=device-dpi,height=device-height, width=device-width, user-scalable=no\" /><style type=\"text/css\">img{height:auto; max-width:"+(getPaintWidth() - 20)+"px}</style><body  style=\"background-color:" +getBgColor()+ "; font-family:'NeoSans-Regular';font-weight:400; text-align:justify; color:"+ getTextColor() + "\">"+ scriptText +"</body></html>","text/html", "UTF-8", null);
							
						}
					} else {
						webView.getSettings().setUseWideViewPort(true);
	
						if(!WebLabel.this.text.startsWith("http")){
							WebLabel.this.text="http://"+WebLabel.this.text;
						}
	
						// setPdfDescription shows a tap-to-open card only when the PDF library is
						// off; loadUrl then hands the document to the downloader.
						if (isUrlContainsDocument(WebLabel.this.text)) {
							setPdfDescription(WebLabel.this.text);
						}
						
						loadUrl(WebLabel.this.text);						
					}
					
					// Runs after every load because the rebuilt web view starts with default text
					// settings.
					changeFontSize();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	public String getText(){
		return text;
	}
	
	public String getCurrentUrl() {
		return webViewURL;
	}
	
	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		try{
			// Parses hex and keeps the low 24 bits. For example, "FF336699" becomes "#336699" and
			// "abc" becomes "#000abc". A leading "#" or other non-hex input throws, the exception
			// is swallowed, and the colour stays unchanged.
			long value = Long.parseLong(bgColor, 16);
			
			String colorCode = String.format("%06x", value & 0xFFFFFFL);
	
			this.bgColor = "#"+colorCode;
			// Re-renders with the new colour; if no text is stored yet, setText returns at once.
			setText(this.text);
		} catch (Exception e){}
	
	}

	private OnlyPageLoadHandler mPageLoadHandler = new OnlyPageLoadHandler() {

		@Override
		public void onLoadFinished(String url) {
			webViewURL = url;
			performEvent(Event.ON_FINISH_LOADING);
		}
	};	
	
	public void setFontSize(String fontSize) {
		try{
			this.fontSize = fontSize;
			changeFontSize();	
		}catch (Exception e) {}
	}
	
	private void setShouldOpenUrl(boolean shouldOpenUrl)
	{
		this.shouldOpenUrl = shouldOpenUrl;
		this.webView.setWebViewClient();
	}
	
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		
		
		
        /**
         * Returning true from onDown keeps the detector receiving the gesture so onDoubleTap can
         * fire.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
        	// Double taps raise ON_DOUBLE_CLICK only for inline content, not for websites or
        	// documents.
        	if (! isThisAWebSite) {
        		performEvent(Event.ON_DOUBLE_CLICK);
        	}
            return true;
        }
    }

	@SuppressLint("NewApi")
	public void changeFontSize() {
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try{
					if (DynamicActivity.instance.getFlexValue(fontSize) > 0){
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							if (!isThisAWebSite) {
								// Text zoom is a percentage of the default font size. For example,
								// a flex value of 20 with a default of 16 gives 20 / 16 * 100 =
								// 125.
								double dddd = (DynamicActivity.instance.getFlexValue(fontSize)) / ((double)webView.getSettings().getDefaultFontSize()) * 100;
								webView.getSettings().setTextZoom((int)dddd);
							} else {
								// Websites keep their own font sizes.
								webView.getSettings().setTextZoom(100);
							}
							
						}else {
							webView.getSettings().setDefaultFontSize(DynamicActivity.instance.getFlexValue(fontSize));
						}
						webView.refreshDrawableState();
					}
					
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
	}
	
	public void loadUrl(String url) {
		if (url == null || shouldOpenUrl == false) {
			return;
		}
		if (isUrlContainsDocument(url)) {
			String openUrl = url.substring(url.lastIndexOf("http"));
			DynamicActivity.instance.openOfficeFileDownloader(openUrl);
		} else {
			setPdfViewActive(false);
			openProgressBar();
			webView.loadUrl(url);		
		}
	}
	
	PdfDownloadListener pdfDownloadListener;
	private void initInterface() {
		pdfDownloadListener = new PdfDownloadListener() {
			
			@Override
			public void onDownloadFinished(String path) {
				// Switches to the PDF view, or leaves the web view visible when the library is
				// off, then opens the downloaded path as a Uri.
				setPdfViewActive(true);
				if (pdfView != null) {
					Uri uri = Uri.parse(path);
					pdfView.startFromUri(uri);
				}
			}
		};
		
	}
	
	public void setPdfDescription(String url) {
		// When the PdfView can show the file, no link card is needed.
		if (CommonUtilities.pdfLibraryEnable) {
			return;
		}
		url = url.substring(url.lastIndexOf("http"));
		// Builds a clickable card that links to the extracted URL and shows an asset icon beside a
		// fixed message.
		String html = "<html xmlns=\"http://www.w3.org/1999/xhtml\">" +
				"<!DOCTYPE html><html>" +
				  "<head>" +
				    "<style>" +
				     ".classDiv{" +
				        "margin:30 auto;" +
				        "border:2px solid #ff0000;" +
				        "padding:10px 40px;" +
				        "width:80%;" +
				        "border-radius:25px;" +
				        "-moz-border-radius:25px; /* Old Firefox */" +
				    "}" +
				    "</style>" +
				  "</head>" +
				  "<body>" +
				  		"<a href=\""+ url+ "\">" +
				    	"<div class=classDiv>" +
				        "<table cellpadding=10 cellspacing=10><tr>" +
				        		"<td><img src='file:///android_asset/pdf.png' /></td>" +
				        		"<td valign=middle>Bu içeriği cihazınızdaki uygun program ile görüntülemek için tıklayınız " +
				        		"</td>" +
				       "</tr></table>" +
				        "</div>" +
				        "</a>" +
				  "</body>" +
				"</html>";
		
		webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		
	}
	
	/**
	 * Case-insensitive suffix test. A query string defeats it, so "f.pdf?x=1" returns false. Every
	 * URL checked is printed to standard output.
	 */
	public boolean isUrlContainsDocument(String url) {
		if (url != null) {
			System.out.println("isurl : " + url);
			
			String docUrl = url;
			docUrl = docUrl.toLowerCase();
			if (docUrl.endsWith(".pdf") ||
				docUrl.endsWith(".doc") ||
				docUrl.endsWith(".docx") ||
				docUrl.endsWith(".dot") ||
				docUrl.endsWith(".pot") ||
				docUrl.endsWith(".pps") ||
				docUrl.endsWith(".ppt") ||
				docUrl.endsWith(".xls") ||
				docUrl.endsWith(".xlsx") ||
				docUrl.endsWith(".rtf") ||
				docUrl.endsWith(".rar") ||
				docUrl.endsWith(".zip")) {
				return true;
			}			
		}
		return false;
	}
	/**
	 * Example: "<img#a.png/>" becomes "<img src=\"a.png\"/>". Once any "img#" is replaced, every
	 * "/>" in the text gains a quote. Literal "\n" sequences and real newlines both become <br>.
	 */
	public String convertTags(String compass) {
		String nnn = compass.replace("img#", "img src=\"");
		boolean val = (nnn.compareTo(compass) == 0);
		
		if (!val)
		nnn = nnn.replace("/>", "\"/>");
		nnn = nnn.replace("\\n", "<br>");
		nnn = nnn.replace("\n", "<br>");
		return nnn;
	}

	@Override
	public boolean setPropertyValue(String name, String value) {
		// Only names the base class does not handle reach these branches. Text is also saved as
		// dataSourceText so loadWithTableRow and refresh can reapply it as a template.
		if (super.setPropertyValue(name, value) == false) {
			if (name.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0)
			{
				setText(value);
				dataSourceText = value;
				return true;
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_BG_COLOR) == 0)
			{
				setBgColor(value);
				return true;
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_FONT_SIZE) == 0)
			{
				setFontSize(value);
				return true;
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_SHOULD_OPEN_URL) == 0)
			{
				setShouldOpenUrl(BooleanWrapper.getBoolean(value));
				return true;
			}
		} else {
			return true;
		}
		return false;
	}

	@Override
	public String getPropertyValue(String name) {
		String value = super.getPropertyValue(name);
		// Only consulted when the base class returns null. The font size is returned as its
		// flex-converted integer, not the raw string.
		if(value == null)
		{
			if (name.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0)
			{
				return getText();
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_BG_COLOR) == 0)
			{
				return getBgColor();
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_FONT_SIZE) == 0)
			{
				return "" + DynamicActivity.instance.getFlexValue(fontSize);
			}
			else if (name.equals(ItemPropertyConsts.PROPERTY_CURRENT_URL))
			{
				return getCurrentUrl();
			}
			else if (name.equals(ItemPropertyConsts.PROPERTY_REQUESTED_URL))
			{
				return requestedUrl;
			}
			else if (name.compareTo(ItemPropertyConsts.PROPERTY_SHOULD_OPEN_URL) == 0)
			{
				return BooleanWrapper.getString(shouldOpenUrl);
			}
		}
		
		return value;
	}
	
	@Override
	public void readPropertiesXML(Node rootNode)
	{
		NodeList referenceNodeList = rootNode.getChildNodes();
		for (int referenceIndex = 0; referenceIndex < referenceNodeList.getLength(); referenceIndex++)
		{
			// Children are walked last to first, so a later PROPERTY node is handled before an
			// earlier one.
			Node referenceNode = referenceNodeList.item(referenceNodeList.getLength() - referenceIndex - 1);
			String nodeName = referenceNode.getNodeName();
			if (nodeName.compareTo("PROPERTY") == 0)
			{
				String propertyName = referenceNode.getAttributes().getNamedItem("Name").getNodeValue();
				String propertyValue = referenceNode.getAttributes().getNamedItem("Value").getNodeValue();
				if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_SHOULD_OPEN_URL) == 0)
				{
					setShouldOpenUrl(BooleanWrapper.getBoolean(propertyValue));
				}
				else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_BG_COLOR) == 0)
				{
					setBgColor(propertyValue);
				}
				else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_FONT_SIZE) == 0)
				{
					orgFontSize = propertyValue;
					setFontSize(propertyValue);
				}
				else if (propertyName.compareTo(ItemPropertyConsts.PROPERTY_TEXT) == 0)
				{
					// Stored without rendering; load() later passes it to setText. A background
					// colour read after this point re-renders right away; one read before it finds
					// no text and setText does nothing.
					text = propertyValue;
					dataSourceText = propertyValue;
				}
				else{
					// Unhandled properties are passed to the base class one node at a time.
					super.readPropertiesXML(referenceNode);
				}
			}
				
		}
	}
	@Override
	public int getWrapContentHeight() {
		// Zero is passed through, so a page that has not been measured yet adds no header space.
		int result = webView.getScrollHeight();
		if (!isThisAWebSite)
			return result;
		if (result == 0)
			return 0;
		// Example: scroll height 500 with getFlexHeight(65) returning 65 gives 500 + 18 + 65 =
		// 583.
		result += 18;
		result += DynamicActivity.instance.getFlexHeight(65);
		return result;
	}
	
	public void openProgressBar() {
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// A single bar is created once and reused. It is removed before being re-added so
				// repeated calls do not fail on a child that already has a parent, and it is
				// placed left of the refresh button.
				if (progressBar == null){
					progressBar = new ProgressBar(context);
					
				}
					webNavigationLayout.removeView(progressBar);
					RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lay.addRule(RelativeLayout.LEFT_OF, refreshView.getId());
					lay.addRule(RelativeLayout.ALIGN_TOP, refreshView.getId());
					lay.addRule(RelativeLayout.ALIGN_BOTTOM, refreshView.getId());
					webNavigationLayout.addView(progressBar,lay);
				
			}
		});
	}
	
	public void stopProgressBar() {
		DynamicActivity.instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Does nothing if no progress has ever been shown.
				if( progressBar != null) {
					webNavigationLayout.removeView(progressBar);
				}
			}
		});
	}
	
	
	public void refresh() {
		super.refresh();
		// Re-renders the template against the current row only when both the row and the template
		// exist.
		if (tableRow != null && dataSourceText != null && dataSourceText.length() > 0) {
			String replacedText = getReplaceStringWithTableRow(tableRow, dataSourceText);
			setText(replacedText);
		}
		
		
	}
}
