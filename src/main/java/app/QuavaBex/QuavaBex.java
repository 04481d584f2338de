/*
 * Main activity of a motion alarm. While resumed, it reads the orientation sensor. When the user
 * locks, it stores the current angles, and once any angle moves further than the seek-bar
 * sensitivity, it plays a looping sound and/or texts the entered number, once per lock. Unlocking
 * needs the password that MyDialogs saved in Sensorconfig.dat, checked through a PassWaite dialog.
 */
package app.QuavaBex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;

public class QuavaBex extends Activity implements SensorEventListener,SeekBar.OnSeekBarChangeListener{
    private SensorManager mSenManager = null;

    /**
     * True only while this activity is registered as a sensor listener, so onPause unregisters
     * only when needed.
     */
    private boolean mRegSen = false;
    /**
     * Latest orientation readings; x2, y2 and z2 hold the reference angles captured by StartOpen.
     */
    private float x, y, z;
    private float x2, y2, z2;
    private WebView webView;
    private  TextView tv;
    private SeekBar seekbar;
    private TextView seektex;
    private CheckBox ckbox;
    private CheckBox cksmsbox;
    private EditText SmsEdit;
    private Button but;
    /**
     * state is true while locked; moveState is true once the alarm has fired for the current lock.
     */
    private boolean state=false;
    private boolean moveState=false;
    /**
     * Movement threshold in degrees, taken from the seek bar.
     */
    private int sensitivity;
    SmsManager smsManager;
	MediaPlayer med;
	PowerManager pm;
    PowerManager.WakeLock wakeLock;
    PassWaite pass;
    AlertDialog dialog;
    EditText edpass;
    Properties prop;

    
    ProgressDialog mDia;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		webView = (WebView)this.findViewById(R.id.webview);  
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		webView.setBackgroundColor(Color.BLACK);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl("http://content.example/WonderfulGirl/index.html");
		// Every link followed inside the web view goes to openUrl, which opens it externally.
		// Returning true stops the web view from loading it itself.
		webView.setWebViewClient(new WebViewClient(){
	      public boolean shouldOverrideUrlLoading(WebView view, String url) {
		     openUrl(url);
			 return true;
	      }
	    }
		);
		tv =(TextView)this.findViewById(R.id.tv);
		// On first run this shows an asynchronous dialog, so the rest of setup continues
		// immediately.
		GetPassShow();
		seekbar = (SeekBar) findViewById(R.id.seek);
		seektex = (TextView) findViewById(R.id.seektex);
	    ckbox = (CheckBox) findViewById(R.id.ckbox);
	    ckbox.setChecked(true);
	    seektex.setText(Integer.toString(seekbar.getProgress()));
	    // The starting threshold is the layout's default progress, because onProgressChanged
	    // ignores changes.
	    sensitivity=seekbar.getProgress();
	    seekbar.setOnSeekBarChangeListener(this);
	    SmsEdit=(EditText) findViewById(R.id.smsedit);
	    cksmsbox= (CheckBox) findViewById(R.id.cksmsbox);
	    cksmsbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			public void onCheckedChanged(CompoundButton button, boolean ischeck) {
					// Checking the SMS box is undone when the number is empty or not exactly 11
					// characters; for example, a 10-digit number triggers the second toast.
					// Unchecking is never blocked.
					if(ischeck && SmsEdit.getText().toString().length()==0)
					{
						DisplayToast("Please set your phone number！");
						cksmsbox.setChecked(false);
					}
					else if(ischeck){
						int lengthPhoneNum=SmsEdit.getText().toString().length();
						if(lengthPhoneNum!=11)
						{
							DisplayToast("Please enter the correct phone number！");
							cksmsbox.setChecked(false);
						}
					}
				}
		});
	    mSenManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
	    but=(Button) findViewById(R.id.chik);
	    but.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Unlocked means lock immediately; locked means ask for the password first.
				if(state==false)
				{
					StartOpen();				
				}
				else
				{
			    	ShowPassDialog();
				}
			}
		});
	}
	private void openUrl(String url)
	{
		Uri uri=Uri.parse(url);
		Intent intent=new Intent(Intent.ACTION_VIEW, uri);
		startActivity(intent);
	}
	private boolean sendMessage(){
		try {
	        smsManager=SmsManager.getDefault();
			// The same pending intent is passed as the sent notice for every part.
			PendingIntent pen =PendingIntent.getBroadcast(this, 0, new Intent(), 0);
			String mobile=SmsEdit.getText().toString();
			String content="Warning! Phone has been has been moved, dashing to the phone locked location!";
			// Text longer than 70 characters is split by divideMessage and sent part by part to
			// the same number.
			if(content.length()>70)
			{
				List<String> msgs =smsManager.divideMessage(content);
				for(String msg:msgs)
				{
					smsManager.sendTextMessage(mobile, null, msg, pen, null);
				}
			}
			else
			{
				smsManager.sendTextMessage(mobile, null, content, pen, null);
			}
			// Returns true once every send call returns. Any exception yields false, which the
			// caller shows as a toast.
			return true;
		} catch (Exception e) {
			return false;
		}
	}	
	private void   GetPassShow()
	{
		// A null result means the file is missing or unreadable. That case is treated as a first
		// run: instructions are shown, and OK opens MyDialogs to set a password.
		prop = loadConfig(getFilesDir()+"/Sensorconfig.dat");
		if(prop==null)
		{
			AlertDialog aler=new AlertDialog.Builder(this)
			.setTitle("说明")
			.setMessage("1. For the first time into the software needs to set the phone lock password \n2. If you need to SMS alerts, set up SMS number, click the lock \n3. Press the shutdown button, you can flash one of the")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
				ShowDialog();
					}
				}).create();
			aler.show();
		}
	}
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		  
		  // Only the first Back press counts, not key repeats. While locked it asks for the
		  // password instead of leaving; when unlocked it kills the process.
		  if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			  if((moveState==true || state==true))
			  {
					ShowPassDialog();
					return true;
			  }
			  else if(state==false)
			  {
					android.os.Process.killProcess(android.os.Process.myPid());
					return true;
			  }
		  }
		  return super.onKeyDown(keyCode, event);  
	  }
	private void ShowPassDialog()
	{
		pass=new PassWaite(QuavaBex.this);
		pass.setDisplay();
		Button passBut=(Button)pass.findViewById(R.id.passbut);
		edpass=(EditText)pass.findViewById(R.id.passe1);
		// Replaces the do-nothing listener that PassWaite.setDisplay installed on the same button.
		passBut.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				prop = loadConfig(getFilesDir()+"/Sensorconfig.dat");
				// With no saved password (file missing or lacking "prop1"), the set-password
				// dialog opens instead of unlocking.
				if(prop==null || prop.get("prop1")==null)
				{
					ShowDialog();
					return;
				}
				String p1 = prop.get("prop1").toString();
				String p2=edpass.getText().toString();
				if(p2.length()==0)
				{
					DisplayToast("Please enter the unlock code");
				}
				else if(!p1.equals(p2))
				{
					DisplayToast("Password error");
				}
				else if(p1.equals(p2))
				{
					StopOpen();
					pass.dismiss();
				}
			}
		});
	}
	private void ShowDialog(){
		
		  MyDialogs setPassDialog=new MyDialogs(this);
		  setPassDialog.setDisplay();
	  }
	  
	  public Properties loadConfig(String file)     
	  {    
		    // Returns null instead of an empty Properties on any failure, and callers use null to
		    // mean no password has been set.
		    Properties properties = new Properties();        
		    try    
		    {       
		        FileInputStream s = new FileInputStream(file);    
		        properties.load(s);  
		        s.close();
		    }      
		    catch (Exception e)       
		    {       
		        properties = null;      
		    }       
		    return properties;    
		}     
	private void StartOpen()
	{
        // Captures the reference angles from the last sensor event. If none has arrived, these are
        // still 0.
        this.x2=x;
	    this.y2=y;
	    this.z2=z;
	    state=true;
	    moveState=false;
	    // The controls stay disabled while locked, so the threshold and alert choices cannot
	    // change until unlock.
	    cksmsbox.setEnabled(false);
	    seekbar.setEnabled(false);
	    ckbox.setEnabled(false);
	    but.setText("Unlock");  
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole process once the activity is destroyed.
		System.exit(0);
	}
	private void  StopOpen()
	{
		state=false;
		moveState=false;
	    seekbar.setEnabled(true);
	    cksmsbox.setEnabled(true);
	    ckbox.setEnabled(true);
	    but.setText("Locking");
	    // Stops and releases the alarm sound if it is playing.
	    StopMusic();
	}
	protected void onResume() 
	{
		super.onResume();
    	pm= (PowerManager)getSystemService(Context.POWER_SERVICE);
    	pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "WhatEver");
    	PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // Acquired on every resume and released in onPause, so the screen stays on, dimmed, while
        // the activity is in front.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "QuavaBex");
        wakeLock.acquire();
		List<Sensor> sensors;
		// Only the first orientation sensor is used. If there is none, mRegSen stays false and no
		// movement is ever detected.
		sensors = mSenManager.getSensorList(Sensor.TYPE_ORIENTATION);
		if (sensors.size() > 0) {
			Sensor sens = sensors.get(0);
			mRegSen = mSenManager.registerListener(this, sens, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	protected void onPause() {
	     // Detection stops while paused because the listener is removed here and only re-added in
	     // onResume.
	     if(wakeLock != null){
	            wakeLock.release();
	        }
		if (mRegSen) {
			mSenManager.unregisterListener(this);
			mRegSen = false;
		}
		super.onPause();
	}
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			this.x = event.values[SensorManager.DATA_X];
			this.y = event.values[SensorManager.DATA_Y];
			this.z = event.values[SensorManager.DATA_Z];
			tv.setText(this.x+" "+this.y+" "+this.z);
			if(state==true)
			{
				// moveState makes the alarm fire once per lock, until StopOpen clears it. Example
				// with sensitivity 20 and x2=350: x=5 gives a difference of 345, which is not
				// below 340, so that wrap-around move of 15° does nothing. x=30 gives 320, which
				// is above 20 and below 340, so the alarm fires. Roll (z) has no wrap check.
				if(moveState==false)
				{
					// Alarm once the orientation has moved from the locked position by more than the seek bar value; azimuth and pitch wrap round at 360
					if((Math.abs(x-x2)>sensitivity && Math.abs(x-x2)<360-sensitivity) || (Math.abs(y-y2)>sensitivity && Math.abs(y-y2)<360-sensitivity) ||(Math.abs(z-z2)>sensitivity) )
					{
						moveState=true;
						if(ckbox.isChecked())
						{
							PlayMusic();	
						}			
						if(cksmsbox.isChecked())
						{
							DisplayToast(sendMessage() ? "SMS has been sent！" : "SMS could not be sent！");

						}
					}
				}
			}
		}
	}
	private void PlayMusic()
	{
		med=new MediaPlayer();
		try {
			// create returns a prepared player for R.raw.dive. Looping keeps it playing until
			// StopMusic. Any exception, including one from a null player, is only printed.
			med=MediaPlayer.create(this, R.raw.dive);
			med.start();
			med.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void StopMusic()
	{
		// The null check lets StopMusic run when no alarm ever played.
		if(med!=null)
		{
			med.stop();
			med.release();
			med=null;
		}

	}
	private void  DisplayToast(String string)
	{
		Toast.makeText(this, string, Toast.LENGTH_LONG).show();
	}
	/**
	 * Left empty, so the threshold changes only when dragging stops.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
			
	}
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	public void onStopTrackingTouch(SeekBar seekBar) {
		seektex.setText(Integer.toString(seekBar.getProgress()));
		// For example, releasing the bar at 15 makes any move over 15 degrees trigger the alarm at
		// the next lock.
		sensitivity=seekBar.getProgress();
	}
}
