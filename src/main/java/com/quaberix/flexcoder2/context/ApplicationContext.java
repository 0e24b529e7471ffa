/*
 * Holds process-wide services behind a lazily created single instance: a replaceable screen
 * service that defaults to DefaultScreenService, and a resource manager. Startup code calls
 * createManagers to build the font, media, resource and screen managers. It calls
 * initDataSourceContext to wire the data-source library's shared context with Android
 * implementations.
 */
package com.quaberix.flexcoder2.context;

import android.content.Context;

import com.quaberix.flexcoder2.managers.FontManager;
import com.quaberix.flexcoder2.managers.MediaManager;
import com.quaberix.flexcoder2.managers.ResourceManager;
import com.quaberix.flexcoder2.managers.screen.ScreenManagerV2;
import com.quaberix.flexcoder2.system.AndroidDataSourceService;
import com.quaberix.flexcoder2.system.AndroidItemPropertyFactory;
import com.quaberix.flexcoder2.system.JoinItemToAbstractTableFinder;
import com.quaberix.flexcoder2.system.datasource.DataBaseToRestResponseStoreAdapter;
import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.ILogger;

public class ApplicationContext {
	private static ApplicationContext _instance;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static ApplicationContext instance(){
		if(_instance == null){
			_instance = new ApplicationContext();
		}
		return _instance;
	}





	
	/**
	 * Stays null until createManagers or resourceManager(ResourceManager) assigns it.
	 */
	private ResourceManager resourceManager;
	private ScreenService screenService = new DefaultScreenService();
	private ApplicationContext(){
		
	}
	
	public ResourceManager resourceManager(){
		return this.resourceManager;
	}
	public void resourceManager(ResourceManager manager){
		this.resourceManager =manager;
	}
	public ScreenService screenService(){
		return screenService;
	}
	public void screenService(ScreenService _screenService){
		this.screenService = _screenService;
	}
	/**
	 * ScreenManagerV2 must receive the context before createStaticPages runs, so the last two
	 * steps keep this order.
	 */
	public void createManagers(Context c){
		 new FontManager(c);
	     new MediaManager();
	     ApplicationContext.instance().resourceManager(new ResourceManager());
	     ScreenManagerV2.attachContext(c);
	     ScreenManagerV2.sInstance.createStaticPages();
	}
	public void initDataSourceContext(Context context){
		DataSourceContext.instance().itemFactory(AndroidItemPropertyFactory.instance());
		DataSourceContext.instance().dataSourceService(AndroidDataSourceService.instance());
		DataSourceContext.instance().tableFinder(JoinItemToAbstractTableFinder.instance());
		// REST responses are stored through a database adapter for restresponse.db, opened with
		// the given Android context.
		DataSourceContext.instance().responseStore(new DataBaseToRestResponseStoreAdapter(context,"restresponse.db"));
		// This logger discards every message, including caught exceptions.
		DataSourceContext.instance().logger(new ILogger() {
			@Override public void warning(String text) {} @Override public void info(String text) {}
			@Override public void error(String text) {}@Override public void debug(String text) {}
			@Override public void catching(String message, Exception exception) {}
			@Override public void catching(Throwable exception) {} });
	}
	

}
