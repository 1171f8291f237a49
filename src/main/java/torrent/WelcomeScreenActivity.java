package torrent;

import android.app.Activity;
import android.os.Bundle;

import org.a.a.l;

import torrent.pro.R;

//Launcher screen: finds a working proxy for each torrent host, then goes on to the main screen
public class WelcomeScreenActivity extends Activity {

	private final String tag="WelcomeScreenActivity";
	private l logger=l.a(tag);

	ProxySearchTask proxySearchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logger.a((Object) "onCreate()");
		setContentView(R.layout.activity_welcome_screen);
		proxySearchTask=new ProxySearchTask(this);
		proxySearchTask.execute();
	}//end of method onCreate

	@Override
	protected void onDestroy() {
		logger.a((Object) "onDestroy()");
		//stop checking proxies once this screen is gone, and close the no working proxy dialog with it
		proxySearchTask.cancel(true);
		// dialog is null unless the task has shown it, so it is checked before dismissing.
		if(proxySearchTask.dialog!=null){
			proxySearchTask.dialog.dismiss();
		}
		super.onDestroy();
	}//end of method onDestroy

}//end of class WelcomeScreenActivity
