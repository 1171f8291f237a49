package torrent;

import android.app.Activity;
import android.app.AlertDialog;

import torrent.pro.R;

//Tells the user that no installed app can open a link
public final class NoIntentDialog {

	private final Activity activity;

	public NoIntentDialog(Activity activity){
		this.activity=activity;
	}//end of constructor

	public final void show(){
		final AlertDialog.Builder builder=new AlertDialog.Builder(activity);
		builder.setTitle(R.string.no_app_for_link_dialog_title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(R.string.no_app_for_link_dialog_message);
		// OK has no listener, so pressing it only closes the dialog.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
	}//end of method show

}//end of class NoIntentDialog
