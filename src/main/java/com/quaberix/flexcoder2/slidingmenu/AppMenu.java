/*
 * Wraps a LeftRightMenuLayout so callers can open, close and size its left and right side menus
 * and swap the page each menu shows. attachLayout must run first, because the width and open calls
 * use mParentLayout without a null check; closeMenu alone tolerates a missing layout. Page swaps
 * are posted to the main-thread handler and run later on the UI thread. currentLeftPage and
 * currentRightPage report a new page only after that posted task has run.
 */
package com.quaberix.flexcoder2.slidingmenu;

import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.quaberix.flexcoder2.custom.LeftRightMenuLayout;
import com.quaberix.flexcoder2.items.Page;

public class AppMenu
{
    /**
     * Bound to the main looper so that page swaps requested from any thread touch the menu views
     * only on the UI thread.
     */
    private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    private LeftRightMenuLayout mParentLayout;
    
    private RelativeLayout mMenuLeftLayout;
    private RelativeLayout mMenuRightLayout;

    private Page mCurrentLeftMenuPage;
    private Page mCurrentRightMenuPage;


    /**
     * Leaves every layout field null; attachLayout must be called before any width, open or page
     * call is used.
     */
    public AppMenu()
    {
    }
    
     public AppMenu(LeftRightMenuLayout menuLayout)
    {
        this();
        attachLayout(menuLayout);
    }
   

    public void attachLayout(LeftRightMenuLayout menuLayout)
    {
        if (menuLayout == null) {
            throw new IllegalArgumentException();
        }
        mParentLayout = menuLayout;
        // Both casts require the layout's menus to be RelativeLayout instances; anything else
        // throws ClassCastException here.
        mMenuLeftLayout = (RelativeLayout)menuLayout.getLeftMenu();
        mMenuRightLayout = (RelativeLayout)menuLayout.getRightMenu();
    }
    
    
    public Page currentLeftPage()
    {
        return mCurrentLeftMenuPage;
    }

    public Page currentRightPage()
    {
        return mCurrentRightMenuPage;
    }

    public void setLeftMenuWidth(int width)
    {
        mParentLayout.setLeftMenuWidth(width);
    }
    
    public void setRightMenuWidth(int width)
    {
        mParentLayout.setRightMenuWidth(width);
    }
    public void openLeftMenu()
    {
        mParentLayout.openLeftMenu();
    }
    
    public void openRightMenu()
    {
        mParentLayout.openRightMenu();
    }
    
    public void newLeftMenuPage(final Page page)
    {
       // Runs asynchronously: a null page is ignored without error, and the exception for a
       // missing menu layout is thrown on the main thread rather than to the caller.
       mMainThreadHandler.post(new Runnable() { public void run() 
       {
            if (page != null)
            {
                if (mMenuLeftLayout == null) {
                    throw new IllegalArgumentException();
                }
                // Old views are removed first so that the new page's layout is built into an empty
                // menu container.
                mMenuLeftLayout.removeAllViews();
                page.getLayout(mMenuLeftLayout, false);
                // Set only after the layout is built, so a failing getLayout leaves the previous
                // page recorded.
                mCurrentLeftMenuPage = page;
            }
        }});
    }
    
    public void newRightMenuPage(final Page page)
    {
        mMainThreadHandler.post(new Runnable() { public void run() 
        {
           
            if (page != null)
            {
                if (mMenuRightLayout == null) {
                    throw new IllegalArgumentException();
                }
                mMenuRightLayout.removeAllViews();
                page.getLayout(mMenuRightLayout, false);
                mCurrentRightMenuPage = page;
            }
        }});
    }
    
    public void closeMenu()
    {
        if (mParentLayout != null){
            mParentLayout.closeMenu();
        }
    }
    
}
