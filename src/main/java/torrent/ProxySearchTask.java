package torrent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.a.a.l;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import torrent.kickass.KickassHtmlParser;
import torrent.pro.R;

public final class ProxySearchTask extends AsyncTask {

	private l logger;	
	
	WelcomeScreenActivity	activity;
	boolean recheckAllowed;	
	
	String currentHostStatus;	
	String currentProxyStatus;	
	
	private final String tag="ProxySelectionSearchAsyncTask";	
	
	//Dialog shown in onPostExecute when no working proxy is found for any host
	AlertDialog dialog;	
	
	private enum ProxySite{THEPIRATEBAY,KICKASS,FENOPY};	
	
	
	public ProxySearchTask(WelcomeScreenActivity activity){
		logger = l.a(tag);		
		this.activity=activity;
		currentHostStatus="";
		currentProxyStatus="";
	}//end of constructor	
	
	
		@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		
		//Check if Mobile has Internet connection. If not,cancel AsyncTask
		if(!TorrentSearch.hasNetworkConnection(activity)){
			// Cancelled before it starts, the task runs neither doInBackground nor onPostExecute;
			// only the no-internet message below is shown.
			logger.a((Object) "In onPreExecute(),No Internet connection");
			// The task is cancelled before it starts working, so no status views are shown.
			cancel(true);//cancel this async task			
			showNoInternetError();			
		}else{	//has internet connection						
			//Show the proxy checking status
			 activity.findViewById(R.id.tv_proxy_checking).setVisibility(View.VISIBLE);	
		}//end of else has internet connection		
		
	}//end of method onPreExecute
	
	/**
	 * Runs on the UI thread after each publishProgress(); it reads the status strings that the
	 * background thread wrote just before publishing.
	 */
	@Override
	protected final void onProgressUpdate(Object ... values) {
		((TextView)activity.findViewById(R.id.tv_current_host_being_checked)).setText(currentHostStatus);
		((TextView)activity.findViewById(R.id.tv_current_proxy_being_checked)).setText(currentProxyStatus);							
	}//end of method onProgressUpdate
	
	@Override
	protected final Object doInBackground(Object... params) {		
		// Always returns null; the outcome is stored in shared preferences, and onPostExecute
		// reads it back from there.
		return runProxyChecks();
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		// Runs only if the task was not cancelled; a cancelled task goes to onCancelled instead,
		// so the isCancelled() check below is a second guard.
		logger.a((Object) "onPostExecute() starts");

		//Show dialog if no proxies are working,iff onPostExecute was called when this asyncTask wasn't cancelled
		if(!isCancelled()){
			
		try{	
		// Reads the positions saved by runProxyChecks; one working proxy for any host is enough to
		// continue.
		boolean workingProxyExistsForAtleastOneHost=TorrentSearch.isPiratebayProxySelected(activity) || 
				    TorrentSearch.isKickassProxySelected(activity) || TorrentSearch.isFenopyProxySelected(activity);
		if(workingProxyExistsForAtleastOneHost==false){//no working proxy found for any host
			
			logger.a((Object) "No working proxy found for any torrent host");
			
			//show no working proxies error dialog with Email/Quit buttons
			final AlertDialog.Builder builder=new AlertDialog.Builder(activity);
			// Not cancelable, so the user has to pick Email or Quit; there is no way to dismiss
			// the dialog and stay on the welcome screen.
			builder.setCancelable(false);
			builder.setTitle(R.string.no_working_proxy_for_any_host_dialog_title);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			
			builder.setMessage(R.string.no_working_proxy_for_any_host_dialog_message);  
			
			//Positive button of dialog,Email Developer button
			builder.setPositiveButton(R.string.email_label, new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					TorrentSearch.handleEmailDeveloper(activity);
				}//end of onClick(DialogInterface dialog,int which)
			});//end of setPositiveButton(...)
			
			//Negative button of Dialog,quit button
			builder.setNegativeButton(R.string.quit_button_label, new DialogInterface.OnClickListener() {
				public final void onClick(DialogInterface dialog, int which) {
					//quit this app
					activity.finish();					
				}//end of onClick(DialogInterface dialog,int which)
			});	//end of setNegativeButton	
													
			builder.create();
			// show() creates the dialog itself, so the create() call above builds an extra dialog
			// that is never used.
			dialog = builder.show();											
		}else{
			TorrentSearch.continueFromWelcomeScreen(activity);		
		}//end of else in case atleast one working proxy found
		}catch (Exception e) {					
			// Any failure here is logged and reported, and the user stays on the welcome screen
			// with no dialog.
			logger.a("onPostExecute()",e);
			TorrentSearch.reportSilentException(e);
		}//End of catch block	
		
		}//end of if(!isCancelled())
		
		logger.a((Object) "onPostExecute() ends");		
	}//end of method onPostExecute
	
	
	//As soon as a working proxy is found for a host,the remaining proxies of that host are skipped
	private Void runProxyChecks() {
		// Checks every host in enum order, stopping at the first working proxy of each host; a
		// cancel stops all checking.
		logger.a((Object) "doInBackground() starts");		
		
		if(!isCancelled()){
		String [] arrayOfAllUrlsForParticularTorrentSite=null;		
		int arrayPositionForProxyUrlBeingChecked;		
		boolean foundWorkingProxyForCurrentSite;		
		Resources resources;		
		
		try{		
		//Reset proxy analysis completed flag to false
		TorrentSearch.saveProxyAnalysisCompleted(activity, false);		
		
		//Check the proxy urls of each torrent host
		for(ProxySite siteToBeTested:ProxySite.values()){		
			
			String currentHostStatusPrefixStr=activity.getString(R.string.current_host_being_checked_status_prefix)+" ";
			
		// The status text is set before the loop so the host name shows with the first
		// publishProgress.
		resources=activity.getResources();if(siteToBeTested.equals(ProxySite.THEPIRATEBAY)){
			arrayOfAllUrlsForParticularTorrentSite=resources.getStringArray(R.array.proxy_alive_testing_pages_urls_thepiratebay);	
			currentHostStatus=currentHostStatusPrefixStr+activity.getString(R.string.thepiratebay_title);	
		}else if(siteToBeTested.equals(ProxySite.KICKASS)){
			arrayOfAllUrlsForParticularTorrentSite=resources.getStringArray(R.array.proxy_alive_testing_pages_urls_kickass);	
			currentHostStatus=currentHostStatusPrefixStr+activity.getString(R.string.kickass_title);
		}else if(siteToBeTested.equals(ProxySite.FENOPY)){
			arrayOfAllUrlsForParticularTorrentSite=resources.getStringArray(R.array.proxy_alive_testing_pages_urls_fenopy);	
			currentHostStatus=currentHostStatusPrefixStr+activity.getString(R.string.fenopy_title);	
		}else{
			// Unreachable while the enum has three constants; a fourth constant would reach the
			// for loop with null and throw a NullPointerException.
			arrayOfAllUrlsForParticularTorrentSite=null;
		}
		logger.a((Object) currentHostStatus);		
		
		foundWorkingProxyForCurrentSite=false;		
		arrayPositionForProxyUrlBeingChecked=0;		
		
		//Test each proxy url until a working one is found
		for(String proxyUrlToBeTested:arrayOfAllUrlsForParticularTorrentSite){
			// Set true before each check; isProxyWorking clears it only when a page was fetched
			// but had no results element.
			recheckAllowed=true;			
			
			String proxyBeingCheckedStatusPrefixStr=activity.getString(R.string.current_proxy_being_checked_status_prefix)+" ";
			
			// The count shown starts at 1, e.g. position 0 of a 5-url array shows "1 of 5".
			currentProxyStatus=proxyBeingCheckedStatusPrefixStr+(arrayPositionForProxyUrlBeingChecked+1)+" of "+arrayOfAllUrlsForParticularTorrentSite.length;
						
			logger.a((Object) currentProxyStatus);		
			
			//update status for current Hosts's current Proxy being checked
			publishProgress();			
			
			// A cancel is tested first so no network request starts after cancellation.
			if((isCancelled()!=true) && isProxyWorking(siteToBeTested, proxyUrlToBeTested)){//current tested proxy for current siteToBeTested is working						
				
				//Store array position of working proxy in shared preference variable
				saveSelectedProxyPosition(siteToBeTested,arrayPositionForProxyUrlBeingChecked);
				
				logger.a((Object) ("For host = "+siteToBeTested+", working proxy url = "+proxyUrlToBeTested+", at array position = "+arrayPositionForProxyUrlBeingChecked));
				foundWorkingProxyForCurrentSite=true;
				break;
			}
			else {//recheck the proxy once if its page couldn't be fetched
				// Rechecks only when the fetch itself failed (recheckAllowed still true); a fetched page
				// with no results is not retried.
				if((isCancelled()!=true) && recheckAllowed){
					String proxyBeingRecheckedStatusPrefixStr=activity.getString(R.string.current_proxy_being_rechecked_status_prefix)+" ";
					currentProxyStatus=proxyBeingRecheckedStatusPrefixStr+(arrayPositionForProxyUrlBeingChecked+1)+" of "+arrayOfAllUrlsForParticularTorrentSite.length;
					
					logger.a((Object) currentProxyStatus);		
					
					//update status for current Hosts's current Proxy being checked
					publishProgress();						
					
					//Reset flag to true before rechecking proxy
					recheckAllowed=true;					
					
					if(isProxyWorking(siteToBeTested, proxyUrlToBeTested)){
						//Store array position of working proxy in shared preference variable
						saveSelectedProxyPosition(siteToBeTested,arrayPositionForProxyUrlBeingChecked);
						
						logger.a((Object) ("For host"+siteToBeTested+", working proxy url = "+proxyUrlToBeTested+", at array position = "+arrayPositionForProxyUrlBeingChecked));
						foundWorkingProxyForCurrentSite=true;
						break;
					}//end of inner if(working proxy found after rechecking)
				}
			}
			
			if(isCancelled()){
				break;
			}//end of outer if(isCancelled())
			
			//We reach Here if current proxy url of current torrent host wasn't found working,so we check next proxy url for current torrent host
			arrayPositionForProxyUrlBeingChecked++;			
		}//end of for(String proxyUrlToBeTested:arrayOfAllUrlsForParticularTorrentSite)					
		
		//Store the "proxy not found" position in shared preference,if no working proxy url found for this host
		if(foundWorkingProxyForCurrentSite==false){			
			// Saved only when the loop ended without success, either because every url failed or
			// because the task was cancelled.
			saveSelectedProxyPosition(siteToBeTested,activity.getResources().getInteger(R.integer.array_pos_for_proxy_not_found));
		}//end of if(!foundWorkingProxyForCurrentSite)		
		
		//Below if executes if all sites have been proxy checked and isCancelled()==false there
		if(siteToBeTested.equals(ProxySite.values()[ProxySite.values().length-1]) && isCancelled()!=true){
			TorrentSearch.saveProxyAnalysisCompleted(activity,true);
		}
		
		if(isCancelled()){
			break;
		}//end of if(isCancelled())	
		}//end of for loop over the torrent sites
		}catch (Exception e) {					
			// An exception stops checking for the remaining hosts, and their saved positions keep
			// their earlier values.
			logger.a("doInBackground",e);
			TorrentSearch.reportSilentException(e);
		}
		}//end of if(!isCancelled())
		logger.a((Object) ("doInBackground() ends. isCancelled = "+isCancelled()));	
		return null;
	}	
	
	
	
	
	//Store position of working proxy url in shared preference variable
	private void saveSelectedProxyPosition(ProxySite site,
			                              int positionInProxiesArray){		
		// Each host has its own key; a host outside these three would get a commit with no change.
		SharedPreferences sharedPref=activity.getSharedPreferences(activity.getString(R.string.shared_pref_file_name), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=sharedPref.edit();		
		
		if(site.equals(ProxySite.THEPIRATEBAY)){			
			editor.putInt("sharedPrefArrayPosOfSelectedPiratebayProxy", positionInProxiesArray);
		}else if(site.equals(ProxySite.KICKASS)){			
			editor.putInt("sharedPrefArrayPosOfSelectedKickassProxy", positionInProxiesArray);
		}else if(site.equals(ProxySite.FENOPY)){
			editor.putInt("sharedPrefArrayPosOfSelectedFenopyProxy", positionInProxiesArray);
		}
		// commit() writes synchronously, which is acceptable because this runs on the background
		// thread.
		editor.commit();
	}//end of method saveSelectedProxyPosition
	
	//Checks if the proxy url being tested,is working or not
	private boolean isProxyWorking(ProxySite site,
			                       String proxyUrlToBeTested){		
		// Starts as true, so a fetched page counts as working whenever no test below rejects it.
		boolean working=true;		
		
		final Document htmlPageOfTorrentTestingLink=fetchHtmlPage(proxyUrlToBeTested);
		if(htmlPageOfTorrentTestingLink!=null){
			
			if(site.equals(ProxySite.THEPIRATEBAY)){//for current site Thepiratebay
				//Check if htmlPageOfTorrentTestingLink contains the search results element
				final Element searchResultElementContainingFoundResultsList=htmlPageOfTorrentTestingLink.getElementById("searchResult");
				if(searchResultElementContainingFoundResultsList!=null){
					working=true;
				}else{
					working=false;					
					// Tells runProxyChecks to skip the recheck, because the proxy answered with an
					// unexpected page.
					recheckAllowed=false;//page was fetched but has no results element,so no recheck is needed
				}
			}//end of if(site.equals(ProxySite.THEPIRATEBAY))
			
			else if(site.equals(ProxySite.KICKASS)){//for current site Kickass
				final Element searchResultElementContainingFoundResultsList=KickassHtmlParser.getResultsHeaderTag(htmlPageOfTorrentTestingLink);
				if(searchResultElementContainingFoundResultsList==null){
					working=false;
					recheckAllowed=false;
				}
			}//end of else if(site.equals(ProxySite.KICKASS))
			
			else if(site.equals(ProxySite.FENOPY)){
				final Element searchResultElementContainingFoundResultsList=htmlPageOfTorrentTestingLink.getElementById("search_table");
				if(searchResultElementContainingFoundResultsList==null){
					working=false;
					recheckAllowed=false;
				}
			}//end of current site fenopy.			
		}else{//we couldn't get the page
					// A failed fetch leaves recheckAllowed true, which allows one recheck.
					working=false;					
		}
		return working;
	}//end of method isProxyWorking(ProxySite site,String proxyUrlToBeTested)				
	
	
	
	private Document fetchHtmlPage(String serverUrl){
		Document htmlDocument=null;		
				
		try{			
			logger.a((Object) ("URL = "+serverUrl));
			
			//Check if Mobile has Internet connection. If not,cancel AsyncTask
			if(!TorrentSearch.hasNetworkConnection(activity)){
				logger.a((Object) "In fetchHtmlPage(),No Internet connection");
				// Losing the connection mid-check cancels the whole run; the caller then sees null
				// and stops at its next isCancelled test.
				cancel(true);//cancel this async task	
				showNoInternetError();
			}else{//has internet connection			
				//Disable HTTP persistent connections
				System.setProperty("http.keepAlive","false");			
				
				// With HTTP errors ignored, an error page is still parsed and returned, so the
				// content tests in isProxyWorking decide whether it is usable; the resource value
				// is in seconds, e.g. 10 gives 10000 ms.
				htmlDocument=Jsoup.connect(serverUrl)
								.userAgent(activity.getString(R.string.user_agent)).
								timeout(activity.getResources().getInteger(R.integer.connection_time_out_in_seconds) * 1000).
								ignoreHttpErrors(true).
								get();							
				
			}//end of else has internet connection
		}catch (ConnectException connectEx) {
			logger.a((Object) "ConnectException in fetchHtmlPage()");
		}catch (SocketTimeoutException socketTimeoutex) {
			logger.a((Object) "SocketTimeoutException in fetchHtmlPage()");
		}catch (UnknownHostException unknownHostEx) {//when hostname can't be resolved
			logger.a((Object) "UnknownHostException in fetchHtmlPage()");
		}catch (Exception e	) {					
			logger.a("Exception in fetchHtmlPage()",e);
			// Only unexpected exceptions are reported; common network failures are just logged and
			// null is returned.
			TorrentSearch.reportSilentException(e);
		}//end of catch block
		
		return htmlDocument;
	}//end of method fetchHtmlPage(..)	
	
	
	
	
	
	private void showNoInternetError() {
		// Can be called from the background thread, so the dialog and Handler are created on the
		// UI thread.
		activity.runOnUiThread(new Runnable() { // RUN ON UI THREAD
			public final void run() {
				new MessageDialog(activity, MessageDialog.MessageType.ERROR,
						              activity.getString(R.string.connect_to_internet)).show();
				
				// Created on the UI thread, so it posts to the main looper.
				final Handler handler=new Handler();
				handler.postDelayed(new Runnable() {
				  @Override
				  
				  public final void run() {
					  //close activity
					  activity.finish();
				    }// end of run() method defination
				}, activity.getResources().getInteger(R.integer.welcome_screen_display_time_in_milliseconds));			
			}// end of run method of runnable interface
		});		
	}//end of method showNoInternetError()
	
	
}
