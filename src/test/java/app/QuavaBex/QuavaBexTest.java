/*
 * Drives the QuavaBex activity through Robolectric to pin down its behaviour: the first-start
 * instructions and password setup, the SMS number checks, locking and unlocking, the orientation
 * alarm and the web view. Each test calls launch, which registers an orientation sensor before
 * running the activity's lifecycle. Tests then feed readings with orient and press buttons with
 * click, which drains the main looper so dialogs and toasts exist before the asserts. The password
 * is stored as prop1 in a properties file in the app's files directory; savePassword writes it and
 * the setup test reads it back.
 */
package app.QuavaBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.telephony.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.internal.telephony.ISms;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuavaBexTest {
	/**
	 * Points at the activity's settings file; setUp sets it before each test so savePassword and
	 * the read-back in the setup test use the same path.
	 */
	private File config;
	private ActivityController<QuavaBex> controller;
	private QuavaBex activity;
	private SensorManager sensors;
	private Sensor orientation;

	/** Stand-in for the phone's SMS service, which Robolectric lacks: SmsManager.divideMessage goes through it. */
	static class SmsService extends ISms.Default {
		private final Binder binder = new Binder();

		SmsService() {
			// Attaching the interface under its descriptor lets a local interface lookup on the
			// binder return this object, so calls reach the ISms.Default methods in-process
			// instead of going through a remote transaction.
			binder.attachInterface(this, "com.android.internal.telephony.ISms");
		}

		@Override
		public IBinder asBinder() {
			return binder;
		}
	}

	@Before
	public void setUp() {
		config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Sensorconfig.dat");
		// Gives every media source a 1000 ms clip that prepares with no delay, so the alarm player
		// the activity creates can start and report isPlaying.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private void launch() {
		controller = Robolectric.buildActivity(QuavaBex.class);
		sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		// The sensor is added after the activity object exists but before setup() runs onCreate
		// and onResume, so the activity finds an orientation sensor when it registers its
		// listener.
		orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		activity = controller.setup().get();
	}

	private void savePassword(String password) throws IOException {
		try (FileWriter out = new FileWriter(config)) {
			// Writes a Properties line keyed prop1, the key the save test reads back, so a launch
			// sees a password already set.
			out.write("prop1=" + password + "\n");
		}
	}

	private void orient(float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] {x, y, z}).build());
	}

	private void click(View button) {
		button.performClick();
		// Idling the main looper runs posted work such as dialog shows and toasts, so the assert
		// that follows sees their result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void setSensitivity(int value) {
		SeekBar seek = activity.findViewById(R.id.seek);
		seek.setProgress(value);
		// setProgress alone does not fire the release callback, and the shown value only changes
		// on release, so the callback is called directly.
		activity.onStopTrackingTouch(seek);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launchShowsTheMainScreen() {
		launch();
		for (int id : new int[] {R.id.webview, R.id.seek, R.id.seektex, R.id.smsedit, R.id.ckbox, R.id.cksmsbox, R.id.tv}) {
			assertNotNull(activity.findViewById(id));
		}
		assertEquals("Locking", text(R.id.chik));
	}

	@Test
	public void firstStartShowsTheInstructionsThenThePasswordDialog() throws IOException {
		launch();
		// The first launch shows an instructions alert; its positive button leads to the
		// password-setting dialog.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(ShadowDialog.getLatestDialog() instanceof MyDialogs);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Clearing the latest dialog first means the null check below proves the second launch,
		// with a saved password, showed no dialog at all.
		ShadowDialog.reset();
		savePassword("1234");
		launch();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void setPasswordAsksForTheSameWordTwiceAndSavesIt() throws IOException {
		launch();
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		Dialog set = ShadowDialog.getLatestDialog();
		// Each row is first field, second field and expected title: both empty asks for the
		// password, only the first filled asks for it again, and two different words report a
		// mismatch; in every case the dialog stays open.
		String[][] cases = {{"", "", "Please enter your password"}, {"ab", "", "Please enter your password again"}, {"ab", "ac", "Incorrect password twice"}};
		for (String[] c : cases) {
			((EditText) set.findViewById(R.id.e1)).setText(c[0]);
			((EditText) set.findViewById(R.id.e2)).setText(c[1]);
			click(set.findViewById(R.id.overbut));
			assertEquals(c[2], shadowOf(set).getTitle().toString());
			assertTrue(set.isShowing());
		}
		((EditText) set.findViewById(R.id.e2)).setText("ab");
		click(set.findViewById(R.id.overbut));
		assertFalse(set.isShowing());
		Properties saved = new Properties();
		try (FileInputStream in = new FileInputStream(config)) {
			saved.load(in);
		}
		assertEquals("ab", saved.getProperty("prop1"));
	}

	@Test
	public void smsAlertNeedsAnElevenDigitNumber() {
		launch();
		CheckBox sms = activity.findViewById(R.id.cksmsbox);
		EditText number = activity.findViewById(R.id.smsedit);
		sms.setChecked(true);
		// With an empty number the check is refused and undone; five digits are refused too, while
		// eleven digits are accepted.
		assertEquals("Please set your phone number！", ShadowToast.getTextOfLatestToast());
		assertFalse(sms.isChecked());
		number.setText("12345");
		sms.setChecked(true);
		assertEquals("Please enter the correct phone number！", ShadowToast.getTextOfLatestToast());
		assertFalse(sms.isChecked());
		number.setText("13800138000");
		sms.setChecked(true);
		assertTrue(sms.isChecked());
	}

	@Test
	public void releasingTheSeekBarShowsTheSensitivity() {
		launch();
		setSensitivity(7);
		assertEquals("7", text(R.id.seektex));
	}

	@Test
	public void anOrientationReadingShows() {
		launch();
		orient(1.5f, 2f, -3f);
		// Each angle is printed as a float and the three are joined by single spaces, so 2f shows
		// as 2.0.
		assertEquals("1.5 2.0 -3.0", text(R.id.tv));
	}

	@Test
	public void lockingDisablesTheSettings() {
		launch();
		click(activity.findViewById(R.id.chik));
		assertFalse(activity.findViewById(R.id.seek).isEnabled());
		assertFalse(activity.findViewById(R.id.ckbox).isEnabled());
		assertFalse(activity.findViewById(R.id.cksmsbox).isEnabled());
		assertEquals("Unlock", text(R.id.chik));
	}

	@Test
	public void movingPastTheSensitivityWhileLockedSoundsTheAlarmAndTextsOnce() {
		// Must be registered before launch, since SmsManager.divideMessage needs an SMS service to
		// split the warning text.
		ShadowServiceManager.addBinderService("isms", ISms.class, new SmsService());
		launch();
		((EditText) activity.findViewById(R.id.smsedit)).setText("13800138000");
		((CheckBox) activity.findViewById(R.id.cksmsbox)).setChecked(true);
		setSensitivity(5);
		// Readings near 360 and ±180 degrees are chosen so that the later reading 2 and -178 stays
		// silent only if angle differences wrap around; the test requires it to count as within a
		// sensitivity of 5.
		orient(358, 178, 30);
		click(activity.findViewById(R.id.chik));
		orient(358, 178, 30);
		orient(356, 178, 30);
		orient(2, -178, 30);
		assertNull(activity.med);
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertNull(sms.getLastSentTextMessageParams());

		// Here the second angle moves from 178 to 171, a change of 7, which passes the sensitivity
		// of 5 and must start the looping dive alarm and send one warning text.
		orient(358, 171, 30);
		MediaPlayer alarm = activity.med;
		assertEquals(R.raw.dive, shadowOf(alarm).getSourceResId());
		assertTrue(alarm.isPlaying());
		assertTrue(alarm.isLooping());
		assertEquals("13800138000", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(sms.getLastSentTextMessageParams().getText().startsWith("Warning!"));
		assertEquals("SMS has been sent！", ShadowToast.getTextOfLatestToast());

		sms.clearLastSentTextMessageParams();
		// A further large move while the alarm is already on must neither replace the player nor
		// send a second text.
		orient(40, 20, 30);
		assertSame(alarm, activity.med);
		assertNull(sms.getLastSentTextMessageParams());
	}

	@Test
	public void onlyThePasswordUnlocks() {
		launch();
		orient(0, 0, 0);
		click(activity.findViewById(R.id.chik));
		// A change of 9 from the locked reading with the default sensitivity is enough to create
		// the alarm player, which must be released once the phone is unlocked.
		orient(0, 9, 0);
		MediaPlayer alarm = activity.med;
		click(activity.findViewById(R.id.chik));
		Dialog pass = ShadowDialog.getLatestDialog();
		assertTrue(pass instanceof PassWaite);
		((EditText) pass.findViewById(R.id.passe1)).setText("4321");
		// With no password saved yet, any entry opens the password-setting dialog instead of
		// unlocking; after setting one the button still reads Unlock.
		click(pass.findViewById(R.id.passbut));
		Dialog set = ShadowDialog.getLatestDialog();
		assertTrue(set instanceof MyDialogs);
		((EditText) set.findViewById(R.id.e1)).setText("1234");
		((EditText) set.findViewById(R.id.e2)).setText("1234");
		click(set.findViewById(R.id.overbut));
		assertEquals("Unlock", text(R.id.chik));

		((EditText) pass.findViewById(R.id.passe1)).setText("");
		click(pass.findViewById(R.id.passbut));
		assertEquals("Please enter the unlock code", ShadowToast.getTextOfLatestToast());
		((EditText) pass.findViewById(R.id.passe1)).setText("4321");
		click(pass.findViewById(R.id.passbut));
		assertEquals("Password error", ShadowToast.getTextOfLatestToast());
		assertTrue(pass.isShowing());

		// While locked, Back is consumed and a fresh unlock dialog is shown, which is why the
		// latest dialog is fetched again.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		pass = ShadowDialog.getLatestDialog();
		((EditText) pass.findViewById(R.id.passe1)).setText("1234");
		click(pass.findViewById(R.id.passbut));
		assertFalse(pass.isShowing());
		assertTrue(activity.findViewById(R.id.seek).isEnabled());
		assertTrue(activity.findViewById(R.id.ckbox).isEnabled());
		assertTrue(activity.findViewById(R.id.cksmsbox).isEnabled());
		assertEquals("Locking", text(R.id.chik));
		// A correct code re-enables the settings, restores the Locking label and releases the
		// alarm player, leaving it in END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarm).getState());
	}

	@Test
	public void backWhileUnlockedEndsTheApp() {
		launch();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// While unlocked, Back also returns true, but the activity kills its own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void theWebViewOpensFollowedLinksOutside() {
		launch();
		WebView web = activity.findViewById(R.id.webview);
		assertEquals("http://content.example/WonderfulGirl/index.html", shadowOf(web).getLastLoadedUrl());
		// Returning true means the web view does not load the link itself; the activity instead
		// starts an ACTION_VIEW intent for that address.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://content.example/next.html"));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://content.example/next.html"), view.getData());
	}

	@Test
	public void theWakeLockAndSensorAreHeldOnlyWhileResumed() {
		launch();
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		assertTrue(shadowOf(sensors).hasListener(activity));
		// Pausing must release the wake lock and unregister the sensor listener that resuming
		// acquired.
		controller.pause();
		assertFalse(wakeLock.isHeld());
		assertFalse(shadowOf(sensors).hasListener(activity));
	}

	@Test
	public void passDialogShowsThePasswordFields() {
		PassDialog screen = Robolectric.buildActivity(PassDialog.class).setup().get();
		// The PassDialog activity's layout carries the same field and button ids as the
		// password-setting dialog.
		assertNotNull(screen.findViewById(R.id.e1));
		assertNotNull(screen.findViewById(R.id.e2));
		assertNotNull(screen.findViewById(R.id.overbut));
	}
}
