/*
 * Shows a PDF inside a RelativeLayout using MuPDF. startFromUri releases any open document, stores
 * the uri, and initilize opens a MuPDFCore from the decoded path and adds a vertical, fill-width
 * reader view backed by a MuPDFPageAdapter. restart rebuilds only the reader view over the same
 * core and adapter, carrying the displayed page across in LastDisplayedIndex. release destroys the
 * core and removes the child views, so a document must be started again before anything is shown.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ZoomControls;

import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.PageView;
import com.artifex.mupdf.ReaderView;
import com.artifex.mupdf.ReaderViewVertical;

public class PdfView extends RelativeLayout {

    /**
     * Loads the native mupdf library once when the class loads; Exception and UnsatisfiedLinkError
     * are both caught, so a load failure does not stop the class from loading.
     */
    static
    {
        try {
        	System.loadLibrary("mupdf");
        } catch (Exception | UnsatisfiedLinkError e) {
        	
        }
      
    }

    private ReaderViewVertical   readerView;
    private ZoomControls zoomControls;
    /**
     * Native document handle; null means no document is open, which initilize, release and reInit
     * all check.
     */
    private MuPDFCore core;
    /**
     * Kept as a field so reInit can attach the same adapter to a rebuilt reader view.
     */
    private MuPDFPageAdapter adapter;
    private String mFileName;
    private int currentPageIndex;

    /**
     * Set only by startFromUri; initilize does nothing while it is null.
     */
    private Uri uriPdf;
    private boolean isPdfOpen=false;

    private boolean mButtonsVisible = false;
    Uri pdfUri;
    Context context;

    int height,width;

    /**
     * Page index restored after the reader view is rebuilt. It starts at 0 and startFromUri does
     * not reset it, so a new document opens at the index saved by the last reInit.
     */
    private int LastDisplayedIndex;
    public PdfView(Context context) {
        super(context);

        this.context = context;
        this.height = height;
        this.width = width;



        LastDisplayedIndex=0;

    }
    private void initilize(){


        if (uriPdf==null){
            return;
        }

        // Uri.decode undoes percent escapes in the encoded path, e.g. "/sdcard/My%20File.pdf"
        // becomes "/sdcard/My File.pdf" before MuPDF opens it.
        core = openFile(Uri.decode(uriPdf.getEncodedPath()));

        if (core == null) {
            return;
        }


        // showButtonsDisabled is set when a pinch begins and cleared on each new finger-down; the
        // other overrides call through to the superclass or do nothing.
        readerView = new ReaderViewVertical(context, ReaderView.DISPLAY_STYLE.FILL_WIDTH) {
            private boolean showButtonsDisabled;

            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            public boolean onTouchEvent(MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:  showButtonsDisabled = false; break;
                }
                return super.onTouchEvent(event);
            }

            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            public boolean onScaleBegin(ScaleGestureDetector d) {
                showButtonsDisabled = true;
                return super.onScaleBegin(d);
            }

            protected void onChildSetup(int i, View v) {
            }


            protected void onMoveToChild(int i) {
            }

            protected void onSettle(View v) {
                // When the layout has settled ask the page to render
                // in HQ
                if (v != null) {
                    ((PageView)v).addHq();
                }
            }

            protected void onUnsettle(View v) {
                // When something changes making the previous settled view either no longer settled/invisible
                // or simply not the same thing we call removeHq to cancel The previous request.
                if (v != null) {
                    ((PageView)v).removeHq();
                }
            }

            // Called for pages the reader no longer holds, so their rendering resources are freed.
            protected void onNotInUse(View v) {
                ((PageView)v).releaseResources();
            }
        };
        adapter=new MuPDFPageAdapter(context, core);
        readerView.setAdapter(adapter);
        readerView.setBackgroundColor(Color.DKGRAY);

        this.addView(readerView);

        // Opens at the saved index, 0 for the first document.
        readerView.setDisplayedViewIndex(LastDisplayedIndex);


    }


    public void release()
    {
    

          // Acts only while a document is open, so a second call does nothing. The core is
          // destroyed first, then the adapter is detached from the reader view and the views are
          // removed. adapter keeps its value, but reInit also checks core, so restart rebuilds
          // nothing afterwards.
          if (core!=null)
        	  
          {
                 Log.i("tbmm","ON DESTROY CALLED FOR PDF");
                    core.onDestroy();
                    core=null;
                    if (readerView!=null){
                        readerView.setAdapter(null);
                    }
                    readerView=null;
                    this.removeAllViews();
          }

    }



    /**
     * Switches the zoom controls between VISIBLE and GONE and returns early when none exist.
     */
    private void changeZoomState() {

        if (zoomControls==null){
            return;
        }
        if(zoomControls.getVisibility() == View.VISIBLE){

               zoomControls.setVisibility(GONE);
        }
        else{
            zoomControls.setVisibility(VISIBLE);
        }
    }



    private MuPDFCore openFile(String path)
    {
        if (path == null) {
            return null;
        }
        // mFileName keeps the text after the last slash: "/docs/a.pdf" gives "a.pdf", and a path
        // without a slash is kept whole.
        int lastSlashPos = path.lastIndexOf('/');
        mFileName = new String(lastSlashPos == -1
                ? path
                : path.substring(lastSlashPos+1));
        try
        {
            // The core field is set here as well as returned; if the constructor throws, the
            // exception is printed and null is returned, which makes initilize stop.
            core = new MuPDFCore(path);
        }
        catch (Exception e)
        {
            System.out.println(e);
            return null;
        }
        return core;
    }



    // callbacks methods for pdf states
    public void reOpen()
    {


    }

    public void closePdf()
    {




    }


    public void startFromUri(Uri uri){



        // Release comes first so the previous core is destroyed and its views removed before the
        // new reader view is added.
        release();
        this.uriPdf=uri;
        initilize();

    }



    public void restart(){

        reInit();
        invalidate();
    }

    private void reInit(){


        // The current page is saved before the old view is removed, so the rebuilt view reopens at
        // the same page.
        if (readerView!=null){
            LastDisplayedIndex = readerView.getDisplayedViewIndex();
        }


        this.removeView(readerView);

        // The rebuild reuses the existing core and adapter. If no document is open,
        // nothing is recreated.
        if (core==null || adapter==null){

            return;
        }

        // Built with the same overrides as in initilize, except that onSettle and onUnsettle cast
        // the view without a null check.
        readerView = new ReaderViewVertical(context, ReaderView.DISPLAY_STYLE.FILL_WIDTH) {
            private boolean showButtonsDisabled;

            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            public boolean onTouchEvent(MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:  showButtonsDisabled = false; break;
                }
                return super.onTouchEvent(event);
            }

            public boolean onSingleTapUp(MotionEvent e) {
                return super.onSingleTapUp(e);
            }

            public boolean onScaleBegin(ScaleGestureDetector d) {
                showButtonsDisabled = true;
                return super.onScaleBegin(d);
            }

            protected void onChildSetup(int i, View v) {
            }


            protected void onMoveToChild(int i) {
            }

            protected void onSettle(View v) {
                // When the layout has settled ask the page to render
                // in HQ
                ((PageView)v).addHq();
            }

            protected void onUnsettle(View v) {
                // When something changes making the previous settled view either no longer settled/invisible
                // or simply not the same thing we call removeHq to cancel The previous request.
                ((PageView)v).removeHq();
            }

            protected void onNotInUse(View v) {
                ((PageView)v).releaseResources();
            }
        };

        readerView.setAdapter(adapter);

        this.addView(readerView);
        readerView.setDisplayedViewIndex(LastDisplayedIndex);

        invalidate();


    }

    public void destroy(){


    }

    public void reCreate(){



    }
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {


        if(visibility== VISIBLE){

            if (uriPdf!=null){


            }

        }
        else {

            if (uriPdf!=null){

            }
        }

        super.onVisibilityChanged(changedView, visibility);
    }
}
