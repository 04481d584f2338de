/*
 * A dialog anchored to the bottom of the screen asks for a new unlock password twice. When both
 * entries match, it writes the password as property "prop1" to Sensorconfig.dat in the app's files
 * directory, which QuavaBex reads back to check unlock attempts. Call setDisplay to build, wire
 * and show it; the title doubles as the status line.
 */
package app.QuavaBex;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.FileOutputStream;
import java.util.Properties;

class MyDialogs extends Dialog implements android.view.View.OnClickListener {

	private Window window = null;

	public MyDialogs(Context context) {
		super(context);
	}

	public void setDisplay()
	{
		setContentView(R.layout.main2);

		// 设置窗体属性
		setProperty();
		setTitle("Set the password to unlock");
		Button but=(Button)findViewById(R.id.overbut);
		but.setOnClickListener(this);
		show();			
	}

	public void setProperty() {
		window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// 设置显示位置
		wl.x = 0;
		// With BOTTOM gravity, y is measured up from the bottom edge, so the dialog sits 80 pixels
		// above it.
		wl.y = 80;
		// 设置透明度
		wl.alpha = 1.0f;
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);
	}

	public void onClick(View v) {
		EditText e1=(EditText) findViewById(R.id.e1);
		EditText e2=(EditText) findViewById(R.id.e2);
		String s1=e1.getText().toString();
		String s2=e2.getText().toString();	
		// Checks run in order: first box empty, second box empty, then mismatch. The dialog stays
		// open on each, and only the title changes.
		if(s1.length()==0)
		{
			setTitle("Please enter your password");
		}
		else if(s2.length()==0) 
		{
			setTitle("Please enter your password again");
		}
		
		else if(!s1.equals(s2))
		{
			setTitle("Incorrect password twice");
		}
		else
		{
			setTitle("Complete set");
			Properties prop=new Properties();
			prop.put("prop1", s2);	
			// The dialog closes only when the save succeeds, so a failed write leaves it open for
			// another try.
			if(saveConfig(getContext().getFilesDir()+"/Sensorconfig.dat", prop))
			{
				this.dismiss();
			}
			else
			{
				setTitle("The password could not be saved");
			}
		}
	}
	
	  private boolean saveConfig(String file,Properties properties) {
		    try{

		    	// Append is false, so the file is truncated and any earlier password is replaced.
		    	FileOutputStream s = new FileOutputStream(file, false);      
		        properties.store(s, "");
		        properties.clear();
		    	s.flush();
		    	s.close();
		    	return true;
		    } catch (Exception e) {
		    	// Any exception from opening, writing or closing is reported as false.
		    	return false;
		    }
		}

}
