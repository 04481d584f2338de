/*
 * A 220-pixel-wide dialog, anchored to the top of the screen, shows the main3 layout for typing
 * the unlock password. setDisplay builds and shows it. Its own onClick does nothing, so
 * QuavaBex.ShowPassDialog replaces the passbut listener after setDisplay returns and does the
 * password check itself.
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

class PassWaite extends Dialog implements android.view.View.OnClickListener {

	private Window window = null;
	EditText edpass;
	public PassWaite(Context context) {
		super(context);
	}

	public void setDisplay()
	{
		setContentView(R.layout.main3);

		// 设置窗体属性
		setProperty();
		setTitle("Set the password to unlock");
		Button but=(Button)findViewById(R.id.passbut);
		but.setOnClickListener(this);
		show();			
	}

	public void setProperty() {
		window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width=220;
		// 设置显示位置
		wl.x = 0;
		wl.y = 80;
		// 设置透明度
		wl.alpha = 1.0f;
		wl.gravity = Gravity.TOP;
		window.setAttributes(wl);
	}

	public void onClick(View v) {
		
	}
	
	

}
