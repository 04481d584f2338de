/*
 * An activity that only shows the main2 layout, the one MyDialogs uses for setting the password.
 */
package app.QuavaBex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

public class PassDialog extends Activity{
	Button but;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main2);
    }

}
