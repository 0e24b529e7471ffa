/*
 * Loads JSON into a web JSON data source, either by requesting it afresh or by reading the cached
 * response store, and does the work on a new thread. perform sets hash to the REST model identity,
 * then picks InternetLoadState when the action is forced or the cached entry is missing or
 * expired, and CacheLoadState otherwise. The thread calls the chosen state's onStart, puts its
 * response into the table provider, refreshes the action and calls onFinish; any exception instead
 * leads to onError. perform returns null right after starting the thread, without waiting for the
 * load.
 */
package com.weltetor.datasource.action;

import com.weltetor.datasource.DataSourceConstants;
import com.weltetor.datasource.DataSourceContext;
import com.weltetor.datasource.implementation.DataSource;
import com.weltetor.datasource.json.table.JsonTableProvider;

public class WebJsonDataModelLoadDataImp implements Performable {
	private final LoadDataExecuteHelper action;
	/**
	 * Response store key, set at the start of perform before the load state is chosen and read by
	 * both states.
	 */
	private String hash;
	private LoadState loadState;
	private RestResponseProvider restResponseProvider;

	public WebJsonDataModelLoadDataImp(LoadDataExecuteHelper action, RestResponseProvider restResponseProvider) {
		this.action = action;
		this.restResponseProvider = restResponseProvider;
	}

	@Override
	public String perform() {
		hash = getJsonTableProvider().getModel().identity();

		if (reqiresInternet()) {
			loadState = new InternetLoadState();
		} else
			loadState = new CacheLoadState();
		DataSourceContext.instance().logger().info("Json request from " + loadState.getClass().getSimpleName());
		run();
		return null;
	}

	private boolean reqiresInternet() {

		return action.isForced() || (isExpired());
	}

	private boolean isExpired() {
		// A missing store entry counts as expired; otherwise the data source judges the stored
		// load time.
		if (!DataSourceContext.instance().responseStore().has("" + hash))
			return true;
		long loadTime = DataSourceContext.instance().responseStore().getLoadTime("" + hash);
		return getDataSource().isExpired(loadTime);
	}

	private DataSource getDataSource() {
		return action.getLoadDataAction().getTargetDataSource();
	}

	private void run() {
		// Steps run in this order on the new thread; if filling or refreshing throws, onFinish is
		// skipped, so an internet response is not stored and ON_FINISH is not fired.
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					loadState.onStart();
					fillDataSource();
					refreshItems();
					loadState.onFinish();
				} catch (Exception ex) {
					DataSourceContext.instance().logger().catching("error on " + this.getClass().getSimpleName(), ex);
					ex.printStackTrace();
					loadState.onError();
				}
			}
		});
		thread.start();
	}

	void fillDataSource() {
		String data = loadState.getResponse();
		DataSourceContext.instance().logger().info("Filling datasource with response");
		DataSourceContext.instance().logger().debug(data);
		getJsonTableProvider().setData(data);
	}

	public JsonTableProvider getJsonTableProvider() {
		return (JsonTableProvider) getDataSource().getTableProvidor();
	}

	void refreshItems() {
		action.getLoadDataAction().refresh();
	}

	private interface LoadState {
		void onStart();

		void onFinish();

		void onError();

		String getResponse();

	}

	private class CacheLoadState implements LoadState {
		@Override
		public void onStart() {

		}

		@Override
		public void onFinish() {
			// A cache load ends through performExpireTime, which fires ON_EXPIRE_TIME_ACTIVE when
			// the action handles it and ON_FINISH otherwise.
			action.performExpireTime();
		}

		@Override
		public void onError() {
			action.getLoadDataAction().triggerEvent(DataSourceConstants.Events.ON_ERROR);
		}

		@Override
		public String getResponse() {
			// Cache loads are chosen only when the entry exists and has not expired, so the key is
			// present here.
			return DataSourceContext.instance().responseStore().getResponse("" + hash);
		}

	}

	private class InternetLoadState implements LoadState {
		private String response;

		@Override
		public void onStart() {
			action.getLoadDataAction().triggerEvent(DataSourceConstants.Events.ON_START);
		}

		@Override
		public void onFinish() {

			// The old entry is removed before the new one is put; the stored text is the one kept
			// by getResponse, which run calls before onFinish.
			DataSourceContext.instance().responseStore().remove("" + hash);
			DataSourceContext.instance().responseStore().put("" + hash, response);
			action.getLoadDataAction().triggerEvent(DataSourceConstants.Events.ON_FINISH);

		}

		@Override
		public void onError() {
			action.getLoadDataAction().triggerEvent(DataSourceConstants.Events.ON_ERROR);
		}

		@Override
		public String getResponse() {

			// The fetched text is also kept in the field so onFinish can store it.
			return  response = restResponseProvider.get(getJsonTableProvider().getModel());

		}

	}

}
