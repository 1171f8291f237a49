/*
 * Holds an activity weakly, together with a message and its type. On show(), it posts a toast to
 * that activity's UI thread, and the toast's colour and duration follow the type. Nothing appears
 * before show(). show() does nothing once the activity has been collected or destroyed, so a kept
 * dialog neither keeps its activity alive nor touches a dead one.
 */
package torrent;

import android.app.Activity;
import android.graphics.Color;

import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;

import java.lang.ref.WeakReference;

//Shows a short status message over the activity, coloured by its type. A dialog may be kept (as the
//Kickass parser keeps one in a static field), so it holds its activity weakly and shows nothing once
//that activity is gone
public final class MessageDialog {

	/**
	 * In show(), ERROR gives a red long toast, RECORD_NOT_FOUND an orange medium one, RECORD_FOUND
	 * a blue medium one and ACTION_COMPLETE a green short one.
	 */
	public enum MessageType{ERROR,RECORD_NOT_FOUND,RECORD_FOUND,ACTION_COMPLETE};

	private final WeakReference<Activity> activityReference;
	private final MessageType messageType;
	private final String message;

	public MessageDialog(Activity activity, MessageType messageType, String message){
		this.activityReference=new WeakReference<Activity>(activity);
		this.messageType=messageType;
		this.message=message;
	}//end of constructor

	//Callers may be on a background thread, so the toast is made and shown on the UI thread
	public final void show(){
		final Activity activity=activityReference.get();
		if(activity==null||activity.isDestroyed()){
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public final void run() {
				final SuperActivityToast toast=new SuperActivityToast(activity);
				toast.setText(message);
				toast.setTextColor(Color.WHITE);
				toast.setTouchToDismiss(true);
				// Any type not matched by the first three branches, null included, falls through
				// to the green short toast.
				if(messageType==MessageType.ERROR){
					toast.setBackground(SuperToast.Background.RED);
					toast.setDuration(SuperToast.Duration.LONG);
				}else if(messageType==MessageType.RECORD_NOT_FOUND){
					toast.setBackground(SuperToast.Background.ORANGE);
					toast.setDuration(SuperToast.Duration.MEDIUM);
				}else if(messageType==MessageType.RECORD_FOUND){
					toast.setBackground(SuperToast.Background.BLUE);
					toast.setDuration(SuperToast.Duration.MEDIUM);
				}else{//ACTION_COMPLETE
					toast.setBackground(SuperToast.Background.GREEN);
					toast.setDuration(SuperToast.Duration.SHORT);
				}
				toast.show();
			}// end of run method of runnable interface
		});
	}//end of method show

}//end of class MessageDialog
