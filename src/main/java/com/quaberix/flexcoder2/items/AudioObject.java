/*
 * Wraps MediaPlayer and MediaRecorder as a page item that plays a local file or a streamed URL and
 * records the microphone into a 3GP file. data holds either a "[*!"-prefixed local path, which
 * setData turns into selectedFile, or other text; start plays selectedFile when set and otherwise
 * streams url. urlOrg and dataOrg keep the raw XML values as templates that loadWithTableRow fills
 * from a table row. Playback changes are reported through performEvent, and position and duration
 * are exposed as properties in whole seconds.
 */
package com.quaberix.flexcoder2.items;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.quaberix.flexcoder2.items.consts.ItemConsts;
import com.quaberix.flexcoder2.items.consts.ItemPropertyConsts;
import com.quaberix.flexcoder2.managers.XMLManager;
import com.weltetor.datasource.AbstractTableRow;

import java.io.File;
import java.io.IOException;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AudioObject extends ItemBase implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener {

	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private String mFileName = null;
	private String mRecordFileName = null;

	private int seek = 0;
	private boolean isPaused = false;
	private boolean isRecording = false;

	public String dataSourceData;
	String fileName;
	int myProgress;

	/**
	 * Milliseconds as reported by MediaPlayer, kept so the duration property still answers after
	 * the player is released.
	 */
	public long duration;
	public AudioObject(Context context, Page parentPage, int id) {
		super(context, parentPage, id);
		objectType = ItemConsts.AUDIO;
	}
	public String url=null;
	public String urlOrg=null;
	public String data=null;
	public  String dataOrg=null;
	static int filecount=0;

	@Override
	public void loadWithTableRow(AbstractTableRow tableRow) {
		if(tableRow==null)return;
		super.loadWithTableRow(tableRow);
		// Templates come only from the XML; values set later through setPropertyValue are
		// overwritten when the next row loads.
		if(dataOrg!=null&&!dataOrg.equals(""))
		{

			String paramter=getReplaceStringWithTableRow(tableRow, dataOrg);
			setData(paramter);
		}
		if(urlOrg!=null&&!urlOrg.equals(""))
		{
			String paramters=getReplaceStringWithTableRow(tableRow,urlOrg);
			url=paramters;
		}
	}

	public void setUrl(String u)
	{
		url=u;

	}
	public String getUrl()
	{
		return url;
	}


	public void startRecord(Action action)
	{
		if(!isRecording)
		{
			// Recordings go to audios/records under the app's external cache directory, created on
			// demand.
			mRecordFileName = getContext().getExternalCacheDir() + File.separator +"audios"+File.separator +"records"+ File.separator ;
			File f = new File(mRecordFileName);
			if (!f.exists()) {
				f.mkdirs();
			}
			mRecordFileName += generateFileName() +".3gp";
			try{
				mRecorder = new MediaRecorder();
				// The setters follow MediaRecorder's required order: source, then format, then
				// output file and encoder, all before prepare.
				mRecorder.reset();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mRecorder.setOutputFile(mRecordFileName);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			}catch(Exception ex){
				ex.printStackTrace();
				// A setup failure releases the recorder and returns with isRecording still false,
				// so a later call may try again.
				if(mRecorder != null)
					mRecorder.release();
				mRecorder = null;
				return;
			}

			try {
				mRecorder.prepare();
				mRecorder.start();
				isRecording = true;
			} catch (Exception e) {
				e.printStackTrace();
				mRecorder.release();
				mRecorder = null;
			}
		}
		else
		{
			// Starting while already recording does not restart; it only fires ON_ERROR.
			this.performEvent(Event.ON_ERROR);
		}
	}
	public void stopRecord(Action action)
	{
		if(!isRecording || mRecorder == null)
			return;
		selectedFile=new File(mRecordFileName);
		// Stores the plain path; getAudioData adds the "[*!" prefix when the value is read.
		data = selectedFile.getAbsolutePath();
		mRecorder.stop();
		mRecorder.release();
		isRecording = false;
		mRecorder  = null;
	}
	public File selectedFile;

	public void setData(String d)
	{
		data=d;
		// "[*!/x/a.3gp" selects the file /x/a.3gp; any other value clears selectedFile so start
		// streams url instead.
		if(data!=null&&data.startsWith("[*!"))
		{

			selectedFile=new File(data.substring("[*!".length()));
		}
		else
		{
			selectedFile=null;
		}

	}
	public String getAudioData()
	{

		if(data!=null&&!data.equals("")&&selectedFile!=null)
		{
			// Registers the file with XMLManager as an attachment under its prefixed key and
			// normalises data to that form.
			XMLManager.getInstance().addAttachment("[*!"+selectedFile.getAbsolutePath(), selectedFile.getAbsolutePath());
			data="[*!"+selectedFile.getAbsolutePath();
		}
		return data;
	}

	public void start()
	{
		// Any earlier player is stopped and released so each start works on a fresh MediaPlayer.
		if(mPlayer != null && mPlayer.isPlaying())
		{
			mPlayer.stop();
		}
		if(mPlayer != null)
		{
			mPlayer.release();
			mPlayer = null;
		}
		if(selectedFile!=null)
		{
			startPlayingLocal();
			// Local playback prepares synchronously, so ON_START fires here only if the player
			// survived preparation.
			if(mPlayer != null)
				this.performEvent(Event.ON_START);
		}
		else
		{
			startPlayingWithStream(this.url);
		}
	}

	public void startPlaying() {

		if(mPlayer == null){
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
		}

		try {
			mPlayer.setDataSource(mFileName);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IOException e) {

		}
	}
	private void startPlayingLocal()
	{
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);

		try {
			mPlayer.setDataSource(selectedFile.getAbsolutePath());
			mPlayer.prepare();
			duration=mPlayer.getDuration();
			mPlayer.start();
		} catch (IOException e) {
			mPlayer.release();
			mPlayer = null;
			this.performEvent(Event.ON_ERROR);
		}
	}
	private void startPlayingWithStream(String url)
	{
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnErrorListener(this);
		// Streaming prepares asynchronously; ON_START fires and the duration is read only once
		// preparation completes.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
			@Override
			public void onPrepared(MediaPlayer mp) {
				performEvent(Event.ON_START);
				duration=mPlayer.getDuration();
				mp.start();
			}

		});

		try {
			mPlayer.setDataSource(url);
			mPlayer.prepareAsync();
		} catch (IOException e) {
			mPlayer.release();
			mPlayer = null;
			this.performEvent(Event.ON_ERROR);
		}
	}

	private void stopPlaying() {
		// Exceptions are swallowed, including when no player exists, so stop still fires ON_STOP.
		try{
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;

		}catch(Exception ex){}
	}
	public void stop(){
		stopPlaying();
		this.performEvent(Event.ON_STOP);
	}
	public void pause()
	{
		try{
			if(mPlayer.isPlaying()){
				// Saves the position in milliseconds for resume to seek back to.
				seek = mPlayer.getCurrentPosition();
				mPlayer.pause();
			}
			isPaused = true;
		}catch(Exception ex){}

		this.performEvent(Event.ON_PAUSE);
	}
	public void resume()
	{
		try{
			if(isPaused){
				mPlayer.seekTo(seek);
				mPlayer.start();
				seek = 0 ;
				isPaused = false;
			}
		}catch(Exception ex){}

		// ON_RESUME fires even when nothing was paused.
		this.performEvent(Event.ON_RESUME);
	}
	@Override
	public void readPropertiesXML(Node itemNode) {
		NodeList properttyNodeList=itemNode.getChildNodes();

		for(int i=0;i<properttyNodeList.getLength();i++)
		{
			Node propertynNode=properttyNodeList.item(i);
			if(propertynNode.getNodeName().compareTo("PROPERTY")==0)
			{
				String propertyName=propertynNode.getAttributes().getNamedItem("Name").getNodeValue();
				String propertyValue=propertynNode.getAttributes().getNamedItem("Value").getNodeValue();
				// Every property, url and data included, also goes to the base class first.
				super.readPropertiesXML(propertynNode);

				if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_URL)==0)
				{
					setUrl(propertyValue);
					urlOrg=propertyValue;
				}
				else if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATA)==0)
				{
					setData(propertyValue);
					dataOrg=propertyValue;
				}

			}

		}
	}
	@Override
	public boolean setPropertyValue(String propertyName, String value) {
		boolean hasItem= super.setPropertyValue(propertyName, value);
		if(!hasItem)
		{
			if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_URL)==0)
			{
				setUrl(value);
				return true;
			}
			else if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATA)==0)
			{
				setData(value);
				return true;
			}
		}
		return hasItem;

	}
	@Override
	public String getPropertyValue(String propertyName) {
		String var=super.getPropertyValue(propertyName);
		if(var==null)
		{
			if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_URL)==0)
			{
				return this.url;
			}
			else if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_CURREENTPOSITION)==0)
			{


				// Integer division gives whole seconds, e.g. 95,400 ms becomes "95"; with no
				// player the base class's null is returned.
				if(mPlayer!=null)
					return mPlayer.getCurrentPosition()/1000+"";
			}
			else if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_DURATION)==0)
			{

				if(mPlayer!=null)
					return Math.round( mPlayer.getDuration()/1000)+"";
				else
				{
					return	Math.round(duration/1000)+"";
				}

			}
			else if(propertyName.compareTo(ItemPropertyConsts.PROPERTY_DATA)==0)
			{
				return this.getAudioData();
			}
		}
		return var;

	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		// Releases the player at the end of playback, so position then reads null and duration
		// falls back to the stored field.
		stopPlaying();
		this.performEvent(Event.ON_FINISH);
	}
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		this.performEvent(Event.ON_ERROR);
		// Returning false makes MediaPlayer call onCompletion next, so an error fires ON_ERROR
		// followed by ON_FINISH.
		return false;
	}


	/**
	 * Generates a file name from five random capital letters and the current system time.
	 * @return name
	 */
	public String generateFileName(){
		long seed=System.currentTimeMillis();
		StringBuilder sb = new StringBuilder();
		String name = "";
		for(int i=0;i<5;i++){
			// (int)(Math.random()*26) is 0 to 25, so adding 65 gives the codes of 'A' to 'Z'.
			sb.append((char) ( (int) (Math.random()*26)+65 ) );
		}
		sb.append("-").append(seed);
		name = sb.toString();
		return name;
	}	


}
